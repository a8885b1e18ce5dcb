/*
 * Butter Knife view binding for TradingFragment. The constructor looks up each view by id in the
 * inflated source view and assigns it to the fragment's matching field. unbind sets every one of
 * those fields back to null. The constructor has to run before the fragment touches any of these
 * fields, and after unbind they must not be used again until a new binding is created.
 */
package gtt.android.apps.bali.view.trading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.chart.BaliLineChart;
import gtt.android.apps.bali.view.widget.BaliButton;
import gtt.android.apps.bali.view.widget.BetInputKeyboard;

public class TradingFragment_ViewBinding implements Unbinder {
  private TradingFragment target;

  /**
   * Every lookup is required. A missing id stops the binding with an exception whose message names
   * the field, so the layout must contain each id below.
   */
  public TradingFragment_ViewBinding(TradingFragment target, View source) {
    this.target = target;

    // findRequiredView returns a plain View, so fields bound this way are only shown, hidden or
    // given listeners through the View API.
    target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
    // findRequiredViewAsType also casts to the class given. A view whose type does not match fails
    // here rather than later in the fragment.
    target.mTriadText = Utils.findRequiredViewAsType(source, R.id.txt_triad, "field 'mTriadText'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart_trading, "field 'mChart'", BaliLineChart.class);
    // The four action buttons are bound as BaliButton, the app's own widget, not the platform
    // Button.
    target.mUpButton = Utils.findRequiredViewAsType(source, R.id.up_button, "field 'mUpButton'", BaliButton.class);
    target.mDownButton = Utils.findRequiredViewAsType(source, R.id.down_button, "field 'mDownButton'", BaliButton.class);
    target.mRangeButton = Utils.findRequiredViewAsType(source, R.id.range_button, "field 'mRangeButton'", BaliButton.class);
    target.mDepositButton = Utils.findRequiredViewAsType(source, R.id.deposit_button, "field 'mDepositButton'", BaliButton.class);
    // These containers are bound as ViewGroup, so only group-level operations are available on
    // them without another cast.
    target.mButtonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'mButtonsLayout'", ViewGroup.class);
    // The two traders' choice views are untyped, while their percentages come as the separate
    // TextViews bound next.
    target.mTradersChoiceNegative = Utils.findRequiredView(source, R.id.traders_choice_negative, "field 'mTradersChoiceNegative'");
    target.mTradersChoicePositive = Utils.findRequiredView(source, R.id.traders_choice_positive, "field 'mTradersChoicePositive'");
    target.mPositivePercent = Utils.findRequiredViewAsType(source, R.id.positive_percent, "field 'mPositivePercent'", TextView.class);
    target.mNegativePercent = Utils.findRequiredViewAsType(source, R.id.negative_percent, "field 'mNegativePercent'", TextView.class);
    // The payout percent and the payout each have their own TextView, and a divider and a label
    // view are bound separately below.
    target.mPayoutPercent = Utils.findRequiredViewAsType(source, R.id.payout_percent, "field 'mPayoutPercent'", TextView.class);
    target.mPayout = Utils.findRequiredViewAsType(source, R.id.payout, "field 'mPayout'", TextView.class);
    target.mTriadLayout = Utils.findRequiredView(source, R.id.triad_layout, "field 'mTriadLayout'");
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorMessage'", TextView.class);
    target.mPayoutDivider = Utils.findRequiredView(source, R.id.payout_divider, "field 'mPayoutDivider'");
    target.mPayoutText = Utils.findRequiredView(source, R.id.payout_text, "field 'mPayoutText'");
    target.mDividerView = Utils.findRequiredView(source, R.id.divider_view, "field 'mDividerView'");
    target.mTradeStateMessage = Utils.findRequiredViewAsType(source, R.id.trade_state_message, "field 'mTradeStateMessage'", TextView.class);
    target.mPayoutPercentLayout = Utils.findRequiredViewAsType(source, R.id.payout_percent_layout, "field 'mPayoutPercentLayout'", ViewGroup.class);
    // The dash beside the bet input is a plain View.
    target.mDash = Utils.findRequiredView(source, R.id.bet_input_dash, "field 'mDash'");
    target.mTradersChoiceLayout = Utils.findRequiredView(source, R.id.traders_choice_layout, "field 'mTradersChoiceLayout'");
    // The bonus bank container is bound alone, and the pieces inside it are bound individually
    // from here on.
    target.mBonusBankLayout = Utils.findRequiredView(source, R.id.bonus_bank_layout, "field 'mBonusBankLayout'");
    target.mCurrencySign = Utils.findRequiredViewAsType(source, R.id.currency_sign, "field 'mCurrencySign'", TextView.class);
    // The three sum labels use sequential ids and are bound as three separate fields, not as a
    // list.
    target.mBBSum1 = Utils.findRequiredViewAsType(source, R.id.bb_sum_1, "field 'mBBSum1'", TextView.class);
    target.mBBSum2 = Utils.findRequiredViewAsType(source, R.id.bb_sum_2, "field 'mBBSum2'", TextView.class);
    target.mBBSum3 = Utils.findRequiredViewAsType(source, R.id.bb_sum_3, "field 'mBBSum3'", TextView.class);
    // The star bar is a LinearLayout, so child views can be added to it or counted in it.
    target.mBBStarBar = Utils.findRequiredViewAsType(source, R.id.ll_stars_bar, "field 'mBBStarBar'", LinearLayout.class);
    target.mBBStarsCollected = Utils.findRequiredViewAsType(source, R.id.tv_stars_collected, "field 'mBBStarsCollected'", TextView.class);
    target.mBBStarsRequired = Utils.findRequiredViewAsType(source, R.id.tv_stars_required, "field 'mBBStarsRequired'", TextView.class);
    target.mBBLogo = Utils.findRequiredViewAsType(source, R.id.bb_logo, "field 'mBBLogo'", ImageView.class);
    target.mBBMessageInactive = Utils.findRequiredViewAsType(source, R.id.bb_message_inactive, "field 'mBBMessageInactive'", TextView.class);
    target.mBBMessageActive = Utils.findRequiredViewAsType(source, R.id.bb_message_active, "field 'mBBMessageActive'", TextView.class);
    // The bet input area groups the bet text, the custom BetInputKeyboard and the minus and plus
    // BaliButtons bound below.
    target.mBetInputLayout = Utils.findRequiredViewAsType(source, R.id.bet_input_layout, "field 'mBetInputLayout'", RelativeLayout.class);
    target.mBet = Utils.findRequiredViewAsType(source, R.id.bet, "field 'mBet'", TextView.class);
    target.mBetInputKeyboard = Utils.findRequiredViewAsType(source, R.id.bet_input_keyboard, "field 'mBetInputKeyboard'", BetInputKeyboard.class);
    target.mMinusButton = Utils.findRequiredViewAsType(source, R.id.minus_button, "field 'mMinusButton'", BaliButton.class);
    target.mPlusButton = Utils.findRequiredViewAsType(source, R.id.plus_button, "field 'mPlusButton'", BaliButton.class);
    // The indicator area is a RelativeLayout.
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'mIndicatorView'", RelativeLayout.class);
    // The demo bonus container is bound as a LinearLayout.
    target.mStaDemoBonusView = Utils.findRequiredViewAsType(source, R.id.sta_demo_bonus, "field 'mStaDemoBonusView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local and then clearing the field makes a second unbind throw, and
    // drops this binding's reference to the fragment.
    TradingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is set back to null here, so any field added above needs a
    // matching line in this method.
    target.mProgress = null;
    target.mTriadText = null;
    target.mChart = null;
    target.mUpButton = null;
    target.mDownButton = null;
    target.mRangeButton = null;
    target.mDepositButton = null;
    target.mButtonsLayout = null;
    target.mTradersChoiceNegative = null;
    target.mTradersChoicePositive = null;
    target.mPositivePercent = null;
    target.mNegativePercent = null;
    target.mPayoutPercent = null;
    target.mPayout = null;
    target.mTriadLayout = null;
    target.mErrorMessage = null;
    target.mPayoutDivider = null;
    target.mPayoutText = null;
    target.mDividerView = null;
    target.mTradeStateMessage = null;
    target.mPayoutPercentLayout = null;
    target.mDash = null;
    target.mTradersChoiceLayout = null;
    target.mBonusBankLayout = null;
    target.mCurrencySign = null;
    target.mBBSum1 = null;
    target.mBBSum2 = null;
    target.mBBSum3 = null;
    target.mBBStarBar = null;
    target.mBBStarsCollected = null;
    target.mBBStarsRequired = null;
    target.mBBLogo = null;
    target.mBBMessageInactive = null;
    target.mBBMessageActive = null;
    target.mBetInputLayout = null;
    target.mBet = null;
    target.mBetInputKeyboard = null;
    target.mMinusButton = null;
    target.mPlusButton = null;
    target.mIndicatorView = null;
    target.mStaDemoBonusView = null;
  }
}
