/*
 * Draws a live price chart on MPAndroidChart's CombinedChart and switches between a line view,
 * built from the bars kept in this class, and a candle view run by a data manager. Rates come in
 * through onNewRate or onNewTs and are bucketed into bar timestamps. Each one is appended as a
 * line entry or replaces the last one, then goes to the data managers, the history repositories
 * and the indicator builders, after which barriers, highlights and min/max are recomputed.
 * Indicators are built on a computation thread and attached on the main thread. setTriad and
 * initSwitcherManager must run before rates arrive, because the update path reads mTriad and
 * switcherManager; onNewTs also needs at least one bar.
 */
package gtt.android.apps.bali.view.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Dto;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.RatePair;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.utils.FontUtils;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.view.BaliChartGestureClickListener;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilder;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.trading.HistoryRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * This class will be line chart continuously updated current point.
 * <p>
 * Class uses several {@link LineDataSet}. One of them will be used for draw line another one will use for draw dots.
 * Under line will be filled by {@link BaliFillFormatter}
 * <p>
 * {@link BaliLineChart} extends {@link CombinedChart} and uses a gesture listener to catch single
 * tap action on chart and pass it to {@link BaliChartClickListener}.
 * <p>
 * Usually not necessary to call updateData() manually. To redraw visual elements use updateChart()
 */
public class BaliLineChart extends CombinedChart {
    /**
     * Receives single taps on the chart. The chart holds it only through the WeakReference passed
     * to setOnChartClickListener, so the chart does not keep the listener reachable.
     */
    public interface BaliChartClickListener {
        void onChartClick();
    }

    private static final int LINE_DATASET_INDEX = 0;
    /**
     * Chart type ids double as list positions in switchers and managers: candle is 0 and line is
     * 1. managers only ever gets the candle manager, so it is one element shorter than switchers.
     */
    public static final int CHART_TYPE_LINE = 1;
    public static final int CHART_TYPE_CANDLE = 0;
    /**
     * Number of history bars fed to indicators while the line chart is active; candle mode uses
     * 200 instead (see currentHistoryBarsCount).
     */
    public static final int VISIBLE_COUNT = 280;
    private final String tag = "BaliLineChart";
    /**
     * Line-mode bars in ascending timestamp order. addBar appends to or replaces the tail, and
     * setupBarriers, getXMinMax and onNewTs read its first or last element, so those need it
     * non-empty.
     */
    List<Bar> bars = new ArrayList<>();

    /**
     * Point, up-barrier and down-barrier highlights that generateHighlights merges into one array.
     * Nothing is highlighted until chartHighlight is set.
     */
    private BaliHighlight chartHighlight;
    private BaliHighlight upHighlight;
    private BaliHighlight downHighlight;
    /**
     * mMarker labels the current point and barrierMarker labels barrier lines; drawMarkers picks
     * one per highlight.
     */
    private ChartMarkerView mMarker;
    private BarrierMarkerView barrierMarker;
    private Triad mTriad;
    private Barrier mBarrier;
    /**
     * Default barrier state until setBarrierState supplies one; setupBarriers adds or removes the
     * up and down sets according to it.
     */
    private BarrierState mBarrierState = new BarrierState.Builder().build();
    private BaliCombinedData combinedData;
    private BaliFillFormatter mFillFormatter;
    private BaliFillFormatter mUpFillFormatter;
    private BaliFillFormatter mDownFillFormatter;
    private LineDataSet lineDataSet;
    private LineDataSet dotDataSet;
    private LineDataSet upDataSet;
    private LineDataSet downDataSet;
    private CandleDataSet candleDataSet;
    private LineData data;
    private CandleData candleData;
    /**
     * Indexed by chart type. Only index 0 (candle) exists, so code that indexes it by the active
     * type checks for CHART_TYPE_LINE first.
     */
    private List<IDataManager> managers = new ArrayList<>();
    private List<IChartSwitcher> switchers = new ArrayList<>();
    private ChartSwitcherManager switcherManager;
    private ScatterData scatterData;

    /**
     * Pending main-thread indicator updates from updateManagers; each is dropped before a new one
     * is created, so at most one of each kind waits.
     */
    private Subscription updateManagersComplete;
    private Subscription updateManagersIncomplete;
    /**
     * Settings shared with the candle manager: period, bar size, right offset and the barrier
     * colors.
     */
    private ChartSettings settings = new ChartSettings();
    private Subscription initIndicator;
    /**
     * Both maps are keyed by indicator id: builders keep receiving bars, and the data sets record
     * what was attached to the chart.
     */
    private Map<Integer, IndicatorChartDataSetBuilder<?>> indicatorBuilders = new HashMap<>();
    private Map<Integer, List<ILineScatterCandleRadarDataSet<Entry>>> indicatorsDataSets = new HashMap<>();
    private HistoryRepository<Bar> barsHistoryRepository;
    private HistoryRepository<Candle> candlesHistoryRepository;
    private long lastIndex = -1;
    /**
     * Last states passed to the public initIndicators; nextChartType reuses them to rebuild or
     * remove indicators after a type switch.
     */
    private Map<Integer, CommonIndicatorParams> indicatorStates;
    private WeakReference<BaliChartClickListener> listener;

