/*
 * One list row: a History entry with the option type, asset and time frame found for its option.
 * Any of the three may be null, and the adapter then shows a shorter row.
 */
package gtt.android.apps.bali.view.history;

import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.History;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.TimeFrame;

public class HistoryItem {
    public History history;
    public OptionType optionType;
    public Asset asset;
    public TimeFrame timeFrame;

    public HistoryItem(History history, OptionType optionType, Asset asset, TimeFrame timeFrame) {
        this.history = history;
        this.optionType = optionType;
        this.asset = asset;
        this.timeFrame = timeFrame;
    }
}
