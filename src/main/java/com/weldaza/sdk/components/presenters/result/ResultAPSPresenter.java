/*
 * Builds a result screen with a method-specific title and logo and a detail list. It can also show
 * a QR image and a barcode image with its number, both loaded from links in the result. `present`
 * stores its inputs, inflates the layout and runs the setup steps; the stored fields let
 * `onConfigurationChange` replay `present` when the orientation changes. Header icons close the
 * screen through the callback, open the payment info dialog, or share a snapshot of the content.
 * Sharing needs the write-storage permission. Without it a request is made, and
 * `onPermissionResult` retries the share once the permission is granted.
 */
package com.weldaza.sdk.components.presenters.result;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.R;
import com.weldaza.sdk.api.DownloadImageListener;
import com.weldaza.sdk.api.DownloadImageStrategy;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

public class ResultAPSPresenter extends ECPBasePresenter implements ResultScreenPresenter {

    /**
     * Sent with the storage permission request and matched in `onPermissionResult`, so only the
     * result of this request retries the share.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public boolean isPresenting;
    private ECMPPaymentInfo.ActionType action;
    private boolean isTryAgainAvailable;
    private TextView textViewDescription;
    private RecyclerView listViewResult;
    private TextView titleScreen;
    private TextView textBottomDataContainer;
    private ImageView buttonClose;
    private ImageView buttonShare;
    private ImageView buttonInformation;
    private PaymentResultCallbacks callback;

    private SDKSupportedPaymentMethod paymentMethod;
    private PaymentEntity paymentEntity;
    private ResultInfo resultInfo;
    private ImageView logoAps;
    private LinearLayout header;
    private ImageView topDataContainer;
    private ImageView bottomDataContainer;

    /**
     * `paymentMethod`, `paymentEntity` and `resultInfo` must not be null: the translation, list
     * and data-section steps dereference them without checks.
     */
    public void present(final Activity activity,
                        ResultInfo resultInfo,
                        boolean tryAgainAvailable,
                        ECMPPaymentInfo.ActionType action,
                        SDKSupportedPaymentMethod paymentMethod,
                        PaymentEntity paymentEntity,
                        final PaymentResultCallbacks callback) {
        this.isPresenting = true;
        this.paymentEntity = paymentEntity;
        this.paymentMethod = paymentMethod;
        this.resultInfo = resultInfo;
        this.callback = callback;
        this.isTryAgainAvailable = tryAgainAvailable;
        this.activity = activity;
        this.action = action;

        activity.setContentView(R.layout.ecmp_result_layout_bigc);
        LinearLayout layoutBackground = activity.findViewById(R.id.layoutBackground);
        // The width limit goes on the background container when the layout has one, and otherwise
        // uses the base class default.
        if (layoutBackground != null)
            setupMaximumWidth(activity, layoutBackground);
        else
            setupMaximumWidth(activity);

        // Outlets must be found first. Theme, translation, action and data steps only touch views
        // that were found, and they skip missing ones.
        setupOutlets(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction();
        setupListViewWithData(activity, listViewResult);
        setupDataSection();
    }

    private void setupAction() {
        if (buttonClose != null)
            buttonClose.setOnClickListener(view -> callback.onResultDone(resultInfo.getError()));

        if (buttonInformation != null)
            buttonInformation.setOnClickListener(view -> showInfoDialog());

        if (buttonShare != null)
            buttonShare.setOnClickListener(view -> sharedPaymentData());
    }

    @Override
    protected void setupTheme(Activity activity) {

        // All three outer containers get the modal background colour, so the screen has one
        // uniform backdrop.
        View background = activity.findViewById(R.id.layoutBackground);
        if (background != null)
            background.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);

        View scaleContainer = activity.findViewById(R.id.scaleContainer);
        if (scaleContainer != null)
            scaleContainer.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);

