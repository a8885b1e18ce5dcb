package gtt.android.apps.bali.model.dto;

/**
 * Dictionary entry of an option type; id is compared with Type values. The name doubles as the
 * key of the "base_option_type_<name>" string.
 */
public class OptionType implements Dto {

    public int id;
    public String name;

    public enum Type {
        /**
         * Compared by id, so these numbers must match the dictionary's ids; the name, not the
         * Type, picks the string.
         */
        CALL_PUT(1), TOUCH(2), RANGE(3), SPREAD(4);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
