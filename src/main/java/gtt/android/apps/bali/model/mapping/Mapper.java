/*
 * Converts history DTOs into chart model lists, one output element per input element, in input
 * order: rate rows become Bar objects and candle maps become Candle objects. The private
 * constructor leaves only the static methods.
 */
package gtt.android.apps.bali.model.mapping;

import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.CandlesHistory;
import gtt.android.apps.bali.model.dto.RatesHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Mapper
{

    private Mapper()
    {
    }

    public static List<Bar> mapRatesHistory(RatesHistory ratesHistory)
    {
        List<Bar> result = new ArrayList<>();
        for (List<Double> element : ratesHistory.data)
        {
            // Each row is read by position, value at index 1 first and index 0 truncated to long
            // second; for example [1700000000.0, 1.2345] gives new Bar(1.2345, 1700000000L).
            result.add(new Bar(element.get(1), element.get(0).longValue()));
        }
        return result;
    }

    public static List<Candle> mapCandlesHistory(CandlesHistory candlesHistory)
    {
        List<Candle> result = new ArrayList<>();
        for (HashMap<String, Double> element : candlesHistory.data)
        {
            // Keys ts, h, l, o and c are read by name; ts is truncated to int, and a map without
            // ts throws NullPointerException at intValue.
            result.add(new Candle(element.get("ts").intValue(), element.get("h"),
                    element.get("l"), element.get("o"), element.get("c")));
        }
        return result;
    }

}
