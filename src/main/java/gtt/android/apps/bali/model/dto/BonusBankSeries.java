/*
 * An account's bonus series, whose state string is matched against State names.
 */
package gtt.android.apps.bali.model.dto;

public class BonusBankSeries implements Dto {
    public long account_id;

    public double amount;
    public int min_option_equity;
    public int size;
    public String state;

    public boolean checkState(State state) {
        // state must be non-null, and the match is case-sensitive, so "active" is not ACTIVE.
        return this.state.equals(state.name());
    }

    public enum State {
        ACTIVE, WIN, WIN_LAST, IDLE, DISABLE
    }
}
