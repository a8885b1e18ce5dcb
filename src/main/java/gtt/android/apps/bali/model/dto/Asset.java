package gtt.android.apps.bali.model.dto;

/**
 * Dictionary entry of a tradable asset. decimals is the number of digits its rates are shown
 * with.
 */
public class Asset implements Dto {

    public int id;
    public String name;
    /**
     * E.g. decimals 5 shows a rate as 1.23456.
     */
    public int decimals;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
