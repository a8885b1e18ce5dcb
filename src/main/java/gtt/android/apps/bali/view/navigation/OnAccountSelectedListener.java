/*
 * Callback that receives the client id of the account the user chose.
 */
package gtt.android.apps.bali.view.navigation;

public interface OnAccountSelectedListener {
    void onAccountSelected(long clientId);
}
