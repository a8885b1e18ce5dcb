/*
 * Drives the trade buttons of a trading screen: up, down, range and deposit buttons inside one
 * layout. setOptionType wires click listeners for the current option type. Each tap then goes
 * through a small state machine: a first tap turns the buttons into a Confirm/Cancel pair and
 * reports onConfirm, a matching second tap reports onOptionBuy and disables the buttons, and any
 * other tap resets them. In one-click mode a single tap buys at once. Results leave through
 * OnButtonEventListener, which must be set before any tap, reset or setEnabled call.
 */
package gtt.android.apps.bali.view.trading.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Direction;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.widget.BaliButton;

public class ButtonsHelper {
    private ViewGroup mButtonsLayout;
    private BaliButton mUpButton;
    private BaliButton mDownButton;
    private BaliButton mRangeButton;
    private BaliButton mDepositButton;

    private Context mContext;

    private boolean mIsOneClick = false;
    private boolean mIsDemo = false;

    // Variables for updating button texts (for confirm mode).
    private int mColorPositive;
    private int mColorNegative;
    private Drawable mBgConfirmPositive;
    private Drawable mBgConfirmNegative;
    private String mConfirmText;
    private String mCancelText;
    private String mUpText;
    private String mDownText;
    private String mRangeText;

    /**
     * Starts in BUY. CONFIRM_UP covers both a pending call and a pending range (IN) trade, since
     * both use the up button as the Confirm button.
     */
    private ButtonState mButtonState = ButtonState.BUY;
    private OptionType mOptionType;

    private OnButtonEventListener mOnButtonEventListener;

    public ButtonsHelper(Context context, BaliButton upButton, BaliButton downButton, BaliButton rangeButton,
            BaliButton depositButton, ViewGroup buttonsLayout) {
        mContext = context;

        mUpButton = upButton;
        mDownButton = downButton;
        mRangeButton = rangeButton;
        mDepositButton = depositButton;
        mButtonsLayout = buttonsLayout;

        // Loads drawables, colors and strings once from the context, so the context must be usable
        // at construction.
        initConfirmData();
    }

    /**
     * Drops every listener, view and context reference. After this, any other public method would
     * dereference null, so this must be the last call.
     */
    public void clear() {
        mOnButtonEventListener = null;
        rangeClickListener = null;
        upClickListener = null;
        mContext = null;
        mUpButton = null;
        mDownButton = null;
        mRangeButton = null;
        mDepositButton = null;
        mButtonsLayout = null;
    }

