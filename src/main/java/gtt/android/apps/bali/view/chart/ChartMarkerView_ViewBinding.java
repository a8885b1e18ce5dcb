/*
 * Finds the chart marker's text view and triangle view in the given source view and assigns them
 * to the target's fields. unbind clears them again.
 */
package gtt.android.apps.bali.view.chart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.widget.TriangleView;

public class ChartMarkerView_ViewBinding implements Unbinder {
  private ChartMarkerView target;

  public ChartMarkerView_ViewBinding(ChartMarkerView target) {
    this(target, target);
  }

  public ChartMarkerView_ViewBinding(ChartMarkerView target, View source) {
    this.target = target;

    // Required lookups fail if an id is missing from the layout.
    target.mTxtMarker = Utils.findRequiredViewAsType(source, R.id.txt_marker, "field 'mTxtMarker'", TextView.class);
    target.mTriangleView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mTriangleView'", TriangleView.class);
  }

  @Override
  public void unbind() {
    ChartMarkerView target = this.target;
    // A second unbind fails, because the first unbind clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtMarker = null;
    target.mTriangleView = null;
  }
}
