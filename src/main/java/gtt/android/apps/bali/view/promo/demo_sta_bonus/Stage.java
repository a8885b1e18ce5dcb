/*
 * Bonus promo stages; Main walks them in this declared order and saves the one reached.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

public enum Stage {
    FIRST_ORDER,
    CONDITION_DONE,
    STA_PAYED_OUT,
    COMPLETED,
}
