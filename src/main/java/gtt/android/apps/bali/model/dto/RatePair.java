/*
 * Immutable float value with a timestamp, read through ts() and val().
 */
package gtt.android.apps.bali.model.dto;

public class RatePair implements Dto {
    private long ts;
    private float val;

    public RatePair(float val, long ts) {
        this.val = val;
        this.ts = ts;
    }

    public long ts() {
        return ts;
    }

    public float val() {
        return val;
    }
}
