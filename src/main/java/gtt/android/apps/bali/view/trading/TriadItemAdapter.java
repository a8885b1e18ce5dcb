/*
 * Shows a list of TriadListItem rows as text labels and tracks one selected id across them. The
 * inner holder draws each row. Inactive items get the disabled colour and cannot be clicked. The
 * selected active item gets the highlighted background, and the other items get the plain one.
 * Clicking a row stores its id as the selection, tells the listener, then rebinds every row so the
 * highlight moves. The element list is kept by reference, so isActive flags that callers change on
 * its items appear at the next bind.
 */
package gtt.android.apps.bali.view.trading;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.BaseViewHolder;

import java.util.List;

public class TriadItemAdapter extends RecyclerView.Adapter<TriadItemAdapter.TriadItemViewHolder> {

    private List<TriadListItem> mElements;
    /**
     * Id of the selected item. It is 0 until set, and resetSelectedItem puts it back to 0.
     */
    private int mSelectedItemId;
    private OnSelectedItemChangeListener mListener;
    private Context mContext;

    public TriadItemAdapter(Context context,
                            List<TriadListItem> elements,
                            OnSelectedItemChangeListener onSelectedItemChangeListener) {
        mContext = context;
        mElements = elements;
        mListener = onSelectedItemChangeListener;
    }

    public int getSelectedItem() {
        return mSelectedItemId;
    }

    /**
     * Changes the selection without calling the listener or redrawing rows. The highlight moves
     * only after notifyDataSetChanged.
     */
    public void setSelectedItemId(int selectedItemId) {
        mSelectedItemId = selectedItemId;
    }

    @Override
    public TriadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.triad_list_item, parent, false);
        return new TriadItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TriadItemViewHolder holder, int position) {
        holder.setItem(mElements.get(position));
    }

    @Override
    public int getItemCount() {
        return mElements.size();
    }

    public List<TriadListItem> getElements() {
        return mElements;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must request a redraw.
     */
    public void setElements(List<TriadListItem> elements) {
        mElements = elements;
    }

    /**
     * Reports 0 to the listener even when the selection was already 0. Rows are not redrawn here.
     */
    public void resetSelectedItem() {
        mSelectedItemId = 0;
        mListener.onSelectedItemChange(mSelectedItemId);
    }

    public class TriadItemViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView itemText;
        private TriadListItem mItem;

        public TriadItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        public void setItem(TriadListItem item) {
            mItem = item;

            itemText.setText(mItem.text);
            // Disabling the row view stops onClick from firing for it. An inactive item never
            // shows the highlight, even if its id is the selected one.
            if (!item.isActive) {
                itemText.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_disabled));
                itemView.setEnabled(false);
                ResourcesUtils.setViewBackground(itemView, ResourcesUtils.getDrawable(mContext, R.color.bg_triad_white));
            } else {
                itemText.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_blue));
                itemView.setEnabled(true);
                // Each branch sets both the background and the text colour because holders are
                // reused for other rows and would otherwise keep an earlier row's look.
                if (item.id == mSelectedItemId) {
                    ResourcesUtils.setViewBackground(itemView, ResourcesUtils.getDrawable(mContext, R.color.bg_triad_item));
                    itemText.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_white));
                } else {
                    ResourcesUtils.setViewBackground(itemView, ResourcesUtils.getDrawable(mContext, R.color.bg_triad_white));
                    itemText.setTextColor(ResourcesUtils.getColor(mContext, R.color.text_blue));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The holder is an inner class, so it writes the adapter's field directly. The
            // listener runs before the redraw, so any flags it changes show up in the rows drawn
            // next.
            mSelectedItemId = mItem.id;
            mListener.onSelectedItemChange(mSelectedItemId);
            notifyDataSetChanged();
        }
    }

    public interface OnSelectedItemChangeListener {
        void onSelectedItemChange(int id);
    }
}
