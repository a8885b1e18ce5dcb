/*
 * Shows a list of account ids as rows and reports taps. The adapter keeps the list it was given,
 * not a copy, inflates account_item rows, and hands each position's id to its holder; the holder
 * remembers that id and passes it to the listener when the row is clicked.
 */
package gtt.android.apps.bali.view.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.view.BaseViewHolder;

import java.util.List;

/**
 * Item count and contents follow mElements directly, so the list must not be null when the
 * recycler asks for them.
 */
public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountsViewHolder> {
    private List<Long> mElements;
    private OnAccountSelectedListener mListener;

    public AccountsAdapter(List<Long> accounts, OnAccountSelectedListener listener) {
        mElements = accounts;
        mListener = listener;
    }

    @Override
    public AccountsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item,
                parent, false);
        return new AccountsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountsViewHolder holder, int position) {
        holder.setItem(mElements.get(position));
    }

    @Override
    public int getItemCount() {
        return mElements.size();
    }

    /**
     * Inner, non-static class so onClick can reach the adapter's mListener.
     */
    public class AccountsViewHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * Set only by setItem; a click before any bind would report 0.
         */
        private long accountId;

        @BindView(R.id.account_id)
        TextView mAccountId;

        public AccountsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Recycled holders get setItem again for each new position, which overwrites the stored id
         * along with the shown text.
         */
        public void setItem(long accountId) {
            this.accountId = accountId;
            mAccountId.setText(FormatUtils.longNumber(accountId));
            mAccountId.setGravity(Gravity.CENTER);
        }

        @Override
        public void onClick(View view) {
            // Sends the id from the most recent setItem, not the adapter position.
            mListener.onAccountSelected(accountId);
        }
    }
}
