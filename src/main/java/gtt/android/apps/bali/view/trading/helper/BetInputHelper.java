/*
 * Drives the bet amount widget of the trading screen: a bet text view that opens a numeric
 * keyboard on tap, optional plus and minus buttons, and the payout, buy-button and bonus-bank
 * helpers it keeps in sync. Every change of the bet, whether from the keyboard, the buttons or
 * setBet, goes through changeBet. changeBet clamps the value, redraws the text, recomputes the
 * payout, re-runs the amount and bet checks, passes the bet to the bonus-bank helper and notifies
 * the listener. setSettings and setAccount must be called before the first bet change, because the
 * payout and limit code reads both without null checks. clear drops all view and helper
 * references, after which the instance cannot be used again.
 */
package gtt.android.apps.bali.view.trading.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import android.support.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.SettingsDataSet;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.widget.BaliButton;
import gtt.android.apps.bali.view.widget.BetInputKeyboard;

import java.util.List;

/**
 * Provides easy access to bet input layout. Configures it and handles inputs, launches click events.
 */

public class BetInputHelper implements BetInputKeyboard.OnButtonClickListener {
    private final static String TAG = "BetInputHelper";

    private OnBetChangeListener mOnBetChangeListener;

    private Context mContext;
    private View mDash;
    private TextView mBet;
    private ViewGroup mBetInputLayout;
    private BetInputKeyboard mBetInputKeyboard;

    private PayoutHelper mPayoutHelper;
    private List<Option> mOptions;
    private ButtonsHelper mButtonsHelper;

    private BonusBankHelper mBonusBankHelper;

    private SettingsDataSet mSettings;
    private Account mAccount;

    private BaliButton mPlusButton, mMinusButton;

    private Drawable mBgBetView, mBgButtonsEnabled, mBgButtonsDisabled;

    /**
     * Currency unit derived from the account in setAccount and prefixed to the bet text, so a bet
     * of 25 is shown as this unit followed by 25.
     */
    private String mUnit = "";              //adds to input

    /**
     * Total of active option amounts supplied from outside through setAmountActiveOptions;
     * getMaxBet and checkAmount read it, while changeBet sums the option list itself.
     */
    private double mAmountActiveOptions;

    /**
     * Last accepted bet; changeBet rejects negative input and only assigns this after clamping.
     */
    private int mCurrentBet = 0;
    /**
     * Upper bound that changeBet applies together with the summed option amounts; replaced by
     * setBetMinMax.
     */
    private int mMaxValue = 100000000;
    private int mMinValue = 0;
    private int mTextColorOpenKeyboard;
    private int mTextColorDisabled;
    private int mBetViewTextColor;

    /**
     * While false, setButtonEnabled cannot turn the plus or minus button on.
     */
    private boolean mIsBetInputEnabled = false;
    /**
     * Paired guards: openKeyboard and closeKeyboard each set their own flag and clear the other,
     * so repeated opens or repeated closes are ignored until the opposite call runs. Both start
     * false, so the close done during construction does run.
     */
    private boolean isOpenKeyboardBlock;
    private boolean isCloseKeyBoardBlock;
    private boolean mIsLandscape = false;

    public BetInputHelper(Context context, View dash, TextView betInputView, ViewGroup betInputLayout,
                          BetInputKeyboard betInputKeyboard, PayoutHelper payoutHelper, List<Option> options,
                          ButtonsHelper buttonsHelper, BonusBankHelper bbHelper, BaliButton increaseBetButton,
                          BaliButton decreaseBetButton) {
        mContext = context;

        mDash = dash;
        mBet = betInputView;
        mBetInputLayout = betInputLayout;
        mBetInputKeyboard = betInputKeyboard;

        mPayoutHelper = payoutHelper;
        mOptions = options;
        mButtonsHelper = buttonsHelper;
        mBonusBankHelper = bbHelper;

        mPlusButton = increaseBetButton;
        mMinusButton = decreaseBetButton;

        // Must run before setEnabled below, because it captures the bet view's original background
        // and text colour, which closeKeyboard restores.
        setupBetView();

        mBetInputKeyboard.setOnButtonClickListener(this);

        initResources();

        // Starts disabled: this closes the keyboard, shows the dash instead of the bet in portrait
        // and turns the buttons off until setEnabled(true) is called, for example by checkAmount.
        setEnabled(false);

        // The plus and minus buttons are optional; every method that touches them first checks
        // that both are non-null.
        if (mPlusButton != null && mMinusButton != null) {
            setupButtons();
        }
    }

