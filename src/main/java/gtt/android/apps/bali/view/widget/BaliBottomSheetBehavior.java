/*
 * Adds an on/off switch to the bottom sheet behaviour that gates every user-driven path: touch
 * interception, direct touches, nested scroll start, nested pre-scroll and nested pre-fling. Each
 * override checks mEnabled before calling the superclass, so a disabled sheet ignores input, while
 * programmatic state changes still pass through the superclass. from finds the instance attached
 * to a view through its CoordinatorLayout params.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bottom sheet behaviour that can be switched off: while disabled the user can neither drag nor
 * fling the sheet, nor scroll it through its content, but setState still moves it. Layouts name it
 * in app:layout_behavior.
 */
public class BaliBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Because the check uses short-circuit evaluation, the superclass never sees events while
     * disabled, so its drag tracking is not updated.
     */
    private boolean mEnabled = true;

    public BaliBottomSheetBehavior() {
        super();
    }

    public BaliBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behaviour attached to the view, which must be a child of a CoordinatorLayout laid out
     * with this behaviour.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BaliBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view outside a CoordinatorLayout has no behaviour slot, so it is rejected here instead
        // of failing at the cast.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BaliBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BaliBottomSheetBehavior");
        }
        // Only the class is checked at runtime; the type parameter V is taken on trust.
        return (BaliBottomSheetBehavior<V>) behavior;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * This takes effect from the next touch or scroll event; it neither moves the sheet nor ends a
     * drag already in progress.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Returning false leaves touches to the sheet's child views.
        return mEnabled && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return mEnabled && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Declining here means the sheet does not take part in the nested scroll, so its content
        // scrolls on its own.
        return mEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        // When the sheet is disabled, consumed stays untouched, so the whole scroll distance goes
        // to the scrolling content.
        if (mEnabled) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                    float velocityX, float velocityY) {
        // A disabled sheet never consumes a fling, so the fling stays with the content.
        return mEnabled && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
