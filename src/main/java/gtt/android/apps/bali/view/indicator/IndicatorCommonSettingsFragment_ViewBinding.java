/*
 * Binds the close button, the two indicator lists and the last divider of
 * IndicatorCommonSettingsFragment by id, and clears them on unbind.
 */
package gtt.android.apps.bali.view.indicator;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class IndicatorCommonSettingsFragment_ViewBinding implements Unbinder {
  private IndicatorCommonSettingsFragment target;

  public IndicatorCommonSettingsFragment_ViewBinding(IndicatorCommonSettingsFragment target,
      View source) {
    this.target = target;

    // Required, typed lookups; a view missing from the layout or of the wrong type fails at bind
    // time.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
    target.typeList = Utils.findRequiredViewAsType(source, R.id.indicator_type_list, "field 'typeList'", IndicatorRecyclerView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.indicator_list, "field 'list'", IndicatorRecyclerView.class);
    target.lastDivider = Utils.findRequiredView(source, R.id.last_divider, "field 'lastDivider'");
  }

  @Override
  public void unbind() {
    IndicatorCommonSettingsFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.typeList = null;
    target.list = null;
    target.lastDivider = null;
  }
}
