package gtt.android.apps.bali.model.dto;

/**
 * Класс, описывающий настройки индикатора выбора трейдера.
 */

public class TradersChoice implements Dto {
    /**
     * Field names are the JSON keys; up and down are plain counts.
     */
    public int asset_id;
    public int time_frame_id;
    public int option_type_id;
    public int up;
    public int down;
}
