/*
 * Connects every view field of OptionDetailDialog to its view in a layout, and later disconnects
 * them. The constructor finds each id under the source view and assigns the matching field of the
 * dialog; ButterKnife's Utils throws if a required view is absent or has the wrong class. unbind
 * nulls the same fields and may run only once per binding.
 */
package gtt.android.apps.bali.view.options;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.chart.OptionLineChart;

public class OptionDetailDialog_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the binding as already cleared.
     */
    private OptionDetailDialog target;

    @UiThread
    public OptionDetailDialog_ViewBinding(OptionDetailDialog target, View source) {
        this.target = target;

        // The quoted field description is what the lookup reports in its error when the view is
        // missing or of another type.
        target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", OptionLineChart.class);
        target.mForecast = Utils.findRequiredViewAsType(source, R.id.forecast, "field 'mForecast'", TextView.class);
        target.mForecast2 = Utils.findRequiredViewAsType(source, R.id.forecast2, "field 'mForecast2'", TextView.class);
        target.mCurrentRate = Utils.findRequiredViewAsType(source, R.id.current_rate, "field 'mCurrentRate'", TextView.class);
        target.mCloseRate = Utils.findRequiredViewAsType(source, R.id.close_rate, "field 'mCloseRate'", TextView.class);
        target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
        target.mPayout = Utils.findRequiredViewAsType(source, R.id.payout, "field 'mPayout'", TextView.class);
        // Fields declared as plain View are looked up without a type check.
        target.mCloseButton = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton'");
        target.mOptionId = Utils.findRequiredViewAsType(source, R.id.option_id, "field 'mOptionId'", TextView.class);
        target.mTriadText = Utils.findRequiredViewAsType(source, R.id.triad, "field 'mTriadText'", TextView.class);
        target.mEarlyCloseButton = Utils.findRequiredViewAsType(source, R.id.early_exercise_button, "field 'mEarlyCloseButton'", TextView.class);
        target.mDoubleButton = Utils.findRequiredViewAsType(source, R.id.double_button, "field 'mDoubleButton'", TextView.class);
        target.mExpiryDt = Utils.findRequiredViewAsType(source, R.id.expiry_date_time, "field 'mExpiryDt'", TextView.class);
        target.mArrowImg = Utils.findRequiredViewAsType(source, R.id.arrow_img, "field 'mArrowImg'", ImageView.class);
        target.mBonusLayout = Utils.findRequiredView(source, R.id.bonus_layout, "field 'mBonusLayout'");
        target.mBonus = Utils.findRequiredViewAsType(source, R.id.bonus, "field 'mBonus'", TextView.class);
        target.mAmountLayout = Utils.findRequiredView(source, R.id.amount_layout, "field 'mAmountLayout'");
        target.mStaImg = Utils.findRequiredViewAsType(source, R.id.sta_img, "field 'mStaImg'", ImageView.class);
        target.mStaUsedImg = Utils.findRequiredViewAsType(source, R.id.sta_used_img, "field 'mStaUsedImg'", ImageView.class);
        target.mCurrentRateLayout = Utils.findRequiredView(source, R.id.current_rate_layout, "field 'mCurrentRateLayout'");
        target.mCloseRateLayout = Utils.findRequiredView(source, R.id.close_rate_layout, "field 'mCloseRateLayout'");
        target.mForecastLayout = Utils.findRequiredView(source, R.id.forecast_layout, "field 'mForecastLayout'");
        target.mPayoutLayout = Utils.findRequiredView(source, R.id.payout_layout, "field 'mPayoutLayout'");
        target.mUntilExpiryLayout = Utils.findRequiredView(source, R.id.until_expiry_layout, "field 'mUntilExpiryLayout'");
        target.mUntilExpiry = Utils.findRequiredViewAsType(source, R.id.until_expiry, "field 'mUntilExpiry'", TextView.class);
        target.mButtonsLayout = Utils.findRequiredView(source, R.id.buttons_layout, "field 'mButtonsLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        OptionDetailDialog target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so any later unbind fails at the
        // check above.
        this.target = null;

        // After this, the dialog no longer references the layout's views, and any use of these
        // fields would hit null.
        target.mChart = null;
        target.mForecast = null;
        target.mForecast2 = null;
        target.mCurrentRate = null;
        target.mCloseRate = null;
        target.mAmount = null;
        target.mPayout = null;
        target.mCloseButton = null;
        target.mOptionId = null;
        target.mTriadText = null;
        target.mEarlyCloseButton = null;
        target.mDoubleButton = null;
        target.mExpiryDt = null;
        target.mArrowImg = null;
        target.mBonusLayout = null;
        target.mBonus = null;
        target.mAmountLayout = null;
        target.mStaImg = null;
        target.mStaUsedImg = null;
        target.mCurrentRateLayout = null;
        target.mCloseRateLayout = null;
        target.mForecastLayout = null;
        target.mPayoutLayout = null;
        target.mUntilExpiryLayout = null;
        target.mUntilExpiry = null;
        target.mButtonsLayout = null;
    }
}
