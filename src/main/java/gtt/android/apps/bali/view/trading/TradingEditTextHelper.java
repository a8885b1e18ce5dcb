/*
 * Keeps a unit prefix in front of the number typed into an attached EditText and reports each
 * parsed bet to a listener. setText and setBet write the unit plus a value. The watcher then puts
 * the prefix back if it was removed, turns a bare prefix into the unit followed by "0", drops a
 * leading zero, caps the value at MAX_VALUE and calls onBetChange. attach must be called before
 * setText or setBet, because both use the EditText field.
 */
package gtt.android.apps.bali.view.trading;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class TradingEditTextHelper {
    private static final String TAG = "TradingEditTextHelper";

    private static final int MAX_VALUE = 10000000;
    private static final int MIN_VALUE = 0;
    private OnBetChangeListener mOnBetChangeListener;
    private Context mContext;
    private EditText mEditText;
    private static final int NOT_FOUND = -1;
    private String mValue = "";
    private String mUnit =  "";
    private String mDefault = "0";

    public TradingEditTextHelper(Context context, OnBetChangeListener onBetChangeListener) {
        mContext = context;
        mOnBetChangeListener = onBetChangeListener;
    }

    /**
     * The default text follows the unit, so with unit "$" it becomes "$0".
     */
    public void setUnit(String unit) {
        mUnit = unit;
        mDefault = mUnit + "0";
    }

    public void setText(String text) {
        mValue = mUnit + text;
        mEditText.setText(mValue);
    }

    /**
     * The caret goes to the end so further typing appends digits after the bet.
     */
    public synchronized void setBet(int bet){
        mValue = mUnit + bet;
        mEditText.setText(mValue);
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * A null argument is ignored and leaves any earlier EditText attached.
     */
    public void attach(EditText editText) {
        if (editText == null) {
            return;
        }
        mEditText = editText;
        mEditText.setOnEditorActionListener(new OnDoneListener());
        mEditText.addTextChangedListener(new EditTextWatcher());
    }

    public void detach() {
        mEditText = null;
    }

    public void onDestroy() {
        mContext = null;
    }

    //Clears input focus when the keyboard's "done" action is pressed
    private class OnDoneListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the action unconsumed, so the default handling for "done"
            // still runs after focus is cleared.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mEditText.clearFocus();
            }
            return false;
        }
    }

    //Hides the keyboard when input focus is lost
    private class OnEditTextFocusChangeListener  implements View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    //Keeps the unit prefix in the text, caps the value and reports the entered bet
    private class EditTextWatcher implements TextWatcher{
        /**
         * Holds the text as it was before the current edit. It is compared with mDefault to detect
         * typing over the placeholder zero.
         */
        CharSequence prevValue = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The "" + s conversion copies the text into a String, because s is mutable and will
            // already hold the new text by afterTextChanged.
            prevValue = "" + s;
        }

        @Override
        public synchronized void afterTextChanged(Editable s) {
            // With no unit set, no formatting happens and the listener is never notified.
            if (mUnit.equals(""))
                return;
            int i = s.toString().indexOf(mUnit);
            if (i == NOT_FOUND) {
                // setText calls this watcher again with the prefixed text, so this pass returns
                // and leaves the parsing to that call.
                String currentStr = mUnit + s.toString();
                mEditText.setText(currentStr);
                return;
            }
            // Only the unit is left, for example "$" after deleting every digit, so the text is
            // reset to "$0".
            if (s.length() == mUnit.length()) {
                mEditText.setText(mDefault);
            }
            else if (prevValue.equals(mDefault) && s.length() > mDefault.length()) {
                //replace "0" with new value
                mEditText.setText(s.delete(mUnit.length(), mDefault.length()));
            }
            mEditText.setSelection(mEditText.getText().length());
            // Removes anything typed before the unit. For example, "5$0" with the unit at index 1
            // becomes "$0".
            if (i > 0) {
                s.replace(0, i, "");
            }
            // With text "$250", the digits after the unit parse to 250. Text that is not a valid
            // int, or that is too long for an int, is logged and the listener is not called.
            if (s.length() > mUnit.length()) {
                int value;
                try {
                    value = Integer.parseInt(s.subSequence(mUnit.length(), s.length()).toString());
                } catch (NumberFormatException ex) {
                    Log.w(TAG, ex.getMessage());
                    return;
                }

                // Typing "$20000000" rewrites the text to "$10000000" and reports 10000000.
                if (value > MAX_VALUE) {
                    String currentStr = mUnit + MAX_VALUE;
                    mEditText.setText(currentStr);
                    value = MAX_VALUE;
                }
                mOnBetChangeListener.onBetChange(value);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Receives the int value parsed after the unit, already capped at MAX_VALUE.
     */
    public interface OnBetChangeListener {
        void onBetChange(int value);
    }
}
