/*
 * Feeds a list of PaymentInformationItem into a RecyclerView, one row per item, each showing the
 * item's name followed by " :" and its value. Each row is inflated from the dialog item layout,
 * and its holder looks up the two TextViews once so that binding only sets text. The list is kept
 * by reference, so the row count follows whatever that list holds when RecyclerView asks.
 */
package com.weldaza.sdk.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldaza.sdk.R;

import java.util.List;

class PaymentInformationListAdapter extends RecyclerView.Adapter<PaymentInformationListAdapter.PaymentInformationVH> {

    private List<PaymentInformationItem> items;
    private final Context context;

    PaymentInformationListAdapter(Context context, List<PaymentInformationItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public PaymentInformationVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ecmp_payment_information_dialog_item, parent, false);
        return new PaymentInformationVH(view);
    }

    @Override
    public void onBindViewHolder(PaymentInformationVH holder, int position) {
        // The position ranges from 0 to getItemCount() - 1, which is the list's current size.
        PaymentInformationItem item = items.get(position);
        // For example, an item named "Amount" shows as "Amount :".
        holder.namePaymentInfo.setText(item.getName() + " :");
        holder.valuePaymentInfo.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PaymentInformationVH extends RecyclerView.ViewHolder {
        TextView namePaymentInfo;
        TextView valuePaymentInfo;

        PaymentInformationVH(View itemView) {
            super(itemView);
            namePaymentInfo = (TextView) itemView.findViewById(R.id.namePaymentInfo);
            valuePaymentInfo = (TextView) itemView.findViewById(R.id.valuePaymentInfo);
        }
    }
}
