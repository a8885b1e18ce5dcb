/*
 * Shows a full-width dialog that describes a bonus bank. newInstance packs a minimum option equity
 * string and a series size into the fragment arguments, and onCreate reads them back into string
 * fields. onViewCreated formats those fields into two text resources, loads a logo whose drawable
 * name comes from a string resource, and makes the continue button dismiss. Because the inputs sit
 * in arguments, they come back when the fragment is recreated. onStart then stretches the dialog
 * window to the screen width.
 */
package gtt.android.apps.bali.view.trading;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.BaseDialogFragment;

public class BonusBankInfoDialog extends BaseDialogFragment {
    public static final String BB_SERIES_SIZE = "series_size";
    public static final String TAG = "BonusBankInfoDialog";
    public static final String MIN_OPTION_EQUITY = "min_option_equity";
    public String seriesSize = "";
    public String mMinOptionEquity = "";

    @BindView(R.id.bb_logo) ImageView mBBLogo;
    @BindView(R.id.bb_info) TextView mBbInfo;
    @BindView(R.id.bb_condition) TextView mBBCondition;
    @BindView(R.id.continue_button) View mContinueButton;

    /**
     * The int series size is stored as it is and is only turned into text in onCreate.
     */
    public static BonusBankInfoDialog newInstance(String minOptionEquity, int seriesSize) {
        Bundle args = new Bundle();
        BonusBankInfoDialog fragment = new BonusBankInfoDialog();

        args.putString(MIN_OPTION_EQUITY, minOptionEquity);
        args.putInt(BB_SERIES_SIZE, seriesSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bonus_bank_info;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, both fields keep their empty-string defaults, and the texts are
        // formatted with those.
        if(args == null)
            return;
        // getInt yields 0 when the key is absent, so a missing size shows as "0".
        seriesSize = String.valueOf(args.getInt(BB_SERIES_SIZE));
        mMinOptionEquity = args.getString(MIN_OPTION_EQUITY);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWidth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBbInfo.setText(String.format(getString(R.string.bonus_bank_information),seriesSize));
        mBBCondition.setText(String.format(getString(R.string.bonus_bank_min_option_amount),mMinOptionEquity));
        mBBLogo.setImageDrawable(
                ResourcesUtils.getDrawableByName(
                        getContext(),
                        getString(R.string.bonus_bank_logo_big_res)
                )
        );
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Called from onStart, once the dialog has a window. It copies the current attributes first so
     * that only the width changes. With no dialog or no window it does nothing.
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
