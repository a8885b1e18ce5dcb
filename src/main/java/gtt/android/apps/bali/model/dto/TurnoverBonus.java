/*
 * Holds one turnover bonus record whose state is kept as a raw int id, which the helper methods
 * compare against State values.
 */
package gtt.android.apps.bali.model.dto;

/**
 * Класс для работы с оборотными бонусами
 */
public class TurnoverBonus implements Dto {

    /**
     * Maps each state to the id stored in state_id, for example EXECUTED to 1.
     */
    public enum State {

        ACTIVE(0),
        EXECUTED(1),
        OVERDUE(2),
        CANCELED(3);

        private final int id;

        State(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    public long account_id;
    public int state_id;
    public long ts;
    public double amount;
    public double turnover_target;
    public double turnover_current;
    public long expiry_ts;
    public long close_ts;
    public long id;

    /**
     * A freshly constructed instance counts as empty because account_id defaults to 0; no other
     * field is checked.
     */
    public boolean isEmpty() {
        return account_id == 0;
    }

    /**
     * A state_id outside 0 to 3 is neither active nor executed.
     */
    public boolean isActive() {
        return state_id == State.ACTIVE.getValue();
    }

    public boolean isExecuted() {
        return state_id == State.EXECUTED.getValue();
    }
}
