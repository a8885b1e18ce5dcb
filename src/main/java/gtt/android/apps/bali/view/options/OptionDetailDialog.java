/*
 * Shows one trading option in a full-width dialog: amount, bonus, forecast, payout, current or
 * closing rate, time left and a bar chart, with buttons to close the dialog, exercise early or
 * double. Lifecycle calls drive an OptionDialogPresenter, which answers through the
 * OptionDialogView callbacks. Each callback updates the shared mOptionItem and then redraws
 * everything through updateView. On the first resume, or for a closed option, setupData requests
 * bar history, and setData then subscribes a started option to option changes, rates and the
 * timer. When the option leaves the started state, handleCloseEvent hides the actions and
 * unsubscribes.
 */
package gtt.android.apps.bali.view.options;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.request.OptionHistoryReq;
import gtt.android.apps.bali.presenter.OptionDialogPresenter;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.OptionUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.StringUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.chart.OptionLineChart;

public class OptionDetailDialog extends BaseDialogFragment implements OptionDialogView {

    /**
     * Screen name passed to trackScreen on every resume.
     */
    private static final String TRACKER_TAG = "Option Detail Popup";

    private static final String TAG = "OptionDetailDialog";
    /**
     * Bundle key that newInstance writes the OptionItem under and onCreate reads it back from.
     */
    private static final String OPTION_ITEM = "option_item";
    private OptionDialogPresenter mPresenter;
    /**
     * Last view model delivered by setData; only its bars are read, and they go straight into
     * mOptionItem.
     */
    private OptionDialogViewModel mViewModel;
    /**
     * State shared by every callback: the option, asset, option type, timeframe, bars and last
     * rate that updateView renders.
     */
    private OptionItem mOptionItem;
    /**
     * False until the first onResume; afterwards a started option takes the cheaper resumeData
     * path instead of reloading history.
     */
    private boolean mIsStarted = false;
    /**
     * Captured in onCreate and used by setDoubleButtonEnabled for drawables and colors.
     */
    private Context mContext;

