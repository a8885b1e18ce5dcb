package gtt.android.apps.bali.view.trading;

/**
 * One entry of a triad picker column: the dictionary id, the text shown and whether it can be
 * picked. isActive is changed in place as the other columns' selections change.
 */
public class TriadListItem {

    public int id;
    public String text;
    /**
     * Public and not final, so any holder of the item can change it in place.
     */
    public boolean isActive;

    public TriadListItem(int id, String text, boolean isActive) {
        this.id = id;
        this.text = text;
        this.isActive = isActive;
    }
}
