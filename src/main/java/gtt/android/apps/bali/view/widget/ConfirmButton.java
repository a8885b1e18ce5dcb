package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/* The button state is stored only as "Cancel": isConfirm() is simply the
    negation of isCancel(). */

public class ConfirmButton extends BaliButton {

    /**
     * Starts false, so a new button is in the confirm state.
     */
    boolean mIsCancel = false;

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public void setCancel(boolean bool) {
        // State unchanged, nothing to do
        if (mIsCancel == bool) {
            return;
        }

        // IF NEW STATE IS CONFIRM, SET BG AND TEXT COLOR, OTHERWISE LEAVE THEM
        if (!bool) {
            setViewBackground(mBackground);
            setTextColor(mTextColor);
        }

        this.mIsCancel = bool;
    }

    public boolean isConfirm() {
        return !mIsCancel;
    }
}
