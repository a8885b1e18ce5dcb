package gtt.android.apps.bali.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * RecyclerView holder whose annotated fields are bound from the row view on construction.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Binds by this object's runtime class, so fields declared in subclasses are bound here
        // too.
        ButterKnife.bind(this, itemView);
    }
}
