/*
 * Runs one promo stage; true means the stage finished and the caller may move on.
 */
package gtt.android.apps.bali.view.promo;

public interface StageHandler {
    boolean handle();
}
