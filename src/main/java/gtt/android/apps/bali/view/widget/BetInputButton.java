/*
 * Builds a keypad button by inflating a layout with a ripple view, a label and an image into this
 * RelativeLayout. It then applies optional text, text size, image and ripple-visibility attributes
 * from XML. When the ripple view finishes its animation, it calls back here and the event is
 * forwarded to a KeyboardButtonClickListener registered with setOnRippleAnimationEndListener.
 * Touch interception passes each touch to this view's own onTouchEvent while still letting the
 * children handle it.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleAnimationListener;
import com.andexert.library.RippleView;

import gtt.android.apps.bali.R;

public class BetInputButton extends RelativeLayout implements RippleAnimationListener {

    @BindView (R.id.bet_input_button)
    RippleView mButton;

    @BindView (R.id.button_text)
    TextView   mButtonText;

    @BindView (R.id.button_image)
    ImageView  mButtonImage;

    private Context mContext;

    private KeyboardButtonClickListener mKeyboardButtonClickedListener;

    public BetInputButton(Context context) {
        this(context, null);
    }

    public BetInputButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetInputButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        initializeView(attrs, defStyleAttr);

    }

    private void initializeView(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the children directly, so ButterKnife.bind on the
        // next line can find them by id.
        inflater.inflate(R.layout.view_bet_input_button, this);
        ButterKnife.bind(this);

        // With no attributes, as from the single-argument constructor, the ripple listener is
        // never registered, so onRippleAnimationEnd is never forwarded.
        if (attrs != null) {

            TypedArray array = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable
                    .BetInputButton, defStyleAttr, 0);

            String text = array.getString(R.styleable.BetInputButton_b_textBtn);
            Drawable drawable = array.getDrawable(R.styleable.BetInputButton_b_imageBtn);
            boolean showRipple = array.getBoolean(R.styleable.BetInputButton_b_showRipple, true);
            // A size of 0 means the attribute was absent, and the label keeps its layout size.
            int textSize = array.getDimensionPixelSize(R.styleable.BetInputButton_b_textSize, 0);

            if (null != text && null != mButtonText) {
                mButtonText.setText(text);
                if (textSize != 0) {
                    // getDimensionPixelSize has already converted the value to pixels, so the unit
                    // must be PX to avoid scaling it twice.
                    mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }

            if (null != drawable && null != mButtonImage) {
                mButtonImage.setImageDrawable(drawable);
                mButtonImage.setVisibility(VISIBLE);
            }

            mButton.setRippleAnimationListener(this);

            // INVISIBLE rather than GONE hides the ripple but keeps its space in the layout.
            if (null != mButton && !showRipple) {
                mButton.setVisibility(INVISIBLE);
            }
        }
    }

    public void setOnRippleAnimationEndListener(KeyboardButtonClickListener listener) {
        this.mKeyboardButtonClickedListener = listener;
    }

    @Override
    public void onRippleAnimationEnd() {
        if (null != mKeyboardButtonClickedListener) {
            mKeyboardButtonClickedListener.onRippleAnimationEnd();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps the event flowing to the children, while calling onTouchEvent lets
        // this layout see each event too.
        onTouchEvent(ev);

        return false;
    }
}
