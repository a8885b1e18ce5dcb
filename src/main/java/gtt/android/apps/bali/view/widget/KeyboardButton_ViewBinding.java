/*
 * Butter Knife binder for KeyboardButton. The constructor finds the ripple, text and image child
 * views under source and writes them into the button's fields, and unbind clears them again. The
 * one-argument form searches the button's own hierarchy.
 */
package gtt.android.apps.bali.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;

import gtt.android.apps.bali.R;

/**
 * <p/>
 * Binder das variaveis nossas para acessarmos no código ;)
 */
public class KeyboardButton_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what makes a second unbind throw.
     */
    private KeyboardButton target;

    public KeyboardButton_ViewBinding(KeyboardButton target) {
        this(target, target);
    }

    public KeyboardButton_ViewBinding(KeyboardButton target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if no view has this id or it has another type, so a layout
        // mismatch surfaces at bind time.
        target.mRippleView = Utils.findRequiredViewAsType(source, R.id.pin_code_keyboard_button_ripple, "field 'mRippleView'", RippleView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.keyboard_button_textview, "field 'mTextView'", TextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.keyboard_button_imageview, "field 'mImageView'", ImageView.class);
    }

    public void unbind() {
        KeyboardButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRippleView = null;
        target.mTextView = null;
        target.mImageView = null;
    }
}
