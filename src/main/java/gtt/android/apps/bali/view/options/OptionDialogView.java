/*
 * Callbacks through which the presenter pushes option updates, rates, clock ticks, option lists
 * and trade state to the dialog, alongside DataView's setData and showError.
 */
package gtt.android.apps.bali.view.options;

import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.view.DataView;

public interface OptionDialogView extends DataView<OptionDialogViewModel, Throwable> {
    void onOptionChange(Option option);
    void onNewRate(Rate rate);
    void setTime(long ts);
    void setOptions(Options options);
    void onTradeStateChanged(TradeState tradeState);
}
