/*
 * Holds one option with its type, asset and time frame, plus the latest rate and the chart bars
 * built from incoming rates. Bars live in a map sorted by timestamp, seeded from the option's open
 * rate and any history, then extended as rates and time ticks arrive. Once the bar count reaches
 * the time frame's period divided by bar size, new values only overwrite the last bar.
 */
package gtt.android.apps.bali.view.options;

import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.TimeFrame;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OptionItem implements Serializable {
    private static final String TAG = "OptionItem";

    public Option option;
    public OptionType optionType;
    public Asset asset;
    public TimeFrame timeFrame;
    public Rate lastRate;
    public long lastTs;
    public Map<Long, Bar> bars = new TreeMap<>();

    public OptionItem(Option option, OptionType optionType, Asset asset, TimeFrame timeFrame) {
        this.option = option;
        this.optionType = optionType;
        this.asset = asset;
        this.timeFrame = timeFrame;

        lastRate = option.open_rate;
        // lts is divided by 1000 so it matches the unit of the bar timestamps.
        lastTs = option.open_lts / 1000L;
    }

    public void setHistory(List<Bar> history) {
        bars.clear();
        Rate openRate = option.open_rate;
        long ts = openRate.lts/1000L;
        bars.put(ts-timeFrame.bar_size-timeFrame.bar_size,
                new Bar(openRate.value, ts-timeFrame.bar_size));

        if (history == null) return;
        for (Bar bar : history) {
            bars.put(bar.ts, bar);
            lastTs = bar.ts;
        }
    }

    public void onNewRate(Rate rate) {
        synchronized (this) {
            lastRate = rate;
            long rateTs = rate.lts /1000L;
            // Rounds up to the end of the bar the rate falls in: with a bar_size of 60, a rateTs
            // of 125 gives 125 - 5 + 60 = 180.
            long ts = rateTs- rateTs %timeFrame.bar_size+ timeFrame.bar_size;
            addBar(new Bar(rate.value, ts));
        }
    }

    public void onNewTs(long diff) {
        synchronized (this) {
            // Ticks that come before any bar exists are ignored, so the chart only grows from
            // seeded data.
            if (bars.size() == 0) return;
            long rateTs = diff;
            long ts = rateTs- rateTs %timeFrame.bar_size+ timeFrame.bar_size;
            addBar(new Bar(lastRate.value, ts));
        }
    }

    private void addBar(Bar bar) {
        // Capacity is period / bar_size, so 300 / 60 allows 5 bars. Below that, a bar with an
        // existing timestamp replaces the old one.
        if (bars.size() >= timeFrame.period/timeFrame.bar_size) {
            bars.get(lastTs).value = bar.value;
        } else {
            bars.put(bar.ts, bar);
            lastTs = bar.ts;
        }
    }
}
