/*
 * Binds the fragment's mRecyclerView field to the recycler_view found in a root view, and clears
 * that field on unbind.
 */
package gtt.android.apps.bali.view.options;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class OptionsFragment_ViewBinding implements Unbinder {
  private OptionsFragment target;

  public OptionsFragment_ViewBinding(OptionsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OptionsFragment target = this.target;
    // A second unbind throws, because the first one has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