    /**
     * The OptionItem travels through the argument Bundle as a Serializable, so it must be
     * serializable.
     */
    public static OptionDetailDialog newInstance(OptionItem option) {
        OptionDetailDialog dialog = new OptionDetailDialog();
        Bundle args = new Bundle();
        args.putSerializable(OPTION_ITEM, option);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        Bundle args = getArguments();
        if (args != null) {
            mOptionItem = (OptionItem) args.getSerializable(OPTION_ITEM);
        } else {
            Log.e(TAG, "Bundle is null");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is applied here because the dialog window exists by now; setupWidth logs and does
        // nothing if the dialog or window is missing.
        setupWidth();
    }

    private void initPresenter() {
        mPresenter = new OptionDialogPresenter(getContext());
        mPresenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created lazily on the first resume and reused on later resumes.
        if (mPresenter == null) {
            initPresenter();
        }
        // The answer arrives in onTradeStateChanged, which dismisses the dialog when trading is
        // off.
        mPresenter.tradeState();
        setDoubleButtonEnabled(mOptionItem.option.isDoubleAmountEnable());
        // Example: the first resume always runs setupData. A later resume of a started option runs
        // resumeData. A closed option reloads through setupData on every resume.
        if (!mIsStarted || mOptionItem.option.state_id == Option.State.CLOSED.getValue()) {
            mIsStarted = true;
            setupData();
        } else {
            resumeData();
        }
        getBaliActivity().trackScreen(TRACKER_TAG, mPresenter.isDemo());
        getBaliActivity().trackEvent(mPresenter.isDemo(), "Option detail view is presented", mOptionItem.option.state_id
                == Option.State.STARTED.getValue() ? "Active" : "Closed");
    }

    /**
     * Resets the buttons, renders the current OptionItem, then asks for bar history by option id
     * and bar size; the result comes back through setData.
     */
    public void setupData() {
        setupButtons();
        showData();
        if (mPresenter != null) {
            mPresenter.loadData(new OptionHistoryReq(mOptionItem.option.id, mOptionItem.timeFrame.bar_size));
        }
    }

    /**
     * Asks for the current option list instead of history; setOptions then reloads history only if
     * this option is still listed. It also restarts the clock ticks.
     */
    private void resumeData() {
        setupButtons();
        showData();
        if (mPresenter != null) {
            mPresenter.getOptions();
            mPresenter.timer();
        }
    }

    private void showData() {
        mForecastLayout.setVisibility(View.VISIBLE);
        mPayoutLayout.setVisibility(View.VISIBLE);
        updateView();
        if (mOptionItem.option.state_id != Option.State.STARTED.getValue()) {
            mButtonsLayout.setVisibility(View.GONE);
        } else {
            // setupButtons has just disabled early exercise, so only a started option gets it
            // back.
            mEarlyCloseButton.setEnabled(true);
            mButtonsLayout.setVisibility(View.VISIBLE);
            // Cleared until the next setTime tick fills in the remaining time.
            mUntilExpiry.setText("");
        }
    }

    /**
     * Listeners are reattached on every setup; both action buttons start disabled, and
     * setDoubleButtonEnabled decides the double button afterwards.
     */
    private void setupButtons() {
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mEarlyCloseButton.setEnabled(false);
        mEarlyCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the early exercise dialog with the same OptionItem instance.
                EarlyExerciseDialog
                        .newInstance(mOptionItem)
                        .show(getFragmentManager(), "early_close_dialog");
            }
        });
        mDoubleButton.setEnabled(false);
        mDoubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDoubleDialog doubleDialog = OptionDoubleDialog.newInstance(mOptionItem);
                doubleDialog.show(getFragmentManager(), doubleDialog.getDialogTag());
            }
        });
    }

    private void setupWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if (dialog == null) {
            Log.e(TAG, "getDialog() = null");
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            Log.e(TAG, "dialog.getWindow() = null");
            return;
        }
        // Copying the current attributes keeps everything but the width, which becomes full screen
        // width.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Redraws the whole dialog from mOptionItem. It runs on every callback and is synchronized on
     * the dialog instance.
     */
    synchronized private void updateView() {
        Option option = mOptionItem.option;
        int decimals = mOptionItem.asset.decimals;
        // Integer division: a period of 300 with a bar size of 60 gives 5 bars, and 300 with 70
        // gives 4.
        int barsCount = (mOptionItem.timeFrame.period / mOptionItem.timeFrame.bar_size);
        double forecast = OptionUtils.getForecast(option);

        if (option.state_id == Option.State.STARTED.getValue()) {
            mCurrentRateLayout.setVisibility(View.VISIBLE);
            mUntilExpiryLayout.setVisibility(View.VISIBLE);
            mCloseRateLayout.setVisibility(View.GONE);
            // While started, payout is computed from the latest rate; once closed, the option's
            // stored payout is shown.
            updatePayout(option);
        } else {
            mCurrentRateLayout.setVisibility(View.GONE);
            mUntilExpiryLayout.setVisibility(View.GONE);
            mCloseRateLayout.setVisibility(View.VISIBLE);
            mPayout.setText(FormatUtils.money(option.payout, option.currency_id));
            // The STA-used mark is only ever shown here, never hidden.
            if (option.staUsed()) {
                mStaUsedImg.setVisibility(View.VISIBLE);
            }
            // The expiry rate is fed in as a new rate so the chart ends at the closing value, and
            // it is colored the same way as the live rate.
            if (option.expiry_rate != null) {
                appendLastBar(option.expiry_rate);
                mCloseRate.setText(FormatUtils.fixedNumber(option.expiry_rate.value, decimals));
                mCloseRate.setTextColor(OptionUtils.getColorByType(getContext(), option, option.expiry_rate.value));
            }
        }

        // Range options carry a second forecast, shown as a second line on the chart.
        if (option.type_id == OptionType.Type.RANGE.getValue()) {
            mForecast2.setVisibility(View.VISIBLE);
            mForecast2.setText(FormatUtils.fixedNumber(option.forecast_2, decimals));
            mChart.setData(mOptionItem.bars, barsCount, forecast, option.forecast_2);
        } else {
            mForecast2.setVisibility(View.GONE);
            mChart.setData(mOptionItem.bars, barsCount, forecast);
        }

        mTriadText.setText(getTriadText());
        mOptionId.setText(getOptionIdText());
        mForecast.setText(FormatUtils.fixedNumber(forecast, decimals));
        mArrowImg.setImageDrawable(OptionUtils.getDirectionDrawable(option, getContext()));
        updateAmount(option);
        updateRateView();
        // Forces the chart to redraw with the data just set.
        mChart.invalidate();
    }

    private void appendLastBar(Rate rate) {
        mOptionItem.onNewRate(rate);
    }

    /**
     * Shows the paid part apart from the bonus. Amount 100 with bonus 20 shows 80 and 20. Amount
     * 20 with bonus 20 hides the amount row. Bonus 0 hides the bonus row.
     */
    private void updateAmount(Option option) {
        if (option.sta_money != 0) {
            mStaImg.setVisibility(View.VISIBLE);
        } else {
            mStaImg.setVisibility(View.GONE);
        }
        mAmount.setText(FormatUtils.money(option.amount - option.bonus, option.currency_id));
        if (option.bonus != 0) {
            mBonusLayout.setVisibility(View.VISIBLE);
            mBonus.setText(FormatUtils.money(option.bonus, option.currency_id));
            if (option.amount == option.bonus) {
                mAmountLayout.setVisibility(View.GONE);
            } else {
                mAmountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mBonusLayout.setVisibility(View.GONE);
            mAmountLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updatePayout(Option option) {
        // Requires mOptionItem.lastRate to be set.
        double payout = OptionUtils.getPayout(option, mOptionItem.lastRate.value);
        mPayout.setText(FormatUtils.money(payout, option.currency_id));
    }

    /**
     * Runs for closed options too; the color is skipped while getContext() is null, such as when
     * the fragment is detached.
     */
    private void updateRateView() {
        Option option = mOptionItem.option;
        mCurrentRate.setText(FormatUtils.fixedNumber(mOptionItem.lastRate.value, mOptionItem.asset.decimals));
        Context context = getContext();
        if (context != null) {
            mCurrentRate.setTextColor(OptionUtils.getColorByType(context, option, mOptionItem.lastRate.value));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_option_detail;
    }

    @Override
    public void onOptionChange(Option option) {
        // Closing does not return early here, so the option is still stored and the view updated
        // after a manually flagged change.
        if (option.manually == 1) dismissAllowingStateLoss();
        // The option is stored before updateView so the redraw and the state check below both see
        // the new state. Any state other than started triggers the close handling.
        mOptionItem.option = option;
        setDoubleButtonEnabled(option.isDoubleAmountEnable());
        updateView();
        if (option.state_id != Option.State.STARTED.getValue()) {
            handleCloseEvent(option);
        }
    }

    @Override
    public void onNewRate(Rate rate) {
        // The OptionItem takes in the rate first, so the redraw uses it.
        mOptionItem.onNewRate(rate);
        updateView();
    }

    @Override
    public void setTime(long ts) {
        // The OptionItem gets the new time first, then the countdown and the full view are
        // refreshed.
        mOptionItem.onNewTs(ts);
        updateUntilExpiry(ts);
        updateView();
    }

    /**
     * Looks this option up by id in the fresh list. If it is found, history is reloaded and the
     * setData flow resumes. If it is missing, including when the list is empty, the dialog closes.
     */
    @Override
    public void setOptions(Options options) {
        boolean isContainOption = false;
        for (Option option : options.data) {
            if (option.id == mOptionItem.option.id) {
                isContainOption = true;
                break;
            }
        }
        if (isContainOption) {
            mPresenter.loadData(new OptionHistoryReq(mOptionItem.option.id, mOptionItem.timeFrame.bar_size));
        } else {
            dismiss();
        }
    }

    @Override
    public void onTradeStateChanged(TradeState tradeState) {
        // A trade state of 0 closes the dialog.
        if (tradeState.trade_state == 0) {
            dismiss();
        }
    }

    /**
     * Puts the dialog into its closed look and stops the presenter's updates. mPresenter is set in
     * onResume before any callback can reach here.
     */
    private void handleCloseEvent(Option option) {
        mEarlyCloseButton.setEnabled(false);
        mDoubleButton.setEnabled(false);
        mButtonsLayout.setVisibility(View.GONE);
        mExpiryDt.setText(getExpiryDtText(option.expiry_lts));
        mExpiryDt.setVisibility(View.VISIBLE);
        if (option.staUsed()) {
            mStaUsedImg.setVisibility(View.VISIBLE);
        }
        mPresenter.unsubscribe();
    }

    private String getExpiryDtText(long ts) {
        return getString(R.string.options_detail_option_closed) + " " + TimeUtils.getDtFromUtc(ts);
    }

    private void updateUntilExpiry(long ts) {
        // open_lts is divided by 1000 to match the scale of ts. Example: open_lts 1000000 and
        // period 60 give an expiry at 1060, so ts 1030 leaves 30. Past expiry, the old text stays.
        long untilExpiry = mOptionItem.option.open_lts / 1000 + mOptionItem.timeFrame.period - ts;
        if (untilExpiry < 0) {
            return;
        }
        mUntilExpiry.setText(TimeUtils.getRemainingTime((int) untilExpiry));
    }

    /**
     * Installs the history and shows the chart. Only a started option goes on to subscribe to its
     * changes, its asset's rates and the timer.
     */
    @Override
    public void setData(OptionDialogViewModel viewModel) {
        mViewModel = viewModel;
        mOptionItem.setHistory(mViewModel.bars);
        updateView();
        mChart.setVisibility(View.VISIBLE);
        if (mOptionItem.option.state_id != Option.State.STARTED.getValue()) {
            return;
        }
        setDoubleButtonEnabled(mOptionItem.option.isDoubleAmountEnable());
        mPresenter.optionChange(mOptionItem.option.id);
        mPresenter.rates(mOptionItem.asset.id);
        mPresenter.timer();
    }

    @Override
    public void showError(Throwable e) {
    }

    /**
     * Joins option type, asset name and timeframe with ", "; the type and timeframe names are
     * looked up through ResourcesUtils with their key prefixes.
     */
    private String getTriadText() {
        OptionType optionTypeModel = mOptionItem.optionType;
        Asset asset = mOptionItem.asset;
        TimeFrame timeFrame = mOptionItem.timeFrame;
        String timeString = ResourcesUtils.getStringByKey(getContext(), optionTypeModel.getName(), "base_option_type");
        String assetString = asset.getName();
        String timeFrameString = ResourcesUtils.getStringByKey(getContext(), timeFrame.getName(), "base_timeframe");
        return StringUtils.concat(", ", timeString, assetString, timeFrameString);
    }

    private String getOptionIdText() {
        return "ID: " + mOptionItem.option.id;
    }

    /**
     * Toggles enabled state, background and text color together, so the button looks the way it
     * behaves.
     */
    private void setDoubleButtonEnabled(boolean enabled) {
        if (enabled) {
            mDoubleButton.setEnabled(true);
            ResourcesUtils.setViewBackground(mDoubleButton,
                    mContext, R.drawable.bg_button_early_close);
            mDoubleButton.setTextColor(ContextCompat.getColorStateList(
                    mContext, R.color.text_color_dialog_button));
        } else {
            mDoubleButton.setEnabled(false);
            ResourcesUtils.setViewBackground(mDoubleButton,
                    mContext, R.drawable.bg_button_disabled);
            mDoubleButton.setTextColor(ResourcesUtils.getColor(
                    mContext, R.color.text_disabled));
        }
    }

    /**
     * The view fields below are package-private so OptionDetailDialog_ViewBinding can assign and
     * clear them directly.
     */
    @BindView(R.id.chart)
    OptionLineChart mChart;
    @BindView(R.id.forecast)
    TextView mForecast;
    @BindView(R.id.forecast2)
    TextView mForecast2;
    @BindView(R.id.current_rate)
    TextView mCurrentRate;
    @BindView(R.id.close_rate)
    TextView mCloseRate;
    @BindView(R.id.amount)
    TextView mAmount;
    @BindView(R.id.payout)
    TextView mPayout;
    @BindView(R.id.close_button)
    View mCloseButton;
    @BindView(R.id.option_id)
    TextView mOptionId;
    @BindView(R.id.triad)
    TextView mTriadText;
    @BindView(R.id.early_exercise_button)
    TextView mEarlyCloseButton;
    @BindView(R.id.double_button)
    TextView mDoubleButton;
    @BindView(R.id.expiry_date_time)
    TextView mExpiryDt;
    @BindView(R.id.arrow_img)
    ImageView mArrowImg;
    @BindView(R.id.bonus_layout)
    View mBonusLayout;
    @BindView(R.id.bonus)
    TextView mBonus;
    @BindView(R.id.amount_layout)
    View mAmountLayout;
    @BindView(R.id.sta_img)
    ImageView mStaImg;
    @BindView(R.id.sta_used_img)
    ImageView mStaUsedImg;
    @BindView(R.id.current_rate_layout)
    View mCurrentRateLayout;
    @BindView(R.id.close_rate_layout)
    View mCloseRateLayout;
    @BindView(R.id.forecast_layout)
    View mForecastLayout;
    @BindView(R.id.payout_layout)
    View mPayoutLayout;
    @BindView(R.id.until_expiry_layout)
    View mUntilExpiryLayout;
    @BindView(R.id.until_expiry)
    TextView mUntilExpiry;
    @BindView(R.id.buttons_layout)
    View mButtonsLayout;
}
