/*
 * Binds the eight views of one option row (text fields, a line chart and two images) to the fields
 * of OptionsAdapter.OptionViewHolder and releases them again. The constructor finds each id inside
 * the row view and fails if any view is missing or of another type. unbind nulls every field and
 * refuses a second call.
 */
package gtt.android.apps.bali.view.options;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.chart.OptionLineChart;

public class OptionsAdapter$OptionViewHolder_ViewBinding implements Unbinder {
  private OptionsAdapter.OptionViewHolder target;

  @UiThread
  public OptionsAdapter$OptionViewHolder_ViewBinding(OptionsAdapter.OptionViewHolder target,
      View source) {
    this.target = target;

    target.assetBet = Utils.findRequiredViewAsType(source, R.id.asset_bet, "field 'assetBet'", TextView.class);
    target.optionTypeTimeFrame = Utils.findRequiredViewAsType(source, R.id.option_type_time_frame, "field 'optionTypeTimeFrame'", TextView.class);
    target.currentRate = Utils.findRequiredViewAsType(source, R.id.current_rate, "field 'currentRate'", TextView.class);
    target.forecast = Utils.findRequiredViewAsType(source, R.id.forecast, "field 'forecast'", TextView.class);
    target.forecast2 = Utils.findRequiredViewAsType(source, R.id.forecast2, "field 'forecast2'", TextView.class);
    // The chart id must resolve to an OptionLineChart, because the holder calls that class's
    // setData overloads.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", OptionLineChart.class);
    target.staBonusImg = Utils.findRequiredViewAsType(source, R.id.sta_bonus, "field 'staBonusImg'", ImageView.class);
    target.arrowImg = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionsAdapter.OptionViewHolder target = this.target;
    // The target is cleared before the fields, so a repeated unbind hits this check instead of
    // touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assetBet = null;
    target.optionTypeTimeFrame = null;
    target.currentRate = null;
    target.forecast = null;
    target.forecast2 = null;
    target.chart = null;
    target.staBonusImg = null;
    target.arrowImg = null;
  }
}
