package gtt.android.apps.bali.model.dto;

/**
 * Dictionary entry of an account currency. Ids are ISO 4217 numeric codes, as FormatUtils reads
 * them.
 */
public class Currency implements Dto {

    public int id;
    public String name;

    public enum Type {
        /**
         * 643, 840 and 978 are the ISO 4217 numeric codes of these currencies.
         */
        RUB(643), USD(840), EUR(978);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }
}
