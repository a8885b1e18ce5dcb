/*
 * Moves a promo forward by one call, through as many stages as finish.
 */
package gtt.android.apps.bali.view.promo;

public interface PromoAction {
    void nextStage();
}
