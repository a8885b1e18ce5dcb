/*
 * Feeds a quote history through a single Parabolic SAR calculator, which yields one series.
 */
package gtt.android.apps.bali.view.indicator.calculations;

import gtt.android.apps.bali.view.indicator.settings.ParabolicSARSettings;

import java.util.ArrayList;
import java.util.List;

public class ParabolicSARIndicator extends AbstractIndicator<ParabolicSARSettings> {
    private Calculator<ParabolicSARSettings> calculator;

    public ParabolicSARIndicator(Calculator<ParabolicSARSettings> calculator) {
        this.calculator = calculator;
        // Wrapping the calculator in the inherited list lets AbstractIndicator compute its output
        // as the only data set.
        calculators = new ArrayList<>();
        calculators.add(calculator);
    }

    @Override
    public void setup(ParabolicSARSettings settings, List<Float> quotes) {
        basisCount = settings.basisCount;
        // The step and alpha settings reach the calculator before all values are recomputed from
        // the new history.
        calculator.setup(settings);
        history.clear();
        for (float quote : quotes) {
            addToHistory(quote);
        }

        calculateDataSets();
    }
}
