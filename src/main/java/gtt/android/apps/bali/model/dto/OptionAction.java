/*
 * An action on an option, identified by type_id. Type holds the numeric ids, and the two checks
 * compare type_id against them.
 */
package gtt.android.apps.bali.model.dto;

public class OptionAction implements Dto {
    public int type_id;
    public int win_percent;

    public enum Type {
        EARLY_EXERCISE(1),
        DOUBLE_AMOUNT(2);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    public boolean isEarlyExercise() {
        return type_id == Type.EARLY_EXERCISE.getValue();
    }

    public boolean isDoubleAmount() {
        return type_id == Type.DOUBLE_AMOUNT.getValue();
    }
}
