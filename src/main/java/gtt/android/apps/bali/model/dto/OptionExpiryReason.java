package gtt.android.apps.bali.model.dto;

import android.util.SparseArray;

/**
 * Dictionary entry of the reason an option expired: at its expiry time or early, by the client's
 * early exercise.
 */
public class OptionExpiryReason implements Dto {

    public int id;
    public String name;

    public enum Reason {
        EXPIRY(1), EARLY(2);

        private final int id;

        Reason(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    /**
     * Unknown ids return null.
     */
    public static Reason getById(int id) {
        // The map is built from values() on each call, so a new Reason needs no other change; its
        // id must be unique, or the last one put wins.
        SparseArray<Reason> map = new SparseArray<>();
        for (Reason reason : Reason.values()) {
            map.put(reason.getValue(), reason);
        }
        return map.get(id);
    }
}
