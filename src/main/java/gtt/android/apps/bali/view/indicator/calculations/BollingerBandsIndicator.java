/*
 * Runs Bollinger band calculators over a shared quote history and produces one series per
 * calculator.
 */
package gtt.android.apps.bali.view.indicator.calculations;

import gtt.android.apps.bali.view.indicator.settings.BollingerBandSettings;

import java.util.ArrayList;
import java.util.List;

public class BollingerBandsIndicator extends AbstractIndicator<BollingerBandSettings> {

    /**
     * A typed copy used for setup, while the inherited wildcard list drives the calculations. The
     * constructor copies into that list because a List<Calculator<BollingerBandSettings>> cannot
     * be assigned to a List<Calculator<?>>.
     */
    protected List<Calculator<BollingerBandSettings>> calculators;

    public BollingerBandsIndicator(List<Calculator<BollingerBandSettings>> calculators) {
        this.calculators = calculators;
        super.calculators = new ArrayList<>();
        for (Calculator<BollingerBandSettings> calculator : calculators) {
            super.calculators.add(calculator);
        }
    }

    @Override
    public void setup(BollingerBandSettings settings, List<Float> quotes) {
        basisCount = settings.basisCount;
        // Calculators get their settings before calculateDataSets, so the coefficient is in place
        // for every value.
        for (Calculator<BollingerBandSettings> calculator : calculators) {
            calculator.setup(settings);
        }

        history.clear();
        for (float quote : quotes) {
            addToHistory(quote);
        }

        calculateDataSets();
    }

}
