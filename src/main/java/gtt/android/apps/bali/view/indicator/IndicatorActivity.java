/*
 * Activity that shows an indicator chart for the triad and chart type passed in its intent extras.
 * Below the chart is a container holding either the common indicator settings fragment or one
 * indicator's settings fragment. onCreate wires the shared indicator interactor into a presenter
 * and registers two history strategies, and each onResume reloads the extras and asks the
 * strategies to fetch history. The presenter answers through the IndicatorView callbacks here,
 * which pass bars, candles, time, rates, barriers and indicator states on to the chart. Fragments
 * call back through switchFragment and initIndicator.
 */
package gtt.android.apps.bali.view.indicator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.presenter.IndicatorPresenter;
import gtt.android.apps.bali.view.BaseActivity;
import gtt.android.apps.bali.view.chart.BaliLineChart;
import gtt.android.apps.bali.view.chart.BarrierState;
import gtt.android.apps.bali.view.chart.CandleBarBooleanToIntMatcher;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.trading.CandleHistory;
import gtt.android.apps.bali.view.trading.HistoryRepository;
import gtt.android.apps.bali.view.trading.IRateHistory;
import gtt.android.apps.bali.view.trading.RateHistory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class IndicatorActivity extends BaseActivity implements IndicatorView, BaliLineChart.BaliChartClickListener {

    private IndicatorPresenter mPresenter;
    BaliLineChart mChart;
    private String TAG = "Indicator Activity";
    private Rate mLastRate;
    private Observable<Integer> observable;
    View mProgress;
    private Bundle chartState;
    private Triad mTriad;
    /**
     * Index 0 requests candle history and index 1 rate history; initView runs them in that order.
     */
    private List<IRateHistory> historyRequestStrategies = new ArrayList<>();
    View mContainer;
    private Fragment settingsFragment;
    private IndicatorCommonSettingsFragment commonSettingsFragment;
    private IndicatorInteractor interactor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_indicator;
    }

    private void initHistoryRequestStrategies() {
        // The candle strategy gets only a weak reference to the presenter, while the rate strategy
        // gets a strong one.
        historyRequestStrategies.add(0, new CandleHistory(new WeakReference<>(mPresenter)));
        historyRequestStrategies.add(1, new RateHistory(mPresenter));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactor = BaliApplication.get(getBaseContext())
                .getIndicatorInteractor();
        // The broadcaster is started before the fragment and presenter are created.
        interactor.initBroadCaster();
        commonSettingsFragment = new IndicatorCommonSettingsFragment();

        // Added only on a fresh start; after recreation the fragment manager restores the
        // container's fragment itself.
        if(savedInstanceState == null)
            switchToCommonIndicatorsFragment();

        // The extras must carry chart_type and triad; the int cast unboxes chart_type and throws
        // if it is missing.
        chartState = getIntent().getExtras();
        mPresenter = new IndicatorPresenter(getBaseContext());
        mPresenter.setInteractor(interactor);
        mPresenter.attachView(this);
        mPresenter.setChartType(CandleBarBooleanToIntMatcher.
                getInstance((int) chartState.get("chart_type")).
                getChartType());
        // Runs after the presenter exists, since both strategies hold it.
        initHistoryRequestStrategies();
        mChart.setCombinedDataMinMaxOffsetsEnable(false);
        // The chart holds this activity only through a weak reference.
        mChart.setOnChartClickListener(new WeakReference<BaliLineChart.BaliChartClickListener>(this));
    }

    @Override
    protected void onResume() {
        // The chart is hidden behind the progress view while state is reloaded and history is
        // requested, then shown again.
        showLoading();
        super.onResume();
        loadChartState();
        initView();
        hideLoading();
    }

    private void initView(){
        // Asks each strategy, candle first, to fetch history for mTriad, which loadChartState must
        // have set.
        for (IRateHistory historyStrategy:
                historyRequestStrategies){
            historyStrategy.get(mTriad);
        }
    }

    private void loadChartState() {
        // The chart_type code yields both the chart type and whether candles are drawn as bars.
        mTriad = (Triad) chartState.get("triad");
        mChart.setTriad(mTriad);
        mChart.initSwitcherManager(CandleBarBooleanToIntMatcher.
                    getInstance((int) chartState.get("chart_type")).
                    getChartType(), CandleBarBooleanToIntMatcher.
                    getInstance((int) chartState.get("chart_type")).
                    getCandleIsBar());
    }


    @Override
    public void setRatesHistory(List<Bar> rates) {
        // Barriers are requested and bars added before live rates for the asset and the timer are
        // started.
        requestBarriers(mTriad);
        mChart.addHistory(rates);
        mPresenter.rates(mTriad.getAsset().getId());
        mPresenter.timer();
    }

    @Override
    public void setCandlesHistory(List<Candle> candleList) {
        mChart.setHistory(candleList);
    }

    @Override
    public void setTime(long time) {
        mChart.onNewTs(time);
    }

    @Override
    public void onNewRate(Rate rate) {
        mLastRate = rate;
        // A chart failure on one rate is logged with each stack frame and swallowed, so it does
        // not propagate to the caller.
        try {
            mChart.onNewRate(rate.value, rate.lts);
        } catch (Exception ex) {
            Log.e(TAG, "chart error: " + ex.getMessage());
            for (StackTraceElement e : ex.getStackTrace()) {
                Log.e(TAG, "chart error: " + e);
            }
        }

    }

    @Override
    public void setBarriers(Barrier barrier) {
        mChart.onNewBarrier(barrier);

    }

    @Override
    public void initChartIndicators(Map<Integer, CommonIndicatorParams> states, int chartType, Integer settingsType) {
        mChart.initIndicators(states, chartType, settingsType);
    }

    @Override
    public void setBarsHistoryRepository(HistoryRepository<Bar> historyRepository) {
        mChart.setBarsHistoryRepository(historyRepository);
    }

    @Override
    public void setCandlesHistoryRepository(HistoryRepository<Candle> historyRepository) {
        mChart.setCandlesHistoryRepository(historyRepository);
    }

    public <T> void switchFragment(IndicatorFragment fragment, T value) {
        // Only INDICATOR is acted on, with value cast to the Integer settings type; other values
        // are ignored.
        switch (fragment){
            case INDICATOR:
                switchToIndicatorFragment((Integer) value);
                break;
            default:
                break;
        }
    }

    public void initIndicator(int indicatorId){
        mPresenter.initIndicator(indicatorId);
    }

    private void showLoading() {
        Log.d(TAG, "showLoading");
        mChart.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        Log.d(TAG, "hideLoading");
        mProgress.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
    }

    public void switchToCommonIndicatorsFragment(){
        // Guards calls made before onCreate has created the fragment.
        if(commonSettingsFragment == null){
            Log.e(TAG, "Illigal fragment setting invoke");
            return;
        }
        // Hides the soft keyboard, which a settings fragment's text fields may have opened, before
        // swapping back.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChart.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        setFragment(mContainer.getId(), commonSettingsFragment, IndicatorCommonSettingsFragment.tag);
    }

    private void requestBarriers(Triad triad){
        // Barriers apply only to option types other than CALL_PUT; for those, both directions are
        // enabled and nothing is selected.
        if(mTriad.optionType.id != OptionType.Type.CALL_PUT.getValue()){
            mPresenter.barriers(triad);
            mChart.setBarrierState(new BarrierState.Builder()
                    .setUpEnable(true)
                    .setDownEnable(true)
                    .setIsSelected(false)
                    .build());
        }

    }

    private void switchToIndicatorFragment(int settingsType){
        // The interactor picks the fragment for the settings type, which replaces the container
        // under the same tag as the common fragment.
        settingsFragment = interactor.getFragment(settingsType);
        setFragment(mContainer.getId(), settingsFragment, IndicatorCommonSettingsFragment.tag);
    }

    @Override
    public void onChartClick() {
        // A tap on the chart switches how candles are displayed.
        mChart.changeCandleType();
    }
}
