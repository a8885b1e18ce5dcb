/*
 * Candle data as a list of maps from string keys to doubles.
 */
package gtt.android.apps.bali.model.dto;

import java.util.HashMap;
import java.util.List;

public class CandlesHistory implements Dto {
    public List<HashMap<String, Double>> data;
}
