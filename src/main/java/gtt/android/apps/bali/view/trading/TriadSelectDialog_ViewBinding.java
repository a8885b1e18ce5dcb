/*
 * Uses ButterKnife to bind TriadSelectDialog's three recyclers and its submit view by layout id,
 * and routes clicks on the submit and cancel views to the dialog's submit and cancel methods.
 * unbind undoes all of this once.
 */
package gtt.android.apps.bali.view.trading;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.widget.BaliTextView;

public class TriadSelectDialog_ViewBinding implements Unbinder {
  private TriadSelectDialog target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131296435;
  private View view2131297053;

  public TriadSelectDialog_ViewBinding(final TriadSelectDialog target, View source) {
    this.target = target;

    View view;
    target.mRecyclerOptionType = Utils.findRequiredViewAsType(source, R.id.recycler_option_type, "field 'mRecyclerOptionType'", RecyclerView.class);
    target.mRecyclerAsset = Utils.findRequiredViewAsType(source, R.id.recycler_asset, "field 'mRecyclerAsset'", RecyclerView.class);
    target.mRecyclerTimeFrame = Utils.findRequiredViewAsType(source, R.id.recycler_time_frame, "field 'mRecyclerTimeFrame'", RecyclerView.class);
    // The submit view is bound both as the mSubmit field and as the click source for submit, so
    // one lookup serves both.
    view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'submit'");
    target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", BaliTextView.class);
    view2131297053 = view;
    // ButterKnife's DebouncingOnClickListener ignores a second click arriving in quick succession,
    // so a double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view2131296435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel(v);
      }
    });
  }

  @Override
  public void unbind() {
    TriadSelectDialog target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerOptionType = null;
    target.mRecyclerAsset = null;
    target.mRecyclerTimeFrame = null;
    target.mSubmit = null;

    // Removing the listeners drops the views' references to the dialog.
    view2131297053.setOnClickListener(null);
    view2131297053 = null;
    view2131296435.setOnClickListener(null);
    view2131296435 = null;
  }
}
