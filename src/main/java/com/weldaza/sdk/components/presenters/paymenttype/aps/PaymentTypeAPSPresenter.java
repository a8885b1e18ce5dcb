package com.weldaza.sdk.components.presenters.paymenttype.aps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject;
import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.Method;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Payment with an alternative payment system (APS). These methods have no form of their own: the
 * method's fields are asked first on the additional fields screen, then the payment request goes
 * out and the status checks lead on. While it runs the screen shows a progress view, or the
 * payment system's page when the status asks for one.
 */
abstract class PaymentTypeAPSPresenter extends PaymentTypePresenterBase {

    /**
     * Translation keys, resolved through TranslationsManager.
     */
    private static final String TITLE_TEXT_PAYMENT_IN_PROGRESS = "title_text_payment_in_progress";
    private static final String MESSAGE_GENERAL_INVALID = "message_general_invalid";
    private static final String BUTTON_OK = "button_ok";
    private static final String TITLE = "title";

    protected SDKSupportedPaymentMethod paymentMethod;

    /**
     * The payment system page on screen, kept to show it again after the screen was rebuilt.
     */
    private String pageUrl;
    /**
     * Body or query parameters and HTTP method of that page; pageMethod is set to GET when none is
     * given.
     */
    private JsonObject pageParams;
    private Method pageMethod;

