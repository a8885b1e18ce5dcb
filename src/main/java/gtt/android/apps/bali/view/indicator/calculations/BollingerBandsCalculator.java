/*
 * Computes one Bollinger band line over a window of quotes. The middle line is the window mean
 * from MovingAverageCalculator, and the top and bottom lines add or subtract coefficient times the
 * standard deviation.
 */
package gtt.android.apps.bali.view.indicator.calculations;

import gtt.android.apps.bali.view.indicator.settings.BollingerBandSettings;

/**
 * BollingerBands calculator
 */
public class BollingerBandsCalculator
    extends MovingAverageCalculator<BollingerBandSettings>
    implements Calculator<BollingerBandSettings> {

  /**
   * Stays 0 until setup, which leaves all three lines equal to the mean.
   */
  private float coefficient;
  private Line line;

  public BollingerBandsCalculator(Line line) {
    super();
    this.line = line;
  }

  @Override
  public float calculate(float[] quotes) {
    float MA = super.calculate(quotes);
    switch (line) {
      case TOP: return (MA + coefficient * getStdDev(quotes, MA));
      case BOTTOM: return (MA - coefficient * getStdDev(quotes, MA));
      case MIDDLE: return MA;
      default: return MA;
    }
  }

  @Override
  public void setup(BollingerBandSettings settings) {
    coefficient = settings.coefficient;
  }

  /**
   * Calculates standard deviation
   */
  private float getStdDev(float[] values, float avg) {
    // This is the population deviation: quotes 1, 2 and 3 with mean 2 give sqrt(2/3) ≈ 0.82, so
    // coefficient 2 puts the top line near 3.63.
    float variance = 0;
    for (float quote : values) {
      variance += Math.pow((quote - avg), 2);
    }
    return (float) Math.sqrt(variance / values.length);
  }

  public enum Line {
    BOTTOM, MIDDLE, TOP
  }

}
