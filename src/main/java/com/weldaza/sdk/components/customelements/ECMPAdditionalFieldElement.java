/*
 * Builds one vertical row for an additional field and keeps the field object in step with the
 * user's input, so the form reads values from the field rather than from the views. The
 * constructor adds the title, exactly one input chosen by field.isDropDown (only one of editText
 * and spinner is ever set), and the error view, then calls updateState once. Text edits and
 * spinner picks follow the same order: mark the element touched, write field.setValue, redraw
 * through updateState, then tell the form through valueDidChange. updateState is the one place
 * that decides the error text and the input frame, from touched, field.isValid and the selected
 * flag that the focus listener sets.
 */
package com.weldaza.sdk.components.customelements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.ECMPTheme;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.presenters.paymenttype.card.AbsTextWatcher;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

/**
 * One field of the additional fields form: its title, an input (a text field, or a drop-down when
 * the server gave options) and the error text. Every change is written to the field at once, and
 * the error shows once the user has left the field or typed into it.
 */
public class ECMPAdditionalFieldElement extends LinearLayout {

    /**
     * How the element reports to its form.
     */
    public interface ECMPAdditionalFieldCallback {
        /**
         * The value of the field changed.
         */
        void valueDidChange();

        /**
         * The user started editing this element.
         */
        void beingEditing(ECMPAdditionalFieldElement fieldElement);
    }

    private final ECMPAdditionalField field;
    private final SDKSupportedPaymentMethod.TypeMethod typeMethod;
    private final ECMPAdditionalFieldCallback callback;

    private final TextView titleView;
    private final TextView errorView;
    private EditText editText;
    private Spinner spinner;

    /**
     * The user has typed into or left the field, so its error may show.
     */
    private boolean touched = false;
    /**
     * True only while the watcher swaps the text for its formatted form.
     */
    private boolean formatting = false;

