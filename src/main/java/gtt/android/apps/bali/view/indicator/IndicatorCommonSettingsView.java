/*
 * Callbacks for the common indicator settings screen: navigation, refreshing the indicator list,
 * starting an indicator and enabling the type list.
 */
package gtt.android.apps.bali.view.indicator;

public interface IndicatorCommonSettingsView {

    <T> void switchFragment(IndicatorView.IndicatorFragment fragment, T value);

    void updateIndicatorsList();

    void initIndicator(int indicatorId);

    void setIndicatorTypesEnable(boolean enable);
}
