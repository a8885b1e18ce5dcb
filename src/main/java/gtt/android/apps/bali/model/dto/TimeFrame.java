package gtt.android.apps.bali.model.dto;

/**
 * Dictionary entry of an expiry time frame. period and bar_size are in seconds, so
 * period / bar_size is the number of bars one option lives for. The name doubles as the key of the
 * "base_timeframe_<name>" string.
 */
public class TimeFrame implements Dto {

    public int id;
    public String name;
    /**
     * E.g. period 300 with bar_size 60 gives 5 bars per option; bar_size must not be 0.
     */
    public int period;
    public int bar_size;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPeriod() {
        return period;
    }

    public int getBar_size() {
        return bar_size;
    }
}