    public BaliLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Price labels use the asset's decimal count. Before setTriad there is no asset, so the
        // labels are blank.
        getAxisRight().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (mTriad == null) {
                    return "";
                }
                return FormatUtils.fixedNumber(value, mTriad.asset.decimals);
            }
        });

        // X values are bar indices, not timestamps. TimeUtils turns the index back into a
        // timestamp in seconds, which is then formatted for the triad's period.
        getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (mTriad == null) {
                    return "";
                }
                return BaliLineChart.getFormattedTime(TimeUtils.getTsByIndex((int) value), mTriad.timeFrame.period);
            }
        });

        // combinedData has to exist before initData and initChartTypes, which both attach data to
        // it. initData must run before initChartTypes because the line switcher wraps data and
        // excludes the barrier sets created there.
        combinedData = new BaliCombinedData();
        combinedData.isPortrait(ResourcesUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT);
        initChart();
        initData();
        initChartTypes();

        // Horizontal zoom is limited to at least 3x; initChart caps it at 12x.
        getViewPortHandler().setMinimumScaleX(3f);
    }

    /**
     * ts is in seconds and is scaled to milliseconds before it is formatted with the
     * period-specific format from TimeUtils.
     */
    public static String getFormattedTime(Long ts, int period) {
        java.text.DateFormat format = TimeUtils.getFormatter(period);
        return TimeUtils.getTimeFromUtc(ts * 1000, format);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the latest indicator build so its main-thread callback does not attach data sets
        // after the view has left the window.
        dropSubscription(initIndicator);
        super.onDetachedFromWindow();
    }

    /**
     * Advances the switcher to the next chart type, then rebuilds the active data set, highlight,
     * indicators and barriers for it.
     */
    public void nextChartType() {
        switcherManager.next();
        int active = switcherManager.getActiveChart();

        if (active == CHART_TYPE_LINE) {
            resetGridLineOffset();
        }

        // Only the candle type has a manager. With two types, line (1) is not below
        // managers.size() of 1, so it takes the else branch, which re-attaches the line set and
        // highlights its dot.
        if (managers.size() > active) {
            IDataManager manager = managers.get(active);
            manager.updateData();
            BaliHighlight highlight = manager.getHighlight();
            Log.d("nextChartType", "highlight" + highlight);
            if (highlight != null) {
                highlightChart(highlight);
            }
            // The active data set list is cleared first, so only the new type's set is marked
            // active.
            combinedData.cleanActiveDataSets();
            combinedData.addActiveDataSet(manager.getActiveDataSet());
        } else {
            combinedData.cleanActiveDataSets();
            combinedData.addActiveDataSet(lineDataSet);
            if (lineDataSet.getEntryCount() > 0) {
                highlightChart(getChartHighlight());
            }
            updateData();
        }
        // initIndicators removes indicator sets when switching to line and rebuilds them for
        // candle. Min/max are then recomputed so the redraw measures the new sets.
        initIndicators();
        setupBarriers();
        calcMinMaxOfDataSets();
        updateChart();
    }

    /**
     * A negative chart id falls back to line. Expects candleData to already hold a candle set at
     * index 0, and must be called before any rate arrives, because addBar and updateManagers read
     * switcherManager.
     */
    public void initSwitcherManager(int chart, boolean showBar) {
        if (chart < 0) {
            chart = CHART_TYPE_LINE;
        }
        candleDataSet = (CandleDataSet) candleData.getDataSetByIndex(0);
        candleDataSet.setShowCandleBar(showBar);

        switcherManager = new ChartSwitcherManager(switchers, chart);
        switcherManager.adaptCandleToBar(CHART_TYPE_CANDLE, candleDataSet);

        combinedData.cleanActiveDataSets();
        if (chart == CHART_TYPE_LINE) {
            combinedData.addActiveDataSet(lineDataSet);
            resetGridLineOffset();
        } else {
            // Any chart id other than line is used as an index into managers, so candle is the
            // only other id accepted here.
            combinedData.addActiveDataSet(managers.get(chart).getActiveDataSet());
        }
    }

    public boolean getCandleIsBar() {
        return candleDataSet.getShowCandleBar();
    }

    /**
     * Switchers are inserted by index, so candle (0) must be added before line (1): add at index 1
     * on an empty ArrayList throws.
     */
    private void initChartTypes() {
        candleData = new CandleData();
        switchers.add(CHART_TYPE_CANDLE, new ChartSwitcher(candleData));
        switchers.add(CHART_TYPE_LINE, new ChartSwitcher(data));

        managers.add(CHART_TYPE_CANDLE, new CandleDataManager(candleData, combinedData, switchers.get(CHART_TYPE_CANDLE)));
        managers.get(CHART_TYPE_CANDLE).set(settings);

        setData(combinedData);
        // The up and down barrier sets are registered as exclusions on the line switcher;
        // indicator line sets are registered the same way in initIndicator.
        switchers.get(CHART_TYPE_LINE).addExclude(upDataSet);
        switchers.get(CHART_TYPE_LINE).addExclude(downDataSet);
    }

    /**
     * Accepts null or already finished subscriptions and leaves them untouched.
     */
    private void dropSubscription(Subscription subscription) {
        if ((subscription != null) && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Passes one rate to each data manager that already holds history. Managers with no entries
     * are skipped, so a rate that arrives before history does not start a series there. A true
     * result from manager.updateData is handled as a new bar, and a false result as a change to
     * the last bar.
     */
    protected void updateManagers(final RatePair pair, boolean newBar) {
        for (final IDataManager manager : managers) {
            if (manager.getEntryCount() == 0) {
                continue;
            }
            // Right offset is computed from this manager's entry count before the update, so the
            // manager lays out the new data with it (see getRightOffset for an example).
            settings.rightOffset = getRightOffset(manager.getEntryCount());
            if (manager.updateData(pair, newBar)) {
                if (candlesHistoryRepository != null) {
                    // Records the new bar's timestamp in the candle history, which later indicator
                    // builds read.
                    candlesHistoryRepository.newBar(manager.getBarCurrentTs());
                }
                // Indicators are fed from here only while a manager's chart is active. In line
                // mode addBar feeds them instead, so no bar reaches them twice.
                if (switcherManager.getActiveChart() != CHART_TYPE_LINE) {
                    dropSubscription(updateManagersComplete);
                    // The complete-bar update subscribes on the main thread, so it runs in order
                    // with drawing. The incomplete update below does the same.
                    updateManagersComplete = Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            // Captures pair and manager, so the indicator bar uses the manager's
                            // current bar timestamp at the time the subscription runs.
                            addBarToIndicators(new Bar(pair.val(), manager.getBarCurrentTs()));
                            subscriber.onNext(null);
                        }

                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            setupBarriers();
                                            updateChart();
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // Falls back to the exception class name, so a null
                                            // message still leaves a readable log line.
                                            if (throwable.getMessage() == null) {
                                                Log.e(tag, throwable.getClass().getName());
                                            } else {
                                                Log.e(tag, throwable.getMessage());
                                            }
                                        }
                                    }
                            );

                }
            } else {
                if (candlesHistoryRepository != null) {
                    // Updates only the value of the candle history's last bar; no new bar is
                    // opened.
                    candlesHistoryRepository.changeLastBar(pair.val());
                }
                if (switcherManager.getActiveChart() != CHART_TYPE_LINE) {
                    dropSubscription(updateManagersIncomplete);
                    updateManagersIncomplete = Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            // Replaces, rather than appends, the last bar in each indicator, since
                            // the manager did not open a new bar.
                            replaceLastBarInIndicators(new Bar(pair.val(), manager.getBarCurrentTs()));
                            subscriber.onNext(null);
                        }

                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            setupBarriers();
                                            updateChart();
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            if (throwable.getMessage() == null) {
                                                Log.e(tag, throwable.getClass().getName());
                                            } else {
                                                Log.e(tag, throwable.getMessage());
                                            }
                                        }
                                    }
                            );
                }
            }

            // When the manager's switcher is on, its highlight drives the marker. Otherwise the
            // marker is positioned at the y of the last line entry.
            if (manager.getSwitcher().isTurnedOn()) {
                highlightChart(manager.getHighlight());
            } else {
                Entry entryForIndex = lineDataSet.getEntryForIndex(lineDataSet.getEntryCount() - 1);
                mMarker.setYValueForPositioning(entryForIndex.getY());
            }
        }

        // Barriers and the redraw come after every manager has updated, so they see the final
        // right edge.
        setupBarriers();
        updateChart();
        calcMinMaxOfDataSets();
    }

    /**
     * Calculates x value shifted from the minimum x of the active data set
     * by the width of the marker.
     *
     * @return shifted x value
     */
    public float move() {
        int active = switcherManager.getActiveChart();
        if (active == CHART_TYPE_LINE) {
            return move(lineDataSet);
        } else {
            return move(managers.get(active).getActiveDataSet());
        }
    }

    /**
     * Converts the marker width in pixels to x units using pixels times (x range / content width).
     * Example: xMin 100, xMax 380, content 700 px and marker 70 px give 100 + 70 * 280 / 700 =
     * 128. A view with zero content width returns 0 before the division.
     */
    protected float move(IDataSet dataSet) {
        if (getViewPortHandler().contentWidth() == 0) {
            return 0;
        }
        float w = mMarker.getWidth();
        float xMin = dataSet.getXMin();
        float xMax = dataSet.getXMax();

        return xMin + w * ((xMax - xMin) / getViewPortHandler().contentWidth());
    }

    /**
     * Apply visual parameters
     */
    protected void initChart() {
        setDrawGridBackground(false);
        setDrawBorders(false);
        setPinchZoom(false);
        getLegend().setEnabled(false);
        // Taps never select values; only highlights set in code, such as the point and barrier
        // highlights, are shown.
        setHighlightPerTapEnabled(false);
        setNoDataText(getResources().getString(R.string.no_data));

        YAxis yAxis = getAxisLeft();
        YAxis axisRight = getAxisRight();
        XAxis xAxis = getXAxis();

        axisRight.setEnabled(true);
        axisRight.setDrawLabels(true);
        axisRight.setDrawGridLines(true);
        axisRight.setDrawAxisLine(true);
        axisRight.setGridColor(getColor(R.color.chart_grid_color));
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Right-axis labels are shifted up by 8 units from their default position.
        axisRight.setYOffset(-8f);
        axisRight.setTextColor(getColor(R.color.chart_label_color));
        axisRight.setTypeface(FontUtils.getFont(getContext()));
        axisRight.setLabelCount(8, true);
        axisRight.setTextSize(12f);

        yAxis.setEnabled(false);

        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(getColor(R.color.chart_grid_color));
        xAxis.setAxisLineColor(getColor(R.color.chart_grid_color));
        xAxis.setTypeface(FontUtils.getFont(getContext()));
        xAxis.setTextColor(getColor(R.color.chart_label_color));
        xAxis.setLabelCount(4, true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(12);
        // Negative offsets pull the bottom-inside time labels left and up.
        xAxis.setXOffset(-10);
        xAxis.setYOffset(-5);

        // Single taps go to the listener only while the weak reference still holds it.
        setOnChartGestureListener(new BaliChartGestureClickListener() {
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                if (listener != null && listener.get() != null) {
                    listener.get().onChartClick();
                }
            }
        });

        // The y range refits to the visible entries as the chart scrolls or new rates arrive.
        setAutoScaleMinMaxEnabled(true);
        setTouchEnabled(true);
        // Scale and drag are switched off and then partly back on: in the end only horizontal
        // scaling and dragging stay enabled, with pinch and double-tap zoom off.
        setScaleEnabled(false);
        setDragEnabled(false);
        getDescription().setEnabled(false);
        setPinchZoom(false);
        setScaleXEnabled(true);
        setScaleYEnabled(false);
        setDoubleTapToZoomEnabled(false);
        setDragEnabled(true);
        getViewPortHandler().setMaximumScaleX(12);
    }

    public ChartSwitcherManager chartSwitcherManager() {
        return switcherManager;
    }

    /**
     * Barrier visibility and selection come from this state, so barriers are rebuilt and the chart
     * redrawn right away.
     */
    public void setBarrierState(BarrierState barrierState) {
        mBarrierState = barrierState;
        setupBarriers();
        updateChart();
    }

    /**
     * triad must not be null. Stores the period and bar size in the shared settings and resets
     * every manager, so data from an earlier triad is not mixed with the new time frame.
     */
    public void setTriad(Triad triad) {
        mTriad = triad;
        mMarker.setPrecision(mTriad.asset.decimals);
        barrierMarker.setPrecision(mTriad.asset.decimals);
        settings.period = triad.timeFrame.period;
        settings.barSize = triad.timeFrame.bar_size;

        for (IDataManager manager : managers) {
            manager.reset();
        }
    }

    private void initData() {
        // Lines are drawn first, then candles, and scatter indicator points last, on top.
        this.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.SCATTER
        });

        data = new LineData();
        scatterData = new ScatterData();

        lineDataSet = DataSetFactory.getLineDataSet(
                getColor(R.color.chart_line_color),
                getColor(R.color.chart_fill_color)
        );
        // The point highlight shows only the marker, with no crosshair lines.
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setDrawVerticalHighlightIndicator(false);

        dotDataSet = DataSetFactory.getDotDataSet(
                getColor(R.color.chart_line_color)
        );

        upDataSet = DataSetFactory.getBarrierDataSet(
                getColor(R.color.chart_line_color),
                "up_barrier"
        );
        downDataSet = DataSetFactory.getBarrierDataSet(
                getColor(R.color.chart_line_color),
                "down_barrier"
        );

        // Line and dot sets are the first two in data. The dot set holds only the latest point and
        // carries the chart highlight.
        data.addDataSet(lineDataSet);
        data.addDataSet(dotDataSet);
        data.setHighlightEnabled(true);

        mMarker = new ChartMarkerView(getContext(), R.layout.chart_marker);
        barrierMarker = new BarrierMarkerView(getContext(), R.layout.barrier_marker);

        // Shifting each marker up by half its height centers it vertically on its point.
        mMarker.setOffset(0, -mMarker.getHeight() / 2);
        barrierMarker.setOffset(0, -barrierMarker.getHeight() / 2);

        mMarker.setRefreshContentListener(this);
        setMarker(mMarker);

        // CUSTOM fills range barriers, while TOP and BOTTOM fill the up and down spread barriers.
        mFillFormatter = new BaliFillFormatter(BaliFillFormatter.FillType.CUSTOM);
        mUpFillFormatter = new BaliFillFormatter(BaliFillFormatter.FillType.TOP);
        mDownFillFormatter = new BaliFillFormatter(BaliFillFormatter.FillType.BOTTOM);

        // The line data and the scatter data used for indicator points are attached to the
        // combined data before it is set on the chart.
        combinedData.setData(data);
        combinedData.setData(scatterData);
        setData(combinedData);

        // Default barrier colors; setChartEnabled switches these between the live and disabled
        // palettes.
        settings.increaseColor = getColor(R.color.barrier_positive);
        settings.decreaseColor = getColor(R.color.barrier_negative);
        settings.increaseColor = getColor(R.color.barrier_positive);
        settings.decreaseColor = getColor(R.color.barrier_negative);
    }

    /**
     * Switches between live and greyed-out colors for the line, the dot, the marker and the
     * barrier colors in settings. The fill drawable is only set or cleared on API 18
     * (JELLY_BEAN_MR2) and above.
     */
    public void setChartEnabled(boolean enabled) {
        if (enabled) {
            settings.increaseColor = getColor(R.color.barrier_positive);
            settings.decreaseColor = getColor(R.color.barrier_negative);

            lineDataSet.setColor(getColor(R.color.chart_line_color));
            lineDataSet.setFillColor(getColor(R.color.chart_fill_color));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                lineDataSet.setFillDrawable(
                        ResourcesUtils.getDrawable(getContext(), R.drawable.line_chart_background)
                );
            }

            dotDataSet.setCircleColor(getColor(R.color.chart_line_color));
            dotDataSet.setCircleHoleColor(getColor(R.color.chart_line_color));

            mMarker.setColor(getColor(R.color.chart_line_color));
        } else {
            settings.increaseColor = getColor(R.color.chart_disabled_color);
            settings.decreaseColor = getColor(R.color.chart_disabled_color);

            lineDataSet.setColor(getColor(R.color.chart_disabled_color));
            lineDataSet.setFillColor(getColor(R.color.chart_disabled_fill_color));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                lineDataSet.setFillDrawable(null);
            }

            dotDataSet.setCircleColor(getColor(R.color.chart_disabled_color));
            dotDataSet.setCircleHoleColor(getColor(R.color.chart_disabled_color));

            mMarker.setColor(getColor(R.color.chart_disabled_color));
        }

        // Managers are reset after settings change, so their data is rebuilt with the new increase
        // and decrease colors.
        for (IDataManager manager : managers) {
            manager.reset();
        }

        updateChart();
    }

    /**
     * Add new bar to chart. A bar with the same timestamp as the last one replaces it,
     * a bar with an older timestamp is ignored.
     *
     * @param value new bar for chart in current timeFrame
     */
    private synchronized void addBar(final Bar value) {
        // The first bar is only stored and drawn; neither the repository nor the indicators are
        // told about it.
        if (bars.size() == 0) {
            bars.add(value);
            addValue(value.value, value.ts);
        } else {
            Bar lastBar = bars.get(bars.size() - 1);
            // A newer bar is appended; indicators get it here only in line mode, since candle mode
            // feeds them from updateManagers.
            if (value.ts > lastBar.ts) {
                if (barsHistoryRepository != null) {
                    barsHistoryRepository.newBar(value.ts);
                }
                bars.add(value);
                addValue(value.value, value.ts);
                if (switcherManager.getActiveChart() == CHART_TYPE_LINE) {
                    addBarToIndicators(value);
                }
            } else if (value.ts == lastBar.ts) {
                // Same bucket: the last bar and its line entry are popped and re-added with the
                // new value. addValue also resets the dot to this point. Example: two rates both
                // bucketed to ts 180 leave one bar at 180 holding the second value.
                bars.remove(lastBar);
                lineDataSet.removeEntry(lineDataSet.getEntryCount() - 1);
                bars.add(value);
                if (switcherManager.getActiveChart() == CHART_TYPE_LINE) {
                    replaceLastBarInIndicators(value);
                }
                addValue(value.value, value.ts);
                if (barsHistoryRepository != null) {
                    barsHistoryRepository.changeLastBar(value.value);
                }
            }
        }
    }

    /**
     * Called with a timestamp in seconds when time moves on without a new rate. Copies the last
     * bar's value into the bar that ends after ts. Example: bar_size 60 and ts 125 give 125 - 5 +
     * 60 = 180; ts 120 gives 180 as well.
     */
    public void onNewTs(long ts) {
        synchronized (this) {
            TimeFrame timeFrame = mTriad.timeFrame;
            Bar lastBar = bars.get(bars.size() - 1);
            Bar bar = new Bar(lastBar.value, ts - ts % timeFrame.bar_size + timeFrame.bar_size);
            addBar(bar);
            // newBar true makes each manager treat this tick as opening a bar.
            updateManagers(new RatePair((float) bar.value, ts), true);
            updateData();
        }
    }

    /**
     * ts is in milliseconds and is cut to seconds before bucketing. Example: 125000 ms gives 125
     * s, and with bar_size 60 the bar timestamp is 180, the same bucket onNewTs uses.
     * Synchronizing on this serializes rates with addHistory and addBar.
     */
    public void onNewRate(double value, long ts) {
        synchronized (this) {
            TimeFrame timeFrame = mTriad.timeFrame;
            addBar(new Bar(value, ts / 1000 - ts / 1000 % timeFrame.bar_size + timeFrame.bar_size));
            updateManagers(new RatePair((float) value, ts / 1000), false);
            updateData();
        }
    }

    public void onNewBarrier(Barrier barrier) {
        mBarrier = barrier;
        setupBarriers();
        updateChart();
    }

    public synchronized void addHistory(final List<Bar> values) {
        // Replaces the list by reference, so later addBar calls change the caller's list. Existing
        // line entries are cleared first.
        bars = values;
        lineDataSet.clear();
        // Each bar becomes a line entry and the dot moves along, so it ends on the last bar.
        // updateData then sets the highlight and barriers from it.
        for (Bar tuple : values) {
            addValue(tuple.value, tuple.ts);
        }
        updateData();
    }

    /**
     * Offers the list to each manager in order and stops at the first one that accepts it. The
     * right offset is derived from the size of the list.
     */
    public <T extends Dto> void setHistory(List<T> values) {
        for (IDataManager manager : managers) {
            if (!manager.tryToSetHistory(values)) continue;
            settings.rightOffset = getRightOffset(values.size());
            manager.updateData();
            if (manager.getSwitcher().isTurnedOn()) {
                highlightChart(manager.getHighlight());
            }
            break;
        }
    }

    private void calcMinMaxOfDataSets() {
        lineDataSet.calcMinMax();
        dotDataSet.calcMinMax();
        // The barrier sets are checked for null before min/max are recalculated.
        if (upDataSet != null) {
            upDataSet.calcMinMax();
        }
        if (downDataSet != null) {
            downDataSet.calcMinMax();
        }
    }

    /**
     * Updates current values. It calculate border values for line, dots and barriers.
     * <p>
     * Use this method when new data comes.
     * Highlighted point and barriers will be recalculated according to new data.
     */
    public void updateData() {
        // The dot highlight is applied only while the line switcher is on; in candle mode
        // highlights come from the manager.
        if (switchers.get(CHART_TYPE_LINE).isTurnedOn()) {
            highlightChart(getChartHighlight());
        }
        setupBarriers();
        calcMinMaxOfDataSets();
    }

    private BaliHighlight getChartHighlight() {
        // The dot set holds at most one entry, the latest point. With none, null is returned and
        // highlightChart ignores it.
        if (dotDataSet.getEntryCount() < 1) {
            return null;
        }
        Entry oldEntry = dotDataSet.getEntryForIndex(0);
        BaliHighlight high = new BaliHighlight(
                oldEntry.getX(),
                oldEntry.getY(),
                data.getIndexOfDataSet(dotDataSet)
        );
        high.setDataIndex(0);
        return high;
    }

    // @fixme use null instead of float.NaN
    private BaliHighlight getBarrierHighlight(BarrierType type) {
        // Any type other than DOWN reads the up set. The set must already hold the single entry
        // that setupBarriers adds. The barrier flag makes drawMarkers draw these with
        // barrierMarker.
        LineDataSet dataSet = (type == BarrierType.DOWN) ? downDataSet : upDataSet;
        Entry oldEntry = dataSet.getEntryForIndex(0);
        BaliHighlight high = new BaliHighlight(
                oldEntry.getX(),
                Float.NaN,
                data.getIndexOfDataSet(dataSet),
                true
        );
        high.setDataIndex(0);

        return high;
    }

    private void addValue(double value, long stamp) {
        // Returns early while data is not yet created, before initData has run.
        if (data == null) {
            return;
        }
        // Clearing the dot set first keeps exactly one dot, on the newest value.
        dotDataSet.clear();
        Log.d(tag, "addValue " + value);
        // X is the bar index from TimeUtils, not the timestamp, which matches what the x-axis
        // formatter expects.
        long index = TimeUtils.getIndexByTs(stamp);
        lineDataSet.addEntry(new Entry(index, (float) value));
        dotDataSet.addEntry(new Entry(index, (float) value));
        setupFillFormatter(value);
    }

    /**
     * Converts the marker width into a bar count: bars per pixel of the area left of the marker,
     * times the marker width, rounded. Example: 280 bars, view 1080 px and marker 80 px give 280 /
     * 1000 * 80 = 22.4, which rounds to 22.
     */
    private int getRightOffset(int barsCount) {
        int markerWidth = mMarker.getWidth();
        int width = getWidth();
        return Math.round((float) barsCount / (width - markerWidth) * markerWidth);
    }

    /**
     * Only the CUSTOM formatter used for range barriers gets a position, and only once a barrier
     * exists.
     */
    private void setupFillFormatter(double entry) {
        if (mFillFormatter == null
                || mBarrier == null
                || mFillFormatter.getType() != BaliFillFormatter.FillType.CUSTOM) {
            return;
        }
        // value minus the barrier's down offset equals the down barrier's y as setupBarriers
        // computes it. Example: 1.2000 - 0.0050 = 1.1950.
        mFillFormatter.setPosition((float) (entry - mBarrier.down));
    }

    /**
     * Creates new LineEntries for upper and lower lines. They always have
     * the same x axis as the maximum x of the active chart.
     * <p>
     * Y axis will be calculated,
     * up = last bar value + {@link Barrier#up}
     * down = last bar value - {@link Barrier#down}
     * <p>
     * Also will be calculated highlights for that barriers with same x axis, but Y will be NaN.
     * This behavior leads to different highlight result for different option types.
     */
    private void setupBarriers() {
        // Without a triad there is no option type, so no barriers are drawn.
        if (mTriad == null) {
            return;
        }

        OptionType optionType = mTriad.optionType;

        if (!shouldSetupBarriers()) {
            return;
        }

        // The barrier marker spans the full view width.
        barrierMarker.setWidth(getWidth());

        // Each barrier set is added to the line data and the combined data once, while its side is
        // enabled, and removed from both when that side is disabled.
        if (!data.contains(upDataSet) && mBarrierState.isUpEnable()) {
            data.addDataSet(upDataSet);
            combinedData.addDataSet(upDataSet);
            combinedData.addBarrier(upDataSet);
        }

        if (!mBarrierState.isUpEnable()) {
            data.removeDataSet(upDataSet);
            combinedData.removeDataSet(upDataSet);
            combinedData.removeBarrier(upDataSet);
        }

        if (!data.contains(downDataSet) && mBarrierState.isDownEnable()) {
            data.addDataSet(downDataSet);
            combinedData.addDataSet(downDataSet);
            combinedData.addBarrier(downDataSet);
        }

        if (!mBarrierState.isDownEnable()) {
            data.removeDataSet(downDataSet);
            combinedData.removeDataSet(downDataSet);
            combinedData.removeBarrier(downDataSet);
        }

        // Both sets are rebuilt with one entry at the right edge x, even when that side is
        // disabled. Example: last bar 1.2000, up 0.0020 and down 0.0030 give y 1.2020 and 1.1970.
        upDataSet.clear();
        downDataSet.clear();

        float[] borders = getXMinMax();

        upDataSet.addEntry(
                new Entry(borders[1], (float) (bars.get(bars.size() - 1).value + mBarrier.up))
        );

        downDataSet.addEntry(
                new Entry(borders[1], (float) (bars.get(bars.size() - 1).value - mBarrier.down))
        );

        // Highlights for both barriers are refreshed, but highlight() draws nothing until a point
        // highlight exists.
        highlightBarrier(getBarrierHighlight(BarrierType.UP), BarrierType.UP);
        highlightBarrier(getBarrierHighlight(BarrierType.DOWN), BarrierType.DOWN);

        // Other option types keep the colors the barrier sets already have.
        if (optionType.getId() == OptionType.Type.TOUCH.getValue()) {
            setupTouchBarriers();
        } else if (optionType.getId() == OptionType.Type.RANGE.getValue()) {
            setupRangeBarriers();
        } else if (optionType.getId() == OptionType.Type.SPREAD.getValue()) {
            setupSpreadBarriers();
        }
    }

    /**
     * In line mode the borders are the bar indices of the first and last bars; in candle mode they
     * come from the active manager.
     */
    private float[] getXMinMax() {
        float[] borders = new float[2];
        int activeChart = switcherManager.getActiveChart();
        if (activeChart == CHART_TYPE_LINE) {
            borders[0] = TimeUtils.getIndexByTs(bars.get(0).ts);
            borders[1] = TimeUtils.getIndexByTs(bars.get(bars.size() - 1).ts);
        } else {
            borders = managers.get(activeChart).getXMinMax();
        }
        return borders;
    }

    /**
     * Selects color of barrier according to selected button.
     */
    private void setupTouchBarriers() {
        if (mBarrierState.isUpEnable()) {
            // A selected state colors the up line positive and the down line negative; otherwise
            // both use the chart line color.
            if (mBarrierState.isSelected()) {
                upDataSet.setColor(getColor(R.color.positive));
            } else {
                upDataSet.setColor(getColor(R.color.chart_line_color));
            }
        }
        if (mBarrierState.isDownEnable()) {
            if (mBarrierState.isSelected()) {
                downDataSet.setColor(getColor(R.color.negative));
            } else {
                downDataSet.setColor(getColor(R.color.chart_line_color));
            }
        }
    }

    /**
     * Selects color of barrier and backgroung between them according to selected button.
     */
    private void setupRangeBarriers() {
        // A selected range colors both lines positive and fills only the up set, using the CUSTOM
        // formatter whose position setupFillFormatter keeps at the down barrier's y.
        if (mBarrierState.isSelected()) {
            upDataSet.setColor(getColor(R.color.positive));
            downDataSet.setColor(getColor(R.color.positive));
            upDataSet.setDrawFilled(true);
            upDataSet.setFillColor(getColor(R.color.barrier_positive_fill));
            upDataSet.setFillFormatter(mFillFormatter);
        } else {
            upDataSet.setColor(getColor(R.color.chart_line_color));
            downDataSet.setColor(getColor(R.color.chart_line_color));
            upDataSet.setDrawFilled(false);
            upDataSet.setFillFormatter(null);
        }
    }

    /**
     * Selects color of barrier and backgroung according to selected button.
     */
    private void setupSpreadBarriers() {
        // In a spread, each enabled side is filled on its own: up uses the TOP formatter with
        // positive colors, and down uses BOTTOM with negative colors.
        if (mBarrierState.isUpEnable()) {
            if (mBarrierState.isSelected()) {
                upDataSet.setColor(getColor(R.color.positive));
                upDataSet.setDrawFilled(true);
                upDataSet.setFillColor(getColor(R.color.barrier_positive_fill));
                upDataSet.setFillFormatter(mUpFillFormatter);
            } else {
                upDataSet.setColor(getColor(R.color.chart_line_color));
                upDataSet.setDrawFilled(false);
                upDataSet.setFillFormatter(null);
            }
        }
        if (mBarrierState.isDownEnable()) {
            if (mBarrierState.isSelected()) {
                downDataSet.setColor(getColor(R.color.negative));
                downDataSet.setDrawFilled(true);
                downDataSet.setFillColor(getColor(R.color.barrier_negative_fill));
                downDataSet.setFillFormatter(mDownFillFormatter);
            } else {
                downDataSet.setColor(getColor(R.color.chart_line_color));
                downDataSet.setDrawFilled(false);
                downDataSet.setFillFormatter(null);
            }
        }
    }

    /**
     * Notify data changes and do auto formating
     */
    protected void updateChart() {
        // Min/max are recalculated before notifyDataSetChanged, so the axis range the library
        // computes includes the latest line and barrier values.
        calcMinMaxOfDataSets();
        notifyDataSetChanged();
    }

    protected int getColor(int colorId) {
        Context context = getContext();
        return ResourcesUtils.getColor(context, colorId);
    }

    /**
     * A null highlight is ignored and the previous point highlight stays. Otherwise it is stored,
     * its candle entry is handed to the point marker, and the combined highlights are applied.
     */
    protected void highlightChart(BaliHighlight highlight) {
        if (highlight == null) {
            return;
        }
        chartHighlight = highlight;
        mMarker.setCandleEntry(chartHighlight.getCandleEntry());
        highlight();
    }

    /**
     * Any type other than UP sets the down highlight. Null is accepted and drops that barrier from
     * generateHighlights.
     */
    protected void highlightBarrier(BaliHighlight highlight, BarrierType type) {
        if (type == BarrierType.UP) {
            upHighlight = highlight;
        } else {
            downHighlight = highlight;
        }
        highlight();
    }

    /**
     * Builds an array of only the non-null highlights in the fixed order point, up, down. Example:
     * a point and a down highlight give length 2, with down at index 1.
     */
    protected Highlight[] generateHighlights() {
        int highlightsCount = 0;
        if (chartHighlight != null) highlightsCount++;
        if (upHighlight != null) highlightsCount++;
        if (downHighlight != null) highlightsCount++;
        if (highlightsCount == 0) return new Highlight[]{};
        Highlight[] highlights = new Highlight[highlightsCount];
        int counter = 0;
        if (chartHighlight != null) {
            highlights[counter] = chartHighlight;
            counter++;
        }
        if (upHighlight != null) {
            highlights[counter] = upHighlight;
            counter++;
        }
        if (downHighlight != null) {
            highlights[counter] = downHighlight;
        }
        return highlights;
    }

    protected void highlight() {
        // Barrier highlights alone do nothing; once a point highlight exists, all non-null
        // highlights replace the chart's current highlight set together.
        if (chartHighlight == null) {
            return;
        }
        Highlight[] highlights = generateHighlights();
        highlightValues(highlights);

    }

    /**
     * CALL_PUT options have no barriers. mTriad must not be null here; setupBarriers checks that
     * before calling.
     */
    protected boolean shouldSetupBarriers() {
        return mBarrier != null
                && mTriad.optionType != null
                && mTriad.optionType.getId() != OptionType.Type.CALL_PUT.getValue();
    }

    /**
     * Overwriting origin method to draw separate markers for the point and for barriers.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {

        // if there is no marker view or drawing marker is disabled
        IMarker marker;
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        Log.d("drawMarkers", "before");
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            // marker is reset on each pass so a barrier highlight does not leave barrierMarker in
            // use for the next point highlight.
            marker = mMarker;
            Log.d("drawMarkers", "in cycle");
            Highlight highlight = mIndicesToHighlight[i];

            // Highlights whose data set or entry can no longer be found, for example after barrier
            // sets were removed, are skipped.
            IDataSet dataSet = mData.getDataSetByIndex(highlight.getDataSetIndex());
            if (dataSet == null) {
                continue;
            }
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null) {
                continue;
            }

            int entryIndex = dataSet.getEntryIndex(e);

            // skip entries beyond the current animation phase
            if (entryIndex > dataSet.getEntryCount() * mAnimator.getPhaseX()) {
                continue;
            }

            float[] pos = getMarkerPosition(highlight);
            // Only BaliHighlight instances flagged as barriers get barrierMarker.
            if (highlight instanceof BaliHighlight && ((BaliHighlight) highlight).isBarrier()) {
                Log.d("drawMarkers", "marker- barrier");
                marker = barrierMarker;
            } else {
                Log.d("drawMarkers", "marker- simple");
            }

            marker.refreshContent(e, highlight);


            Log.d("drawMarkers", "onDraw " + pos[0] + " " + pos[1]);
            marker.draw(canvas, pos[0], pos[1]);
            // After each marker is drawn, the viewport reserves the marker width on the right and
            // 20 px at the bottom, so content stays left of the marker column.
            setViewPortOffsets(0, 0, mMarker.getWidth(), 20);
        }
    }

    /**
     * Ignores index and null errors thrown while drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Exceptions of other types still propagate.
            super.onDraw(canvas);
        } catch (IndexOutOfBoundsException | NullPointerException ignored) { /* ignore */ }

    }

    @Override
    protected void init() {
        super.init();
        // The renderer from super.init() is replaced by the custom combined renderer, which uses
        // the same animator and viewport handler.
        mRenderer = new BaliCombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * Applies indicator states if the given chart type is the active one.
     * A changed indicator missing from the states is removed.
     *
     * @param indicatorStates  states of indicators by id
     * @param activeChart      chart type the states belong to
     * @param changedIndicator id of the changed indicator, or null to init all of them
     */
    public void initIndicators(Map<Integer, CommonIndicatorParams> indicatorStates, int activeChart, Integer changedIndicator) {
        // States for a chart type other than the active one, or a null map, are ignored.
        if (activeChart != switcherManager.getActiveChart() || (indicatorStates == null)) {
            return;
        }
        // A changed id that is no longer among the states is taken as removed: its sets are
        // detached and nothing is rebuilt.
        if (changedIndicator != null && !indicatorStates.containsKey(changedIndicator)) {
            removeIndicator(changedIndicator);
            return;
        }
        this.indicatorStates = indicatorStates;
        if (changedIndicator == null) {
            initIndicators();
        } else {
            // Only the changed indicator is rebuilt; the others keep their current sets.
            initIndicator(changedIndicator);
        }
        updateChart();
    }

    private void initIndicators() {
        if (indicatorStates == null) {
            return;
        }
        for (Integer key : indicatorStates.keySet()) {
            // In line mode every indicator's sets are removed rather than built; in candle mode
            // each one is rebuilt from the candle history.
            if (switcherManager.getActiveChart() == CHART_TYPE_LINE) {
                removeIndicatorFromLineChartType(key);
            } else {
                initIndicator(key);
            }
        }
    }

    /**
     * Detaches the indicator's sets from the scatter or line data and forgets them. The builder
     * stays in indicatorBuilders, so addBarToIndicators still feeds it.
     */
    private void removeIndicatorFromLineChartType(int key) {
        if (indicatorsDataSets.get(key) == null)
            return;
        for (ILineScatterCandleRadarDataSet<Entry> dataSet : indicatorsDataSets.get(key)) {
            if (dataSet instanceof ScatterDataSet) {
                scatterData.removeDataSet((ScatterDataSet) dataSet);
            } else {
                data.removeDataSet((LineDataSet) dataSet);
            }
        }
        indicatorsDataSets.remove(key);
    }

    /**
     * Builds one indicator on the computation scheduler and attaches its sets on the main thread.
     * Each call overwrites initIndicator, so onDetachedFromWindow cancels only the most recent
     * build.
     */
    private void initIndicator(final int key) {
        initIndicator = Observable.create(new Observable.OnSubscribe<IndicatorChartDataSetBuilder<?>>() {
            @Override
            public void call(Subscriber<? super IndicatorChartDataSetBuilder<?>> subscriber) {
                IndicatorChartDataSetBuilderFactory factory = new IndicatorChartDataSetBuilderFactory();
                CommonIndicatorParams params = indicatorStates.get(key);
                // The window is 280 bars in line mode and 200 in candle mode; the basis length
                // comes from the indicator's params.
                int currentHistoryBarsCount = currentHistoryBarsCount();
                Log.e(tag, "currentHistoryBarsCount :: " + currentHistoryBarsCount);
                int basisHistoryBarsCount = params.basisCount;
                Log.e(tag, "basisHistoryBarsCount :: " + basisHistoryBarsCount);
                // The builder is created from the basis slice and then given the current window,
                // both taken from the repository for the active chart type.
                IndicatorChartDataSetBuilder<?> builder = factory.getBuilder(
                        params,
                        currentHistoryRepository().extractBasisHistory(currentHistoryBarsCount, basisHistoryBarsCount),
                        currentHistoryBarsCount
                );
                builder.addBars(currentHistoryRepository().extractCurrentHistoryForIndicator(currentHistoryBarsCount));
                subscriber.onNext(builder);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(
                        new Action1<IndicatorChartDataSetBuilder<?>>() {
                            @Override
                            public void call(IndicatorChartDataSetBuilder<?> builder) {
                                // Old sets for this key lose their switcher exclusions and
                                // combined-data registration before the new builder and sets
                                // replace them.
                                cleanIndicatorDataSets(key);
                                indicatorBuilders.put(key, builder);
                                List<ILineScatterCandleRadarDataSet<Entry>> dataSets = builder.getDataSets();
                                indicatorsDataSets.put(key, dataSets);


                                for (ILineScatterCandleRadarDataSet<Entry> dataSet : dataSets) {
                                    // Line sets go into the line data, are excluded from the line
                                    // switcher and are registered as indicators. Scatter sets have
                                    // value labels turned off and go into the scatter data.
                                    if (dataSet instanceof LineDataSet) {
                                        data.addDataSet((LineDataSet) dataSet);
                                        switchers.get(CHART_TYPE_LINE).addExclude((LineDataSet) dataSet);
                                        combinedData.addIndicator((LineDataSet) dataSet);

                                    } else if (dataSet instanceof ScatterDataSet) {
                                        dataSet.setDrawValues(false);
                                        scatterData.addDataSet((ScatterDataSet) dataSet);
                                        combinedData.addIndicator(dataSet);
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (throwable.getMessage() == null) {
                                    Log.e(tag, throwable.getClass().getName());
                                } else {
                                    Log.e(tag, throwable.getMessage());
                                }
                            }
                        }
                );
    }

    /**
     * Source of line-mode history for indicator builds; addBar also reports new and changed bars
     * to it.
     */
    public void setBarsHistoryRepository(HistoryRepository<Bar> barsHistoryRepository) {
        this.barsHistoryRepository = barsHistoryRepository;
    }

    /**
     * Source of candle-mode history for indicator builds; updateManagers reports new and changed
     * bars to it.
     */
    public void setCandlesHistoryRepository(HistoryRepository<Candle> candlesHistoryRepository) {
        this.candlesHistoryRepository = candlesHistoryRepository;
    }

    /**
     * Toggles the candle set between bar and candle drawing.
     */
    public void changeCandleType() {
        candleDataSet.setShowCandleBar(!getCandleIsBar());
        updateChart();
    }

    public void setCombinedDataMinMaxOffsetsEnable(boolean enable) {
        combinedData.setOffsetsEnable(enable);
    }

    private enum BarrierType {UP, DOWN}


    /**
     * Does nothing for unknown keys. Otherwise it removes the line switcher exclusions and
     * combined-data registration of the key's sets; the sets stay in data until removed elsewhere.
     */
    protected void cleanIndicatorDataSets(int key) {
        if (indicatorsDataSets.containsKey(key)) {
            for (ILineScatterCandleRadarDataSet<Entry> set : indicatorsDataSets.get(key)) {
                if (set instanceof LineDataSet) {
                    switchers.get(CHART_TYPE_LINE).removeExclude((LineDataSet) set);
                }
            }
            combinedData.cleanIndicator(indicatorsDataSets.get(key));
        }
    }

    protected int currentHistoryBarsCount() {
        return (switcherManager.getActiveChart() == CHART_TYPE_LINE) ? VISIBLE_COUNT : 200;
    }

    /**
     * Returns whichever repository matches the active type; it is null if the matching setter was
     * never called.
     */
    protected HistoryRepository<?> currentHistoryRepository() {
        if (switcherManager.getActiveChart() == CHART_TYPE_LINE) {
            return barsHistoryRepository;
        }
        return candlesHistoryRepository;
    }

    /**
     * Unknown ids are ignored. The sets are read from the builder; the builder and its
     * indicatorsDataSets entry stay in their maps.
     */
    protected void removeIndicator(int indicatorId) {
        if (!indicatorBuilders.containsKey(indicatorId)) {
            return;
        }
        IndicatorChartDataSetBuilder<?> builder = indicatorBuilders.get(indicatorId);
        for (ILineScatterCandleRadarDataSet<Entry> ds : builder.getDataSets()) {
            if (ds instanceof LineDataSet) {
                data.removeDataSet((LineDataSet) ds);
                switchers.get(CHART_TYPE_LINE).removeExclude((LineDataSet) ds);
                combinedData.removeIndicator((LineDataSet) ds);
            } else if (ds instanceof ScatterDataSet) {
                scatterData.removeDataSet((ScatterDataSet) ds);
            }
        }
    }

    protected void addBarToIndicators(Bar bar) {
        // Every stored builder gets the bar, including those whose sets were removed in line mode.
        for (IndicatorChartDataSetBuilder<?> builder : indicatorBuilders.values()) {
            builder.addBar(bar);
        }
    }

    protected void replaceLastBarInIndicators(Bar bar) {
        for (IndicatorChartDataSetBuilder<?> builder : indicatorBuilders.values()) {
            // The try is inside the loop, so one builder that throws does not stop the others from
            // getting the new last bar.
            try {
                builder.changeLastBar(bar);
            } catch (ConcurrentModificationException e) {
                Log.e(tag, "ConcurrentModificationException during call of replaceLastBarInIndicators");
                StackTraceElement[] stack = e.getStackTrace();
                for (StackTraceElement s : stack) {
                    Log.e(tag, "" + s);
                }
            }
        }
    }

    private void resetGridLineOffset() {
    }

    /**
     * The reference is stored as given; taps are forwarded only while it still holds a listener.
     */
    public void setOnChartClickListener(WeakReference<BaliChartClickListener> listener) {
        this.listener = listener;
    }

    /**
     * Requires an earlier setOnChartClickListener call. Clears the reference and drops it, so
     * later taps are ignored.
     */
    public void removeOnChartClickListener() {
        listener.clear();
        listener = null;
    }

}
