/*
 * Holds the option list and the dictionary that resolves each option's type, asset and time frame
 * ids, as handed to setData.
 */
package gtt.android.apps.bali.view.options;

import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Options;

public class OptionsViewModel {
    public Options options;
    public Dictionary dictionary;

    public OptionsViewModel(Options options, Dictionary dictionary) {
        this.options = options;
        this.dictionary = dictionary;
    }
}
