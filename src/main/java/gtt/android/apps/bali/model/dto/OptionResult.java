/*
 * Reference entry for an option result, with an id and a name. getById maps 1, 2 and 3 to the
 * Result enum.
 */
package gtt.android.apps.bali.model.dto;

import android.util.SparseArray;

public class OptionResult implements Dto {

    private int id;
    private String name;

    public enum Result {
        WIN(1), LOSS(2), PARITY(3);

        private final int id;

        Result(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    /**
     * Builds a new SparseArray on every call. Ids other than 1 to 3 give null, e.g. getById(0) is
     * null.
     */
    public static Result getById(int id) {
        SparseArray<Result> map = new SparseArray<>();
        map.put(1, Result.WIN);
        map.put(2, Result.LOSS);
        map.put(3, Result.PARITY);

        return map.get(id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
