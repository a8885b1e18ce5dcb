package gtt.android.apps.bali.model.dto;

/**
 * Класс, описывающий предоставление данных о текущем времени/получение данных о текущем времени.
 */

public class Time implements Dto {
    /**
     * Field name is the JSON key; do not rename.
     */
    public long lts;
}
