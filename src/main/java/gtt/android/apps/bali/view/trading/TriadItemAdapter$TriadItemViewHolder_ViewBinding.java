/*
 * Finds the txt_item TextView in a row view and stores it in the holder's itemText field. unbind
 * clears that field again.
 */
package gtt.android.apps.bali.view.trading;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class TriadItemAdapter$TriadItemViewHolder_ViewBinding implements Unbinder {
    private TriadItemAdapter.TriadItemViewHolder target;

    public TriadItemAdapter$TriadItemViewHolder_ViewBinding(TriadItemAdapter.TriadItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout has no txt_item view or if that view is not
        // a TextView.
        target.itemText = Utils.findRequiredViewAsType(source, R.id.txt_item, "field 'itemText'", TextView.class);
    }

    @Override
    public void unbind() {
        TriadItemAdapter.TriadItemViewHolder target = this.target;
        // The target is dropped on the first unbind, so a second call throws instead of touching
        // the holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemText = null;
    }
}
