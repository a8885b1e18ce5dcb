/*
 * Single-method callback with no arguments or result, for a dismissal event.
 */
package gtt.android.apps.bali.view;

public interface OnDialogDismissListener {
    void onDismiss();
}