        View linear = activity.findViewById(R.id.linearLayoutMaximumWidth);
        if (linear != null)
            linear.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);

        if (textViewDescription != null)
            textViewDescription.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);

        if (titleScreen != null)
            titleScreen.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);

        if (textBottomDataContainer != null)
            textBottomDataContainer.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);

        // The header icons are tinted with the menu text colour through a colour filter.
        if (buttonInformation != null)
            buttonInformation.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);

        if (buttonClose != null)
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);

        if (buttonShare != null)
            buttonShare.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);

        FrameLayout topFrame = activity.findViewById(R.id.topDataContainerBackground);
        if (topFrame != null) {
            setBackgroundForDataContainer(topFrame);
        }

        RelativeLayout bottomFrame = activity.findViewById(R.id.bottomDataContainerBackground);

        if (bottomFrame != null) {
            // Draws the bottom container the same way `setBackgroundForDataContainer` draws the
            // others: it uses the shadow or no-shadow drawable chosen by the theme and multiplies
            // it by the field background colour.
            Drawable buttonBackground = activity.getApplicationContext().getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            buttonBackground.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
            bottomFrame.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
            bottomFrame.setBackground(buttonBackground);
        }

        FrameLayout logoContainerFrame = activity.findViewById(R.id.logoContainer);
        if (logoContainerFrame != null) {
            setBackgroundForDataContainer(logoContainerFrame);
        }
    }

    /**
     * Applies the themed container background to a frame; it reads the `activity` field, so it
     * needs `present` to have stored it first.
     */
    private void setBackgroundForDataContainer(FrameLayout frameLayout) {
        Drawable buttonBackground = activity.getApplicationContext().getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
        buttonBackground.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        frameLayout.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        frameLayout.setBackground(buttonBackground);
    }

    @Override
    protected void setupTranslations(Activity activity) {
        Context context = activity.getApplicationContext();

        // Both texts come from method-specific lookups, so each payment method can have its own
        // wording.
        if (textViewDescription != null)
            textViewDescription.setText(TranslationsManager.getTextAPS(paymentMethod.getMethod(),
                    "title_result_success_information",
                    context));

        if (titleScreen != null)
            titleScreen.setText(PaymentMethodHelper.getPaymentMethodName(paymentMethod, context, "title"));
    }

    private void setupOutlets(Activity activity) {
        textViewDescription = activity.findViewById(R.id.textViewDescription);
        listViewResult = activity.findViewById(R.id.listViewResult);
        titleScreen = activity.findViewById(R.id.textTitle);
        buttonClose = activity.findViewById(R.id.buttonClose);
        buttonShare = activity.findViewById(R.id.ecmpSharePaymentDataButton);
        buttonInformation = activity.findViewById(R.id.paymentInformationButton);
        logoAps = activity.findViewById(R.id.logoAps);
        topDataContainer = activity.findViewById(R.id.topDataContainer);
        bottomDataContainer = activity.findViewById(R.id.bottomDataContainer);
        textBottomDataContainer = activity.findViewById(R.id.textBottomDataContainer);
        header = activity.findViewById(R.id.header);
    }

    private void showInfoDialog() {
        EcmpUtils.showPaymentInfo(activity);
    }

    private void sharedPaymentData() {

        // The snapshot is drawn before the permission check, so it is built even when sharing then
        // stops to ask for permission.
        Bitmap bitmap = getBitmapForSavePrint();
        try {

            // With permission, the snapshot is stored in the system image collection and its URI
            // is sent through a chooser. Without permission, the answer arrives later in
            // `onPermissionResult`.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", null);
                // `Uri.parse` throws on a null path. This and any other exception in the try block
                // are caught and dropped, so the share does not happen.
                Uri uriPath = Uri.parse(path);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uriPath);
                activity.startActivity(Intent.createChooser(share, "Share using"));
            } else
                requestPermission();

        } catch (Exception e) {
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    private Bitmap getBitmapForSavePrint() {
        // The bitmap takes the content view's current size, so the view must already be laid out;
        // `createBitmap` throws for a zero width or height. ARGB_8888 uses 4 bytes per pixel, so
        // 1080 by 1920 takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(activity.findViewById(R.id.linearLayoutMaximumWidth).getWidth(), activity.findViewById(R.id.linearLayoutMaximumWidth).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children into the bitmap as they currently appear on screen.
        activity.findViewById(R.id.linearLayoutMaximumWidth).draw(canvas);

        return bitmap;
    }


    private void setupListViewWithData(Activity activity, RecyclerView listView) {
        List<ResultObject> res = new ArrayList<>();
        // The account number is preferred over the method name when the entity has an account;
        // `paymentEntity` itself must not be null here.
        String namePaymentMethod = paymentEntity.getAccount() != null ? paymentEntity.getAccount().getNumber() : resultInfo.getNamePaymentMethod();

        ResultObject namePayment = new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(), "title_result_payment_type", activity.getApplicationContext()), namePaymentMethod);
        ResultObject amount = new ResultObject(TranslationsManager.getText("title_payment_information_amount", activity.getApplicationContext()), EcmpUtils.getFormattedAmount(resultInfo.getAmount()) + " " + resultInfo.getCurrency());

        ResultObject paymentId = new ResultObject(TranslationsManager.getText("title_payment_id", activity.getApplicationContext()), resultInfo.getPaymentId());

        // Fixed rows come first in this order: payment id, payment method, amount. Customer name
        // and valid date follow only when present.
        res.add(paymentId);
        res.add(namePayment);
        res.add(amount);

        if (resultInfo.getCustomerName() != null && !resultInfo.getCustomerName().isEmpty())
            res.add(new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(), "title_result_customer_name", activity.getApplicationContext()), resultInfo.getCustomerName()));

        if (resultInfo.getValidDate() != null && !resultInfo.getValidDate().isEmpty()) {
            // Only the date part is shown, the time is dropped
            String[] getOnlyDate = resultInfo.getValidDate().split(" ");
            if (getOnlyDate.length > 0)
                res.add(new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(), "title_result_payment_valid_date", activity.getApplicationContext()), getOnlyDate[0]));
        }

        ResultScreenRvAdapter adapter = new ResultScreenRvAdapter(activity, res);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    private void setupDataSection() {
        // The logo is chosen from the payment method and the current language, and it is applied
        // even when no QR code or barcode is shown.
        int drawableLogo = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(paymentMethod.getMethod(), TranslationsManager.getLanguage(activity));
        if (logoAps != null)
            logoAps.setImageResource(drawableLogo);

        // The QR image is requested only when its view exists and the link is non-empty; otherwise
        // the view keeps its layout content.
        if (topDataContainer != null && resultInfo.getQrCode() != null && !resultInfo.getQrCode().isEmpty()) {
            DownloadImageStrategy downloadImageStrategy = new DownloadImageStrategy();

            downloadImageStrategy.getDownloadImageService(new DownloadImageListener() {
                @Override
                public void onImageDownloaded(Bitmap bitmap) {
                    // The bitmap is posted with `runOnUiThread`, so the download listener can be
                    // called from a worker thread.
                    activity.runOnUiThread(() -> topDataContainer.setImageBitmap(bitmap));
                }

                @Override
                public void onImageDownloadError() {
                }
            }).load(resultInfo.getQrCode());

        }

        if (bottomDataContainer != null && resultInfo.getBarCodeLink() != null && !resultInfo.getBarCodeLink().isEmpty()) {

            DownloadImageStrategy downloadImageStrategy = new DownloadImageStrategy();

            downloadImageStrategy.getDownloadImageService(new DownloadImageListener() {
                @Override
                public void onImageDownloaded(Bitmap bitmap) {
                    activity.runOnUiThread(() -> bottomDataContainer.setImageBitmap(bitmap));
                }

                @Override
                public void onImageDownloadError() {
                }
            }).load(resultInfo.getBarCodeLink());

            // The barcode number text is only set when a barcode link was also given.
            if (textBottomDataContainer != null && resultInfo.getBarCodeNumber() != null && !resultInfo.getBarCodeNumber().isEmpty())
                textBottomDataContainer.setText(resultInfo.getBarCodeNumber());
        }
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
    public void onConfigurationChange(android.content.res.Configuration newConfig) {
        // Checks the orientation of the screen
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod, paymentEntity, callback);
        } else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod, paymentEntity, callback);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted result for this request code retries the share.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            sharedPaymentData();
    }

}
