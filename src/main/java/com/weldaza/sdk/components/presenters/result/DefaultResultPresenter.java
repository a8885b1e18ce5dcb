/*
 * Builds the result screen shown after a payment, a card verification or a tokenization, and
 * closes the screen at once when no payment method is given. `present` stores every argument in
 * fields, inflates the layout and then runs the setup steps in a fixed order. View lookups come
 * first, because the theme, error, button, list and action steps all write into those views. The
 * stored fields let `onConfigurationChange` rebuild the whole screen by calling `present` again
 * with the same values. The done and retry buttons forward to the `PaymentResultCallbacks`, and a
 * retry keeps the try-again button loading until the callback's listener hides it.
 */
package com.weldaza.sdk.components.presenters.result;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.ECMPActivity;
import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.customelements.ECMPResultButtons;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.components.interfaces.PaymentResultListener;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.CardFieldParams;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DefaultResultPresenter extends ECPBasePresenter implements ResultScreenPresenter {
    /**
     * Set to true by `present` and inverted by `changeStatePresenting`; it is also returned by
     * `isPresenting()`.
     */
    public boolean isPresenting;
    private ECMPPaymentInfo.ActionType action;
    private boolean isTryAgainAvailable;
    private TextView textViewSum;
    private TextView textViewCurrency;
    private TextView textViewDescription;
    private ImageView imageViewResult;
    private RecyclerView listViewResult;
    private ECMPResultButtons resultButtons;
    private PaymentResultCallbacks callback;
    private SDKSupportedPaymentMethod paymentMethod;
    private TextView textViewError;
    private PaymentEntity paymentEntity;
    private NestedScrollView nestedScroll;
    private ResultInfo resultInfo;

    /**
     * `resultInfo` and `action` must not be null once a payment method is given: their getters are
     * called, and a switch on a null enum throws `NullPointerException`.
     */
    public void present(Activity activity, final ResultInfo resultInfo, boolean tryAgainAvailable, ECMPPaymentInfo.ActionType action, SDKSupportedPaymentMethod paymentMethod, PaymentEntity paymentEntity, final PaymentResultCallbacks callback) {


        // Without a payment method there is nothing to show, so the screen is closed
        if (paymentMethod == null)
        {
            // When the host is an `ECMPActivity`, its own close handler ends the screen; any other
            // activity fails the cast and takes the fallback below.
            try {
                ((ECMPActivity)activity).onClosePressed();
            }
            catch (ClassCastException e)
            {
                // Fallback for a foreign host: report `RESULT_FAILED` to the caller and finish.
                activity.setResult(ECMPActivity.RESULT_FAILED);
                activity.finish();
            }
            return;
        }


        // The fields are stored before any view work so that a later orientation change can replay
        // `present` with exactly these values.
        this.isPresenting = true;
        this.paymentEntity = paymentEntity;
        this.paymentMethod = paymentMethod;
        this.resultInfo = resultInfo;
        this.callback = callback;
        this.action = action;
        this.isTryAgainAvailable = tryAgainAvailable;

        this.activity = activity;

        // init
        activity.setContentView(R.layout.ecmp_result_layout);

        // setup
        setupMaximumWidth(activity);
        // Must run before every later step. `setupTheme` null-checks the views, but
        // `setupErrorIfNeeded` and `setupForAction` use them directly.
        setupOutlets(activity);
        setupTheme(activity);
        // Writes the success description. `setupErrorIfNeeded` runs next, so on an error it
        // overwrites this text with the error title.
        setupTranslations(activity);
        setupErrorIfNeeded(resultInfo.getError(), activity);
        // The error is captured here so that the done button can hand it back through
        // `onResultDone`.
        setupResultButton(callback, resultInfo.getError(), isTryAgainAvailable);
        setupListViewWithData(activity, resultInfo.getCardNumber(), resultInfo.getPaymentId(), resultInfo.getNamePaymentMethod());
        // Runs last. For Verify and Tokenize it reads the description's text size before hiding
        // that view.
        setupForAction(action, resultInfo.getError(), resultInfo.getAmount(), resultInfo.getCurrency(), activity);
    }

    @Override
    public boolean isPresenting() {
        return isPresenting;
    }

    @Override
    public void changeStatePresenting() {
        // Inverts rather than sets the flag, so two calls restore the previous state.
        this.isPresenting = !isPresenting;
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void setupTheme(Activity activity) {
        // The base theme is applied first and the amount, currency and description colours are set
        // on top of it.
        super.setupTheme(activity);

        if (textViewSum != null)
            textViewSum.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        if (textViewCurrency != null)
            textViewCurrency.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        if (textViewDescription != null)
            textViewDescription.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
    }

    @Override
    protected void setupTranslations(Activity activity) {
        Context context = activity.getApplicationContext();
        // Looks the view up again instead of using the field, so this also works before
        // `setupOutlets` has run.
        TextView textDescription = activity.findViewById(R.id.textViewDescription);
        if (textDescription != null)
            textDescription.setText(TranslationsManager.getText("title_result_succes_payment", context));
    }

    private void setupOutlets(Activity activity) {
        textViewDescription = activity.findViewById(R.id.textViewDescription);
        textViewSum = activity.findViewById(R.id.textViewSum);
        listViewResult = activity.findViewById(R.id.listViewResult);
        resultButtons = activity.findViewById(R.id.ecmp_resultButtons);
        textViewCurrency = activity.findViewById(R.id.textViewCurrency);
        imageViewResult = activity.findViewById(R.id.imageViewResult);
        textViewError = activity.findViewById(R.id.textViewError);
    }

    private void setupResultButton(final PaymentResultCallbacks callback, final String error, final boolean isTryAgainAvailable) {
        if (resultButtons != null) {
            resultButtons.setShowTryAgain(isTryAgainAvailable);
            resultButtons.setListener(new ECMPResultButtons.ECMPResultButtonsListener() {
                @Override
                public void onDonePres() {
                    callback.onResultDone(error);
                }

                @Override
                public void onRetryPress() {
                    // The loading state starts before `onRetry`. The passed listener is the only
                    // path here that ends loading, and it also removes the try-again button.
                    resultButtons.setLoadingTryAgain(true);
                    callback.onRetry(new PaymentResultListener() {
                        @Override
                        public void hideTryAgain() {
                            resultButtons.setLoadingTryAgain(false);
                            resultButtons.setShowTryAgain(false);
                        }
                    });
                }
            });
        }
    }


    private void setupForAction(ECMPPaymentInfo.ActionType action, String error, long amount, String currency, Activity activity) {
        Context context = activity.getApplicationContext();
        // Verify and Tokenize replace the amount with a status title chosen by whether an error is
        // present. Every other action shows the formatted amount and its currency.
        switch (action) {
            case Verify:
                textViewCurrency.setText("");
                textViewSum.setText(error != null ? TranslationsManager.getText("title_result_error_verification", context)
                        : TranslationsManager.getText("title_result_succes_verification", context));
                // The title is sized from the description's size; see `getSizeText` for the
                // numbers.
                setupFontMessage(textViewSum, getSizeText(activity, textViewDescription.getTextSize()));
                textViewDescription.setVisibility(View.GONE);
                break;
            case Tokenize:
                textViewCurrency.setText("");
                textViewSum.setText(error != null ? TranslationsManager.getText("title_result_error_tokenize", context)
                        : TranslationsManager.getText("title_result_succes_tokenize", context));
                setupFontMessage(textViewSum, getSizeText(activity, textViewDescription.getTextSize()));
                textViewDescription.setVisibility(View.GONE);
                // Only Tokenize also hides the detail list; Verify keeps it.
                listViewResult.setVisibility(View.GONE);
                break;
            default:
                textViewSum.setText(EcmpUtils.getFormattedAmount(amount));
                textViewCurrency.setText(currency);
                break;
        }
    }

    /**
     * Converts a pixel size to dp by dividing by the screen density. For example, 42 px at density
     * 3.0 gives 14, and `setupFontMessage` then applies 28 sp.
     */
    private float getSizeText(Activity activity, float size) {
        float dpi = activity.getApplicationContext().getResources().getDisplayMetrics().density;
        return size / dpi;
    }

    private void setupFontMessage(TextView textView, float newTextSize) {
        // The value is applied in sp and doubled, so the status title is twice the description's
        // size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2 * newTextSize);
    }

    private void setupErrorIfNeeded(String error, Activity activity) {
        // With an error, the description switches to the error title and the result icon to the
        // decline image.
        if (error != null) {
            textViewError.setVisibility(View.GONE);
            textViewError.setText(error);
            textViewDescription.setText(TranslationsManager.getText("title_result_error_payment", activity.getApplicationContext()));
            imageViewResult.setImageResource(R.drawable.ecmp_result_decline);
        }
    }

    private void setupListViewWithData(Activity activity, String card, String idPayment, String nameWallet) {
        // The date row shows the device's current date when the screen is built, as day.month.year
        // with two-digit day and month; `Locale.US` keeps the digits Western.
        Date c = Calendar.getInstance().getTime();
        String dateString = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(c);

        Context context = activity.getApplicationContext();

        ResultObject walletTitle;

        // For APS methods the row shows the wallet name and the account number from
        // `paymentEntity`. Without an entity or an account, both texts stay empty.
        if (SDKSupportedPaymentMethodHelper.isAPS(paymentMethod.getMethod())) {
            String leftTitle = "";
            String rightTitle = "";
            if (paymentEntity != null && paymentEntity.getAccount() != null) {
                rightTitle = paymentEntity.getAccount().getNumber();
                leftTitle = nameWallet;
            }
            walletTitle = new ResultObject(TranslationsManager.getText("title_card_wallet", context), leftTitle);
            walletTitle.setRightBottom(rightTitle);
        } else {
            // Card methods show the card label looked up from the number, followed by the
            // formatted number.
            String formattedCard = CardFieldParams.getByNumber(card, false).message + " " + EcmpUtils.getNumberFormatted(card);
            walletTitle = new ResultObject(TranslationsManager.getText("title_card_wallet", context), formattedCard);
        }

        ResultObject identifierID = new ResultObject(TranslationsManager.getText("title_payment_id", context), idPayment);
        ResultObject dateAndTime = new ResultObject(TranslationsManager.getText("title_payment_date", context), dateString);

        // The list always has these three rows in this order: wallet or card, payment id, date.
        ResultObject[] resultObjectList = {walletTitle, identifierID, dateAndTime};

        ResultScreenRvAdapter adapter = new ResultScreenRvAdapter(activity, Arrays.asList(resultObjectList));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        listViewResult.setLayoutManager(layoutManager);
        listViewResult.setAdapter(adapter);

    }

    /**
     * A landscape or portrait change rebuilds the screen from the stored fields; other orientation
     * values leave it as it is.
     */
    @Override
    public void onConfigurationChange(android.content.res.Configuration newConfig) {
        // Checks the orientation of the screen
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod, paymentEntity, callback);
        } else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod, paymentEntity, callback);
        }
    }
}
