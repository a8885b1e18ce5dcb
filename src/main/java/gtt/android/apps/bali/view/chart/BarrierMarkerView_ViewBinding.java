/*
 * Looks up the barrier marker's rectangle, layout and two tail views in the given source view and
 * assigns them to the target's fields. unbind clears those fields again.
 */
package gtt.android.apps.bali.view.chart;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class BarrierMarkerView_ViewBinding implements Unbinder {
  private BarrierMarkerView target;

  public BarrierMarkerView_ViewBinding(BarrierMarkerView target) {
    // Uses the marker itself as the view to search.
    this(target, target);
  }

  public BarrierMarkerView_ViewBinding(BarrierMarkerView target, View source) {
    this.target = target;

    // Required lookups fail if an id is missing from the layout.
    target.mTxtMarker = Utils.findRequiredViewAsType(source, R.id.rectangle, "field 'mTxtMarker'", TextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.barrier_marker, "field 'mLayout'", RelativeLayout.class);
    target.mLeftTail = Utils.findRequiredView(source, R.id.left_tail, "field 'mLeftTail'");
    target.mRightTail = Utils.findRequiredView(source, R.id.right_tail, "field 'mRightTail'");
  }

  @Override
  public void unbind() {
    BarrierMarkerView target = this.target;
    // A second unbind fails, because the first unbind clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtMarker = null;
    target.mLayout = null;
    target.mLeftTail = null;
    target.mRightTail = null;
  }
}
