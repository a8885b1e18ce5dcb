package gtt.android.apps.bali.model.dto;

/**
 * Dictionary entry of an option direction; Type values are sent as direction_id.
 */
public class Direction implements Dto {

    public int id;
    public String name;

    public enum Type {
        /**
         * getValue gives the id sent as direction_id, e.g. PUT sends 2.
         */
        CALL(1), PUT(2), IN(3);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }
}
