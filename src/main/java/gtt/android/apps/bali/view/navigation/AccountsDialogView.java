/*
 * Declares no methods; AccountsDialog implements it and passes itself to the presenter's
 * attachView.
 */
package gtt.android.apps.bali.view.navigation;

public interface AccountsDialogView {
}
