/*
 * Finds five TextViews in the inflated layout by id and assigns them to the dialog's fields, and
 * clears them again on unbind. The dialog's code can only use these fields between binding and
 * unbind.
 */
package gtt.android.apps.bali.view.options;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class EarlyExerciseDialog_ViewBinding implements Unbinder {
  private EarlyExerciseDialog target;

  public EarlyExerciseDialog_ViewBinding(EarlyExerciseDialog target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView; the quoted field name goes into
    // that error message.
    target.mPayout = Utils.findRequiredViewAsType(source, R.id.payout, "field 'mPayout'", TextView.class);
    target.mOptionId = Utils.findRequiredViewAsType(source, R.id.option_id, "field 'mOptionId'", TextView.class);
    target.mTriadText = Utils.findRequiredViewAsType(source, R.id.triad, "field 'mTriadText'", TextView.class);
    target.mEarlyExerciseButton = Utils.findRequiredViewAsType(source, R.id.early_exercise_button, "field 'mEarlyExerciseButton'", TextView.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", TextView.class);
  }

  @Override
  public void unbind() {
    EarlyExerciseDialog target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayout = null;
    target.mOptionId = null;
    target.mTriadText = null;
    target.mEarlyExerciseButton = null;
    target.mCancelButton = null;
  }
}
