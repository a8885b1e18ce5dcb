package com.weldaza.sdk.components.monthyearpicker;

/**
 * The two wheels of the month/year picker.
 */
public enum PickerField {
    /**
     * dateUpdate fills the year wheel for YEAR and the month wheel for any other value.
     */
    YEAR,
    MONTH
}
