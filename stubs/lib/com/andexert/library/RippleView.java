// Stand-in for RippleView of the RippleEffect "OG" fork (com.github.traex.rippleeffect:ripple:1.3.1-OG,
// not served on Maven Central). It replaces the served traex library:1.3, which lacks the animation
// listener that the app and lollipin's KeyboardButtonView use; lollipin 2.0.0 runs on it too.
package com.andexert.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A RelativeLayout that, when tapped, draws a translucent circle growing from the touch point (from
 * its centre with rv_centered) over rv_rippleDuration milliseconds, and then tells its
 * {@link RippleAnimationListener}. Attributes (declare-styleable RippleView in stubs/res): rv_color,
 * rv_centered, rv_rippleDuration, rv_ripplePadding.
 */
public class RippleView extends RelativeLayout {

    private static final int DEFAULT_DURATION = 400;
    private static final int RIPPLE_ALPHA = 90;
    private static final int FRAME_DELAY = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int rippleColor = Color.WHITE;
    private boolean isCentered = false;
    private int rippleDuration = DEFAULT_DURATION;
    private int ripplePadding = 0;

    private GestureDetector gestureDetector;
    private RippleAnimationListener rippleAnimationListener;

    private boolean animationRunning = false;
    private long animationStart;
    private float centerX;
    private float centerY;
    private float radiusMax;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            animationRunning = false;
            handler.removeCallbacks(frame);
            invalidate();
            if (rippleAnimationListener != null) {
                rippleAnimationListener.onRippleAnimationEnd();
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null && !isInEditMode()) {
            readAttributes(attrs);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        setWillNotDraw(false);
        // Clickable, so the ripple receives the whole touch and not only its start.
        setClickable(true);
    }

    /**
     * Reads the rv_* attributes by name, as literal values or resource references (the
     * declare-styleable RippleView in stubs/res declares them for the layouts).
     */
    private void readAttributes(AttributeSet attrs) {
        Resources res = getResources();
        // Only these four rv_* attributes are read. rv_alpha, rv_framerate, rv_type, rv_zoom and
        // the others that the RippleEffect library honours are ignored in this stub.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            int resId = attrs.getAttributeResourceValue(i, 0);
            if ("rv_color".equals(name)) {
                rippleColor = resId != 0 ? res.getColor(resId) : attrs.getAttributeIntValue(i, rippleColor);
            } else if ("rv_centered".equals(name)) {
                isCentered = resId != 0 ? res.getBoolean(resId) : attrs.getAttributeBooleanValue(i, false);
            } else if ("rv_rippleDuration".equals(name)) {
                rippleDuration = resId != 0 ? res.getInteger(resId) : attrs.getAttributeIntValue(i, DEFAULT_DURATION);
            } else if ("rv_ripplePadding".equals(name)) {
                ripplePadding = resId != 0 ? res.getDimensionPixelSize(resId) : parseDimension(attrs.getAttributeValue(i));
            }
        }
    }

    /** A literal dimension such as "4.0dip", "4dp", "3sp" or "2px" in pixels; 0 if unreadable. */
    private int parseDimension(String value) {
        if (value == null) {
            return 0;
        }
        Matcher m = Pattern.compile("(-?[0-9.]+)\\s*(dip|dp|sp|px|pt|in|mm)?").matcher(value.trim());
        if (!m.matches()) {
            return 0;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2) == null ? "px" : m.group(2);
        int type;
        switch (unit) {
            case "dip":
            case "dp":
                type = TypedValue.COMPLEX_UNIT_DIP;
                break;
            case "sp":
                type = TypedValue.COMPLEX_UNIT_SP;
                break;
            case "pt":
                type = TypedValue.COMPLEX_UNIT_PT;
                break;
            case "in":
                type = TypedValue.COMPLEX_UNIT_IN;
                break;
            case "mm":
                type = TypedValue.COMPLEX_UNIT_MM;
                break;
            default:
                type = TypedValue.COMPLEX_UNIT_PX;
                break;
        }
        return (int) TypedValue.applyDimension(type, number, getResources().getDisplayMetrics());
    }

    /**
     * The listener told at the end of every ripple animation; null for none.
     */
    public void setRippleAnimationListener(RippleAnimationListener listener) {
        this.rippleAnimationListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && gestureDetector.onTouchEvent(event)) {
            animateRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Starts a ripple at the point (or the centre when centred), unless one is running.
     */
    private void animateRipple(float x, float y) {
        if (animationRunning) {
            return;
        }
        if (isCentered) {
            centerX = getMeasuredWidth() / 2f;
            centerY = getMeasuredHeight() / 2f;
            radiusMax = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f - ripplePadding;
        } else {
            centerX = x;
            centerY = y;
            radiusMax = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        radiusMax = Math.max(radiusMax, 0f);
        animationRunning = true;
        animationStart = SystemClock.uptimeMillis();
        handler.postDelayed(end, rippleDuration);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!animationRunning) {
            return;
        }
        float progress = Math.min(1f, (SystemClock.uptimeMillis() - animationStart) / (float) rippleDuration);
        paint.setColor(rippleColor);
        paint.setAlpha((int) (RIPPLE_ALPHA * (1f - progress)));
        canvas.drawCircle(centerX, centerY, radiusMax * progress, paint);
        handler.postDelayed(frame, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
