/*
 * Finds the option type, asset and time frame RecyclerViews in the fragment's view and assigns
 * them to its fields. It fails if any view is missing or is not a RecyclerView. unbind sets those
 * fields back to null, and it can run only once because it drops its target reference.
 */
package gtt.android.apps.bali.view.trading;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class TriadListFragment_ViewBinding implements Unbinder {
    private TriadListFragment target;

    public TriadListFragment_ViewBinding(TriadListFragment target, View source) {
        this.target = target;

        target.mRecyclerOptionType = Utils.findRequiredViewAsType(source, R.id.recycler_option_type, "field 'mRecyclerOptionType'", RecyclerView.class);
        target.mRecyclerAsset = Utils.findRequiredViewAsType(source, R.id.recycler_asset, "field 'mRecyclerAsset'", RecyclerView.class);
        target.mRecyclerTimeFrame = Utils.findRequiredViewAsType(source, R.id.recycler_time_frame, "field 'mRecyclerTimeFrame'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TriadListFragment target = this.target;
        // A second unbind throws IllegalStateException rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerOptionType = null;
        target.mRecyclerAsset = null;
        target.mRecyclerTimeFrame = null;
    }
}
