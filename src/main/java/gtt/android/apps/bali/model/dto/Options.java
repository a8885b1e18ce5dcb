/*
 * Wrapper holding a list of Option objects under the key data.
 */
package gtt.android.apps.bali.model.dto;

import java.util.List;

public class Options {

    public List<Option> data;
}
