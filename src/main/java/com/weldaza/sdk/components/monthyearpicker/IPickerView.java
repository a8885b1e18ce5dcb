package com.weldaza.sdk.components.monthyearpicker;

import android.widget.NumberPicker;

/**
 * The view side of the month/year picker, driven by Presenter.
 */
public interface IPickerView {

    /**
     * Listener of both wheels.
     */
    void setOnValueChanged(NumberPicker.OnValueChangeListener listener);

    /**
     * Index 0 is the wheel's title, not a month.
     */
    NumberPicker getMonthSpinner();

    /**
     * Index 0 is the wheel's title, not a year.
     */
    NumberPicker getYearSpinner();

    /**
     * Fills a wheel with its values and selects the one at selectedIndex.
     */
    void dateUpdate(PickerField field, String[] values, int selectedIndex);
}
