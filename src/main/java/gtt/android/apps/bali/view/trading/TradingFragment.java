/*
 * Drives a trading screen: a price chart, the option selector, bet input, payout, buy buttons,
 * bonus bank and demo bonus widgets. UI helpers are built when the view is created, and a
 * TradingPresenter is built on the first resume. The presenter loads data and reports back through
 * the TradingView callbacks, such as setAccount, setTradeState, setTradeSettings, the history
 * setters and setOptions. setTradeSettings resolves the active settings and triad, and
 * applyContentVisibility picks one of four layouts: loading, closed, error or full trading. State
 * shared across callbacks lives in mViewModel, mSettings, mTriad, mOptions and mCurrentBet, and
 * the progress view's visibility doubles as a "still loading" flag.
 */
package gtt.android.apps.bali.view.trading;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.analytics.TrackingTags;
import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.BonusBank;
import gtt.android.apps.bali.model.dto.BonusBankSeries;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Direction;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.SettingsDataSet;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.dto.TradersChoice;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.request.OptionBuyReq;
import gtt.android.apps.bali.model.request.RatesHistoryReq;
import gtt.android.apps.bali.presenter.TradingPresenter;
import gtt.android.apps.bali.promo.PromoCodeDialog;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.routing.Router;
import gtt.android.apps.bali.utils.DrawableUtils;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.StringUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.utils.TradeSettingsUtils;
import gtt.android.apps.bali.utils.ViewUtils;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.BaseFragment;
import gtt.android.apps.bali.view.ErrorMessageDialog;
import gtt.android.apps.bali.view.OnDialogDismissListener;
import gtt.android.apps.bali.view.StaDemoBonusDialog;
import gtt.android.apps.bali.view.chart.BaliLineChart;
import gtt.android.apps.bali.view.chart.BarrierState;
import gtt.android.apps.bali.view.chart.CandleBarBooleanToIntMatcher;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.options.OptionDetailDialog;
import gtt.android.apps.bali.view.options.OptionItem;
import gtt.android.apps.bali.view.trading.helper.BetInputHelper;
import gtt.android.apps.bali.view.trading.helper.BonusBankHelper;
import gtt.android.apps.bali.view.trading.helper.ButtonsHelper;
import gtt.android.apps.bali.view.trading.helper.PayoutHelper;
import gtt.android.apps.bali.view.widget.BaliButton;
import gtt.android.apps.bali.view.widget.BetInputKeyboard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TradingFragment extends BaseFragment
		implements TradingView, BetInputHelper.OnBetChangeListener,
				   ButtonsHelper.OnButtonEventListener, BonusBankHelper.BBListener, BaliLineChart.BaliChartClickListener {

	public static final String DEPOSIT = "deposit";
	/**
	 * Tracker tag passed along with the deposit URL in requestUrl.
	 */
	public static final String MULTIFORM_TRACKER_TAG = "WEB Multiform Real";
	/**
	 * Number of bars requested when the first rates history request is built in setTradeSettings.
	 */
	public static final int RATES_HISTORY_LIMIT = 1000;
	public static final String TAG = "TradingFragment";

	public static TradingFragment newInstance() {
		return new TradingFragment();
	}

	// views
	ImageView mBBLogo;
	/**
	 * Bonus bank widgets; they are only handed to BonusBankHelper in initHelpers, apart from
	 * direct updates in disableTrading and onBBResult.
	 */
	TextView mBBMessageActive;
	TextView mBBMessageInactive;
	LinearLayout mBBStarBar;
	TextView mBBStarsCollected;
	TextView mBBStarsRequired;
	TextView mBBSum1;
	TextView mBBSum2;
	TextView mBBSum3;
	TextView mBet;
	BetInputKeyboard mBetInputKeyboard;
	RelativeLayout mBetInputLayout;
	View mBonusBankLayout;
	ViewGroup mButtonsLayout;
	BaliLineChart mChart;
	TextView mCurrencySign;
	View mDash;
	BaliButton mDepositButton;
	View mDividerView;
	BaliButton mDownButton;
	TextView mErrorMessage;
	RelativeLayout mIndicatorView;
	BaliButton mMinusButton;
	TextView mNegativePercent;
	TextView mPayout;
	View mPayoutDivider;
	TextView mPayoutPercent;
	ViewGroup mPayoutPercentLayout;
	View mPayoutText;
	BaliButton mPlusButton;
	TextView mPositivePercent;
	View mProgress;
	BaliButton mRangeButton;
	LinearLayout mStaDemoBonusView;
	TextView mTradeStateMessage;
	View mTradersChoiceLayout;
	View mTradersChoiceNegative;
	View mTradersChoicePositive;
	View mTriadLayout;
	TextView mTriadText;
	BaliButton mUpButton;

	/**
	 * Created lazily in onResume and set back to null in onDestroy, so a later resume on the same
	 * instance builds a new one.
	 */
	private TradingPresenter mPresenter;
	private Context mContext;
	private BetInputHelper mBetInputHelper;
	private PayoutHelper mPayoutHelper;
	private  ButtonsHelper mButtonsHelper;
	private  BonusBankHelper mBonusBankHelper;
	/**
	 * Each strategy's get(triad) runs once, when the first triad becomes known in
	 * setTradeSettings.
	 */
	private List<IRateHistory> historyRequestStrategies = new ArrayList<>();
	private int mOrientation;
	/**
	 * Active options; the same list object is given to BetInputHelper's constructor, so setOptions
	 * refills it in place instead of replacing it.
	 */
	private List<Option> mOptions = new ArrayList<>();
	private boolean mIsOneClick = false;
	/**
	 * Read from the presenter in initPresenter; it gates promo code checks and every demo bonus
	 * callback.
	 */
	private boolean mIsDemo;
	private int seriesSize;

	// model
	private Triad mTriad;
	/**
	 * Changed only by non-negative values in onBetChange and by applyContentVisibility, which
	 * treats 0 as "no bet yet".
	 */
	private int mCurrentBet;
	/**
	 * Set by setData; most callbacks dereference it and its tradeState, so setData has to arrive
	 * before them.
	 */
	private TradingViewModel mViewModel;

	// holders
	private SettingsDataSet mSettings;
	/**
	 * Latest tick; its value and timestamp are stamped into buy requests.
	 */
	private Rate mLastRate;
	/**
	 * Lets onResume skip refreshIndicators on the first resume, right after initPresenter has
	 * loaded everything.
	 */
	private boolean firstCreate = true;
	/**
	 * Demo bonus settings handed to the demo bonus dialogs; null until setStaDemoBonus runs.
	 */
	private StaDemoBonusSettings settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Helpers are built here, before the presenter exists, because every presenter callback goes
	 * through them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mContext = getContext();
		// Orientation is read once per view, and it fixes the landscape or portrait wiring of all
		// helpers.
		mOrientation = ResourcesUtils.getOrientation(mContext);
		initHelpers();

		// The order of these ids is the order in which successful demo orders light up the icons.
		staDemoBonusCheckIcons.add(R.id.sta_demo_bonus_ch1);
		staDemoBonusCheckIcons.add(R.id.sta_demo_bonus_ch2);
		staDemoBonusCheckIcons.add(R.id.sta_demo_bonus_ch3);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The presenter is created only when none exists, so normal resumes reuse it.
		if (mPresenter == null) initPresenter();
		// The screen view is not tracked when the presenter is set to open the options sheet.
		if (!mPresenter.getShowOptions()) {
			getBaliActivity().trackScreen(TrackingTags.TRADING, mPresenter.isDemo());
		}
		// On each resume after the first, the indicators are reloaded.
		if (!firstCreate) mPresenter.refreshIndicators();
		firstCreate = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The presenter saves its state every time the screen pauses.
		mPresenter.saveData();
	}

	@Override
	public void onDestroy() {
		if (mChart != null) {
			mChart.removeOnChartClickListener();
		}
		clearHelpers();
		// Stops the rate feed for the asset of the triad that is currently shown.
		if (mSettings != null && mSettings.triad != null) {
			mPresenter.unsubscribeRates(mSettings.triad.getAsset().getId());
		}
		// With no presenter there is nothing to detach; only super.onDestroy is called.
		if (mPresenter == null) {
			super.onDestroy();
			return;
		}
		// Teardown order: barrier feed, then view detach, then the presenter's own cleanup.
		mPresenter.unsubscribeBarriers();
		mPresenter.detachView();
		mPresenter.onDestroy();
		mPresenter = null;
		super.onDestroy();
	}

	/**
	 * The order matters: the history strategy wraps mPresenter, so it is built after it, and
	 * attachView runs before loadData so that the callbacks reach this fragment.
	 */
	private void initPresenter() {
		mPresenter = new TradingPresenter(mContext);
		initHistoryRequestStrategies();
		mPresenter.attachView(this);

		// Content stays hidden behind the progress view until the data callbacks call
		// applyContentVisibility.
		showLoading();

		mIsDemo = mPresenter.isDemo();
		if (mButtonsHelper != null) {
			mButtonsHelper.setIsDemo(mIsDemo);
		}
		mPresenter.loadData();
		// Promo codes are checked only for real (non-demo) accounts.
		if (!mIsDemo) {
			mPresenter.checkPromoCodes();
		}
		mChart.setOnChartClickListener(new WeakReference<>(this));
		// Opens the indicator screen, passing the current triad and the chart type mapped from the
		// chart's candle/bar flag.
		mIndicatorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("triad", mTriad);
				bundle.putInt("chart_type", CandleBarBooleanToIntMatcher.getInstance(0, mChart.getCandleIsBar()).getMatchedChartType());
				bundle.putInt("indicatorId", 1);

				getBaliActivity().setReset(false);
				getBaliActivity().dispatch(Router.Route.INDICATOR, false, bundle);
			}
		});

		// The chart switcher starts from the chart type the presenter has saved.
		mChart.initSwitcherManager(CandleBarBooleanToIntMatcher.getInstance(mPresenter.getChartType()).getChartType(), CandleBarBooleanToIntMatcher.getInstance(mPresenter.getChartType()).getCandleIsBar());
	}

	private void initHelpers() {
		// In landscape, the plus and minus buttons are not handed to BetInputHelper: both are
		// passed as null, while in portrait both real buttons are passed.
		boolean isLandscape = mOrientation == Configuration.ORIENTATION_LANDSCAPE;
		mPayoutHelper = new PayoutHelper(mContext, mErrorMessage, mPayout, mPayoutDivider,
										 mPayoutPercent, mPayoutPercentLayout, mPayoutText);
		mPayoutHelper.setIsLandscape(isLandscape);

		mButtonsHelper = new ButtonsHelper(mContext, mUpButton, mDownButton,
										   mRangeButton, mDepositButton, mButtonsLayout);
		mButtonsHelper.setOnButtonEventListener(this);

		mBonusBankHelper = new BonusBankHelper(mContext, mBBLogo, mBBMessageActive, mBBMessageInactive,
												  mBBStarsCollected, mBBStarsRequired, mBBStarBar,
												  mCurrencySign,
												  mBBSum1, mBBSum2, mBBSum3,
												  mBonusBankLayout, mTradersChoiceLayout);

		mBonusBankHelper.setBBListener(this);
		mBonusBankHelper.setIsLandscape(isLandscape);

		mBetInputHelper = new BetInputHelper(mContext, mDash, mBet, mBetInputLayout, mBetInputKeyboard,
				mPayoutHelper, mOptions, mButtonsHelper, mBonusBankHelper,
				isLandscape ? null : mPlusButton,  !isLandscape ? mMinusButton : null);

		mBetInputHelper.setIsLandscape(isLandscape);
		mBetInputHelper.setOnBetChangeListener(this);
	}

	private void clearHelpers() {
		mPayoutHelper.clear();
		mButtonsHelper.clear();
		mBonusBankHelper.clear();
		mBetInputHelper.clear();
	}

	@Override
	public void showLoading() {
		Log.d(TAG, "showLoading");
		mChart.setVisibility(View.INVISIBLE);
		setContentVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		Log.d(TAG, "hideLoading");
		mProgress.setVisibility(View.GONE);
	}

	@Override
	public void showContent() {
		Log.d(TAG, "showContent");
		mPresenter.account();
		mPresenter.tradeState();
		mPresenter.getOptions();
		mPresenter.oneClick();
		mPresenter.showOptions();
		mPresenter.bonusBank();
		mPresenter.bonusBankSeries();
		mPresenter.getStaDemoBonusSettings();
	}

	@Override
	public void setData(TradingViewModel viewModel) {
		Log.d(TAG, "setData");
		mViewModel = viewModel;
	}

	@Override
	public void setBuyOption(Option option) {

	}

	@Override
	public void showError(Throwable error) {
		Log.d(TAG, "showError " + error.getMessage());
		setContentVisibility(View.INVISIBLE);
		showLoading();
	}

	private void initHistoryRequestStrategies() {
		// Only one strategy is registered, and it holds the presenter weakly.
		historyRequestStrategies.add(0, new CandleHistory(new WeakReference<>(mPresenter)));
	}

	/**
	 * VISIBLE shows payout, bet and buttons through the helpers, and any other value hides them.
	 * In landscape the divider stays GONE whatever is requested.
	 */
	private void setContentVisibility(int visibility) {
		mTriadLayout.setVisibility(visibility);
		mIndicatorView.setVisibility(visibility);
		setTraderChoiceVisibility(visibility);
		if (visibility == View.VISIBLE) {
			mPayoutHelper.showPayout();
			mBetInputHelper.showBet();
			mButtonsHelper.showButtons();
		} else {
			mPayoutHelper.hidePayout();
			mBetInputHelper.hideBet();
			mButtonsHelper.hideButtons();
		}
		getBaliActivity().setBottomSheetVisibility(visibility);
		mDividerView.setVisibility(mOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : visibility);
		mChart.setVisibility(visibility);
		mBonusBankLayout.setVisibility(visibility);
	}

	private void setTraderChoiceVisibility(int visibility) {
		// The traders' choice bar follows the requested visibility unless the triad is a RANGE
		// option, where it is always INVISIBLE.
		if (mTriad == null || mTriad.optionType.getId() != OptionType.Type.RANGE.getValue()) {
			mTradersChoiceLayout.setVisibility(visibility);
		} else {
			mTradersChoiceLayout.setVisibility(View.INVISIBLE);
		}
	}

	private BaliActivity getTradingActivity() {
		return (BaliActivity) getActivity();
	}

	/**
	 * The option type and time frame names are turned into localized strings by resource key
	 * lookup with the given prefixes, then passed to StringUtils.concat with the asset name and ",
	 * ".
	 */
	private String getTriadText(Triad pTriad) {
		OptionType type = pTriad.getOptionType();
		Asset asset = pTriad.getAsset();
		TimeFrame timeFrame = pTriad.getTimeFrame();
		String head = ResourcesUtils.getStringByKey(mContext, type.getName(), "base_option_type");
		return StringUtils.concat(", ", head, asset.getName(), ResourcesUtils.getStringByKey(mContext, timeFrame.getName(), "base_timeframe"));
	}

	private void setupBetInput() {
		mBetInputHelper.setBet(mCurrentBet);
	}

	@Override
	public void onBetChange(int newBet) {
		if (newBet >= 0) {
			mCurrentBet = newBet;
		}
		mPresenter.setBet(mCurrentBet);
	}

	// open order
	private void buyOption(Direction.Type pDirectionType) {
		mPresenter.buyOption(createOptionRequest(pDirectionType));
	}

	private void initTriadButton() {
		// The layout is disabled while the selection dialog is open, which blocks a second dialog;
		// the dismiss listener enables it again if the view still exists.
		mTriadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaliActivity().trackEvent(mIsDemo, "Choose option button is pressed", null);
				mTriadLayout.setEnabled(false);
				TriadSelectDialog dialogFragment = TriadSelectDialog.newInstance(mTriad,
						mViewModel.tradeSettings, mViewModel.dictionary);
				dialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {
					@Override
					public void onDismiss() {
						if (mTriadLayout != null) {
							mTriadLayout.setEnabled(true);
						}
					}
				});
				dialogFragment.show(getFragmentManager(), "dialog");
			}
		});
	}

	/**
	 * Returns null when no settings or triad are loaded. Otherwise it fills in ids from the
	 * settings' triad, the current bet, the payout as win percent, the loss and parity percents
	 * from the trade settings, and the client timestamp.
	 */
	private OptionBuyReq createOptionRequest(Direction.Type pDirectionType) {
		if (mSettings == null || mSettings.triad == null) {
			return null;
		}
		OptionBuyReq req = new OptionBuyReq();

		req.option_type_id = mSettings.triad.getOptionType().getId();
		req.direction_id = pDirectionType.getValue();
		req.asset_id = mSettings.triad.getAsset().getId();
		req.time_frame_id = mSettings.triad.getTimeFrame().getId();
		req.amount = mCurrentBet;
		req.win_percent = mSettings.payout;
		req.loss_percent = mViewModel.tradeSettings.getLossPercent();
		req.parity_percent = mViewModel.tradeSettings.getParityPercent();
		req.client_lts = TimeUtils.lts();

		// Before the first tick arrives, the rate fields and forecast1 stay unset.
		if (mLastRate == null) {
			return req;
		}
		req.rate_lts = mLastRate.lts;
		req.rate_value = mLastRate.value;
		req.forecast1 = mLastRate.value;

		return req;
	}

	private void checkOptions() {
		// The activity gets the option count even while loading; bet limits are rechecked only
		// once the progress view is gone.
		getBaliActivity().setOptions(mOptions.size());
		if (mProgress.getVisibility() == View.VISIBLE) {
			return;
		}
		mBetInputHelper.setAmountActiveOptions(getAmountActiveOptions());
		mBetInputHelper.checkAmount();
		mBetInputHelper.checkBet();
	}

	/**
	 * Adds up the stakes of the open options; e.g. amounts 10 and 25 give 35.0.
	 */
	private double getAmountActiveOptions() {
		double amount = 0;
		for (Option option : mOptions) {
			amount += option.amount;
		}
		return amount;
	}

	private void showErrorMessage(String message) {
		// The error text takes the payout's place, so the payout is hidden.
		mErrorMessage.setText(message);
		mErrorMessage.setVisibility(View.VISIBLE);
		mPayoutHelper.hidePayout();
	}

	private void requestBarriers(Triad pTriad) {
		// Only non CALL_PUT types use barriers: they are requested, and the chart is reset to both
		// sides enabled and nothing selected.
		if (mTriad.optionType.getId() != OptionType.Type.CALL_PUT.getValue()) {
			mPresenter.barriers(pTriad);
			mChart.setBarrierState(new BarrierState.Builder()
					.setUpEnable(true)
					.setDownEnable(true)
					.setIsSelected(false).build());
		}
	}

	//========================================================================
	// View methods
	//========================================================================

	@Override
	public void setAccount(Account account) {
		// Amounts are rechecked only once settings exist; the amount check also needs trading to
		// be open (state 1) and the screen to be past loading.
		mBetInputHelper.setAccount(account);
		mBonusBankHelper.setAccount(account);
		mViewModel.account = account;
		getTradingActivity().setAccount(account);
		if (mSettings != null) {
			if (mViewModel.tradeState.trade_state == 1 && mProgress.getVisibility() != View.VISIBLE) {
				mBetInputHelper.checkAmount();
			}
			mBetInputHelper.checkBet();
		}
	}

	@Override
	public void setTradeSettings(TradeSettings tradeSettings) {
		mViewModel.tradeSettings = tradeSettings;
		// Tells the first settings load apart from a later refresh.
		boolean noTriadBefore = mTriad == null;
		if (!noTriadBefore) {
			// Current data is saved before the triad is replaced.
			mPresenter.saveData();
		}
		mTriad = mPresenter.getTriad();
		// Uses the account's currency, so setAccount must have run first.
		int currencyId = mViewModel.account.currency_id;
		// With no saved triad, default settings are built from the dictionary; otherwise the
		// settings for that triad are used.
		if (mTriad == null) {
			mSettings = TradeSettingsUtils.getDefaultSettingsDataSet(tradeSettings, mViewModel.dictionary, currencyId);
		} else {
			mSettings = TradeSettingsUtils.getSettingsDataSetByTriad(tradeSettings, mTriad, currencyId);
		}

		// initTriad may replace mTriad with the triad from the settings.
		initTriad();
		if (mTriad != null && mPresenter != null) {
			mPresenter.saveTriad(mTriad);
		}
		mBetInputHelper.setSettings(mSettings);
		if (mTriad != null) {
			mButtonsHelper.setOptionType(mTriad.optionType);
		}
		initBetInputSettings();
		// On the first triad, history is fetched and the content is revealed later by the history
		// callbacks. On a refresh, one-click is re-queried and the visibility is applied at once.
		if (mTriad != null && noTriadBefore) {
			mChart.setTriad(mTriad);
			for (IRateHistory strategy : historyRequestStrategies) {
				strategy.get(mTriad);
			}
			RatesHistoryReq req = new RatesHistoryReq(mTriad.getAsset().getId(),
					mTriad.getTimeFrame().getBar_size(),
					RATES_HISTORY_LIMIT);
			mPresenter.setRatesHistoryRequest(req);
		} else {
			mPresenter.oneClick();
			applyContentVisibility();
		}
	}

	@Override
	public void setTradeState(TradeState tradeState) {
		// Acts only while loading or when the state really changes; e.g. state 1 arriving while 1
		// is already shown is just stored. State 0 closes trading, and state 1 asks for trading
		// settings.
		if (mProgress.getVisibility() == View.VISIBLE || mViewModel.tradeState.trade_state != tradeState.trade_state) {
			mViewModel.tradeState = tradeState;
			if (tradeState.trade_state == 0) {
				applyContentVisibility();
			} else if (tradeState.trade_state == 1) {
				mPresenter.tradingSettings();
			}
		} else {
			mViewModel.tradeState = tradeState;
		}
	}

	@Override
	public void setBonusBank(BonusBank bank) {
		mBonusBankHelper.setBonusBank(bank);
	}

	@Override
	public void setBonusBankSeries(BonusBankSeries series) {
		mBonusBankHelper.setBonusBankSeries(series);
	}

	@Override
	public void setTradersChoice(final TradersChoice tradersChoice) {
		// The Thread is never started; runOnUiThread only runs its run method on the UI thread.
		Thread widthUpdate = new Thread() {
			@Override
			public void run() {
				ViewUtils.setTradersChoiceWidthWithAnimation(mTradersChoicePositive,
						mTradersChoiceNegative, tradersChoice.up);
			}
		};
		getActivity().runOnUiThread(widthUpdate);
		mPositivePercent.setText(FormatUtils.percent(tradersChoice.up));
		// Shows the down share as the complement; e.g. up 62 gives 62 and 38.
		mNegativePercent.setText(FormatUtils.percent(100 - tradersChoice.up));
	}

	@Override
	public void setOptions(Options options) {
		// Cleared and refilled rather than reassigned, keeping the list object given to
		// BetInputHelper.
		if (mOptions.size() > 0) {
			mOptions.clear();
		}
		mOptions.addAll(options.data);
		if (mOptions.size() > 0) {
			// When options exist and the presenter asked to show them, the sheet is expanded once
			// and the request is cleared.
			if (mPresenter.getShowOptions()) {
				// expanded bottom sheet state
				getBaliActivity().setBottomSheetState(3);
				mPresenter.setShowOptions(false);
			}
		}
		checkOptions();
		mPresenter.optionChange();
	}

	@Override
	public void onNewRate(Rate rate) {
		// Stored before the chart update, so buy requests get the tick even if the chart throws.
		mLastRate = rate;
		try {
			mChart.onNewRate(rate.value, rate.lts);
		} catch (Exception e) {
			Log.e(TAG, "chart error: " + e.getMessage());
			StackTraceElement[] errors = e.getStackTrace();
			for (StackTraceElement error : errors) {
				Log.e(TAG, "chart error: " + error);
			}
		}

	}

	@Override
	public void onOptionChange(Option option) {
		int state = option.state_id;
		boolean isChanged = true;
		// A started option replaces the entry with the same id at its position. An unknown id is
		// announced through onNewOption and appended.
		if (state == Option.State.STARTED.getValue()) {
			for (int i = 0; i < mOptions.size(); i++) {
				long optionId = option.id;
				long oId = mOptions.get(i).id;
				if (optionId == oId) {
					mOptions.remove(i);
					mOptions.add(i, option);
					isChanged = false;
					break;
				}
			}
			if (isChanged) {
				onNewOption(option);
				mOptions.add(option);
			}
		} else {
			// Any other state removes the option by id; an unknown id is ignored.
			for (int i = 0; i < mOptions.size(); i++) {
				long optionId = option.id;
				long oId = mOptions.get(i).id;
				if (optionId == oId) {
					mOptions.remove(i);
					break;
				}
			}
		}
		// Bet limits are rechecked only while trading is open.
		if (mViewModel.tradeState.trade_state == 1) {
			checkOptions();
		}
	}

	@Override
	public void onOneClickChange(boolean oneClick) {
		mIsOneClick = oneClick;
		mButtonsHelper.setIsOneClick(mIsOneClick);
		// Buttons are reset only when trading is open, loading is done and the deposit button is
		// hidden.
		if ((mViewModel.tradeState.trade_state == 1) && (mProgress.getVisibility() != View.VISIBLE) && (mDepositButton.getVisibility() != View.VISIBLE)) {
			mButtonsHelper.resetButtons();
		}
	}

	@Override
	public void setRatesHistory(List<Bar> rates) {
		// After the history, the screen subscribes to live rates for the asset, starts the timer
		// and reveals the content.
		requestBarriers(mTriad);
		mChart.addHistory(rates);
		mPresenter.rates(mTriad.getAsset().getId());
		mPresenter.timer();
		applyContentVisibility();
	}

	@Override
	public void setCandlesHistory(List<Candle> candles) {
		mChart.setHistory(candles);
		applyContentVisibility();
	}

	@Override
	public void setBarriers(Barrier barriers) {
		mChart.onNewBarrier(barriers);
	}

	@Override
	public void setTime(long serverLts) {
		mChart.onNewTs(serverLts);
	}

	@Override
	public void setShowOptions(boolean show) {
		if (show) {
			// expanded bottom sheet state
			getBaliActivity().setBottomSheetState(3);
		}
		// The request flag is cleared whether or not the sheet was expanded.
		mPresenter.setShowOptions(false);
	}

	@Override
	public void requestUrl(String url) {
		getBaliActivity().openUrl(url, MULTIFORM_TRACKER_TAG);
		// Enables the deposit button again; onDepositClick disabled it.
		mDepositButton.setViewEnabled(true);
	}

	@Override
	public void OnErrorMessage(String message) {
		applyContentVisibility();
		// The message is looked up as a string resource whose key is errorPrefix followed by the
		// message.
		ErrorMessageDialog.newInstance(ResourcesUtils.getStringByKey(getContext(), errorPrefix + message))
				.show(getFragmentManager(), "error_message_dialog");
	}

	@Override
	public void initChartIndicators(Map<Integer, CommonIndicatorParams> params, int chartType) {
		mChart.initIndicators(params, chartType, null);
	}

	@Override
	public void setBarsHistoryRepository(HistoryRepository<Bar> repository) {
		mChart.setBarsHistoryRepository(repository);
	}

	@Override
	public void setCandlesHistoryRepository(HistoryRepository<Candle> repository) {
		mChart.setCandlesHistoryRepository(repository);
	}

	@Override
	public void activateDemoStaBonusElement() {
		// Demo only; a click opens the info dialog with the stored bonus settings.
		if (!mIsDemo) return;
		mStaDemoBonusView.setVisibility(View.VISIBLE);
		mStaDemoBonusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StaDemoBonusDialog
						.getInstance(settings)
						.show(getFragmentManager(), "sta_demo_bonus_first_info");
			}
		});
	}

	@Override
	public void showDemoStaBonusFirstPopup(double usd) {
		if (!mIsDemo) return;
		StaDemoBonusFirstOrderDialog
				.getInstance(settings, usd)
				.show(getFragmentManager(), "sta_demo_bonus_first_dialog");
		// Also tracks that the first demo option was won.
		getBaliActivity().trackEvent("Demo Bonus", "First Option is won", null);
	}

	@Override
	public void setDemoStaBonusCountOfSuccessfulOrders(int ordersCount) {
		if (!mIsDemo) return;
		// Every icon is reset to grey, then the first ordersCount are highlighted; e.g. 2
		// highlights two, and 5 highlights all three because the extra counts have no icon.
		for (Integer nextImageView : staDemoBonusCheckIcons) {
			highlightStaDemoBonusIcon(nextImageView, R.color.sta_demo_check_circle_dark_grey);
		}

		for (int i = 0; i < ordersCount; i++) {
			if (staDemoBonusCheckIcons.size() > i) {
				highlightStaDemoBonusIcon(staDemoBonusCheckIcons.get(i), R.color.sta_demo_bonus_popup_top);
			}
		}
	}

	@Override
	public void showDemoStaBonusSecondPopup() {
		if (!mIsDemo) return;
		StaDemoBonusSecondDialog
				.getInstance(settings, mIsDemo)
				.show(getFragmentManager(), "sta_demo_bonus_second_dialog");
		getBaliActivity().trackEvent("Demo Bonus", "Demo Bonus is won", null);
	}

	@Override
	public void deactivateDemoStaBonusElement() {
		// Unlike the other demo bonus methods, this one hides the view without checking for demo.
		mStaDemoBonusView.setVisibility(View.GONE);
	}

	@Override
	public void showDemoStaBonusPaidPopup(StaDemoBonusOperation staDemoBonusOperation) {
		getBaliActivity().showDemoStaBonusPaidPopup(staDemoBonusOperation, mPresenter);
	}

	@Override
	public void setStaDemoBonus(StaDemoBonusSettings settings) {
		this.settings = settings;
	}

	@Override
	public void switchStaDemoBonusInfoPopup() {
		if (!mIsDemo) return;

		mStaDemoBonusView.setVisibility(View.VISIBLE);
		// The same view now opens the second dialog instead of the info dialog.
		mStaDemoBonusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StaDemoBonusSecondDialog
						.getInstance(settings, mIsDemo)
						.show(getFragmentManager(), "sta_demo_bonus_second_dialog");
			}
		});
	}

	//========================================================================
	// Main screen methods
	//========================================================================

	private synchronized void applyContentVisibility() {
		hideLoading();
		// Runs the full check when no trade settings have arrived yet or some triad is active;
		// state 0 then closes trading.
		if (mViewModel.tradeSettings == null || TradeSettingsUtils.hasActiveTriad(mViewModel.tradeSettings.getSettings(), mViewModel.dictionary)) {
			if (mViewModel.tradeState.trade_state == 0) {
				disableTrading();
			} else {
				mTradeStateMessage.setVisibility(View.GONE);
				setContentVisibility(View.VISIBLE);
				// With no settings for the chosen triad, the chart and controls stay visible but
				// disabled, with a warning.
				if (mSettings == null) {
					showErrorMessage(getString(R.string.trading_warning_choose_another_instrument));
					mButtonsHelper.setEnabled(false);
					mBetInputHelper.setEnabled(false);
					mPayoutHelper.hidePayout();
					setTraderChoiceVisibility(View.INVISIBLE);
					mChart.setChartEnabled(false);
				} else {
					mCurrentBet = mPresenter.getBet();
					// A bet of 0 counts as unset, so the minimum amount is used and saved back to
					// the presenter.
					if (mCurrentBet == 0) {
						mCurrentBet = mSettings.minOptionAmount;
						mPresenter.setBet(mCurrentBet);
					}

					// Shows the profit part of the payout; e.g. a payout of 185 displays 85.
					mPayoutPercent.setText(FormatUtils.percent(mSettings.payout - 100));
					setupBetInput();
					mErrorMessage.setVisibility(View.GONE);
					setTraderChoiceVisibility(View.VISIBLE);
					mChart.setChartEnabled(true);

					// RANGE options have no traders' choice data to request.
					if (mTriad.optionType.getId() != OptionType.Type.RANGE.getValue()) {
						mPresenter.traderChoice(mTriad);
					}
					mBetInputHelper.checkAmount();
					mBetInputHelper.checkBet();

					moveChart();
				}
			}
		} else {
			// no active triad: show the generic "unavailable" message
			long lts = mViewModel.tradeState.scheduler_lts;
			// scheduler_lts is zeroed only while disableTrading runs, so getTradeStateMessage
			// shows the generic unavailable text; the value is then put back.
			mViewModel.tradeState.scheduler_lts = 0;
			disableTrading();
			mViewModel.tradeState.scheduler_lts = lts;
		}
	}

	// simulated drag gesture over the chart
	private void moveChart() {
		// Sends a synthetic down, a move 500 px to the right and an up to the chart, starting at
		// its left and top offsets within its parent.
		float x = mChart.getLeft();
		float y = mChart.getTop();
		MotionEvent pressMotion = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent moveMotion = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + 500, y, 0);
		MotionEvent upMotion = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		mChart.dispatchTouchEvent(pressMotion);
		mChart.dispatchTouchEvent(moveMotion);
		mChart.dispatchTouchEvent(upMotion);
	}

	private void disableTrading() {
		// Hides the chart, selector, indicators and bonus bank, and disables and resets the
		// buttons, leaving only the state message.
		mTradeStateMessage.setVisibility(View.VISIBLE);
		mTradeStateMessage.setText(getTradeStateMessage());
		mBetInputHelper.setEnabled(false);
		mPayoutHelper.hidePayout();
		mChart.setVisibility(View.INVISIBLE);
		setTraderChoiceVisibility(View.INVISIBLE);
		getBaliActivity().setBottomSheetVisibility(View.INVISIBLE);
		mTriadLayout.setVisibility(View.INVISIBLE);
		mIndicatorView.setVisibility(View.INVISIBLE);
		mButtonsHelper.setEnabled(false);
		mButtonsHelper.resetButtons();
		mBonusBankLayout.setVisibility(View.INVISIBLE);
		mBonusBankLayout.setEnabled(false);
		mBBMessageActive.setVisibility(View.GONE);
	}

	private void initBetInputSettings() {
		// With no settings, both limits go to the helper as 0.
		int minBet = 0;
		int maxAmountActiveOptions = 0;

		if (mSettings != null) {
			minBet = mSettings.minOptionAmount;
			maxAmountActiveOptions = mSettings.maxAmountActiveOptions;
		}

		mBetInputHelper.setBetMinMax(minBet, maxAmountActiveOptions);
	}

	private void initTriad() {
		// The settings' triad wins. With no settings, the current triad is kept, and if there is
		// none the label is left alone. The click listener is set again on each call.
		if (mSettings == null) {
			if (mTriad == null) return;
		} else {
			mTriad = mSettings.triad;
		}
		mTriadText.setText(getTriadText(mTriad));
		initTriadButton();
	}

	private String getTradeStateMessage() {
		long scheduler = mViewModel.tradeState.scheduler_lts;
		// A scheduler time of 0 means no known reopening time; otherwise the text includes the
		// reopening time converted from UTC.
		if (scheduler == 0) {
			return getString(R.string.trading_trading_unavailable);
		}
		return String.format(getString(R.string.trading_trading_will_open), TimeUtils.getDtFromUtc(scheduler));
	}

	public void onNewOption(final Option option) {
		// Buttons are enabled again after a purchase, and the purchase is tracked with the triad.
		mButtonsHelper.setEnabled(true);
		getBaliActivity().trackEvent(mIsDemo, "Option is bought", mTriad.getAsString(), mTriad.getAsMap());
		getBaliActivity().snackMessage(getString(R.string.new_option), getString(R.string.new_option_action),
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At click time the option may already have expired and left mOptions, in which
				// case nothing opens.
				boolean exists = false;
				for (Option op : mOptions) {
					if (op.id == option.id) {
						exists = true;
						break;
					}
				}
				if (!exists) return;

				OptionDetailDialog df = OptionDetailDialog.newInstance(
								new OptionItem(
										option,
										mTriad.optionType,
										mTriad.asset,
										mTriad.timeFrame
								)
						);
				// The fragment manager can be null once the fragment is detached.
				if (getFragmentManager() != null) {
					df.show(getFragmentManager(), "option_dialog");
				}
			}
		});
	}

	@Override
	public void onOptionBuy(Direction.Type direction) {
		buyOption(direction);
	}

	@Override
	public void onConfirm(Direction.Type direction) {
		// IN enables both barriers, PUT only the lower and CALL only the upper; any other
		// direction enables neither. Either way the barrier is marked selected.
		boolean isIn = direction == Direction.Type.IN;
		mChart.setBarrierState(new BarrierState.Builder()
				.setIsSelected(true)
				.setDownEnable(isIn || direction == Direction.Type.PUT)
				.setUpEnable(isIn || direction == Direction.Type.CALL).build());
	}

	@Override
	public void onDepositClick() {
		// Disabled until requestUrl enables it again.
		mDepositButton.setViewEnabled(false);
		mPresenter.onDepositButtonClicked();
	}

	@Override
	public void onReset() {
		mChart.setBarrierState(new BarrierState.Builder()
				.setIsSelected(false)
				.setDownEnable(true)
				.setUpEnable(true).build());
	}

	@Override
	public void onBBPressed(int sumInUsd, int ceilingSum) {
		// The sum is formatted in the account's currency.
		BonusBankInfoDialog infoDialog = BonusBankInfoDialog.newInstance(FormatUtils.money(sumInUsd, mViewModel.account.currency_id), ceilingSum);
		infoDialog.show(getFragmentManager(), infoDialog.getDialogTag());
	}

	@Override
	public void onBBResult(double sumInUsd, boolean positive, int ceilingSum) {
		// The USD symbol is put in front of the raw double; e.g. 12.5 becomes the symbol followed
		// by 12.5. The collected star count is then shown as 0.
		BonusBankResultDialog resultDialog = BonusBankResultDialog.newInstance(getString(R.string.usd_symbol) + sumInUsd, positive, ceilingSum);
		resultDialog.show(getFragmentManager(), resultDialog.getDialogTag());
		mBBStarsCollected.setText(String.valueOf(0));
	}

	// == STA Demo Bonus
	private List<Integer> staDemoBonusCheckIcons = new ArrayList<>();
	private void highlightStaDemoBonusIcon(int viewId, int color) {
		int checkViewColor = color;
		// Tints the icon's background drawable with the given color resource.
		ImageView checkIcon = (ImageView) getView().findViewById(viewId);
		checkIcon.getBackground();
		DrawableUtils.setColor(checkIcon.getBackground(), ResourcesUtils.getColor(getContext(), checkViewColor));
	}

	@Override
	public void onChartClick() {
		// Moves to the next chart type, then stores the resulting type with the presenter.
		mChart.nextChartType();
		mPresenter.setChartType(CandleBarBooleanToIntMatcher.getInstance(mChart.chartSwitcherManager().getActiveChart(), mChart.getCandleIsBar()).getMatchedChartType());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fg_trading;
	}

	//========================================================================
	// promo code
	//========================================================================

	@Override
	public void showPromoDialog(PromoData data) {
		PromoCodeDialog dialog = PromoCodeDialog.newInstance(data);
		// Shown without a fragment tag.
		dialog.show(getFragmentManager(), null);
	}
}
