/*
 * Holds a quote history and, for each calculator, a series of computed values, one per sliding
 * window of basisCount consecutive quotes. Subclasses set basisCount in setup and rebuild
 * everything through calculateDataSets. Later quotes are added or replaced one at a time, and each
 * change computes or redoes only the newest value. The history trimmed by addToHistory and each
 * series keep at most HISTORY_SIZE entries, dropping the oldest.
 */
package gtt.android.apps.bali.view.indicator.calculations;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractIndicator<T> implements Indicator<T> {

  /**
   * dataSets.get(i) holds the output of calculators.get(i).
   */
  protected List<Calculator<?>> calculators;
  protected final int HISTORY_SIZE = 1000;
  protected final String TAG = "Default Indicator";
  protected List<Float> history = new ArrayList<>();
  protected List<List<Float>> dataSets = new ArrayList<>();
  protected int basisCount;

  public AbstractIndicator() {
  }

  @Override
  public abstract void setup(T settings, List<Float> quotes);

  @Override
  public List<List<Float>> getDataSets() {
    return dataSets;
  }

  @Override
  public void addHistoryPoint(float quote) {
    history.add(quote);
    // A value is computed only once the history exceeds basisCount. For example, with basisCount
    // 20 the 21st quote yields a value from quotes 2 to 21.
    if (history.size() > basisCount) {
      calculateDataSets(history.size() - 1);
    }
  }

  @Override
  public List<Float> getValues(int index) {
    if (dataSets == null || dataSets.size() == 0) {
      return null;
    }
    List<Float> values = new ArrayList<>();
    for (List<Float> dataSet : dataSets) {
      values.add(dataSet.get(index));
    }
    return values;
  }

  @Override
  public List<Float> getLastValues() {
    // Assumes at least one series exists; with none, dataSets.get(0) throws.
    return getValues(dataSets.get(0).size() - 1);
  }

  @Override public int getCount() {
    return !dataSets.isEmpty() && dataSets.get(0) != null ? dataSets.get(0).size() : 0;
  }

  @Override
  public void replaceLastHistoryPoint(float quote) {
    // The newest value of each series is dropped only under the same size condition that made
    // addHistoryPoint add one. The quote is then re-added, so the newest value is recomputed.
    if (history.size() == 0) return;
    if (history.size() > basisCount) {
      for (List<Float> dataSet : dataSets) {
        dataSet.remove(dataSet.size() - 1);
      }
    }
    history.remove(history.size() - 1);
    addHistoryPoint(quote);
  }

  protected void addToHistory(float quote) {
    history.add(quote);
    if (history.size() > HISTORY_SIZE) {
      history.remove(0);
    }
  }

  /**
   * With basisCount 3 and 10 quotes, windows end at indices 2 to 9, which gives 8 values per
   * series.
   */
  protected void calculateDataSets() {
    dataSets.clear();

    if (basisCount > history.size()) {
      Log.w(TAG, "History has not enough values, datasets are not going to be calculated");
      return;
    }

    for (int index = basisCount - 1; index < history.size(); index++) {
      calculateDataSets(index);
    }
  }

  /**
   * Builds the window ending at index, oldest first: basisCount 3 and index 5 take the quotes at
   * indices 3, 4 and 5.
   */
  protected void calculateDataSets(int index) {
    float[] basis = new float[basisCount];
    for (int i = 0; i < basisCount; i++) {
      basis[i] = history.get(i + index - basisCount + 1);
    }

    for (int i = 0; i < calculators.size(); i++) {
      // Series are created on first use, one per calculator position.
      if (dataSets.size() <= i) dataSets.add(i, new ArrayList<Float>());
      dataSets.get(i).add(calculators.get(i).calculate(basis));

      if (dataSets.get(i).size() > HISTORY_SIZE) {
        dataSets.get(i).remove(0);
      }
    }
  }



}
