/*
 * Callbacks the options presenter drives on its view: rates per asset, option state changes, bar
 * history per option and clock ticks, added to DataView's data and error methods.
 */
package gtt.android.apps.bali.view.options;

import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.view.DataView;

import java.util.List;

public interface OptionsView extends DataView<OptionsViewModel, Throwable> {

    void onNewRate(int asset_id, Rate rate);

    void onOptionChange(Option item);

    void setOptionHistory(long optionId, List<Bar> dtos);

    void setTime(long timeStamp);
}
