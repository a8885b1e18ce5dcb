/*
 * Callbacks through which the early-exercise presenter delivers option updates, new rates,
 * exercise results and errors.
 */
package gtt.android.apps.bali.view.options;

import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Rate;

public interface EarlyExerciseView {
    void onOptionChange(Option newOption);
    void onNewRate(Rate rate);
    void onEarlyExercise(Option option);
    void OnErrorMessage(String errorMessage);
}
