package gtt.android.apps.bali.model.dto;

import android.util.SparseArray;

/**
 * Dictionary entry of an option state. The ids are those of Option.State, gaps included.
 */
public class OptionState implements Dto {

    public int id;
    public String name;

    public enum State {
        /**
         * Ids 5, 7 and 8 have no State, so getById returns null for them; the ids follow the
         * server's numbering, not ordinal().
         */
        NEW(0),
        PAID(1),
        APPROVED(2),
        STARTED(3),
        EXPIRED(4),
        CLOSED(6),
        MANUALLY_EXPIRY(9),
        CANCELED(10);

        private final int id;

        State(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    /**
     * Unknown ids return null.
     */
    public static State getById(int id) {
        SparseArray<State> map = new SparseArray<>();
        for (State state : State.values()) {
            map.put(state.getValue(), state);
        }
        return map.get(id);
    }
}
