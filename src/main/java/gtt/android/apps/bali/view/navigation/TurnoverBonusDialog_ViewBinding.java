/*
 * Finds the continue button and the five text views of TurnoverBonusDialog inside the inflated
 * source view and assigns them to its fields, and unbind sets them back to null. Each lookup
 * throws, naming the field, if its id is missing, and every lookup except the button's also throws
 * if the view is not a TextView.
 */
package gtt.android.apps.bali.view.navigation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class TurnoverBonusDialog_ViewBinding implements Unbinder {
    private TurnoverBonusDialog target;

    public TurnoverBonusDialog_ViewBinding(TurnoverBonusDialog target, View source) {
        this.target = target;

        target.mContinueButton = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton'");
        target.mTurnoverBonusTarget = Utils.findRequiredViewAsType(source, R.id.turnover_bonus_target, "field 'mTurnoverBonusTarget'",
                TextView.class);
        target.mTurnoverBonusAmount = Utils.findRequiredViewAsType(source, R.id.turnover_bonus_amount, "field 'mTurnoverBonusAmount'",
                TextView.class);
        target.mDays = Utils.findRequiredViewAsType(source, R.id.days, "field 'mDays'", TextView.class);
        target.mHours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'mHours'", TextView.class);
        target.mMinutes = Utils.findRequiredViewAsType(source, R.id.minutes, "field 'mMinutes'", TextView.class);
    }

    /**
     * A repeated call throws because the first call already cleared target. The six fields nulled
     * here match the six set in the constructor.
     */
    @Override
    public void unbind() {
        TurnoverBonusDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContinueButton = null;
        target.mTurnoverBonusTarget = null;
        target.mTurnoverBonusAmount = null;
        target.mDays = null;
        target.mHours = null;
        target.mMinutes = null;
    }
}
