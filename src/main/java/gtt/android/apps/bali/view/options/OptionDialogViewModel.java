/*
 * Carries the bar history the presenter loads; setData hands these bars to OptionItem.setHistory.
 */
package gtt.android.apps.bali.view.options;

import gtt.android.apps.bali.model.dto.Bar;

import java.util.List;

public class OptionDialogViewModel {
    List<Bar> bars;

    public OptionDialogViewModel(List<Bar> bars) {
        this.bars = bars;
    }
}
