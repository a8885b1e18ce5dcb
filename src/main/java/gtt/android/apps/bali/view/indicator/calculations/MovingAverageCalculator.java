/*
 * Returns the arithmetic mean of the window; for example, 1, 2, 3 and 4 give 2.5. Settings are
 * ignored, and an empty window throws EmptyHistoryException.
 */
package gtt.android.apps.bali.view.indicator.calculations;

public class MovingAverageCalculator <T> implements Calculator<T> {

  @Override
  public float calculate(float[] quotes) {
    if (quotes.length == 0) {
      throw new EmptyHistoryException();
    }

    float sum = 0;
    for (int i = 0; i < quotes.length; i++) {
      sum += quotes[i];
    }

    return (sum/quotes.length);
  }

  @Override
  public void setup(T settings) {
    // skip
  }

}
