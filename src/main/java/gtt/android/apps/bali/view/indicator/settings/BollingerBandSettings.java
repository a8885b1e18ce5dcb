/*
 * Bollinger band settings built from the shared indicator parameters: extractFromCommonParams
 * copies only basisCount and coefficient, while nameKey keeps its fixed default key string.
 */
package gtt.android.apps.bali.view.indicator.settings;

public class BollingerBandSettings {
    public int basisCount;
    public int coefficient;
    public String nameKey = "chart_indicator_bollinger";

    public static BollingerBandSettings extractFromCommonParams(CommonIndicatorParams params) {
        BollingerBandSettings bollingerBandSettings = new BollingerBandSettings();
        bollingerBandSettings.basisCount = params.basisCount;
        bollingerBandSettings.coefficient = params.coefficient;
        return bollingerBandSettings;
    }
}
