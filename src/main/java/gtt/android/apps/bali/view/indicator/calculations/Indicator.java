/*
 * Contract for an indicator: setup loads settings and initial quotes, then single quotes are
 * appended or replaced and the computed series are read back.
 */
package gtt.android.apps.bali.view.indicator.calculations;

import java.util.List;

public interface Indicator<T> {

  void setup(T settings, List<Float> quotes);

  void addHistoryPoint(float quote);

  void replaceLastHistoryPoint(float quote);

  List<List<Float>> getDataSets();

  List<Float> getLastValues();

  List<Float> getValues(int index);

  int getCount();

}
