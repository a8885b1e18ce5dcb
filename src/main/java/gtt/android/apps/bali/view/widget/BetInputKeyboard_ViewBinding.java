/*
 * Butter Knife binding for BetInputKeyboard: looks up the ten digit views, submit and backspace by
 * id in a source view and assigns them to the target's fields. unbind clears them all.
 */
package gtt.android.apps.bali.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class BetInputKeyboard_ViewBinding implements Unbinder {
  private BetInputKeyboard target;

  @UiThread
  public BetInputKeyboard_ViewBinding(BetInputKeyboard target) {
    // The keyboard inflates its buttons into itself, so it is also the view searched for them.
    this(target, target);
  }

  @UiThread
  public BetInputKeyboard_ViewBinding(BetInputKeyboard target, View source) {
    this.target = target;

    // findRequiredView fails, naming the field in its message, when the id is not in the inflated
    // layout.
    target.mButton_0 = Utils.findRequiredView(source, R.id.button_0, "field 'mButton_0'");
    target.mButton_1 = Utils.findRequiredView(source, R.id.button_1, "field 'mButton_1'");
    target.mButton_2 = Utils.findRequiredView(source, R.id.button_2, "field 'mButton_2'");
    target.mButton_3 = Utils.findRequiredView(source, R.id.button_3, "field 'mButton_3'");
    target.mButton_4 = Utils.findRequiredView(source, R.id.button_4, "field 'mButton_4'");
    target.mButton_5 = Utils.findRequiredView(source, R.id.button_5, "field 'mButton_5'");
    target.mButton_6 = Utils.findRequiredView(source, R.id.button_6, "field 'mButton_6'");
    target.mButton_7 = Utils.findRequiredView(source, R.id.button_7, "field 'mButton_7'");
    target.mButton_8 = Utils.findRequiredView(source, R.id.button_8, "field 'mButton_8'");
    target.mButton_9 = Utils.findRequiredView(source, R.id.button_9, "field 'mButton_9'");
    target.mButtonSubmit = Utils.findRequiredView(source, R.id.button_submit, "field 'mButtonSubmit'");
    target.mButtonBackspace = Utils.findRequiredView(source, R.id.button_backspace, "field 'mButtonBackspace'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BetInputKeyboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind throws instead of running twice.
    this.target = null;

    // Nulling every field drops the keyboard's references to the button views after unbinding.
    target.mButton_0 = null;
    target.mButton_1 = null;
    target.mButton_2 = null;
    target.mButton_3 = null;
    target.mButton_4 = null;
    target.mButton_5 = null;
    target.mButton_6 = null;
    target.mButton_7 = null;
    target.mButton_8 = null;
    target.mButton_9 = null;
    target.mButtonSubmit = null;
    target.mButtonBackspace = null;
  }
}