    /**
     * Nulls the listener, views and helpers; later calls such as changeBet or setEnabled
     * dereference these fields, so this must be the last call. The settings and account references
     * are kept.
     */
    public void clear() {
        mOnBetChangeListener = null;
        mContext = null;
        mDash = null;
        mBet = null;
        mBetInputLayout = null;
        mBetInputKeyboard.removeClickListener();
        mBetInputKeyboard = null;
        mPayoutHelper = null;
        mOptions = null;
        mButtonsHelper = null;
        mBonusBankHelper = null;
        mPlusButton = null;
        mMinusButton = null;
    }

    public void hideBet() {
        mBetInputLayout.setVisibility(View.INVISIBLE);
    }

    public void showBet() {
        mBetInputLayout.setVisibility(View.VISIBLE);
    }

    private void initResources() {
        mBgButtonsEnabled = ResourcesUtils.getDrawable(mContext, R.drawable.shape_blue);
        mBgButtonsDisabled = ResourcesUtils.getDrawable(mContext, R.drawable.shape_disabled);

        mTextColorOpenKeyboard = ResourcesUtils.getColor(mContext, R.color.text_white);
        mTextColorDisabled = ResourcesUtils.getColor(mContext, R.color.text_disabled);
    }

    public void setOnBetChangeListener(OnBetChangeListener onBetChangeListener) {
        mOnBetChangeListener = onBetChangeListener;
    }

    private void notifyBetChanged() {
        if (mOnBetChangeListener != null) {
            mOnBetChangeListener.onBetChange(mCurrentBet);
        }
    }

    public void setAccount(Account account) {
        mAccount = account;
        mUnit = FormatUtils.getUnitByCurrency(mAccount.currency_id);
    }

    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    /**
     * Routed through changeBet, so a programmatic bet is clamped and validated like typed input;
     * passing the current value again does nothing.
     */
    public void setBet(int bet) {
        changeBet(bet);
    }

    public void setBetMinMax(int min, int max) {
        mMinValue = min;
        mMaxValue = max;
    }

    public void setSettings(SettingsDataSet settings) {
        mSettings = settings;
    }

