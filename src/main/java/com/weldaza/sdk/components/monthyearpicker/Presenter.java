/*
 * Fills a year picker and a month picker and tracks which entry is chosen in each. initSpinners
 * builds both lists, each with a translated title at index 0, and finds the starting selection.
 * onValueChange stores the new position of whichever spinner moved and reports the year and month
 * strings to the listener. init must run before getYear or getMonth, because the arrays are only
 * built there.
 */
package com.weldaza.sdk.components.monthyearpicker;

import android.content.Context;
import android.widget.NumberPicker;

import com.weldaza.sdk.components.TranslationsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Controller for year+month picker view
 *
 */
public class Presenter implements NumberPicker.OnValueChangeListener {

    private final String TITLE_YEAR_FULL = "title_year_full";
    private final String TITLE_MONTH_FULL = "title_month_full";

    private int selectedMonth;
    private int selectedYear;

    private IPickerView pickerView;

    private OnDateChangedListener onDateChangedListener;

    private String[] monthArray;
    private String[] yearsArray;

    /**
     * Registers itself on the view, so every spinner change comes back through onValueChange.
     */
    Presenter(IPickerView pickerView) {
        this.pickerView = pickerView;
        this.pickerView.setOnValueChanged(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal is stored as-is and later used to index the arrays, so it is treated as the
        // position in the arrays passed to dateUpdate.
        if (picker == pickerView.getMonthSpinner()) {
            selectedMonth = newVal;
        } else if (picker == pickerView.getYearSpinner()) {
            selectedYear = newVal;
        }
        notifyDateChanged();
    }

    void init(String currentYear, String currentMonth, OnDateChangedListener listener, Context context) {
        initSpinners(currentYear, currentMonth, context);
        // The listener is set only after the spinners are filled, so notifyDateChanged reports
        // nothing during initSpinners.
        this.onDateChangedListener = listener;
    }

    private void initSpinners(String currentYear, String currentMonth, Context context) {
        List<String> years = new ArrayList<String>();
        years.add(TranslationsManager.getText(TITLE_YEAR_FULL, context));
        Calendar cal = Calendar.getInstance();
        int currentValueYear = cal.get(Calendar.YEAR);
        // Index 0 is the title and index 1 is the current calendar year, so thirty years follow.
        // If the year is 2025, the last entry is 2054.
        for (int i = 0; i < 30; i++) {
            years.add(String.valueOf(currentValueYear + i));
        }
        String[] yearsTemp = new String[]{};

        yearsArray = years.toArray(yearsTemp);
        monthArray = new String[]{
                TranslationsManager.getText(TITLE_MONTH_FULL, context),
                "01", "02", "03", "04", "05", "06", "07", "08", "09",
                "10", "11", "12"};

        // indexOf returns -1 for a year that is not in the list, such as "1999". The next line
        // turns that into 0, which selects the title. "2030" gives 6 when the current year is
        // 2025.
        selectedYear = years.indexOf(currentYear);
        selectedYear = selectedYear <= 0 ? 0 : selectedYear;

        List<String> pythonList = Arrays.asList(monthArray);

        // The month list is treated the same way: "03" gives 3, and an unknown value falls back to
        // 0, the title.
        selectedMonth = pythonList.indexOf(currentMonth);
        selectedMonth = selectedMonth <= 0 ? 0 : selectedMonth;

        pickerView.dateUpdate(PickerField.YEAR, yearsArray, selectedYear);
        pickerView.dateUpdate(PickerField.MONTH, monthArray, selectedMonth);
    }

    String getYear() {
        return yearsArray[selectedYear];
    }


    String getMonth() {
        return monthArray[selectedMonth];
    }

    private void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(getYear(), getMonth());
        }
    }

    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnDateChangedListener {

        /**
         * @param year      The updated year.
         * @param month     The updated month.
         */
        void onDateChanged(String year, String month);
    }
}
