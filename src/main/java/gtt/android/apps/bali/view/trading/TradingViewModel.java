/*
 * Serializable bundle of the account, trade settings, trade state and dictionary, used as the data
 * type that TradingView loads.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;

import java.io.Serializable;

/**
 * Serializing this object needs all four field values to be serializable at runtime. The fields
 * are public and can be replaced after construction.
 */
public class TradingViewModel implements Serializable {
    public Account account;
    public TradeSettings tradeSettings;
    public TradeState tradeState;
    public Dictionary dictionary;

    public TradingViewModel(Account account, TradeSettings tradeSettings, TradeState tradeState, Dictionary dictionary) {
        this.account = account;
        this.tradeSettings = tradeSettings;
        this.tradeState = tradeState;
        this.dictionary = dictionary;
    }
}