    public ECMPAdditionalFieldElement(Activity activity, ECMPAdditionalField field,
                                      SDKSupportedPaymentMethod.TypeMethod typeMethod,
                                      ECMPAdditionalFieldCallback callback) {
        super(activity);
        this.field = field;
        this.typeMethod = typeMethod;
        this.callback = callback;

        // Texts are looked up with the application context, while the views themselves are created
        // with the activity.
        Context context = activity.getApplicationContext();
        ECMPTheme theme = ThemeManager.getInstance().getTheme();
        float density = getResources().getDisplayMetrics().density;
        // 8 dp in pixels: on a screen of density 2.0 this is 8 * 2.0 = 16 px above and below the
        // element.
        int padding = Math.round(8 * density);

        setOrientation(VERTICAL);
        setPadding(0, padding, 0, padding);

        titleView = new TextView(activity);
        titleView.setText(field.getTitle(context, typeMethod));
        titleView.setTextColor(theme.supportiveTextColor);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (field.isDropDown()) {
            // A drop-down gets a fixed height of 48 dp (96 px at density 2.0), while the text
            // field wraps its content.
            addView(createSpinner(activity), new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(48 * density)));
        } else {
            addView(createEditText(activity, context, theme), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        errorView = new TextView(activity);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // touched is still false here, so the error stays hidden even when the starting value is
        // invalid.
        updateState();
    }

    private View createEditText(Activity activity, Context context, ECMPTheme theme) {
        editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setInputType(field.getInputType());
        // The input filter is applied only when the field has a validator; a field without one
        // accepts any text its input type allows.
        if (field.getValidator() != null) {
            InputFilter filter = field.getInputFilter();
            if (filter != null) {
                editText.setFilters(new InputFilter[]{filter});
            }
        }
        editText.setHint(field.getHint(context, typeMethod));
        editText.setTextColor(theme.fieldTextColor);
        editText.setHintTextColor(theme.fieldPlaceholderTextColor);
        // The watcher is added only below, so this prefilled value neither marks the element
        // touched nor calls valueDidChange.
        editText.setText(field.getValue());
        editText.setBackgroundResource(R.drawable.ecmp_background_edit_default);
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        editText.setPadding(padding, padding, padding, padding);

        editText.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (formatting) {
                    return;
                }
                // Formatting runs only when a validator exists and canChangeText allows it; the
                // formatted text then replaces the whole buffer.
                if (field.getValidator() != null && field.canChangeText(s)) {
                    // The replacement calls this watcher again; the flag keeps it from looping.
                    formatting = true;
                    s.replace(0, s.length(), field.getFormattedText(s));
                    formatting = false;
                }
                // Any edit, even deleting all the text, marks the element touched, so an invalid
                // value shows its error from the first keystroke.
                touched = true;
                field.setValue(s.toString());
                updateState();
                callback.valueDidChange();
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                callback.beingEditing(this);
                setSelected(true);
            } else {
                // Leaving a non-empty field marks it touched; leaving an empty one does not, so
                // focusing past an empty field shows no error.
                if (editText.length() > 0) {
                    touched = true;
                }
                // setSelected calls updateState, which is what makes the error appear right after
                // the field loses focus.
                setSelected(false);
            }
        });
        return editText;
    }

    private View createSpinner(Activity activity) {
        spinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
        String[] names = field.getDropDownNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setBackgroundResource(R.drawable.ecmp_background_edit_default);
        // Position 0 is the empty entry; the value the field already has selects its option.
        int selected = 0;
        String value = field.getValue();
        if (value != null && !value.isEmpty()) {
            // The loop starts at 1 so the empty entry is never matched; a value no option maps to
            // leaves the selection at 0.
            for (int position = 1; position < names.length; position++) {
                if (value.equals(field.getValueForPosition(position))) {
                    selected = position;
                    break;
                }
            }
        }
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String newValue = field.getValueForPosition(position);
                // A selection whose value equals the field's current value, such as the one set
                // above, is ignored, so it neither marks the element touched nor notifies the
                // form.
                if (newValue.equals(field.getValue())) {
                    return;
                }
                // The spinner has no focus listener, so the selection itself reports this element
                // as being edited.
                callback.beingEditing(ECMPAdditionalFieldElement.this);
                touched = true;
                field.setValue(newValue);
                updateState();
                callback.valueDidChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    public ECMPAdditionalField getField() {
        return field;
    }

    /**
     * Focuses the input and, for a text field, opens the keyboard.
     */
    public void requestFocusField() {
        if (editText != null) {
            editText.requestFocus();
            // Puts the cursor after the last character.
            editText.setSelection(editText.length());
            // The keyboard is requested in a posted runnable, after the focus change has been
            // handled; the hasFocus check skips it when focus has moved on meanwhile.
            editText.post(() -> {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null && editText.hasFocus()) {
                    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        } else if (spinner != null) {
            spinner.requestFocus();
        }
    }

    /**
     * Takes the focus from the input and closes the keyboard.
     */
    public void clearFocusField() {
        View input = editText != null ? editText : spinner;
        if (input == null) {
            return;
        }
        // The keyboard is hidden only when this input holds focus, so clearing an unfocused
        // element leaves a keyboard opened by another field alone.
        if (input.hasFocus()) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
        input.clearFocus();
    }

    public void disableUI(boolean disable) {
        View input = editText != null ? editText : spinner;
        if (input != null) {
            // Disabling only the input stops editing; the half alpha below dims the title and
            // error as well.
            input.setEnabled(!disable);
        }
        setAlpha(disable ? 0.5f : 1.0f);
    }

    /**
     * A selected element shows the focus frame (unless it shows an error).
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateState();
    }

    private void updateState() {
        // Called from the super constructor's setSelected before the views exist.
        if (errorView == null || titleView == null) {
            return;
        }
        // The error needs both a touch and an invalid value: a fresh element with an invalid
        // prefilled value shows nothing until the user types, or leaves it non-empty.
        boolean showError = touched && !field.isValid();
        if (showError) {
            errorView.setText(field.getErrorTitle(getContext().getApplicationContext(), typeMethod));
            errorView.setVisibility(VISIBLE);
        } else {
            errorView.setVisibility(GONE);
        }
        View input = editText != null ? editText : spinner;
        if (input != null) {
            // The error frame outranks the focus frame, so a touched invalid field keeps it even
            // while selected.
            int background = showError ? R.drawable.ecmp_background_edit_error
                    : isSelected() ? R.drawable.ecmp_background_edit_focus : R.drawable.ecmp_background_edit_default;
            // setBackgroundResource can replace the padding with the drawable's own, so it is
            // saved here and restored after; without this the 10 dp text padding would shift with
            // every state change.
            int left = input.getPaddingLeft();
            int top = input.getPaddingTop();
            int right = input.getPaddingRight();
            int bottom = input.getPaddingBottom();
            input.setBackgroundResource(background);
            input.setPadding(left, top, right, bottom);
        }
    }
}
