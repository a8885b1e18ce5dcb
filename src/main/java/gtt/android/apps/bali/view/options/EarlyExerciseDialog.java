/*
 * Shows an open option's early-exercise payout, id and type/asset/timeframe text, and lets the
 * user exercise it early or cancel. newInstance stores the OptionItem in the arguments, and
 * onCreate reads it back. The first onResume creates the presenter, hands it the option and asset
 * ids, fills the views and wires the buttons. Presenter callbacks through EarlyExerciseView
 * replace the option or rate in mOptionItem and redraw, or close the dialog. Dismissing the dialog
 * destroys the presenter.
 */
package gtt.android.apps.bali.view.options;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.request.EarlyExerciseReq;
import gtt.android.apps.bali.presenter.EarlyExercisePresenter;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.OptionUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.StringUtils;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.BaseFragment;
import gtt.android.apps.bali.view.ErrorMessageDialog;

public class EarlyExerciseDialog extends BaseDialogFragment implements EarlyExerciseView {

    final private static String TAG = "EarlyCloseDialog";
    final private static String OPTION_ITEM = "option_item";
    final private static String TRACKER_TAG = "Early Exercise Popup";

    /**
     * Package-private so EarlyExerciseDialog_ViewBinding can assign this and the other view
     * fields.
     */
    TextView mPayout;

    TextView mOptionId;

    TextView mTriadText;

    TextView mEarlyExerciseButton;

    TextView mCancelButton;

    private EarlyExercisePresenter mPresenter;

    /**
     * Shared state for every view update: option and lastRate are replaced by presenter callbacks,
     * so the payout and the exercise request always use the latest values.
     */
    private OptionItem mOptionItem;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_early_close;
    }

    /**
     * Passing the item through arguments lets it come back when the fragment is recreated;
     * OptionItem must therefore be Serializable.
     */
    public static EarlyExerciseDialog newInstance(OptionItem option) {
        EarlyExerciseDialog dialog = new EarlyExerciseDialog();
        Bundle args = new Bundle();
        args.putSerializable(OPTION_ITEM, option);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Without arguments mOptionItem stays null, and initPresenter reads it with no check, so
        // the dialog must be built with newInstance.
        if (args != null) {
            mOptionItem = (OptionItem) args.getSerializable(OPTION_ITEM);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The presenter is null if the dialog is dismissed before its first onResume.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        setupWidth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is built only once; later resumes reuse it and only run the tracking
        // below.
        if (mPresenter == null) {
            initPresenter();
        }

        // Tracking runs on every resume, so the "Sell button is pressed" event is logged again
        // each time the dialog returns to the foreground.
        getBaliActivity().trackScreen(TRACKER_TAG, mPresenter.isDemo());
        getBaliActivity().trackEvent(mPresenter.isDemo(), "Sell button is pressed", null);
    }

    private void initPresenter() {
        mPresenter =  new EarlyExercisePresenter(BaliApplication.get(getContext()).getBaliClient());
        // The view is attached before any request, so callbacks from the presenter have a view to
        // reach.
        mPresenter.attachView(this);
        mPresenter.optionChange(mOptionItem.option.id);
        mPresenter.rates(mOptionItem.asset.id);

        // Draws the values from the passed-in item right away, before any update arrives.
        updateView();
        initButtons();
    }

    private void initButtons() {
        mEarlyExerciseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaliActivity().trackEvent(mPresenter.isDemo(), "Option is early exercised", null);
                // The request carries the option id plus the value and lts of the latest known
                // rate.
                mPresenter.earlyExercise(new EarlyExerciseReq(mOptionItem.option.id, mOptionItem.lastRate.value, mOptionItem.lastRate.lts));
                // Disabled to stop a second request; nothing in this class enables it again.
                mEarlyExerciseButton.setEnabled(false);
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Copies the current window attributes and overrides only the width, so the dialog spans the
     * screen width while its other settings stay as they were.
     */
    private void setupWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();

        if (dialog == null) {
            Log.e(TAG, "getDialog() = null");
            return;
        }

        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void updateView() {
        mTriadText.setText(getTriadText());
        mOptionId.setText(getOptionIdText());
        updatePayout();
    }

    private void updatePayout() {
        Option option = mOptionItem.option;
        // Computed from the option and the latest rate value, then formatted in the option's
        // currency.
        double payout = OptionUtils.getEarlyPayout(option, mOptionItem.lastRate.value);
        String text = FormatUtils.money(payout, option.currency_id);
        mPayout.setText(text);
    }

    @Override
    public void onOptionChange(Option option) {
        mOptionItem.option = option;

        // Any state other than STARTED closes the dialog, since the option can no longer be
        // exercised early; the update may come after the screen's state was saved.
        if (option.state_id != Option.State.STARTED.getValue()) {
            dismissAllowingStateLoss();
        } else {
            updateView();
        }
    }

    @Override
    public void onNewRate(Rate rate) {
        // Each new rate redraws the whole dialog, not only the payout.
        mOptionItem.lastRate = rate;
        updateView();
    }

    @Override
    public void onEarlyExercise(Option option) {
        // dismiss() cannot run after the state is saved, so when the result arrives while the
        // dialog is not resumed it stays open.
        if (isAdded() && isResumed()) {
            dismiss();
        }
    }

    @Override
    public void OnErrorMessage(String errorMessage) {
        // The message is treated as a string key after errorPrefix is put in front of it; the
        // resolved text opens in a separate dialog.
        ErrorMessageDialog.newInstance(ResourcesUtils.getStringByKey(getContext(), BaseFragment.errorPrefix + errorMessage))
                .show(getFragmentManager(), "error_message_dialog");
    }

    private String getTriadText() {
        OptionType type = mOptionItem.optionType;
        Asset asset = mOptionItem.asset;
        TimeFrame timeFrame = mOptionItem.timeFrame;

        // Joins the localized option type name, the asset name and the localized timeframe name
        // with ", ", so parts A, B, C give "A, B, C".
        return StringUtils.concat(", ", ResourcesUtils.getStringByKey(getContext(), type.getName(), "base_option_type"),
                asset.getName(),
                ResourcesUtils.getStringByKey(getContext(), timeFrame.getName(), "base_timeframe"));
    }

    private String getOptionIdText() {
        // An option id of 42 gives "ID: 42".
        return "ID: " + mOptionItem.option.id;
    }
}
