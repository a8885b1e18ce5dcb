package com.weldaza.sdk.components.monthyearpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;

/**
 * Dialog with a month wheel and a year wheel for a card's expiry date. The first entry of each
 * wheel is its title; the date is reported only when a real month and year are chosen, as a
 * two-digit month ("07") and a four-digit year ("2027").
 */
public class MonthYearPickerDialogFragment extends DialogFragment implements IPickerView {

    /**
     * These keys hold strings in the arguments but wheel indexes in the saved state.
     */
    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";
    private static final String ARG_TITLE = "title";

    private static final String BUTTON_DONE = "button_done";
    private static final String BUTTON_CANCEL = "button_cancel";

    /**
     * Receives the chosen year and month.
     */
    public interface OnDateSetListener {
        /**
         * Year comes first, the reverse of the order getInstance takes.
         */
        void onDateSet(String year, String month);
    }

    private NumberPicker monthSpinner;
    private NumberPicker yearSpinner;
    /**
     * Made anew in every onCreateDialog.
     */
    private Presenter presenter;
    /**
     * Not saved with the fragment; after recreation it stays null until set again, and reportDate
     * then reports nothing.
     */
    private OnDateSetListener onDateSetListener;

    /**
     * month and year preselect the wheels ("" or an unknown value selects the title); title may be
     * null for a dialog without one.
     */
    public static MonthYearPickerDialogFragment getInstance(String month, String year, String title) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTH, month);
        args.putString(ARG_YEAR, year);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Missing arguments act like empty strings, so both wheels show their titles.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        monthSpinner = new NumberPicker(context);
        yearSpinner = new NumberPicker(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = Math.round(16 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        wheels.addView(monthSpinner, params);
        wheels.addView(yearSpinner, params);

        presenter = new Presenter(this);
        // Year comes before month here, the reverse of getInstance.
        presenter.init(args.getString(ARG_YEAR, ""), args.getString(ARG_MONTH, ""), null, context);
        // Restored after init so the wheels already have their ranges; the saved values are
        // indexes.
        if (savedInstanceState != null) {
            restoreValue(monthSpinner, savedInstanceState.getInt(ARG_MONTH, monthSpinner.getValue()));
            restoreValue(yearSpinner, savedInstanceState.getInt(ARG_YEAR, yearSpinner.getValue()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(TranslationsManager.getText(BUTTON_DONE, context), (dialog, which) -> reportDate())
                .setNegativeButton(TranslationsManager.getText(BUTTON_CANCEL, context), (dialog, which) -> dialog.dismiss());
        String title = args.getString(ARG_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        // The dialog's buttons exist only once it is shown, so the tint is applied here.
        dialog.setOnShowListener(d -> {
            int tint = ThemeManager.getInstance().getTheme().primaryTintColor;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(tint);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(tint);
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The wheels are null when onCreateDialog has not run yet.
        if (monthSpinner != null && yearSpinner != null) {
            outState.putInt(ARG_MONTH, monthSpinner.getValue());
            outState.putInt(ARG_YEAR, yearSpinner.getValue());
        }
    }

    /**
     * Setting a value in code does not call the wheel's listener, so the presenter is told here.
     */
    private void restoreValue(NumberPicker picker, int value) {
        int old = picker.getValue();
        // setValue clamps to the wheel's range, so the clamped value from getValue is passed on
        // rather than value.
        picker.setValue(value);
        presenter.onValueChange(picker, old, picker.getValue());
    }

    /**
     * Index 0 of each wheel is its title, not a value.
     */
    private void reportDate() {
        // Reports only when both wheels are past their titles; cancel or a title left selected
        // reports nothing.
        if (onDateSetListener != null && monthSpinner.getValue() > 0 && yearSpinner.getValue() > 0) {
            onDateSetListener.onDateSet(presenter.getYear(), presenter.getMonth());
        }
    }

    @Override
    public void setOnValueChanged(NumberPicker.OnValueChangeListener listener) {
        monthSpinner.setOnValueChangedListener(listener);
        yearSpinner.setOnValueChangedListener(listener);
    }

    @Override
    public NumberPicker getMonthSpinner() {
        return monthSpinner;
    }

    @Override
    public NumberPicker getYearSpinner() {
        return yearSpinner;
    }

    @Override
    public void dateUpdate(PickerField field, String[] values, int selectedIndex) {
        NumberPicker picker = field == PickerField.YEAR ? yearSpinner : monthSpinner;
        // The displayed values are cleared first: a shorter array than the current range throws.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // 13 entries (title plus 12 months) give the range 0 to 12.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Set after the range, because changing min or max recomputes wrapping; without wrapping,
        // scrolling past the last value does not come back to the title.
        picker.setWrapSelectorWheel(false);
        // The picker clamps an index outside 0 to values.length - 1.
        picker.setValue(selectedIndex);
    }
}
