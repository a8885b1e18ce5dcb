/*
 * Keeps one candle data set inside the combined chart data and fills it from a CandleMaker that
 * turns history and live rates into candle entries. set must be called first, because it stores
 * the settings and creates the maker that reset, updateData and the other calls use. Incoming
 * rates always reach the maker, but the data set is rebuilt only while the switcher is on.
 * getHighlight and getXMinMax read the newest and oldest entries of the set.
 */
package gtt.android.apps.bali.view.chart;

import android.graphics.Paint;
import android.util.Log;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Dto;
import gtt.android.apps.bali.model.dto.RatePair;
import gtt.android.apps.bali.model.mapping.TimeFrameMapper;

import java.util.ArrayList;
import java.util.List;

public class CandleDataManager implements IDataManager {


    private static final String TAG = "CandleDataManager";
    /**
     * Data index given to the highlights that getHighlight builds.
     */
    private static final int CANDLE_DATASET_INDEX = 2;

    private CandleDataSet candleDataSet;
    private CombinedData combinedData;
    private CandleData data;
    private CandleMaker maker;
    private IChartSwitcher switcher;
    private ChartSettings chartSettings;

    CandleDataManager(CandleData data, CombinedData combinedData, IChartSwitcher switcher) {
        this.data = data;
        this.combinedData = combinedData;
        this.switcher = switcher;

        // The set starts empty and is registered with the candle data, which is then attached to
        // the combined data. Later changes to this set are therefore what the chart shows.
        candleDataSet = new CandleDataSet(new ArrayList<CandleEntry>(), "");
        this.data.addDataSet(candleDataSet);
        combinedData.setData(data);
    }

    @Override
    public void set(ChartSettings chartSettings) {
        this.chartSettings = chartSettings;
        this.maker = new CandleMaker(chartSettings.barSize);
        reset();
    }

    @Override
    public ChartSettings getSettings() {
        return chartSettings;
    }

    @Override
    public void reset() {
        // A non-positive period keeps the bar size the maker was built with. Otherwise the
        // mapper's size for the period is used, falling back to barSize when the mapper has none.
        if (chartSettings.period > 0) {
            Integer barSize = TimeFrameMapper.$().getBarSize(TimeFrameMapper.ChartType.candle, chartSettings.period);
            if (barSize == null) {
                barSize = chartSettings.barSize;
            }
            maker.setBarSize(barSize);
        }


        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowWidth(1f);
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setColor(chartSettings.increaseColor);
        candleDataSet.setIncreasingColor(chartSettings.increaseColor);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setDecreasingColor(chartSettings.decreaseColor);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setDrawHorizontalHighlightIndicator(false);
        candleDataSet.setDrawVerticalHighlightIndicator(false);
        candleDataSet.setHighlightEnabled(true);
        candleDataSet.setNeutralColor(chartSettings.increaseColor);
        candleDataSet.setDrawValues(false);

        combinedData.setDrawValues(false);
    }

    @Override
    public void updateData() {
        List<CandleEntry> entries = maker.entries();
        // Replaces the set's entries with the maker's full list, then recalculates min and max so
        // the axis ranges follow the new entries.
        candleDataSet.clear();
        for (CandleEntry entry : entries) {
            candleDataSet.addEntry(entry);
        }

        candleDataSet.calcMinMax();
        combinedData.setDrawValues(false);

    }

    @Override
    public boolean tryToSetHistory(List<? extends Dto> history) {
        List<Candle> convertedToCandle = new ArrayList<>();
        // All or nothing: the first non-candle item returns false before the maker is touched. An
        // empty list is accepted and passed on as empty.
        for (Dto dto : history) {
            if (dto instanceof Candle) {
                convertedToCandle.add((Candle) dto);
            } else {
                return false;
            }
        }
        maker.setCandles(convertedToCandle);
        return true;
    }

    @Override
    public boolean updateData(RatePair rate, boolean isTick) {
        boolean changed = false;
        // Only a tick can report a change, through the maker's result for the timestamp; a plain
        // rate is added and false is returned.
        if (isTick) {
            changed = maker.tick(rate.ts());
        } else {
            maker.addRate(rate);
        }

        if (switcher.isTurnedOn()) {
            updateData();
        }

        return changed;
    }

    @Override
    public int getEntryCount() {
        return candleDataSet.getEntryCount();
    }

    @Override
    public IChartSwitcher getSwitcher() {
        return switcher;
    }

    @Override
    public BaliHighlight getHighlight() {
        // No highlight can be built without entries, so null is returned and callers must handle
        // it.
        if (candleDataSet.getEntryCount() == 0) {
            Log.e(TAG, "Trying to highlight empty candle data set");
            return null;
        }
        CandleEntry e = candleDataSet.getEntryForIndex(candleDataSet.getEntryCount() - 1);
        // Highlights the newest candle by its x, with a NaN y.
        BaliHighlight highlight = new BaliHighlight(e.getX(), Float.NaN,
                data.getIndexOfDataSet(candleDataSet));
        highlight.setCandleEntry(e);
        highlight.setDataIndex(CANDLE_DATASET_INDEX);
        return highlight;
    }

    @Override
    public IBarLineScatterCandleBubbleDataSet<?> getActiveDataSet() {
        return candleDataSet;
    }

    @Override
    public float[] getXMinMax() {
        // Reads the first and last entries, so it expects the set to hold at least one entry.
        return new float[]{candleDataSet.getEntryForIndex(0).getX(), candleDataSet.getEntryForIndex(candleDataSet.getEntryCount() - 1).getX()};
    }

    @Override
    public int getBarCurrentTs() {
        return maker.getCurrentTs();
    }

}
