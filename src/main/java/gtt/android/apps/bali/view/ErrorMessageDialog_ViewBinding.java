/*
 * Fills the two bound fields of ErrorMessageDialog from the inflated view and clears them again on
 * unbind. It is the Unbinder that BaseDialogFragment keeps.
 */
package gtt.android.apps.bali.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class ErrorMessageDialog_ViewBinding implements Unbinder {
  private ErrorMessageDialog target;

  @UiThread
  public ErrorMessageDialog_ViewBinding(ErrorMessageDialog target, View source) {
    this.target = target;

    // The findRequired calls throw if the layout lacks the id or if the view has the wrong type.
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorMessage'", TextView.class);
    target.mCloseButton = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorMessageDialog target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorMessage = null;
    target.mCloseButton = null;
  }
}
