/*
 * An unchecked error with a fixed message, thrown when a calculator gets an empty quote window.
 */
package gtt.android.apps.bali.view.indicator.calculations;

public class EmptyHistoryException extends RuntimeException {

    @Override
    public String getMessage() {
        return "History is not set";
    }

}
