/*
 * Holder for trade settings and the dictionary used by TriadDialogView. Unlike TradingViewModel,
 * it is not declared Serializable.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.TradeSettings;

public class TriadDialogViewModel {
    public TradeSettings tradeSettings;
    public Dictionary dictionary;

    public TriadDialogViewModel(TradeSettings tradeSettings, Dictionary dictionary) {
        this.tradeSettings = tradeSettings;
        this.dictionary = dictionary;
    }
}
