/*
 * Butter Knife binding for BetInputButton: looks up the ripple view, label and image by id in a
 * source view and stores them in the target's fields. unbind nulls those fields.
 */
package gtt.android.apps.bali.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;

import gtt.android.apps.bali.R;

public class BetInputButton_ViewBinding implements Unbinder {
  private BetInputButton target;

  @UiThread
  public BetInputButton_ViewBinding(BetInputButton target) {
    // The button is its own source, because it inflates its children into itself.
    this(target, target);
  }

  @UiThread
  public BetInputButton_ViewBinding(BetInputButton target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent or the view has
    // another type.
    target.mButton = Utils.findRequiredViewAsType(source, R.id.bet_input_button, "field 'mButton'", RippleView.class);
    target.mButtonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'mButtonText'", TextView.class);
    target.mButtonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'mButtonImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BetInputButton target = this.target;
    // target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mButtonText = null;
    target.mButtonImage = null;
  }
}
