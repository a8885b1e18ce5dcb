/*
 * Serializable holder that pairs an account with its turnover bonus. Both public fields stay
 * mutable after construction and may be null.
 */
package gtt.android.apps.bali.view.navigation;

import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.TurnoverBonus;

import java.io.Serializable;

public class NavigationViewModel implements Serializable {
    public Account account;
    public TurnoverBonus turnoverBonus;

    public NavigationViewModel(Account account, TurnoverBonus turnoverBonus) {
        this.account = account;
        this.turnoverBonus = turnoverBonus;
    }
}
