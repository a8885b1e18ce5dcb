package gtt.android.apps.bali.model.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Three nested integer keys map to an int array of settings.
 */
public class CompressedSettings extends HashMap<Integer, Map<Integer, Map<Integer, int[]>>> {
    // Position of the win percent in the settings array
    public static final int IDX_WIN_PERCENT = 0;

}
