/*
 * Looks up each view of a history row by id and stores it in the matching field of a
 * HistoryViewHolder, then clears those fields again on unbind. The holder's bind methods read
 * these fields, and unbind can run only once per binding.
 */
package gtt.android.apps.bali.view.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class HistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind knows which holder to clear; it becomes null once unbind has run.
   */
  private HistoryAdapter.HistoryViewHolder target;

  public HistoryAdapter$HistoryViewHolder_ViewBinding(HistoryAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view has another type.
    target.assetBet = Utils.findRequiredViewAsType(source, R.id.asset_bet, "field 'assetBet'", TextView.class);
    target.optionTypeTimeFrame = Utils.findRequiredViewAsType(source, R.id.option_type_time_frame, "field 'optionTypeTimeFrame'", TextView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTime'", TextView.class);
    target.bonusImg = Utils.findRequiredViewAsType(source, R.id.bonus_img, "field 'bonusImg'", ImageView.class);
    target.staUsedImg = Utils.findRequiredViewAsType(source, R.id.sta_used_img, "field 'staUsedImg'", ImageView.class);
    target.assetBetLayout = Utils.findRequiredView(source, R.id.asset_bet_layout, "field 'assetBetLayout'");
    target.operationTitle = Utils.findRequiredViewAsType(source, R.id.operation, "field 'operationTitle'", TextView.class);
    target.staImg = Utils.findRequiredViewAsType(source, R.id.sta_img, "field 'staImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.HistoryViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assetBet = null;
    target.optionTypeTimeFrame = null;
    target.result = null;
    target.dateTime = null;
    target.bonusImg = null;
    target.staUsedImg = null;
    target.assetBetLayout = null;
    target.operationTitle = null;
    target.staImg = null;
  }
}
