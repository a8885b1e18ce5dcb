/*
 * Display contract for the triad dialog: data of type TriadDialogViewModel, plus callbacks for
 * trade state and trade settings changes.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.view.DataView;

public interface TriadDialogView extends DataView<TriadDialogViewModel, Throwable> {
    void onTradeStateChanged(TradeState tradeState);

    void onTradeSettingsChanged(TradeSettings tradeSettings);
}
