/*
 * Binds IndicatorActivity's chart, progress view and settings container by id, taken either from
 * the window's decor view or from a given root, and clears them on unbind.
 */
package gtt.android.apps.bali.view.indicator;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.chart.BaliLineChart;

public class IndicatorActivity_ViewBinding implements Unbinder {
  private IndicatorActivity target;

  public IndicatorActivity_ViewBinding(IndicatorActivity target) {
    // Binding against the decor view covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public IndicatorActivity_ViewBinding(IndicatorActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids fails at bind time.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.indicator_chart_trading, "field 'mChart'", BaliLineChart.class);
    target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mContainer = Utils.findRequiredView(source, R.id.settings_container, "field 'mContainer'");
  }

  @Override
  public void unbind() {
    IndicatorActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChart = null;
    target.mProgress = null;
    target.mContainer = null;
  }
}
