/*
 * A stage handler that never finishes: handle always returns false.
 */
package gtt.android.apps.bali.view.promo;

public class NullHandler implements StageHandler{
    @Override
    public boolean handle() {
        return false;
    }
}
