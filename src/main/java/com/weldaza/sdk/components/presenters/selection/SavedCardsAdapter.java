/*
 * Feeds a horizontal list of saved accounts from a list it shares with its caller, binding each
 * row's logo, formatted number and themed background. A single delete-state flag, flipped by
 * changeState, decides on every bind whether rows show delete controls. In that state taps on a
 * card are ignored, and a tap on the delete button outlines the row in red and passes the account
 * and its position to the SelectionTypePresenterCallback. Outside delete state a tap on a card
 * goes to the SavedCardListener.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.entities.init.SavedAccountEntity;

import java.util.List;

public class SavedCardsAdapter extends RecyclerView.Adapter<SavedAccountViewHolder> {
    /**
     * Stored by reference, so removals the caller makes in this same list appear here after
     * notifyDataSetChanged.
     */
    private final List<SavedAccountEntity> savedAccounts;
    private final Context context;
    public SavedCardListener listener;
    /**
     * Starts false, so rows first bind without delete controls.
     */
    private boolean isDeleteState = false;
    private Drawable tintedDrawable;
    private final SelectionTypePresenterCallback callback;

    public SavedCardsAdapter(Context context, List<SavedAccountEntity> savedAccounts, SavedCardListener listener, SelectionTypePresenterCallback callback) {
        this.savedAccounts = savedAccounts;
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public SavedAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ecmp_saved_card_layout, parent, false);
        return new SavedAccountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SavedAccountViewHolder holder, final int position) {
        SavedAccountEntity card = savedAccounts.get(position);

        boolean showLightAPSLogosOnSelection = ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection;
        holder.getCardImage().setImageResource(card.getCardImgID(showLightAPSLogosOnSelection));

        // This placeholder stays when formatting throws, so a bad entity still gets a row instead
        // of stopping the whole list from binding.
        String cardNumber = "0000 0000";
        try {
            cardNumber = card.getNumberFormatted();
        } catch (Exception e) {
        }
        holder.getTitle().setText(cardNumber);
        holder.getImageViewBackground().setOnClickListener((view) -> onClickCard(card));

        // Recycled holders keep the listener and visibility from their last binding, so both
        // branches set all three explicitly. Clearing the listener in the else branch stops a
        // reused row from starting a deletion outside delete state.
        if (isDeleteState) {
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.textViewDeleteLabel).setVisibility(View.VISIBLE);
            holder.getDeleteButton().setOnClickListener((view) -> deletedAccount(card, holder, position));
        } else {
            holder.getDeleteButton().setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.textViewDeleteLabel).setVisibility(View.GONE);
            holder.getDeleteButton().setOnClickListener(null);
        }

        holder.getTitle().setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        // Drops any red outline that deletedAccount set on this holder earlier, since a recycled
        // row would otherwise keep it.
        holder.getLayoutWithoutShadow().setBackgroundResource(0);

        // The shadow or plain drawable is multiplied by the field background colour, matching the
        // tinting SelectionTypePresenter.setupTheme applies to the screen background.
        tintedDrawable = context.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
        tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        holder.getImageViewBackground().setBackground(tintedDrawable);
    }

    /**
     * Marks the row as pending deletion. It swaps in the rounded background, which must be a
     * GradientDrawable for the cast below, and strokes it red at 2 dp (6 px at density 3). The
     * padding is 5.5 dp rounded, so 11 px at density 2. The delete controls hide before the
     * callback asks for confirmation, and the next rebind removes the outline again.
     */
    private void deletedAccount(SavedAccountEntity card, SavedAccountViewHolder holder, int position){
        holder.getLayoutWithoutShadow().setBackgroundResource(R.drawable.ecmp_layout_corner_radius_blue);
        GradientDrawable gradientDrawable = (GradientDrawable) holder.getLayoutWithoutShadow().getBackground();
        gradientDrawable.setStroke(Math.round(2 * context.getResources().getDisplayMetrics().density), Color.RED);
        gradientDrawable.setColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
        int padding = Math.round(5.5f * context.getResources().getDisplayMetrics().density);
        holder.getLayoutWithoutShadow().setPadding(padding, 0, padding, 0);
        holder.getDeleteButton().setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.textViewDeleteLabel).setVisibility(View.GONE);

        callback.onDeleteAccount(card, position);
    }

    private void onClickCard(SavedAccountEntity card) {
        // Selection is suppressed while editing, so a tap during deletion never picks a card.
        if (!isDeleteState) {
            listener.onAccountSelection(card);
        }
    }

    public boolean isDeleteState() {
        return isDeleteState;
    }

    /**
     * Rebinding every row is what shows or hides the delete controls after the flag flips.
     */
    public void changeState() {
        isDeleteState = !isDeleteState;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return savedAccounts.size();
    }

    public interface SavedCardListener {
        void onAccountSelection(SavedAccountEntity card);
    }
}
