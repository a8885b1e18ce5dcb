/*
 * Parabolic SAR settings built from the shared parameters: extractFromCommonParams copies
 * basisCount, maxAlpha and step, while minAlpha keeps its 0.02 default and nameKey its fixed key.
 */
package gtt.android.apps.bali.view.indicator.settings;

public class ParabolicSARSettings {
    public int basisCount = 1;
    public String nameKey = "chart_indicator_parabolicSAR";
    public float minAlpha = 0.02f;
    public float maxAlpha;
    public float step;

    public static ParabolicSARSettings extractFromCommonParams(CommonIndicatorParams params) {
        ParabolicSARSettings parabolicSARSettings = new ParabolicSARSettings();
        parabolicSARSettings.basisCount = params.basisCount;
        parabolicSARSettings.maxAlpha = params.maxAlpha;
        parabolicSARSettings.step = params.step;
        return parabolicSARSettings;
    }
}
