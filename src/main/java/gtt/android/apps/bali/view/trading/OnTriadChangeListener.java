/*
 * Callback given the asset, timeframe and chart type ids of a changed triad.
 */
package gtt.android.apps.bali.view.trading;

public interface OnTriadChangeListener {
    void onTriadChange(int assetId, int tfId, int chartTypeId);
}
