/*
 * A numeric keypad that inflates ten digit buttons, a submit button and a backspace button into
 * this LinearLayout and registers itself as the click listener on all twelve. onClick maps the
 * clicked view's id to one OnButtonClickListener call: the digit's value, onSubmit or onBackspace.
 * The listener is optional and can be detached with removeClickListener, after which clicks are
 * ignored.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import gtt.android.apps.bali.R;

public class BetInputKeyboard extends LinearLayout implements View.OnClickListener {

    @BindView (R.id.button_0)
    View mButton_0;

    @BindView (R.id.button_1)
    View mButton_1;

    @BindView (R.id.button_2)
    View mButton_2;

    @BindView (R.id.button_3)
    View mButton_3;

    @BindView (R.id.button_4)
    View mButton_4;

    @BindView (R.id.button_5)
    View mButton_5;

    @BindView (R.id.button_6)
    View mButton_6;

    @BindView (R.id.button_7)
    View mButton_7;

    @BindView (R.id.button_8)
    View mButton_8;

    @BindView (R.id.button_9)
    View mButton_9;

    @BindView (R.id.button_submit)
    View mButtonSubmit;

    @BindView (R.id.button_backspace)
    View mButtonBackspace;

    /**
     * Each constant equals the digit value handed to onNewClick.
     */
    private static final int BUTTON_0 = 0;
    private static final int BUTTON_1 = 1;
    private static final int BUTTON_2 = 2;
    private static final int BUTTON_3 = 3;
    private static final int BUTTON_4 = 4;
    private static final int BUTTON_5 = 5;
    private static final int BUTTON_6 = 6;
    private static final int BUTTON_7 = 7;
    private static final int BUTTON_8 = 8;
    private static final int BUTTON_9 = 9;

    /**
     * Null until set, and null again after removeClickListener; while null, every click is
     * ignored.
     */
    private OnButtonClickListener mOnButtonClickListener;
    private Context mContext;

    public BetInputKeyboard(Context context) {
        this(context, null);
    }

    public BetInputKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetInputKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        initializeView(attrs, defStyleAttr);

    }

    private void initializeView(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The buttons must be children of this view before ButterKnife.bind runs, or the required
        // lookups fail.
        inflater.inflate(R.layout.view_bet_input_keyboard, this);
        ButterKnife.bind(this);

        // Runs after bind, because the button fields are null before it.
        setupButtons();
    }

    private void setupButtons() {
        mButton_0.setOnClickListener(this);
        mButton_1.setOnClickListener(this);
        mButton_2.setOnClickListener(this);
        mButton_3.setOnClickListener(this);
        mButton_4.setOnClickListener(this);
        mButton_5.setOnClickListener(this);
        mButton_6.setOnClickListener(this);
        mButton_7.setOnClickListener(this);
        mButton_8.setOnClickListener(this);
        mButton_9.setOnClickListener(this);

        mButtonSubmit.setOnClickListener(this);
        mButtonBackspace.setOnClickListener(this);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    public void removeClickListener() {
        mOnButtonClickListener = null;
    }

    @Override
    public void onClick(View view) {

        // Do nothing if no listener has been set
        if (null == mOnButtonClickListener) {
            return;
        }

        // A tap on the view with id button_7 reaches onNewClick(7); an id matching no branch does
        // nothing.
        int buttonId = view.getId();

        if (buttonId == R.id.button_0) {
            mOnButtonClickListener.onNewClick(BUTTON_0);
        } else if (buttonId == R.id.button_1) {
            mOnButtonClickListener.onNewClick(BUTTON_1);
        } else if (buttonId == R.id.button_2) {
            mOnButtonClickListener.onNewClick(BUTTON_2);
        } else if (buttonId == R.id.button_3) {
            mOnButtonClickListener.onNewClick(BUTTON_3);
        } else if (buttonId == R.id.button_4) {
            mOnButtonClickListener.onNewClick(BUTTON_4);
        } else if (buttonId == R.id.button_5) {
            mOnButtonClickListener.onNewClick(BUTTON_5);
        } else if (buttonId == R.id.button_6) {
            mOnButtonClickListener.onNewClick(BUTTON_6);
        } else if (buttonId == R.id.button_7) {
            mOnButtonClickListener.onNewClick(BUTTON_7);
        } else if (buttonId == R.id.button_8) {
            mOnButtonClickListener.onNewClick(BUTTON_8);
        } else if (buttonId == R.id.button_9) {
            mOnButtonClickListener.onNewClick(BUTTON_9);
        } else if (buttonId == R.id.button_submit) {
            mOnButtonClickListener.onSubmit();
        } else if (buttonId == R.id.button_backspace) {
            mOnButtonClickListener.onBackspace();
        }
    }

    /**
     * Callbacks for the keypad: a digit from 0 to 9, submit, or backspace.
     */
    public interface OnButtonClickListener {
        void onNewClick(int number);

        void onSubmit();

        void onBackspace();
    }
}
