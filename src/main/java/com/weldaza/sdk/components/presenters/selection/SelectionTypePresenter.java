/*
 * Builds the payment selection screen: a horizontal strip of saved cards above a list of payment
 * methods, themed and translated. present must run first, because it sets the content view and
 * finds every view the other methods use. Choosing a method reports to
 * PaymentTypeSelectorCallbacks. Deleting a card goes from the adapter row to onDeleteAccount, then
 * to a confirmation dialog, and then to an AccountRemoveTask whose success removes the entity from
 * the list shared with SavedCardsAdapter. currentPositionSelectedCard remembers the card being
 * deleted, so a configuration change can scroll back to it.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.interfaces.PaymentTypeSelectorCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.AccountRemoveTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.AccountRemoveTask;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public class SelectionTypePresenter extends ECPBasePresenter implements SelectionTypePresenterCallback {

    private static final int DEFAULT_HEIGHT_PAYMENT_METHOD_BUTTON_DP = 70;
    /**
     * Height in dp that shiftView takes off the visible scroll height while the saved-card strip
     * is shown.
     */
    private static final float SIZE_PAGER_CONTAINER = 100;
    private static final int NONE_SELECTED = -1;
    /**
     * Saved-card counts from 1 up to this value make shiftView subtract SIZE_PAGER_CONTAINER; zero
     * cards or more than this leave the height as measured.
     */
    private static int THRESHOLD_SHOW_MORE_CARDS = 5;

    final float PART_ELEMENT_MARGIN = 2.f;
    final float PART_ELEMENT_VISIBLE = 4.f;

    /**
     * Set true by present and false just before a bank list is requested.
     */
    public boolean isPresenting = false;
    private final String TEXT_PAY_WITH_NEW_CARD = "button_add_new_card";

    private final String TITLE_PAYMENT_METHODS = "title_payment_methods";
    private final String TITLE_SAVED_CARDS = "title_saved_cards";
    private final String MESSAGE_DELETE_CARD_MULTIPLE = "message_delete_card_multiple";
    private final String MESSAGE_DELETE_CARD_SINGLE = "message_delete_card_single";
    /**
     * When true, present strips every non-credit-card method from the list before it is shown.
     */
    private final boolean isProceedTryAgain;
    private PaymentTypeSelectorCallbacks callback;
    private ListView listViewPaymentMethods;

    private RecyclerView rvSavedAccounts;

    private List<SDKSupportedPaymentMethod> paymentMethods;
    private List<SavedAccountEntity> savedAccounts;

    private ProgressBar progressBarLoading;

    private Activity activity;
    private String apiUrl;
    private String sid;

    private ImageView buttonEditCards;
    private SavedCardsAdapter mAdapter;
    private View savedAccountsContainer;

    /**
     * Index of the card whose deletion is being confirmed, or NONE_SELECTED; both dialog buttons
     * reset it.
     */
    private int currentPositionSelectedCard = NONE_SELECTED;

    public SelectionTypePresenter(boolean proceedTryAgain) {
        isProceedTryAgain = proceedTryAgain;
    }

    public void present(final Activity activity, final PaymentTypeSelectorCallbacks callback, final List<SavedAccountEntity> savedAccounts, String sid, String apiUrl, final List<SDKSupportedPaymentMethod> paymentMethods) {
        this.activity = activity;
        this.callback = callback;
        this.isPresenting = true;
        this.savedAccounts = savedAccounts;
        this.paymentMethods = paymentMethods;
        this.apiUrl = apiUrl;
        this.sid = sid;

        // The content view must be set before the setup calls and the findViewById lookups below,
        // because they all search this layout.
        activity.setContentView(R.layout.ecmp_payment_selection_layout);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);

        rvSavedAccounts = (RecyclerView) activity.findViewById(R.id.listViewSavedAccounts);
        listViewPaymentMethods = (ListView) activity.findViewById(R.id.listViewPaymentMethods);
        progressBarLoading = (ProgressBar) activity.findViewById(R.id.progressBarLoading);
        buttonEditCards = (ImageView) activity.findViewById(R.id.changeSavedCardButton);
        savedAccountsContainer = activity.findViewById(R.id.savedAccountsContainer);

        Button cancel = (Button) activity.findViewById(R.id.buttonCancel);
        cancel.setOnClickListener((view) -> {
            activity.onBackPressed();
        });

        // Filtering runs before showPaymentMethods, so the list and its measured height reflect
        // only the credit-card entries.
        if(isProceedTryAgain){
            onlyCardPayment();
        }

        // Both branches list the same methods; only the saved-card strip differs. With no accounts
        // the strip is hidden, mAdapter stays null and countSavedCards reports 0.
        if (savedAccounts.size() > 0) {
            showNormalCardsUI(activity, this.savedAccounts);
            showPaymentMethods(paymentMethods, true);
        } else {
            savedAccountsContainer.setVisibility(View.GONE);
            showPaymentMethods(paymentMethods, true);
        }

        // Runs last, so the layout pass it waits for includes the list height set by
        // showPaymentMethods.
        shiftView();
    }

    /**
     * Iterates an array copy, because removing from the list inside a for-each over that same list
     * would throw ConcurrentModificationException. The caller's list is changed in place, so the
     * click handler in showPaymentMethods indexes the filtered list.
     */
    private void onlyCardPayment() {
        SDKSupportedPaymentMethod[] supportedPaymentMethods = paymentMethods.toArray(new SDKSupportedPaymentMethod[0]);
        for(SDKSupportedPaymentMethod paymentMethod : supportedPaymentMethods){
            if(!paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD)){
                paymentMethods.remove(paymentMethod);
            }
        }
    }

    /**
     * Waits for the first layout pass, then removes its own listener so the adjustment runs only
     * once. Heights are converted to dp by dividing by density. With 1 to
     * THRESHOLD_SHOW_MORE_CARDS saved cards, 100 dp is taken off the visible height. Example: 700
     * dp of content for 10 methods gives 70 dp items. A visible height of 420 dp fits 6.0 items,
     * and a fraction of 0 is under 0.2, so layoutBackground gets a top margin of 35. A visible
     * height of 455 dp gives 6.5 items and no margin.
     */
    private void shiftView() {
        NestedScrollView nestedScrollView = (NestedScrollView) activity.findViewById(R.id.scrollPaymentMethods);
        ViewTreeObserver vto = nestedScrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout layoutBackground = (LinearLayout) activity.findViewById(R.id.layoutBackground);

                    float density = activity.getResources().getDisplayMetrics().density;

                    float viewHeight = nestedScrollView.getChildAt(0).getHeight() / density;
                    float scrollHeight = nestedScrollView.getMeasuredHeight() / density;

                    if (savedAccounts.size() > 0 && savedAccounts.size() <= THRESHOLD_SHOW_MORE_CARDS) {
                        scrollHeight -= SIZE_PAGER_CONTAINER;
                    }

                    // When an item edge lines up with the visible area's edge, shift the list by half an item
                    if (scrollHeight < viewHeight) {
                        // This is an average row height, so rows of mixed heights make the
                        // fraction below only approximate.
                        float itemHeight = viewHeight / paymentMethods.size();
                        float itemCount = scrollHeight / itemHeight;
                        double afterPoint = itemCount - (int) itemCount;
                        if (afterPoint < 0.2 || afterPoint > 0.8) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutBackground.getLayoutParams();
                            // The int cast applies before halving, so an item height of 71.5
                            // becomes 71 and the margin becomes 35.
                            layoutParams.setMargins(0, (int) itemHeight / 2, 0, 0);
                            layoutBackground.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);

        ImageView background = (ImageView)activity.findViewById(R.id.imageViewBackground);
        if (background != null) {
            Drawable tintedDrawable = activity.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
            background.setBackground(tintedDrawable);
        }

        ProgressBar progressBarLoading = (ProgressBar)activity.findViewById(R.id.progressBarLoading);
        if (progressBarLoading != null) {
            int color = ThemeManager.getInstance().getTheme().primaryTintColor;
            // SRC_IN replaces the spinner's colour with the tint while keeping its shape.
            progressBarLoading.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        ImageView paymentInformationButton = (ImageView)activity.findViewById(R.id.paymentInformationButton);
        if (paymentInformationButton != null) {
            int color = ThemeManager.getInstance().getTheme().menuTextColor;
            paymentInformationButton.setColorFilter(color);
        }

        Button buttonCancel = (Button)activity.findViewById(R.id.buttonCancel);
        if (buttonCancel != null) {
            int color = ThemeManager.getInstance().getTheme().menuTextColor;
            buttonCancel.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);

        Context context = activity.getApplicationContext();

        TextView textViewHeading = (TextView)activity.findViewById(R.id.textViewHeading);
        if (textViewHeading != null) {
            textViewHeading.setText(TranslationsManager.getText(TITLE_PAYMENT_METHODS, context));
        }
    }

    /**
     * Wraps the methods in PaymentMethodsListAdapter and sorts with a comparator that returns -1
     * whenever the first entry is CREDIT_CARD. This ranks a credit-card entry ahead of whatever it
     * is compared with and treats all other pairs as equal.
     */
    private ListAdapter getAdapter(List<SDKSupportedPaymentMethod> paymentMethods, boolean isCardTag) {
        PaymentMethodsListAdapter adapter = new PaymentMethodsListAdapter(activity, paymentMethods, isCardTag, ThemeManager.getInstance().getTheme().isShowNameAPS);
        adapter.sort((supportedPaymentMethod, t1) -> {
            if (supportedPaymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD)) {
                return NONE_SELECTED;
            }
            return 0;
        });

        adapter.notifyDataSetChanged();
        return adapter;
    }

    private void showPaymentMethods(List<SDKSupportedPaymentMethod> paymentMethods, boolean isCardTag) {
        ListAdapter adapter = getAdapter(paymentMethods, isCardTag);

        listViewPaymentMethods.setAdapter(adapter);
        // A MALAYSIA or THAILAND method with at least one bank opens a bank list instead, and
        // clears isPresenting first. With no banks, or for any other method, the method type goes
        // straight to paymentTypeSelected.
        listViewPaymentMethods.setOnItemClickListener((adapterView, view, position, id) -> {
            SDKSupportedPaymentMethod paymentMethod = paymentMethods.get(position);

            if (paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.MALAYSIA) ||
                    paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.THAILAND)) {
                if (paymentMethod.getPaymentMethod().getBanks().size() > 0) {
                    isPresenting = false;
                    callback.showBanks(paymentMethod);
                    return;
                }
            }

            callback.paymentTypeSelected(paymentMethod.getMethod());
        });

        // A ListView inside a scroll view does not scroll on its own, so its height is fixed to
        // item count times one measured row. This assumes all rows are the same height; an empty
        // list is left unsized, since getView(0) needs an item.
        if (adapter.isEmpty()) {
            return;
        }
        // Example: 4 methods and a measured row of 72 px give a list 288 px tall.
        View itemView = adapter.getView(0, null, listViewPaymentMethods);
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        listViewPaymentMethods.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (paymentMethods.size() * itemView.getMeasuredHeight())));
    }

    /**
     * The activity must implement SavedCardsAdapter.SavedCardListener, or the cast throws
     * ClassCastException. The adapter receives the same list object held in savedAccounts, so
     * removals made in deleteAccount reach it.
     */
    private void showNormalCardsUI(Activity activity, List<SavedAccountEntity> savedAccounts) {
        mAdapter = new SavedCardsAdapter(activity, savedAccounts, (SavedCardsAdapter.SavedCardListener) activity, this);

        rvSavedAccounts.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvSavedAccounts.setAdapter(mAdapter);

        buttonEditCards.setOnClickListener((view) -> {
            // The icon is chosen from the state before changeState flips it. Leaving delete state
            // restores the edit icon with no padding. Entering delete state shows the apply icon
            // padded by 6 dp (12 px at density 2).
            if (mAdapter.isDeleteState()) {
                buttonEditCards.setPadding(0, 0, 0, 0);
                buttonEditCards.setImageResource(R.drawable.ecmp_change_saved_card_button);
            } else {
                buttonEditCards.setImageResource(R.drawable.ecmp_apply_delete_saved_cards);
                int padding = Math.round(6 * activity.getResources().getDisplayMetrics().density);
                buttonEditCards.setPadding(padding, padding, padding, padding);
            }
            mAdapter.changeState();
        });
    }

    @Override
    public void onDeleteAccount(SavedAccountEntity savedAccount, int position) {
        showAlertDeleteAccounts(savedAccount);
        shiftCardVisible(position);
    }

    @Override
    public void onConfigurationChange(Configuration configuration) {
        // Only an index still inside the list is restored, since a deletion may have shortened it;
        // NONE_SELECTED, set by either dialog button, fails this check.
        if(isValidPosition(currentPositionSelectedCard)){
            shiftCardVisible(currentPositionSelectedCard);
        }
    }

    private boolean isValidPosition(int pos) {
        return pos >= 0 && pos < countSavedCards();
    }

    /**
     * Returns 0 when no saved-card adapter was set, as on screens with no saved accounts, so
     * isValidPosition rejects every index.
     */
    private int countSavedCards() {
        int result = 0;
        if (rvSavedAccounts.getAdapter() != null) {
            result = rvSavedAccounts.getAdapter().getItemCount();
        }
        return result;
    }

    private void shiftCardVisible(int position) {
        currentPositionSelectedCard = position;
        rvSavedAccounts.scrollToPosition(position);
    }

    /**
     * While a removal runs, the strip and the edit button are disabled and drawn at half opacity
     * behind the spinner; passing false restores them.
     */
    void showProgress(boolean show) {
        if (show) {
            rvSavedAccounts.setEnabled(false);
            buttonEditCards.setEnabled(false);
            rvSavedAccounts.setAlpha(.5f);
            buttonEditCards.setAlpha(.5f);
            progressBarLoading.setVisibility(View.VISIBLE);
        } else {
            rvSavedAccounts.setEnabled(true);
            buttonEditCards.setEnabled(true);
            rvSavedAccounts.setAlpha(1f);
            buttonEditCards.setAlpha(1f);
            progressBarLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The button colours are set in the show listener because getButton returns the buttons only
     * once the dialog is shown. Every dismissal rebinds the rows, which clears the red outline
     * that deletedAccount set. Confirming also clears the remembered position, dims the strip and
     * starts the removal.
     */
    void showAlertDeleteAccounts(final SavedAccountEntity savedAccount) {
        Context context = activity.getApplicationContext();

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(TranslationsManager.getText("button_delete", context) + " " + savedAccount.getNumberFormatted());
        dialog.setMessage(TranslationsManager.getText(MESSAGE_DELETE_CARD_SINGLE, context));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, TranslationsManager.getText("button_delete", context), (dlg, which) -> {
            currentPositionSelectedCard = NONE_SELECTED;
            showProgress(true);
            deleteAccount(savedAccount);
            dlg.dismiss();
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, TranslationsManager.getText("button_cancel", context), (dlg, which) -> {
            currentPositionSelectedCard = NONE_SELECTED;
            dlg.dismiss();
            mAdapter.notifyDataSetChanged();
        });
        dialog.setOnShowListener((dlg) -> {
            int color = ThemeManager.getInstance().getTheme().primaryTintColor;
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        });
        dialog.setOnDismissListener((dlg) -> {
            mAdapter.notifyDataSetChanged();
        });
        dialog.show();
    }

    /**
     * The task is built from the account id, sid and an ApiModule for apiUrl, then started with
     * execute. On success it removes the entity from the list the adapter also reads, hides the
     * spinner, and hides the whole strip once the last card is gone. An error only hides the
     * spinner, so the card stays listed.
     */
    private void deleteAccount(final SavedAccountEntity savedAccount) {
        new AccountRemoveTask(savedAccount.getId(), sid, new ApiModule(apiUrl), new AccountRemoveTaskCallbacks() {

            @Override
            public void onSuccessRemove(String accountName) {
                savedAccounts.remove(savedAccount);
                showProgress(false);
                if (savedAccounts.size() == 0) {
                    savedAccountsContainer.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception error) {
                showProgress(false);
            }
        }).execute();
    }
}
