package gtt.android.apps.bali.model.dto;

/**
 * Класс данных подписки.
 */
public class SubscriptionData implements Dto {
    /**
     * Field name is the JSON key; do not rename.
     */
    public long sid;
}
