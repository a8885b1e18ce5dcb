/*
 * Runs the given calculators over a quote history and takes only the window size from its
 * settings; unlike the other indicators, it never calls setup on the calculators.
 */
package gtt.android.apps.bali.view.indicator.calculations;

import gtt.android.apps.bali.view.indicator.settings.DefaultIndicatorSettings;

import java.util.List;

public class DefaultIndicator extends AbstractIndicator<DefaultIndicatorSettings> {

  public DefaultIndicator(List<Calculator<?>> calculators) {
    this.calculators = calculators;
  }

  @Override
  public void setup(DefaultIndicatorSettings settings, List<Float> quotes) {
    basisCount = settings.basisCount;

    history.clear();
    for (float quote : quotes) {
      addToHistory(quote);
    }

    calculateDataSets();
  }

}
