/*
 * Holds a value at a timestamp and exposes both through ValueProvider. Equality looks only at ts,
 * so bars with the same ts but different values are equal. For example, adding (1.2, 100) and then
 * (1.5, 100) to a HashSet keeps only the first.
 */
package gtt.android.apps.bali.model.dto;

public class Bar implements Dto, ValueProvider {
    public double value;
    public long ts;

    public Bar(double value, long ts) {
        this.value = value;
        this.ts = ts;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public long getTs() {
        return ts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bar bar = (Bar) o;

        return ts == bar.ts;

    }

    @Override
    public int hashCode() {
        // Only ts takes part in equals, so only ts is hashed
        return (int) (ts ^ (ts >>> 32));
    }
}
