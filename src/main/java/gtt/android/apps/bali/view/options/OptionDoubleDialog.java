/*
 * Shows a dialog that lets the user double the stake of a running option by comparing the current
 * and doubled amount and profit percent. The option item arrives serialized in the fragment
 * arguments. On the first resume a presenter is created, attached, and asked for rates of the
 * item's asset and for changes to the option. Its answers come back through the OptionDoubleView
 * callbacks, which write the new rate or option into the shared item and refresh the text or the
 * double button. Tapping double sends a request built from the option id and the last known rate,
 * a reported doubling closes the dialog, and dismissal tears the presenter down.
 */
package gtt.android.apps.bali.view.options;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.request.OptionDoubleReq;
import gtt.android.apps.bali.presenter.OptionDoublePresenter;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.StringUtils;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.BaseFragment;
import gtt.android.apps.bali.view.ErrorMessageDialog;

public class OptionDoubleDialog extends BaseDialogFragment implements OptionDoubleView {
    private static final String TAG = "OptionDoubleDialog";
    private static final String OPTION_ITEM = "option_item";
    /**
     * Captured in onViewCreated, and setDoubleButtonEnabled reads it, so the button cannot be
     * restyled before the view exists.
     */
    private Context mContext;

    /**
     * Shared mutable state: the callbacks overwrite its option and lastRate, and both the view and
     * the double request read them.
     */
    private OptionItem mOptionItem;
    private OptionDoublePresenter mPresenter;

    @BindView(R.id.option_id) TextView mOptionId;
    @BindView(R.id.triad) TextView mTriadText;
    @BindView(R.id.amount_old) TextView mAmountOld;
    @BindView(R.id.amount_new) TextView mAmountNew;
    @BindView(R.id.win_percent_old) TextView mWinPercentOld;
    @BindView(R.id.win_percent_new) TextView mWinPercentNew;
    @BindView(R.id.double_button) TextView mDoubleButton;
    @BindView(R.id.cancel_button) TextView mCancelButton;

    /**
     * The item travels in the arguments so it comes back with the fragment after recreation, and
     * onCreate reads it back.
     */
    public static OptionDoubleDialog newInstance(OptionItem optionItem) {
        OptionDoubleDialog fragment = new OptionDoubleDialog();

        Bundle args = new Bundle();
        args.putSerializable(OPTION_ITEM, optionItem);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mOptionItem = (OptionItem) args.getSerializable(OPTION_ITEM);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The presenter exists only after the first onResume, so a dialog dismissed before then
        // has nothing to release.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_option_double;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set here because the dialog's window exists by onStart, and the width only
        // takes effect on that window.
        setupWidth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is built once per fragment instance, so later resumes do not repeat the
        // rate and option requests.
        if (mPresenter == null) {
            initPresenter();
        }
    }


    private void initPresenter() {
        mPresenter = new OptionDoublePresenter(getContext());
        mPresenter.attachView(this);
        // The view is filled from the item before any rate arrives, so the dialog shows the
        // option's own figures at once.
        updateView();
        mPresenter.rates(mOptionItem.asset.id);
        mPresenter.optionChange(mOptionItem.option.id);

        initButtons();
    }

    @Override
    public void onOptionChange(Option option) {
        mOptionItem.option = option;
        // An option that is no longer started cannot be doubled, so the dialog closes itself,
        // even after the screen's state was saved.
        if (!option.isStarted()) {
            dismissAllowingStateLoss();
        }
        setDoubleButtonEnabled(option.isDoubleAmountEnable());
    }

    @Override
    public void onNewRate(Rate rate) {
        mOptionItem.lastRate = rate;
        updateView();
    }

    @Override
    public void onOptionDouble(Option option) {
        // dismiss() commits a fragment transaction, which throws once state is saved, so the close
        // is skipped when the fragment is detached or not resumed.
        if (isAdded() && isResumed()) {
            dismiss();
        }
    }

    @Override
    public void OnErrorMessage(String errorMessage) {
        // The error code becomes a string resource key by prepending the shared error prefix.
        ErrorMessageDialog dialog = ErrorMessageDialog.newInstance(
            ResourcesUtils.getStringByKey(getContext(), BaseFragment.errorPrefix + errorMessage));
        dialog.show(getFragmentManager(), dialog.getDialogTag());
    }

    private void setupWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (window == null) return;

        // Starting from the window's current attributes keeps every other setting and changes only
        // the width, which becomes full width.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Synchronized because it is entered both from initPresenter and from each onNewRate callback.
     */
    private synchronized void updateView() {
        Option option = mOptionItem.option;
        mTriadText.setText(getTriadText());
        mOptionId.setText(getOptionIdText());
        mAmountOld.setText(FormatUtils.money(option.amount, option.currency_id));
        // The new amount is always twice the current one, in the same currency.
        mAmountNew.setText(FormatUtils.money(option.amount*2d, option.currency_id));

        // Profit is the win percent above 100, floored at zero: a win_percent of 185 gives 85,
        // while 90 would give -10 and is shown as 0.
        int optionProfit = option.win_percent-100;
        int nextProfit = option.getDoubleAmountWinPercent()-100;
        if (optionProfit < 0) optionProfit = 0;
        if (nextProfit < 0) nextProfit = 0;
        mWinPercentOld.setText(FormatUtils.percent(optionProfit));
        mWinPercentNew.setText(FormatUtils.percent(nextProfit));
    }

    private void initButtons() {
        mDoubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the last rate stored by onNewRate, or the option's open rate
                // if no rate has come yet.
                mPresenter.optionDouble(new OptionDoubleReq(mOptionItem.option.id,
                    mOptionItem.lastRate.value, mOptionItem.lastRate.lts));
                // The button is disabled at once so repeated taps cannot send more requests, and
                // only an onOptionChange whose option allows doubling enables it again.
                setDoubleButtonEnabled(false);
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private String getTriadText() {
        OptionType optionType = mOptionItem.optionType;
        Asset asset = mOptionItem.asset;
        TimeFrame timeFrame = mOptionItem.timeFrame;
        String optionTypeText = ResourcesUtils.getStringByKey(getContext(),
            optionType.getName(), "base_option_type");
        String timeFrameText = ResourcesUtils.getStringByKey(getContext(),
            timeFrame.getName(), "base_timeframe");
        // Produces a line of the form type, asset, time frame, where the type and the time frame
        // are looked up as localized strings under their key prefixes.
        return StringUtils.concat(", ", optionTypeText, asset.getName(), timeFrameText);
    }

    private String getOptionIdText() {
        return "ID: " + mOptionItem.option.id;
    }

    /**
     * Enabled state, background and text color always change together, so a disabled button also
     * looks disabled.
     */
    private void setDoubleButtonEnabled(boolean enabled) {
        if (enabled) {
            mDoubleButton.setEnabled(true);
            ResourcesUtils.setViewBackground(mDoubleButton,
                    mContext, R.drawable.bg_button_blue);
            mDoubleButton.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_white));
        } else {
            mDoubleButton.setEnabled(false);
            ResourcesUtils.setViewBackground(mDoubleButton,
                    mContext, R.drawable.bg_button_disabled);
            mDoubleButton.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_disabled));
        }
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }
}
