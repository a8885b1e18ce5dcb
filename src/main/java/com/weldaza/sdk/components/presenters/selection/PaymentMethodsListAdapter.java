/*
 * Builds list rows for supported payment methods through an ArrayAdapter. Each getView inflates a
 * new row, applies theme colours and a shared background drawable, and shows a logo chosen from
 * the method type and the current language. The title is looked up with a key that depends on the
 * method type and isShowSaveCard. When isShowNameAPS is false, only credit card rows keep a title.
 * The logo views on those rows shrink to wrap content, and the row's content block is centred.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public class PaymentMethodsListAdapter extends ArrayAdapter<SDKSupportedPaymentMethod> {

    private final List<SDKSupportedPaymentMethod> paymentMethods;
    private final Context context;
    private final String BUTTON_ADD_NEW_CARD = "button_add_new_card";
    private final String BUTTON_CARD_SALE = "button_pay_with_card";
    private final String TITLE = "title";
    /**
     * Picks the credit card title key: add-new-card when true, pay-with-card when false.
     */
    private final boolean isShowSaveCard;
    /**
     * When false, titles are hidden on every row except credit card rows.
     */
    private final boolean isShowNameAPS;
    private Drawable tintedDrawable;

    public PaymentMethodsListAdapter(@NonNull Context context, List<SDKSupportedPaymentMethod> paymentMethods, boolean isShowSaveCard, boolean isShowNameAPS) {

        super(context, -1, paymentMethods);
        this.paymentMethods = paymentMethods;
        this.context = context;
        this.isShowSaveCard = isShowSaveCard;
        this.isShowNameAPS = isShowNameAPS;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.ecmp_payment_method_layout, parent, false);
        SDKSupportedPaymentMethod method = paymentMethods.get(position);
        ImageView logoView = rowView.findViewById(R.id.imageViewItemImg);
        TextView titleView = rowView.findViewById(R.id.textViewItemTitle);
        ImageView selectionView = rowView.findViewById(R.id.imageViewSelection);
        ImageView background = rowView.findViewById(R.id.imageViewBackground);
        FrameLayout backgroundLogo = rowView.findViewById(R.id.backgroundLogo);
        titleView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        //bg drawable
        if (tintedDrawable == null) {
            // Created on the first getView and shared by all rows, so theme values are read only
            // then.
            tintedDrawable = context.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        //selection icon
        selectionView.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor);
        background.setBackground(tintedDrawable);

        logoView.setImageResource(PaymentMethodHelper.getPaymentMethodOnSelectionLogo(method.getMethod(), TranslationsManager.getLanguage(context)));

        // For example, a credit card row with isShowSaveCard true uses "button_add_new_card", and
        // with it false "button_pay_with_card"; any other method uses "title".
        String key = isShowSaveCard ? BUTTON_ADD_NEW_CARD : BUTTON_CARD_SALE;
        if (!method.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD)) {
            key = TITLE;
        }

        if (isShowNameAPS) {
            titleView.setText(PaymentMethodHelper.getPaymentMethodName(method, context, key));
        } else {

            // The title is hidden first, and only a credit card row shows it again.
            titleView.setVisibility(View.GONE);
            if (method.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD)) {

                titleView.setVisibility(View.VISIBLE);
                titleView.setText(PaymentMethodHelper.getPaymentMethodName(method, context, key));

                // The casts require the logo to sit in a FrameLayout and the logo frame in a
                // LinearLayout; both widths change to wrap content.
                FrameLayout.LayoutParams paramsFr = (FrameLayout.LayoutParams) logoView.getLayoutParams();
                paramsFr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                logoView.setLayoutParams(paramsFr);
                LinearLayout.LayoutParams paramsLine = (LinearLayout.LayoutParams) backgroundLogo.getLayoutParams();
                paramsLine.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                backgroundLogo.setLayoutParams(paramsLine);
            }
            LinearLayout linearLayout = rowView.findViewById(R.id.layoutWithoutShadow);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            // -1 is the value of RelativeLayout.TRUE, so this turns on centring for the content
            // block on every row once names are hidden.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            linearLayout.setLayoutParams(layoutParams);
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }
}
