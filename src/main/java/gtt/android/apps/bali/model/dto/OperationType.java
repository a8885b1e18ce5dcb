package gtt.android.apps.bali.model.dto;

/**
 * Dictionary entry of an account operation type, matched against Operation.type_id. An option row
 * of the report comes with an EXPIRY operation.
 */
public class OperationType implements Dto {

    public int id;
    public String name;

    public enum Type {
        /**
         * Ids are compared with Operation.type_id; ids outside 1 to 7 have no Type, and STA and
         * STA_EXPIRATION differ.
         */
        EXPIRY(1),
        DEPOSIT(2),
        WITHDRAWAL(3),
        BONUS(4),
        COMPENSATION(5),
        STA(6),
        STA_EXPIRATION(7);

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
