/*
 * Looks up the views of NavigationFragment by resource id inside a given root view with Butter
 * Knife's Utils and stores them in the fragment's fields, and unbind later sets those fields back
 * to null. The constructor needs a source view whose hierarchy contains every listed id. A missing
 * id, or a view of the wrong class, makes Butter Knife throw an IllegalStateException whose
 * message quotes the field description. The binding keeps a reference to the fragment until
 * unbind, and a second unbind call is rejected.
 */
package gtt.android.apps.bali.view.navigation;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.widget.BaliButton;

public class NavigationFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind. A null value marks the binding as already
     * released.
     */
    private NavigationFragment target;

    /**
     * Fills all the fragment's view fields in one pass, so the fragment can use any of them once
     * this returns.
     */
    public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
        this.target = target;

        // findRequiredView returns a plain View. The quoted string is used only in the exception
        // text when the id is absent from source.
        target.mTradingItem = Utils.findRequiredView(source, R.id.trading_item, "field 'mTradingItem'");
        target.mOptionsItem = Utils.findRequiredView(source, R.id.options_item, "field 'mOptionsItem'");
        target.mHistoryItem = Utils.findRequiredView(source, R.id.history_item, "field 'mHistoryItem'");
        target.mOneClickItem = Utils.findRequiredView(source, R.id.one_click_item, "field 'mOneClickItem'");
        target.mExitItem = Utils.findRequiredView(source, R.id.exit_item, "field 'mExitItem'");
        target.mDemo = Utils.findRequiredView(source, R.id.demo_account_item, "field 'mDemo'");
        target.mLiveAccount = Utils.findRequiredView(source, R.id.live_account_item, "field 'mLiveAccount'");
        target.mContactsItem = Utils.findRequiredView(source, R.id.contacts_item, "field 'mContactsItem'");
        // findRequiredViewAsType also casts the found view to the given class. A layout entry of
        // another class therefore fails here, at bind time.
        target.mOpenAccountButton = Utils.findRequiredViewAsType(source, R.id.open_account_button, "field 'mOpenAccountButton'",
                BaliButton.class);
        target.mBalance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'mBalance'", TextView.class);
        target.mBonus = Utils.findRequiredViewAsType(source, R.id.bonus, "field 'mBonus'", TextView.class);
        target.mSta = Utils.findRequiredViewAsType(source, R.id.sta, "field 'mSta'", TextView.class);
        target.mOptionCount = Utils.findRequiredViewAsType(source, R.id.options_count, "field 'mOptionCount'", TextView.class);
        target.mOneClickSwitch = Utils.findRequiredViewAsType(source, R.id.one_click_switch, "field 'mOneClickSwitch'",
                SwitchCompat.class);
        // The account and client blocks are kept as plain View, so only generic View calls are
        // available on them without a cast.
        target.mAccountData = Utils.findRequiredView(source, R.id.account_data, "field 'mAccountData'");
        target.mClientData = Utils.findRequiredView(source, R.id.client_data, "field 'mClientData'");
        target.mAccountButton = Utils.findRequiredViewAsType(source, R.id.account_button, "field 'mAccountButton'", TextView.class);
        target.mAccountSelect = Utils.findRequiredView(source, R.id.account_select_layout, "field 'mAccountSelect'");
        target.mWallet = Utils.findRequiredView(source, R.id.wallet, "field 'mWallet'");
        target.mLk = Utils.findRequiredViewAsType(source, R.id.txt_lk, "field 'mLk'", TextView.class);
        target.mClient = Utils.findRequiredViewAsType(source, R.id.client, "field 'mClient'", TextView.class);
        target.mOpenOptionsText = Utils.findRequiredViewAsType(source, R.id.open_options_text, "field 'mOpenOptionsText'", TextView.class);
        target.mSelectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'mSelectImg'", ImageView.class);
        target.mBonusLayout = Utils.findRequiredView(source, R.id.bonus_layout, "field 'mBonusLayout'");
        target.mStaLayout = Utils.findRequiredView(source, R.id.sta_layout, "field 'mStaLayout'");
        target.mOpenAccountLayout = Utils.findRequiredView(source, R.id.open_account_layout, "field 'mOpenAccountLayout'");
        target.mTurnoverBonusLayout = Utils.findRequiredView(source, R.id.turnover_bonus_layout, "field 'mTurnoverBonusLayout'");
        target.mTimeExpected = Utils.findRequiredViewAsType(source, R.id.time_expected, "field 'mTimeExpected'", TextView.class);
        target.mTurnoverCurrent = Utils.findRequiredViewAsType(source, R.id.turnover_current, "field 'mTurnoverCurrent'", TextView.class);
        target.mTurnoverBonusTarget = Utils.findRequiredViewAsType(source, R.id.turnover_bonus_target, "field 'mTurnoverBonusTarget'",
                TextView.class);
        target.mTurnoverBonusAmount = Utils.findRequiredViewAsType(source, R.id.turnover_bonus_amount, "field 'mTurnoverBonusAmount'",
                TextView.class);
        // The percent view and the indicator layout are bound without a class check, unlike the
        // turnover texts above them.
        target.mTurnoverPercentView = Utils.findRequiredView(source, R.id.percent_value_view, "field 'mTurnoverPercentView'");
        target.mTurnoverIndicator = Utils.findRequiredView(source, R.id.indicator_layout, "field 'mTurnoverIndicator'");
        // This lookup requires an AppCompatImageView, a narrower type than the ImageView required
        // for mSelectImg.
        target.mImageViewFlag = Utils.findRequiredViewAsType(source, R.id.iv_event_flag, "field 'mImageViewFlag'", AppCompatImageView.class);
        target.mCountryLabel = Utils.findRequiredViewAsType(source, R.id.tv_country_label, "field 'mCountryLabel'", TextView.class);
        target.mCalendarEventDescription = Utils.findRequiredViewAsType(source, R.id.tv_event_description, "field 'mCalendarEventDescription'",
                TextView.class);
        target.mNewsTimer = Utils.findRequiredViewAsType(source, R.id.tv_time_to_offense, "field 'mNewsTimer'", TextView.class);
        // The calendar event container must be a FrameLayout, while the calendar texts above it
        // only need to be TextView.
        target.flCalendarEvent = Utils.findRequiredViewAsType(source, R.id.cv_event_calendar, "field 'flCalendarEvent'", FrameLayout.class);
    }

    /**
     * Releases the fragment's view references by nulling every field that the constructor
     * assigned. The list must stay in step with the constructor, or a view reference would
     * survive.
     */
    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target has already been dropped.
        NavigationFragment target = this.target;
        // A repeated call finds target null and throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTradingItem = null;
        target.mOptionsItem = null;
        target.mHistoryItem = null;
        target.mOneClickItem = null;
        target.mExitItem = null;
        target.mDemo = null;
        target.mLiveAccount = null;
        target.mContactsItem = null;
        target.mOpenAccountButton = null;
        target.mBalance = null;
        target.mBonus = null;
        target.mSta = null;
        target.mOptionCount = null;
        target.mOneClickSwitch = null;
        target.mAccountData = null;
        target.mClientData = null;
        target.mAccountButton = null;
        target.mAccountSelect = null;
        target.mWallet = null;
        target.mLk = null;
        target.mClient = null;
        target.mOpenOptionsText = null;
        target.mSelectImg = null;
        target.mBonusLayout = null;
        target.mStaLayout = null;
        target.mOpenAccountLayout = null;
        target.mTurnoverBonusLayout = null;
        target.mTimeExpected = null;
        target.mTurnoverCurrent = null;
        target.mTurnoverBonusTarget = null;
        target.mTurnoverBonusAmount = null;
        target.mTurnoverPercentView = null;
        target.mTurnoverIndicator = null;
        target.mImageViewFlag = null;
        target.mCountryLabel = null;
        target.mCalendarEventDescription = null;
        target.mNewsTimer = null;
        target.flCalendarEvent = null;
    }
}