    /**
     * Reads mIsDemo and mOptionType, so setIsDemo must come before setOptionType for the deposit
     * listener to match the account type.
     */
    private void setupButtons() {
        // Deposit is hidden by default
        mDepositButton.setVisibility(View.GONE);

        if (!mIsDemo) {
            mDepositButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnButtonEventListener.onDepositClick();
                }
            });
        }

        // For range options the up button's CALL listener is kept in upClickListener. Confirming a
        // range trade swaps the up button to the IN listener, and resetButtons puts CALL back.
        // Example: tap range and the up button shows Confirm with the IN listener; tap down (PUT)
        // and the reset restores CALL on up.
        if (mOptionType.getId() == OptionType.Type.RANGE.getValue()) {
            rangeClickListener = new OnButtonClickListener(Direction.Type.IN);
            upClickListener = new OnButtonClickListener(Direction.Type.CALL);
            mRangeButton.setOnClickListener(rangeClickListener);
            mUpButton.setOnClickListener(upClickListener);
            mDownButton.setOnClickListener(new OnButtonClickListener(Direction.Type.PUT));
        } else {
            // upClickListener keeps whatever an earlier range setup left, which is also a CALL
            // listener.
            mRangeButton.setOnClickListener(null);
            mUpButton.setOnClickListener(new OnButtonClickListener(Direction.Type.CALL));
            mDownButton.setOnClickListener(new OnButtonClickListener(Direction.Type.PUT));
        }
    }

    private void initConfirmData() {
        mBgConfirmPositive = ResourcesUtils.getDrawable(mContext, R.drawable.bg_button_confirm_positive);
        mBgConfirmNegative = ResourcesUtils.getDrawable(mContext, R.drawable.bg_button_confirm_negative);

        mColorPositive = ResourcesUtils.getColor(mContext, R.color.positive);
        mColorNegative = ResourcesUtils.getColor(mContext, R.color.negative);

        mConfirmText = mContext.getString(R.string.trading_confirm);
        mCancelText = mContext.getString(R.string.base_button_cancel);
        mUpText = mContext.getString(R.string.base_option_direction_call);
        mDownText = mContext.getString(R.string.base_option_direction_put);
        mRangeText = mContext.getString(R.string.base_option_direction_in);
    }

    public void hideButtons() {
        mButtonsLayout.setVisibility(View.INVISIBLE);
    }

    public void showButtons() {
        mButtonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * optionType must be non-null, since setupButtons and showBuyButtons read its id.
     */
    public void setOptionType(OptionType optionType) {
        mOptionType = optionType;
        setupButtons();
    }

    public void setIsDemo(boolean isDemo) {
        this.mIsDemo = isDemo;
    }

    /**
     * Demo mode never shows the deposit button. Otherwise the deposit button replaces all three
     * trade buttons.
     */
    public void showDepositButton() {
        if (mIsDemo) {
            return;
        }

        mDepositButton.setVisibility(View.VISIBLE);
        mRangeButton.setVisibility(View.GONE);
        mUpButton.setVisibility(View.GONE);
        mDownButton.setVisibility(View.GONE);
    }

    /**
     * Calls resetButtons first, which needs the event listener and fires onReset. Unlike
     * resetButtons, this dereferences mOptionType without a null check.
     */
    public void showBuyButtons() {
        resetButtons();

        mDepositButton.setVisibility(View.GONE);

        if (mOptionType.getId() == OptionType.Type.RANGE.getValue()) {
            mRangeButton.setVisibility(View.VISIBLE);
            mUpButton.setVisibility(View.GONE);
            mDownButton.setVisibility(View.GONE);
        } else {
            mRangeButton.setVisibility(View.GONE);
            mUpButton.setVisibility(View.VISIBLE);
            mDownButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnButtonEventListener(OnButtonEventListener onButtonEventListener) {
        mOnButtonEventListener = onButtonEventListener;
    }

    /**
     * Besides toggling the three trade buttons, drops any pending confirmation back to BUY with
     * the normal texts. It fires onReset on every call, even when already in BUY.
     */
    public void setEnabled(boolean enabled) {
        mUpButton.setViewEnabled(enabled);
        mDownButton.setViewEnabled(enabled);
        mRangeButton.setViewEnabled(enabled);

        if (mButtonState != ButtonState.BUY) {
            resetText();
            // Leave the confirm state
            mButtonState = ButtonState.BUY;
        }

        mOnButtonEventListener.onReset();
    }

    // One click mode buys without a confirm step
    public void setIsOneClick(boolean isOneClick) {
        mIsOneClick = isOneClick;
    }

    /**
     * Changes only the state, texts and cancel styling; the caller reports onConfirm afterwards.
     * For CALL the up button becomes Confirm and the down button becomes Cancel in the negative
     * colors. For PUT the roles swap and Cancel gets the positive colors.
     */
    private void handleConfirm(Direction.Type direction) {
        switch (direction) {
            case CALL:
                mButtonState = ButtonState.CONFIRM_UP;
                setConfirmBackground(mUpButton, mDownButton, mBgConfirmNegative, mColorNegative);
                break;
            case PUT:
                mButtonState = ButtonState.CONFIRM_DOWN;
                setConfirmBackground(mDownButton, mUpButton, mBgConfirmPositive, mColorPositive);
                break;
            // A range confirm reuses the up/down pair. The range button is hidden and the up
            // button takes the IN listener, so its second tap buys IN. The state is CONFIRM_UP so
            // that this tap matches.
            case IN:
                mButtonState = ButtonState.CONFIRM_UP;
                mRangeButton.setVisibility(View.GONE);
                mUpButton.setVisibility(View.VISIBLE);
                mDownButton.setVisibility(View.VISIBLE);
                if (rangeClickListener != null) {
                    mUpButton.setOnClickListener(rangeClickListener);
                }
                setConfirmBackground(mUpButton, mDownButton, mBgConfirmNegative, mColorNegative);
                break;
        }
    }

    /**
     * Only the cancel button gets the new background and text color; the confirm button keeps its
     * look and just changes its text.
     */
    private void setConfirmBackground(BaliButton confirmButton, BaliButton cancelButton, Drawable background,
            int textColor) {
        ResourcesUtils.setViewBackground(cancelButton, background);
        cancelButton.setTextColor(textColor);
        confirmButton.setText(mConfirmText);
        cancelButton.setText(mCancelText);
    }

    private OnButtonClickListener rangeClickListener;
    private OnButtonClickListener upClickListener;

    /**
     * Returns to BUY and restores the up button's CALL listener when one is stored. It reapplies
     * each button's own enabled flag through setViewEnabled, shows only the range button for range
     * options, restores the texts and fires onReset. A null option type skips the visibility step.
     */
    public void resetButtons() {
        if (upClickListener != null) {
            mUpButton.setOnClickListener(upClickListener);
        }
        mButtonState = ButtonState.BUY;

        mRangeButton.setViewEnabled(mRangeButton.isEnabled());
        mUpButton.setViewEnabled(mUpButton.isEnabled());
        mDownButton.setViewEnabled(mDownButton.isEnabled());

        // Range options show only the range button
        if (mOptionType != null && mOptionType.getId() == OptionType.Type.RANGE.getValue()) {
            mRangeButton.setVisibility(View.VISIBLE);
            mUpButton.setVisibility(View.GONE);
            mDownButton.setVisibility(View.GONE);
        }

        resetText();

        mOnButtonEventListener.onReset();
    }

    private void resetText() {
        mRangeButton.setText(mRangeText);
        mUpButton.setText(mUpText);
        mDownButton.setText(mDownText);
    }

    public interface OnButtonEventListener {
        void onReset();

        void onConfirm(Direction.Type directionType);

        void onOptionBuy(Direction.Type directionType);

        void onDepositClick();
    }

    private enum ButtonState {
        BUY, CONFIRM_UP, CONFIRM_DOWN
    }

    private class OnButtonClickListener implements View.OnClickListener {
        private Direction.Type mDirectionType;

        public OnButtonClickListener(Direction.Type directionType) {
            mDirectionType = directionType;
        }

        public void setDirectionType(Direction.Type directionType) {
            this.mDirectionType = directionType;
        }

        @Override
        public void onClick(View v) {
            // One-click mode skips the state machine and buys the tapped direction at once, then
            // disables the buttons.
            if (mIsOneClick) {
                mOnButtonEventListener.onOptionBuy(mDirectionType);
                setEnabled(false);
                return;
            }

            // A tap counts as confirmation only on the button that was turned into Confirm:
            // CONFIRM_UP accepts CALL or IN, and CONFIRM_DOWN accepts PUT. Example: after tapping
            // down (PUT) the state is CONFIRM_DOWN; tapping down again buys PUT, while tapping up
            // (CALL) falls to the else branch and resets.
            if (mButtonState == ButtonState.BUY) {
                handleConfirm(mDirectionType);
                mOnButtonEventListener.onConfirm(mDirectionType);
            } else if (mButtonState == ButtonState.CONFIRM_UP && (
                    mDirectionType == Direction.Type.CALL || mDirectionType == Direction.Type.IN)) {
                mOnButtonEventListener.onOptionBuy(mDirectionType);
                setEnabled(false);
            } else if (mButtonState == ButtonState.CONFIRM_DOWN && mDirectionType == Direction.Type.PUT) {
                mOnButtonEventListener.onOptionBuy(mDirectionType);
                setEnabled(false);
            } else {
                resetButtons();
            }
        }
    }
}