    /**
     * The payment request of this method with the values of its fields.
     */
    protected abstract APSBase createPaymentEntity(CustomerEntity customer);

    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject setupObject) {
        super.presentPaymentUI(setupObject);
        apiURL = setupObject.apiURL;
        socketURL = setupObject.socketURL;
        sid = setupObject.sid;
        paymentInfo = setupObject.paymentData;
        callback = setupObject.callbacks;
        // A setup without a method keeps the one from the previous presentation.
        if (setupObject.paymentMethod != null) {
            paymentMethod = setupObject.paymentMethod;
        }
        // Read by startCheckingResult, so it is set before any status check can start below.
        isBicFlow = getTypeMethod() == SDKSupportedPaymentMethod.TypeMethod.BIGC;

        // A page already opened is shown again after a rebuild or a return, instead of the
        // progress view.
        if (pageUrl != null) {
            showPage();
            return;
        }
        showProgressLayout();
        if (setupObject.isRecovery && !inProgress) {
            // The session's payment of this method is already running: it is followed to its
            // page or result instead of being asked for and sent again.
            inProgress = true;
            startCheckingResult();
        } else if (!inProgress) {
            if (callback.needToShowAdditionalFields()) {
                // The fields screen takes over; back from it returns to the method or bank list.
                setIsPresenting(false);
                callback.showAdditionalFields();
            } else {
                proceedWithPayment();
            }
        }
    }

    protected SDKSupportedPaymentMethod.TypeMethod getTypeMethod() {
        return paymentMethod != null ? paymentMethod.getMethod() : SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;
    }

    @Override
    public void proceedWithPayment() {
        inProgress = true;
        // The old page is dropped, so showUrl loads the next one even when its address is the
        // same.
        pageUrl = null;
        disableUI(true);
        // The customer entity carries the values entered on the additional fields screen.
        payWithAPS(createPaymentEntity(new CustomerEntity(callback.getAdditionalFieldsToSend())));
    }

    /**
     * A running payment is left with the close button only.
     */
    @Override
    public boolean canProceedBackPress() {
        return !inProgress;
    }

    @Override
    public void cancel() {
        super.cancel();
        pageUrl = null;
    }

    @Override
    public void submitClarification(ECMPAdditionalField[] fields) {
        super.submitClarification(fields);
        submitForClarification(fields);
    }

    /**
     * The request was taken: a page sent with the answer opens at once, and the status checks
     * say what comes next.
     */
    @Override
    protected void successTask(BaseResponse response) {
        // A null response counts as accepted and goes on to the status checks.
        if (response != null && response.isError()) {
            errorPayTask(response.getMessage());
            return;
        }
        if (response instanceof RedirectResponse) {
            String url = ((RedirectResponse) response).getUrl();
            if (url != null && !url.isEmpty()) {
                showUrl(url, null, Method.GET);
            }
        }
        startCheckingResult();
    }

    /**
     * The request failed: after the message the user can change the fields, or choose again.
     */
    @Override
    protected void errorPayTask(String message) {
        // State is cleared before the activity check, so the next attempt sends a fresh request
        // even when no dialog can be shown.
        inProgress = false;
        pageUrl = null;
        if (activity == null) {
            return;
        }
        // A null or empty message falls back to the general translated text.
        String text = message != null && !message.isEmpty() ? message
                : TranslationsManager.getText(MESSAGE_GENERAL_INVALID, activity.getApplicationContext());
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(TranslationsManager.getText(BUTTON_OK, activity.getApplicationContext()), null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ThemeManager.getInstance().getTheme().primaryTintColor));
        // The next step runs only once the dialog is gone, by OK or by dismissing it.
        dialog.setOnDismissListener(d -> afterError());
        dialog.show();
    }

    /**
     * With fields to ask, the user corrects them on the fields screen; otherwise the user goes
     * back to choose again.
     */
    private void afterError() {
        if (callback.needToShowAdditionalFields()) {
            setIsPresenting(false);
            callback.showAdditionalFields();
        } else {
            callback.onBackPressed();
        }
    }

    @Override
    protected void showLoadingScreen(String url) {
        // The page is forgotten, so a later presentation shows the progress view instead of it.
        pageUrl = null;
        // While another screen, such as the fields form, has the activity, its layout is not
        // replaced.
        if (isPresenting()) {
            showProgressLayout();
        }
    }

    /**
     * Opens the payment system's page inside the payment screen. The same page is not loaded
     * twice while it is open.
     */
    @Override
    protected void showUrl(String url, JsonObject params, Method httpMethod) {
        if (url == null || url.isEmpty() || activity == null) {
            return;
        }
        // A repeated status with the page already on screen does not load it again.
        if (url.equals(pageUrl) && isPresenting()) {
            return;
        }
        pageUrl = url;
        pageParams = params;
        pageMethod = httpMethod != null ? httpMethod : Method.GET;
        // The page takes the screen even when the fields form held it.
        setIsPresenting(true);
        showPage();
    }

    private void showProgressLayout() {
        // The 3-D Secure waiting layout serves as the progress view; its views are looked up with
        // null checks.
        activity.setContentView(R.layout.ecmp_recovery_3ds_layout);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);

        View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        TextView message = (TextView) findViewById(R.id.awaitingMessage);
        if (message != null) {
            message.setText(TranslationsManager.getText(TITLE_TEXT_PAYMENT_IN_PROGRESS, activity.getApplicationContext()));
        }
        View close = findViewById(R.id.buttonCloseNavigation);
        if (close != null) {
            close.setOnClickListener(v -> close());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showPage() {
        activity.setContentView(R.layout.ecmp_activity_web);
        setupTheme(activity);

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        if (title != null && paymentMethod != null) {
            title.setText(PaymentMethodHelper.getPaymentMethodName(paymentMethod, activity.getApplicationContext(), TITLE));
        }
        View close = findViewById(R.id.buttonClose);
        if (close != null) {
            close.setOnClickListener(v -> close());
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links and redirects of the payment system stay inside the payment screen.
        webView.setWebViewClient(new WebViewClient());
        // POST sends the parameters as a form body; any other method puts them in the query.
        if (pageMethod == Method.POST) {
            webView.postUrl(pageUrl, encodeForm(pageParams).getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(appendQuery(pageUrl, pageParams));
        }
    }

    private void close() {
        inProgress = false;
        cancel();
        callback.onClosePressed();
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);
        int itemsColor = ThemeManager.getInstance().getTheme().navigationBarItemsColor;

        View header = activity.findViewById(R.id.header);
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }
        ImageView closeNavigation = activity.findViewById(R.id.buttonCloseNavigation);
        if (closeNavigation != null) {
            closeNavigation.setColorFilter(itemsColor);
        }
        ImageView close = activity.findViewById(R.id.buttonClose);
        if (close != null) {
            close.setColorFilter(itemsColor);
        }
        TextView title = activity.findViewById(R.id.textViewTitle);
        if (title != null) {
            title.setTextColor(itemsColor);
        }
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ThemeManager.getInstance().getTheme().primaryTintColor, PorterDuff.Mode.SRC_IN);
        }
        TextView message = activity.findViewById(R.id.awaitingMessage);
        if (message != null) {
            message.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        }
    }

    /**
     * The parameters as an url-encoded form.
     */
    static String encodeForm(JsonObject params) {
        // Example: {"id":"a b","n":5} gives "id=a+b&n=5"; null or empty parameters give "".
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(entry.getKey())).append('=').append(encode(valueOf(entry.getValue())));
            }
        }
        return form.toString();
    }

    /**
     * The url with the parameters added to its query.
     */
    static String appendQuery(String url, JsonObject params) {
        // Example: "p/x" with {"id":7} gives "p/x?id=7"; the builder encodes the values itself.
        if (params == null || params.size() == 0) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    private static String valueOf(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        // Strings lose their JSON quotes; objects and arrays go as their JSON text, e.g. {"k":1};
        // JSON null becomes "".
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this branch does not run.
            return text;
        }
    }
}
