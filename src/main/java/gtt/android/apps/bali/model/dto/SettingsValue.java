package gtt.android.apps.bali.model.dto;

/**
 * Dictionary entry naming one trade setting; the id is the numeric key used in TradeSettings.
 */
public class SettingsValue implements Dto {

    /**
     * Key into TradeSettings, so it follows the server's numbering.
     */
    public int id;
    public String name;
}
