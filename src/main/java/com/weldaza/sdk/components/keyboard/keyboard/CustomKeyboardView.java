package com.weldaza.sdk.components.keyboard.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldaza.sdk.components.TranslationsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * On-screen number pad for card fields. It types into whichever registered EditText has focus;
 * those fields never open the system keyboard. The pad shows itself when such a field gets focus
 * and hides when focus moves elsewhere, unless it may not be hidden.
 */
public class CustomKeyboardView extends LinearLayout {

    /**
     * What a registered field accepts.
     */
    public enum KeyboardType {
        NUMBER
    }

    private static final String BUTTON_DONE = "button_done";
    /**
     * Label of the delete key. buildKeys picks each key's action by comparing labels, so this must
     * differ from every digit and from the empty done corner.
     */
    private static final String DELETE = "\u232B";

    /**
     * Fields the pad types into. registerEditText refuses duplicates, so each field is held once.
     */
    private final List<EditText> registered = new ArrayList<>();
    /**
     * Every key, done and delete included; setColor and setActive walk this list, so a key left
     * out would keep the old colour and enabling.
     */
    private final List<Button> keys = new ArrayList<>();
    /**
     * Always set by buildKeys, since the last row always has the empty corner label.
     */
    private Button doneButton;

    private boolean showDoneButton = true;
    private boolean canBeHidden = true;
    private boolean alwaysShow = false;
    private boolean active = true;
    private boolean expanded = false;
    /**
     * Makes sure the focus listener is added at most once per attach and is removed on detach.
     */
    private boolean focusListenerAdded = false;

    /**
     * Focus moving from one registered field to another takes the first branch and keeps the pad
     * open. Focus going elsewhere or being cleared (newFocus null) collapses it only when it left
     * a registered field.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (oldFocus, newFocus) -> {
        if (newFocus instanceof EditText && registered.contains(newFocus)) {
            expand();
        } else if (oldFocus != null && registered.contains(oldFocus)) {
            collapse();
        }
    };

    public CustomKeyboardView(Context context) {
        this(context, null);
    }

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Keys are built before setColor, which colours only the keys already in the list; the pad
        // starts hidden until a field gets focus.
        buildKeys(context);
        setColor(Color.WHITE);
        setVisibility(GONE);
    }

    private void buildKeys(Context context) {
        // A 4 x 3 grid; the empty label marks the corner that becomes the done key.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
        // 48 dp per key row, e.g. 96 px at density 2.0.
        int height = Math.round(48 * context.getResources().getDisplayMetrics().density);
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String label : row) {
                Button key = new Button(context);
                key.setAllCaps(false);
                key.setGravity(Gravity.CENTER);
                key.setBackgroundColor(Color.TRANSPARENT);
                // Width 0 with weight 1 splits each row into equal thirds.
                LayoutParams params = new LayoutParams(0, height, 1f);
                if (label.isEmpty()) {
                    // The free corner is the done key.
                    doneButton = key;
                    key.setText(TranslationsManager.getText(BUTTON_DONE, context));
                    key.setOnClickListener(v -> onDone());
                } else if (DELETE.equals(label)) {
                    key.setText(label);
                    key.setContentDescription("delete");
                    key.setOnClickListener(v -> deleteChar());
                } else {
                    key.setText(label);
                    key.setOnClickListener(v -> typeChar(label));
                }
                // Done and delete go into the list too, so theming and enabling reach them.
                keys.add(key);
                line.addView(key, params);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onAttachedToWindow can run again after a detach; the flag pairs each add with one
        // removal.
        if (!focusListenerAdded) {
            getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
            focusListenerAdded = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed so the window's tree no longer calls into a detached pad; clearing the flag lets
        // a later attach add the listener again.
        if (focusListenerAdded) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
            focusListenerAdded = false;
        }
        super.onDetachedFromWindow();
    }

    public void setShowDoneButton(boolean showDoneButton) {
        this.showDoneButton = showDoneButton;
        // INVISIBLE rather than GONE keeps the corner's space, so 0 and delete stay in the same
        // thirds.
        doneButton.setVisibility(showDoneButton ? VISIBLE : INVISIBLE);
    }

    /**
     * Types into the field while it has focus; the field no longer opens the system keyboard.
     */
    public void registerEditText(KeyboardType type, EditText editText) {
        // Null and already registered fields are ignored.
        if (editText == null || registered.contains(editText)) {
            return;
        }
        registered.add(editText);
        // setShowSoftInputOnFocus exists from API 21; on older devices the system keyboard is
        // hidden in the click listener and in expand instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        }
        // A tap on a field that already has focus brings the pad back.
        editText.setOnClickListener(v -> {
            hideSystemKeyboard(v);
            expand();
        });
        // A field that already has focus produces no focus change event, so the pad opens here.
        if (editText.hasFocus()) {
            expand();
        }
    }

