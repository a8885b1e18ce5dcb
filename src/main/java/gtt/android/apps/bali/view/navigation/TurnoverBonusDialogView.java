/*
 * Updates the dialog receives: current time in milliseconds and the latest turnover bonus.
 */
package gtt.android.apps.bali.view.navigation;

import gtt.android.apps.bali.model.dto.TurnoverBonus;

public interface TurnoverBonusDialogView {
    void setTime(long millis);
    void setTurnoverBonus(TurnoverBonus turnoverBonus);
}