    private void setupBetView() {
        mBgBetView = mBet.getBackground();
        mBetViewTextColor = mBet.getCurrentTextColor();

        mDash.setVisibility(View.GONE);

        mBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyboard();
            }
        });
    }

    private void setupButtons() {
         mPlusButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 changeBet(mCurrentBet + 1);
             }
         });

         mMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            changeBet(mCurrentBet - 1);
            }
         });
    }

    /**
     * Ignores negative values and a value equal to the current bet. Otherwise the bet is capped at
     * mMaxValue minus the summed amounts of the option list: with mMaxValue 1000 and options
     * totalling 300, a requested 950 becomes 700. mCurrentBet is assigned first because the payout
     * and checks read it, and the listener is told last, after the dependent views are updated.
     */
    private void changeBet(int bet) {
        if (bet >= 0 && mCurrentBet != bet) {
            double max = mMaxValue - getAmountActiveOptions();
            if (bet > max) {
                bet = (int) max;
            }

            mCurrentBet = bet;
            mBet.setText(mUnit + bet);

            updatePayout();

            checkAmount();
            checkBet();

            mBonusBankHelper.setBet(bet);

            notifyBetChanged();
        }
    }

    private void openKeyboard() {
        if (isOpenKeyboardBlock) return;
        isOpenKeyboardBlock = true;
        isCloseKeyBoardBlock = false;

        // Begun before the visibility and layout changes below, so ChangeBounds animates them.
        TransitionManager.beginDelayedTransition(mBetInputLayout, new ChangeBounds());

        setButtonsVisibility(View.GONE);

        // In landscape the bet input is anchored left of the buttons layout, and also start of it
        // from API 17, then stretched to full width while typing.
        if (mIsLandscape) {
            RelativeLayout.LayoutParams betInputLayoutParams = (RelativeLayout.LayoutParams) mBetInputLayout.getLayoutParams();

            betInputLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.buttons_layout);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                betInputLayoutParams.addRule(RelativeLayout.START_OF, R.id.buttons_layout);
            }

            mBet.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            mPayoutHelper.animatePayoutOnOpen();
        }

        // Open-keyboard look; closeKeyboard restores the colour and background captured in
        // setupBetView.
        mBet.setTextColor(mTextColorOpenKeyboard);
        ResourcesUtils.setViewBackground(mBet, mContext, R.drawable.shape_blue_top_corners);

        mBetInputKeyboard.setVisibility(View.VISIBLE);
    }

    private void closeKeyboard() {
        if (isCloseKeyBoardBlock) return;
        isOpenKeyboardBlock = false;
        isCloseKeyBoardBlock = true;

        mBetInputKeyboard.setVisibility(View.GONE);

        TransitionManager.beginDelayedTransition(mBetInputLayout, new Fade());

        setButtonsVisibility(View.VISIBLE);

        if (mIsLandscape) {
            RelativeLayout.LayoutParams betInputLayoutParams = (RelativeLayout.LayoutParams) mBetInputLayout.getLayoutParams();

            // An anchor id of 0 removes the rule added by openKeyboard, returning the layout to
            // its normal position.
            betInputLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                betInputLayoutParams.addRule(RelativeLayout.START_OF, 0);
            }

            mPayoutHelper.animatePayoutOnClose();

            mBet.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        mBet.setTextColor(mBetViewTextColor);
        ResourcesUtils.setViewBackground(mBet, mBgBetView);
    }

    private void setButtonsVisibility(int visibility) {
        if (mPlusButton != null && mMinusButton != null) {
            mMinusButton.setVisibility(visibility);
            mPlusButton.setVisibility(visibility);
        }
    }

    /**
     * Expected return in account currency, with payout treated as a percentage of the stake: a bet
     * of 50 with payout 180 gives 50 + 50 * 80 / 100 = 90.
     */
    private void updatePayout() {
        double equity = mCurrentBet + (double) mCurrentBet * (mSettings.payout - 100) / 100.0;
        mPayoutHelper.updatePayout(FormatUtils.money(equity, mAccount.currency_id));
    }

    /**
     * Largest allowed bet: 0 without settings, otherwise the smallest of the per-option limit, the
     * truncated trade equity and the room left for active options. With limit 500, equity 320.7,
     * and 1000 allowed minus 800 active, the result is min(500, 320, 200) = 200.
     */
    private int getMaxBet() {
        return mSettings == null ? 0 : Math.min(mSettings.maxOptionAmount, Math.min(
                (int) mAccount.trade_equity, (int) (mSettings.maxAmountActiveOptions - mAmountActiveOptions)));
    }

    // region Keyboard Click Listener
    /**
     * Method is used by BetInputKeyboard callback.
     * Handles click events from bet input keyboard.
     */

    @Override
    public void onNewClick(int number) {
        // Appends the digit: bet 12 and digit 3 give 123, which changeBet may then clamp.
        int bet = mCurrentBet * 10 + number;
        changeBet(bet);
    }

    @Override
    public void onSubmit() {
        closeKeyboard();
    }

    @Override
    public void onBackspace() {
        // Drops the last digit: 123 gives 12, and at 0 the result is unchanged, so changeBet
        // ignores it.
        int bet = mCurrentBet / 10;
        changeBet(bet);
    }
    // endregion

    private void setButtonEnabled(BaliButton button, boolean isEnabled) {
        // While input is disabled, an already disabled button is left alone. The state applied is
        // always ANDed with mIsBetInputEnabled, so a button cannot be enabled while input is off.
        if (!mIsBetInputEnabled && !button.isEnabled()) {
            return;
        }

        button.setViewEnabled(isEnabled && mIsBetInputEnabled);
    }

    // region Check Bet & Amount functions
    /**
     * Method checks if total amount active options is not corresponds with max and allows to create them;
     * Method also checks if bet amount is not corresponds with maximum bet value what allows with all active options;
     * Based on current circumstances method is turned on/off input/buy buttons from ButtonsHelper
     */

    public void setEnabled(boolean isEnabled) {
        // Disabling also closes an open keyboard. In portrait the dash replaces the bet view while
        // disabled. In landscape the bet stays visible with the current value, using the disabled
        // background and colour.
        mIsBetInputEnabled = isEnabled;

        if (!isEnabled) {
            closeKeyboard();
        }

        mBet.setEnabled(isEnabled);
        if (!mIsLandscape) {
            mDash.setVisibility(isEnabled ? View.INVISIBLE : View.VISIBLE);
            mBet.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
        } else {
            mBet.setVisibility(View.VISIBLE);
            mBet.setText(mUnit + mCurrentBet);
            ResourcesUtils.setViewBackground(mBet, isEnabled ? mBgBetView : mBgButtonsDisabled);
            mBet.setTextColor(isEnabled ? mBetViewTextColor : mTextColorDisabled);
        }
        setButtonsEnabled(isEnabled);
    }

    /**
     * Checks run in priority order and the first failure wins. Equity below the minimum option
     * amount disables input and trading and shows the deposit button. If the remaining room for
     * active options is below the minimum, the total-limit warning is shown; if too many options
     * are open, the count warning is shown. Only when all three pass is input enabled and the bet
     * tested against minOptionAmount..getMaxBet, showing either the range warning or the payout
     * with buy buttons.
     */
    public void checkAmount() {
        if (mSettings == null) {
            return;
        }
        if (mAccount.trade_equity < mSettings.minOptionAmount) { // кончились средства
            setEnabled(false);
            mButtonsHelper.setEnabled(false);
            mButtonsHelper.showDepositButton();
        } else {
            int currencyId = mAccount.currency_id;
            // Remaining room before the limit on total active amounts; for example, a limit of
            // 1000 with 950 active leaves 50.
            final int restMax = mSettings.maxAmountActiveOptions - (int) mAmountActiveOptions;

            if (mSettings.minOptionAmount > restMax) { // закончился максимальный счет сумм опционов
                mPayoutHelper.showErrorMessage(String.format(mContext.getString(R.string.trading_warning_max_options_amount),
                        FormatUtils.money(mSettings.maxAmountActiveOptions, currencyId)));

                setEnabled(false);
                mButtonsHelper.setEnabled(false);
            } else {
                if (mOptions.size() >= mSettings.maxActiveOptions) { // превисили максимальное число опционов
                    mPayoutHelper.showErrorMessage(String.format(mContext.getString(R.string.trading_warning_max_options_number),
                            mSettings.maxActiveOptions));

                    setEnabled(false);
                    mButtonsHelper.setEnabled(false);
                } else {
                    // This enables plus and minus together; changeBet follows with checkBet, which
                    // sets each one against the limits.
                    setEnabled(true);

                    if (mCurrentBet > getMaxBet() || mCurrentBet < mSettings.minOptionAmount) {
                        mPayoutHelper.showErrorMessage(String.format(mContext.getString(R.string.trading_warning_amount_range),
                                FormatUtils.money(mSettings.minOptionAmount, currencyId),
                                FormatUtils.money(getMaxBet(), currencyId)));

                        mButtonsHelper.setEnabled(false);
                    } else {
                        mPayoutHelper.showPayout();

                        mButtonsHelper.setEnabled(true);
                        mButtonsHelper.showBuyButtons();
                    }
                }
            }
        }
    }

    /**
     * Bonus-bank messages are refreshed even when there are no plus and minus buttons. Minus is
     * enabled only above the minimum option amount and plus only below getMaxBet, so a bet equal
     * to the minimum disables minus. Each button is toggled only when its state differs.
     */
    public void checkBet() {
        if (mSettings == null) {
            return;
        }

        mBonusBankHelper.checkBonusBankBet();

        if (!isButtonsPresent()) {
            return;
        }

        if (mCurrentBet > mSettings.minOptionAmount && !mMinusButton.isEnabled()) {
            setButtonEnabled(mMinusButton, true);
        }

        if (mCurrentBet <= mSettings.minOptionAmount && mMinusButton.isEnabled()) {
            setButtonEnabled(mMinusButton, false);
        }

        if (mCurrentBet < getMaxBet() && !mPlusButton.isEnabled()) {
            setButtonEnabled(mPlusButton, true);
        }

        if (mCurrentBet >= getMaxBet() && mPlusButton.isEnabled()) {
            setButtonEnabled(mPlusButton, false);
        }
    }

    private void setButtonsEnabled(boolean areEnabled) {
        if (!isButtonsPresent()) {
            return;
        }

        setButtonEnabled(mPlusButton, areEnabled);
        setButtonEnabled(mMinusButton, areEnabled);
    }

    private boolean isButtonsPresent() {
        return mPlusButton != null && mMinusButton != null;
    }

    /**
     * Sums the amounts of the current option list; a null list is logged and counts as 0.
     */
    private double getAmountActiveOptions() {
        double total = 0;
        if (mOptions != null) {
            for (Option option : mOptions) {
                total += option.amount;
            }
        } else {
            Log.e(TAG, "Options is not set, but it shoukd be");
        }
        return total;
    }

    public void setAmountActiveOptions(double amountActiveOptions) {
        mAmountActiveOptions = amountActiveOptions;
    }

    public interface OnBetChangeListener {
        void onBetChange(int newBet);
    }
    //endregion
}