    /**
     * False keeps the pad open when focus leaves the fields and hides the done key's closing.
     */
    public void setCanBeHidden(boolean canBeHidden) {
        // Only future hiding is affected: an open pad stays open and a hidden one stays hidden
        // until the next expand or collapse.
        this.canBeHidden = canBeHidden;
    }

    /**
     * Background of the pad; the keys get a text colour that reads on it.
     */
    public void setColor(int color) {
        setBackgroundColor(color);
        // Perceived brightness from 0 to 1. White gives 1.0 and black text; pure blue (0, 0, 255)
        // gives 0.114 and white text; grey 128 gives about 0.502 and black text.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        int textColor = luminance > 0.5 ? Color.BLACK : Color.WHITE;
        for (Button key : keys) {
            key.setTextColor(textColor);
        }
    }

    /**
     * Keeps the pad open whatever has focus.
     */
    public void setAlwaysShow(boolean alwaysShow) {
        // Clearing the flag does not close the pad; it closes at the next collapse.
        this.alwaysShow = alwaysShow;
        if (alwaysShow) {
            expand();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Opens the pad, or closes it when it is open and may be hidden.
     */
    public void triggerKeyboard() {
        // When hiding is not allowed, an open pad stays open.
        if (!expanded) {
            expand();
        } else if (canBeHidden && !alwaysShow) {
            collapse();
        }
    }

    /**
     * An inactive pad shows but does not type.
     */
    public void setActive(boolean active) {
        this.active = active;
        for (Button key : keys) {
            key.setEnabled(active);
        }
        // Half alpha shows the inactive state; the keys are also disabled.
        setAlpha(active ? 1.0f : 0.5f);
    }

    /**
     * Opens even when inactive, and always hides the system keyboard so the two never show
     * together.
     */
    private void expand() {
        expanded = true;
        setVisibility(VISIBLE);
        hideSystemKeyboard(this);
    }

    private void collapse() {
        // Either flag blocks hiding; expanded stays true in that case.
        if (!canBeHidden || alwaysShow) {
            return;
        }
        expanded = false;
        setVisibility(GONE);
    }

    private void onDone() {
        // clearFocus fires the focus listener, which may already collapse the pad; the second
        // collapse then changes nothing.
        EditText target = focusedField();
        if (target != null) {
            target.clearFocus();
        }
        collapse();
    }

    private EditText focusedField() {
        // Only one view holds focus at a time, so the order of the list does not matter.
        for (EditText editText : registered) {
            if (editText.hasFocus()) {
                return editText;
            }
        }
        return null;
    }

    private void typeChar(String digit) {
        EditText target = focusedField();
        // Nothing is typed while inactive, without a focused registered field, or into a disabled
        // field.
        if (!active || target == null || !target.isEnabled()) {
            return;
        }
        Editable text = target.getText();
        // The selection can run backwards and reads -1 when there is none, so the ends are ordered
        // and clamped to 0.
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        // Goes through the field's filters (length, allowed characters) like typed text.
        text.replace(start, end, digit);
    }

    private void deleteChar() {
        EditText target = focusedField();
        if (!active || target == null || !target.isEnabled()) {
            return;
        }
        Editable text = target.getText();
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        // A selection is removed whole, separators included.
        if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            // A separator before the cursor (card number groups) goes with the digit before it.
            int from = start - 1;
            // In "4111 2" with the cursor at 5, the space at 4 is not a digit, so from becomes 3
            // and "1 " goes, giving "4112". A separator at index 0 is deleted alone.
            if (from > 0 && !Character.isDigit(text.charAt(from))) {
                from--;
            }
            text.delete(from, start);
        }
    }

    private void hideSystemKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a window token the view is not attached and there is no keyboard to hide.
        if (manager != null && view.getWindowToken() != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
