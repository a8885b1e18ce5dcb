/*
 * Moving-average settings: extractFromCommonParams copies only basisCount from the shared
 * parameters, leaving nameKey at its fixed default key.
 */
package gtt.android.apps.bali.view.indicator.settings;

public class DefaultIndicatorSettings {
    public String nameKey = "chart_indicator_MA";
    public int basisCount;

    public static DefaultIndicatorSettings extractFromCommonParams(CommonIndicatorParams params) {
        DefaultIndicatorSettings dis = new DefaultIndicatorSettings();
        dis.basisCount = params.basisCount;
        return dis;
    }
}
