/*
 * Shows a full-width dialog with the result of a bonus bank. newInstance stores an amount string,
 * a limit-reached flag and a series size in the fragment arguments, and onCreate copies them into
 * fields. onViewCreated then shows the amount, formats the series size into a win message, shows
 * the limit block only when the flag is set, and makes the continue button dismiss. onStart widens
 * the window to the screen width.
 */
package gtt.android.apps.bali.view.trading;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.BaseDialogFragment;

public class BonusBankResultDialog extends BaseDialogFragment {
    public static final String TAG = "BonusBankResultDialog";
    public static final String IS_LIMIT_REACHED = "is_limit_reached";
    public static final String BONUS_BANK_AMOUNT = "bonus_bank_amount";
    public static final String BB_SERIES_SIZE = "series_size";
    private String mBonusBankAmount = "";
    private String mSeriesSize;
    private boolean mIsLimitReached = false;


    @BindView(R.id.continue_button) View mContinueButton;
    @BindView(R.id.bb_win_info) TextView mBBWinInfo;
    @BindView(R.id.bb_amount) TextView mBBAmountView;
    @BindView(R.id.bb_limit_layout) View mBBLimitLayout;

    public static BonusBankResultDialog newInstance(
            String amount,
            boolean isLimitReached,
            int seriesSize)
    {
        Bundle args = new Bundle();
        BonusBankResultDialog fragment = new BonusBankResultDialog();

        // Arguments are restored by the framework on recreation, so the values outlive the
        // instance that created them.
        args.putString(BONUS_BANK_AMOUNT, amount);
        args.putBoolean(IS_LIMIT_REACHED, isLimitReached);
        args.putInt(BB_SERIES_SIZE,seriesSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bonus_bank_result;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the amount stays empty, the flag stays false and mSeriesSize stays
        // null.
        if(args == null)
            return;
        mBonusBankAmount = args.getString(BONUS_BANK_AMOUNT);
        mIsLimitReached = args.getBoolean(IS_LIMIT_REACHED);
        // A missing size key reads as 0 and is shown as "0".
        mSeriesSize = String.valueOf(args.getInt(BB_SERIES_SIZE));
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWidth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBBAmountView.setText(mBonusBankAmount);
        mBBWinInfo.setText(String.format(getString(R.string.bonus_bank_win_info), mSeriesSize));
        // GONE also removes the layout's space, so the rest of the dialog closes up when the limit
        // is not reached.
        mBBLimitLayout.setVisibility(mIsLimitReached ? View.VISIBLE : View.GONE);

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Copies the window's current attributes so that only the width is overridden to match the
     * parent. It returns early when there is no dialog or no window yet.
     */
    private void setupWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if(dialog == null) return;

        Window window = dialog.getWindow();
        if(window == null) return;

        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }
}
