/*
 * Shows a dialog with a turnover bonus: the amount, the turnover target and a days/hours/minutes
 * countdown, or a completed message. newInstance puts the bonus and a currency id into the
 * arguments, and onCreate reads them back. onResume creates the presenter once and then fills the
 * content. The presenter then drives the dialog through setTime and setTurnoverBonus. onDismiss
 * detaches and destroys the presenter, and onStart widens the window to full width.
 */
package gtt.android.apps.bali.view.navigation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.TurnoverBonus;
import gtt.android.apps.bali.presenter.TurnoverBonusDialogPresenter;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.view.BaseDialogFragment;

public class TurnoverBonusDialog extends BaseDialogFragment implements TurnoverBonusDialogView {

    /**
     * Argument keys shared by newInstance and onCreate. Renaming one side alone would leave the
     * fields unset.
     */
    public static final String TURNOVER_BONUS = "turnover_bonus";
    public static final String CURRENCY_ID = "currency_id";
    /**
     * Written into all three countdown fields when the bonus is no longer active.
     */
    public static final String EMPTY_TIME = "00";

    /**
     * Returned by getDialogTag.
     */
    public final static String TAG = "TurnoverBonusDialog";

    TextView mTurnoverBonusTarget;
    TextView mTurnoverBonusAmount;
    View mContinueButton;
    TextView mDays;
    TextView mHours;
    TextView mMinutes;

    private TurnoverBonus mTurnoverBonus;
    private int mCurrencyId;

    private TurnoverBonusDialogPresenter mPresenter;


    public static TurnoverBonusDialog newInstance(TurnoverBonus turnoverBonus, int currencyId) {

        TurnoverBonusDialog turnoverBonusDialog = new TurnoverBonusDialog();
        Bundle args = new Bundle();
        args.putSerializable(TURNOVER_BONUS, turnoverBonus);
        args.putInt(CURRENCY_ID, currencyId);
        turnoverBonusDialog.setArguments(args);
        return turnoverBonusDialog;
    }

    public TurnoverBonusDialog() {

    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_turnover_bonus;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the method returns early, and the bonus stays null and the currency id
        // stays 0.
        if (args == null) {
            return;
        }
        mTurnoverBonus = (TurnoverBonus) args.getSerializable(TURNOVER_BONUS);
        mCurrencyId = args.getInt(CURRENCY_ID);
    }

    /**
     * The presenter is detached and destroyed before the base class finishes dismissing the
     * dialog.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        mPresenter.detachView();
        mPresenter.onDestroy();
        super.onDismiss(dialog);
    }

    @Override public void onStart() {
        super.onStart();
        setupWidth();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
        // The null check means a pause and resume keeps the existing presenter and does not run
        // setupContent again.
        if (mPresenter == null) initPresenter();
    }

    private void initPresenter() {
        mPresenter = new TurnoverBonusDialogPresenter(getContext());
        mPresenter.attachView(this);
        setupContent();
    }

    private void setupContent() {

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        // An active bonus shows the amount and target texts and then calls the presenter's timer
        // and turnoverBonus. Any other state shows the credited message with a zero countdown.
        if (mTurnoverBonus.isActive()) {
            setActive();
            mPresenter.timer();
            mPresenter.turnoverBonus();
        } else {
            setExecuted();
        }
    }

    private void setExecuted() {
        mTurnoverBonusAmount.setText(getString(R.string.turnover_bonus_songratulations));
        mTurnoverBonusTarget.setText(String.format(getString(R.string.turnover_bonus_credited_account),
                FormatUtils.money(mTurnoverBonus.amount, mCurrencyId)));
        mDays.setText(EMPTY_TIME);
        mHours.setText(EMPTY_TIME);
        mMinutes.setText(EMPTY_TIME);
    }

    private void setActive() {
        String target = String.format(getString(R.string.left_menu_turnover_bonus_recieve),
                FormatUtils.money(mTurnoverBonus.amount, mCurrencyId)) + ",";
        mTurnoverBonusAmount.setText(target);

        mTurnoverBonusTarget.setText(String.format(getString(R.string.turnover_bonus_totaling_options),
                FormatUtils.money(mTurnoverBonus.turnover_target, mCurrencyId)));
    }

    /**
     * Copies the current window attributes so that only the width changes. It runs from onStart
     * and returns quietly if the dialog or its window is still null.
     */
    private void setupWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;

        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override public void setTime(long millis) {
        // Remaining time is expiry minus the given clock value. For example, expiry_ts 1,000,000
        // and millis 400,000 give 600,000 ms, which is passed to each TimeUtils helper.
        long deltaTime = mTurnoverBonus.expiry_ts - millis;
        // Once expiry is reached or passed, the fields keep the last values shown.
        if (deltaTime <= 0) return;

        mDays.setText(TimeUtils.getDaysRemaining(deltaTime));
        mHours.setText(TimeUtils.getHoursRemaining(deltaTime));
        mMinutes.setText(TimeUtils.getMinutesRemaining(deltaTime));
    }

    @Override public void setTurnoverBonus(TurnoverBonus turnoverBonus) {
        // The dialog stays open only for a non-empty, active bonus. An empty or inactive bonus
        // closes it.
        if (!turnoverBonus.isEmpty() && turnoverBonus.isActive()) return;

        // Dismissal happens only while the dialog is resumed. In any other state the update is
        // ignored.
        if (isResumed()) {
            dismiss();
        }
    }

    @Override public String getDialogTag() {
        return TAG;
    }
}
