/*
 * A twelve-key PIN keypad. It inflates view_keyboard into itself and collects the ten digit keys
 * plus cancel and clear. It registers itself as every key's click handler and turns the clicked
 * view's id into a KeyboardButtonEnum for the registered KeyboardButtonClickListener. That same
 * listener is handed to each button for ripple-end callbacks, so setKeyboardButtonClickedListener
 * depends on initializeView having gathered the buttons first.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.orangegangsters.lollipin.lib.R;

import java.util.ArrayList;
import java.util.List;

public class Keyboard extends LinearLayout implements View.OnClickListener {
    /**
     * Filled only by initKeyboardButtons; stays null when the view is built without attributes or
     * in edit mode.
     */
    private List<KeyboardButton> mButtons;
    /**
     * Receives key clicks from onClick and ripple-end events from each button; while null, clicks
     * are ignored.
     */
    private KeyboardButtonClickListener mKeyboardButtonClickedListener;
    private Context mContext;

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Both shorter constructors end here, so the context is stored before initializeView uses it
     * to get the inflater.
     */
    public Keyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initializeView(attrs, defStyle);
    }

    private void initializeView(AttributeSet attrs, int defStyle) {
        // Without XML attributes, or inside the layout editor, nothing is inflated and mButtons
        // stays null.
        if (attrs == null || isInEditMode())
            return;

        mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.PinCodeView, defStyle, 0);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, inflate attaches the layout's children to this Keyboard and returns
        // this Keyboard itself, which is why the cast holds.
        Keyboard keyboardLayout = (Keyboard) inflater.inflate(gtt.android.apps.bali.R.layout.view_keyboard, this);
        initKeyboardButtons(keyboardLayout);
    }

    /**
     * Digits 0 to 9 are added first, so list index 0..9 equals the digit, followed by cancel and
     * clear.
     */
    private void initKeyboardButtons(Keyboard layout) {
        mButtons = new ArrayList<>();

        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_0));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_1));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_2));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_3));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_4));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_5));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_6));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_7));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_8));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_9));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_cancel));
        mButtons.add((KeyboardButton) layout.findViewById(gtt.android.apps.bali.R.id.pin_code_button_clear));

        // Every key reports through onClick below rather than through a handler of its own.
        for (View button : mButtons) {
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mKeyboardButtonClickedListener == null)
            return;

        // Dispatch goes by view id, not by list position; a view carrying none of these twelve ids
        // produces no callback.
        int id = v.getId();
        if (id == gtt.android.apps.bali.R.id.pin_code_button_0) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_0);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_1) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_1);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_2) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_2);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_3) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_3);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_4) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_4);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_5) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_5);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_6) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_6);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_7) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_7);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_8) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_8);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_9) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_9);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_cancel) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_CANCEL);
        } else if (id == gtt.android.apps.bali.R.id.pin_code_button_clear) {
            mKeyboardButtonClickedListener.onKeyboardClick(KeyboardButtonEnum.BUTTON_CLEAR);
        }
    }


    /**
     * Each key carries a number: digits map to themselves, cancel to 10 and clear to -1, e.g.
     * BUTTON_7.getButtonValue() returns 7.
     */
    public enum KeyboardButtonEnum {
        BUTTON_0(0),
        BUTTON_1(1),
        BUTTON_2(2),
        BUTTON_3(3),
        BUTTON_4(4),
        BUTTON_5(5),
        BUTTON_6(6),
        BUTTON_7(7),
        BUTTON_8(8),
        BUTTON_9(9),
        BUTTON_CANCEL(10),
        BUTTON_CLEAR(-1);

        private int mButtonValue;

        KeyboardButtonEnum(int value) {
            this.mButtonValue = value;
        }

        public int getButtonValue() {
            return mButtonValue;
        }
    }


    /**
     * Replaces any earlier listener and also registers it with all twelve buttons for
     * ripple-animation end, which needs mButtons filled by initializeView.
     */
    public void setKeyboardButtonClickedListener(KeyboardButtonClickListener listener) {
        mKeyboardButtonClickedListener = listener;
        for (KeyboardButton button : mButtons) {
            button.setOnRippleAnimationEndListener(mKeyboardButtonClickedListener);
        }

    }
}
