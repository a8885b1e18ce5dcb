/*
 * Holds the views of one saved-account row so SavedCardsAdapter can bind a card without repeating
 * view lookups. Each getter returns a view that the constructor found once, and the adapter reads
 * these views on every bind.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.R;

class SavedAccountViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private ImageView cardImage, deleteButton;
    private View imageViewBackground, layoutWithoutShadow;

    /**
     * Each id must exist in the inflated row layout, because the adapter calls methods on every
     * getter's result without a null check.
     */
    public SavedAccountViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.textViewItemTitle);
        cardImage = (ImageView) itemView.findViewById(R.id.imageViewItemImg);
        imageViewBackground = itemView.findViewById(R.id.layoutPaymentMethods);
        deleteButton = (ImageView) itemView.findViewById(R.id.imageViewSelection);
        layoutWithoutShadow = itemView.findViewById(R.id.layoutWithoutShadow);
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getCardImage() {
        return cardImage;
    }

    public View getImageViewBackground() {
        return imageViewBackground;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    public View getLayoutWithoutShadow() {
        return layoutWithoutShadow;
    }
}
