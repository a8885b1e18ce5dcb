package gtt.android.apps.bali.model.dto;

/**
 * One bar of candle history: ts in seconds, as sent by the server, and the high, low, open and
 * close rates. tsRow keeps the timestamp the candle was built with; the value offered to
 * indicators is the close.
 */
public class Candle implements Dto, ValueProvider {

    public long ts;
    public long tsRow;
    public double max;
    public double min;
    public double open;
    public double close;

    /**
     * The rates are unboxed into primitive fields, so a null one throws NullPointerException.
     * tsRow starts equal to ts.
     */
    public Candle(long ts, Double max, Double min, Double open, Double close) {
        this.ts = ts;
        this.tsRow = ts;
        this.max = max;
        this.min = min;
        this.open = open;
        this.close = close;
    }

    @Override
    public long getTs() {
        return ts;
    }

    @Override
    public double getValue() {
        return close;
    }
}
