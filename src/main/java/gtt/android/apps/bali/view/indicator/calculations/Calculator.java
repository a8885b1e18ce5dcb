/*
 * Turns one window of quotes, oldest first, into a single value, using settings of type T.
 */
package gtt.android.apps.bali.view.indicator.calculations;

public interface Calculator<T> {

  float calculate(float[] quotes);

  void setup(T settings);

}
