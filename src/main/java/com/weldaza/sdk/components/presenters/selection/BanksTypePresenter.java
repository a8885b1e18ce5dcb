/*
 * Replaces the activity's content with the payment selection layout and fills it with the banks of
 * one payment method. present stores the activity, callback and method, and then applies max
 * width, theme, translations and actions. It then preloads each bank, hides the saved-accounts and
 * slider views, wires the cancel button, builds the list, and schedules a layout adjustment.
 * Tapping a row writes that bank's id into the payment method, clears isPresenting and reports the
 * method through the callback. showBanks, setupTranslations and shiftView read the fields that
 * present sets, so they only work after present has assigned them.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.interfaces.PaymentTypeSelectorCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.entities.init.Bank;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public class BanksTypePresenter extends ECPBasePresenter {

    private Activity activity;
    private ListView listViewPaymentMethods;
    private SDKSupportedPaymentMethod paymentMethod;
    private PaymentTypeSelectorCallbacks callback;
    private List<Bank> banks;
    private LinearLayout mLinearLayout;
    private ViewPager mPager;

    private final String BUTTON_BACK = "button_back";
    private final String TITLE_BANK_SELECTION = "title_bank_selection";

    /**
     * Set to true when present succeeds, and back to false once a bank is picked.
     */
    public boolean isPresenting = false;

    public void present(Activity activity, PaymentTypeSelectorCallbacks callback, SDKSupportedPaymentMethod paymentMethod) {

        // With no method, the presenter goes back and returns before any field is set, so
        // isPresenting keeps its earlier value.
        if (paymentMethod == null || paymentMethod.getPaymentMethod() == null) {
            activity.onBackPressed();
            return;
        }

        this.activity = activity;
        this.callback = callback;
        isPresenting = true;

        banks = paymentMethod.getPaymentMethod().getBanks();
        // Must be assigned before setupTranslations, which reads the heading title from it.
        this.paymentMethod = paymentMethod;

        activity.setContentView(R.layout.ecmp_payment_selection_layout);

        setupMaximumWidth(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);
        for (Bank bank : banks) {
            bank.preloadData();
        }


        View viewSavedCards = activity.findViewById(R.id.savedAccountsContainer);
        listViewPaymentMethods = activity.findViewById(R.id.listViewPaymentMethods);

        //hide saved cards
        if (viewSavedCards != null)
            viewSavedCards.setVisibility(View.GONE);

        //remove slider and indicators
        if (mLinearLayout != null)
            mLinearLayout.setVisibility(View.GONE);

        if (mPager != null)
            mPager.setVisibility(View.GONE);

        Button button = activity.findViewById(R.id.buttonCancel);
        // Cancel goes through the callback rather than straight to the activity.
        button.setOnClickListener((v) -> callback.onBackPressed());

        showBanks();
        shiftView();

    }

    private void showBanks() {
        // The default logo depends on the method type and the current language; every bank row
        // shows it until the bank's own logo is set.
        int defLogoResource = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(paymentMethod.getMethod(), TranslationsManager.getLanguage(activity));

        BanksListAdapter adapter = new BanksListAdapter(activity.getApplicationContext(), banks, defLogoResource);
        listViewPaymentMethods.setAdapter(adapter);
        listViewPaymentMethods.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes banks directly because the adapter reads the same list in the
            // same order.
            Bank bank = banks.get(position);
            paymentMethod.getPaymentMethod().setBankId(bank.getId());
            isPresenting = false;
            callback.paymentTypeSelected(paymentMethod.getMethod());
        });

        // Measures one row and sizes the list to hold every row at that height, so it can sit
        // inside the scroll view without scrolling itself. This assumes every row has the same
        // height, and is skipped when the bank list is empty.
        if (banks.isEmpty()) return;
        // A null convertView makes the adapter inflate a new row; UNSPECIFIED specs give its
        // natural height. For example, 5 banks with a 120 px row give a list height of 600 px.
        View itemView = adapter.getView(0, null, listViewPaymentMethods);
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, banks.size() * itemView.getMeasuredHeight());
        // The new params replace those from the layout XML, including any margins or rules set
        // there.
        listViewPaymentMethods.setLayoutParams(lParams);
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);

        ImageView imageViewBackground = activity.findViewById(R.id.imageViewBackground);
        if (imageViewBackground != null) {
            Drawable tintedDrawable = activity.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
            imageViewBackground.setBackground(tintedDrawable);
        }

        Button buttonCancel = activity.findViewById(R.id.buttonCancel);
        if (buttonCancel != null) {
            buttonCancel.setBackgroundResource(R.drawable.ecmp_back_arrow_button);
            // The padding is 1.5 dp rounded to pixels: density 2 gives 3 px.
            int padding = Math.round(activity.getResources().getDisplayMetrics().density * 1.5f);
            buttonCancel.setPadding(padding, padding, padding, padding);
            // SRC_IN recolours the arrow shape with this fixed colour whatever the theme is.
            buttonCancel.getBackground().setColorFilter(Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);
        Context context = activity.getApplicationContext();

        //--- изменяем текст в заголовке
        TextView textViewHeading = activity.findViewById(R.id.textViewHeading);
        if (textViewHeading != null)
            textViewHeading.setText(TranslationsManager.getText(paymentMethod.getTranslation("title"), context));
    }

    /**
     * After the first layout, compares the scroll content height with the viewport height, both in
     * dp. If the content is taller, it estimates row height as content height divided by bank
     * count. For example, 600 dp and 5 banks give 120 dp; a 500 dp viewport then fits 4.17 rows.
     * If the fractional part is under 0.2 or over 0.8, layoutBackground gets a top margin of half
     * a row (60). A 540 dp viewport gives 4.5 rows and no change.
     */
    private void shiftView() {

        final NestedScrollView nestedScrollView = activity.findViewById(R.id.scrollPaymentMethods);
        ViewTreeObserver vto = nestedScrollView.getViewTreeObserver();

        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    LinearLayout linearLayout = activity.findViewById(R.id.layoutBackground);
                    float density = activity.getResources().getDisplayMetrics().density;

                    // Uses the scroll view's single child, whose height covers all of the content
                    // and not only the list.
                    float vHeight = (nestedScrollView.getChildAt(0).getHeight()) / density;
                    float sHeight = (nestedScrollView.getMeasuredHeight()) / density;
                    if (sHeight < vHeight) {

                        float height = vHeight / banks.size();
                        float itemCount = sHeight / height;

                        double mod = itemCount - (int) itemCount;
                        if (mod < 0.2 || mod > 0.8) {
                            // The cast requires layoutBackground to sit inside a RelativeLayout.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                            // The cast applies before the division, so a 121.5 dp row height
                            // becomes 121 and then 60.
                            layoutParams.setMargins(0, (int) height / 2, 0, 0);
                            linearLayout.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }
    }
}
