package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andexert.library.RippleAnimationListener;
import com.andexert.library.RippleView;
import com.github.orangegangsters.lollipin.lib.R;

/**
 * Key of the {@link Keyboard}: a RippleView with a text or an image, inflated from
 * view_keyboard_button. The lollipin attributes lp_keyboard_button_text, lp_keyboard_button_image and
 * lp_keyboard_button_ripple_enabled set its text, image and ripple. Its listener is told when the
 * ripple animation ends.
 */
public class KeyboardButton extends RelativeLayout implements RippleAnimationListener {

    RippleView mRippleView;

    TextView mTextView;

    ImageView mImageView;

    private Context mContext;

    private KeyboardButtonClickListener mKeyboardButtonClickedListener;

    public KeyboardButton(Context context) {
        this(context, null);
    }

    public KeyboardButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initializeView(attrs, defStyleAttr);
    }

    private void initializeView(AttributeSet attrs, int defStyleAttr) {
        // Like the Keyboard, a button without attrs or in the layout editor stays empty.
        if (attrs == null || isInEditMode()) {
            return;
        }

        // Theme values and defStyleAttr apply as well as the layout's own attributes.
        TypedArray array = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.KeyboardButtonView,
                defStyleAttr, 0);
        String text = array.getString(R.styleable.KeyboardButtonView_lp_keyboard_button_text);
        Drawable image = array.getDrawable(R.styleable.KeyboardButtonView_lp_keyboard_button_image);
        // The ripple is on unless the attribute is false.
        boolean rippleEnabled = array.getBoolean(R.styleable.KeyboardButtonView_lp_keyboard_button_ripple_enabled, true);
        // All values are read before recycling, since the array must not be used afterwards.
        array.recycle();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view, and before bind, so the views it looks up exist.
        inflater.inflate(gtt.android.apps.bali.R.layout.view_keyboard_button, this);
        ButterKnife.bind(this);

        if (text != null) {
            mTextView.setText(text);
        }
        if (image != null) {
            mImageView.setImageDrawable(image);
            mImageView.setVisibility(VISIBLE);
        }

        // This button relays the ripple's end to its own listener.
        mRippleView.setRippleAnimationListener(this);
        if (!rippleEnabled) {
            // INVISIBLE rather than GONE keeps the ripple's space in the layout.
            mRippleView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Null removes the listener.
     */
    public void setOnRippleAnimationEndListener(KeyboardButtonClickListener listener) {
        this.mKeyboardButtonClickedListener = listener;
    }

    @Override
    public void onRippleAnimationEnd() {
        // With no listener set, the ripple's end is ignored.
        if (mKeyboardButtonClickedListener != null) {
            mKeyboardButtonClickedListener.onRippleAnimationEnd();
        }
    }

    /**
     * Runs every touch through this view's own click handling too, without taking it from the
     * ripple.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because this returns false, it is called for every event of a gesture, so this view's
        // onTouchEvent sees them all while the children still receive them.
        onTouchEvent(ev);
        return false;
    }
}
