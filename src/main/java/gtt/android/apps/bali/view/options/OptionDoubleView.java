/*
 * Callbacks through which OptionDoubleDialog receives option changes, new rates, a completed
 * doubling and error codes.
 */
package gtt.android.apps.bali.view.options;

import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Rate;

public interface OptionDoubleView {
    void onOptionChange(Option option);
    void onNewRate(Rate rate);
    void onOptionDouble(Option option);
    void OnErrorMessage(String errorCode);
}
