/*
 * Static helpers for the SDK's screens: hiding the soft keyboard, framing log messages, looking up
 * card-brand parameters by PAN, formatting masked numbers and minor-unit amounts for display,
 * checking for an active network, and showing a dialog of payment information. The logging methods
 * frame each message with marker lines, but log and logE have empty bodies, so none of these calls
 * produce output. The dialog reads its rows from the PaymentInformation singleton and shows them
 * through PaymentInformationListAdapter, with titles taken from TranslationsManager.
 */
package com.weldaza.sdk.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.presenters.paymenttype.card.CardFieldParamsLogo;

import java.util.Locale;

public class EcmpUtils {

    /**
     * Hides the keyboard
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view in the activity has focus; without a window
        // token there is nothing to hide, so the call is skipped.
        if (view != null && inputManager != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * Logs request
     */
    public static void logOut(String message) {
        log("SEND >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        log(message);
        log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }

    /**
     * Logs response
     */
    public static void logIn(String message) {
        log("RECEIVE <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        log(message);
        log("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }

    /**
     * Logging is disabled; this does nothing
     */
    public static void log(String message) {
    }

    /**
     * Empty body, so logError passes its message and separators here and nothing is written.
     */
    private static void logE(String message) {
    }

    public static void logError(String message) {
        logE("---------------------------------------------------------------");
        logE(message);
        logE("---------------------------------------------------------------");
    }

    /**
     * Gets CardFieldParamsLogo.iconExtra value for given PAN
     */
    public static int getCardImgIDFor(String pan) {
        // Looks up the brand parameters for the PAN and returns their icon resource id. The second
        // argument is passed as false here and in getCVVLengthFor.
        return CardFieldParamsLogo.getByNumber(pan, false).iconExtra;
    }

    /**
     * Gets CardFieldParamsLogo.cvvLength value for given PAN
     */
    public static int getCVVLengthFor(String pan) {
        // Uses the same lookup as getCardImgIDFor but returns the brand's CVV length.
        return CardFieldParamsLogo.getByNumber(pan, false).cvvLength;
    }

    /**
     * Changes symbol '*' to '•' and adds spaces if necessary
     */
    public static String getNumberFormatted(String paymentMethodNumber) {
        // Example: "424242******4242" becomes "424242••••••4242" (16 characters). The last 8,
        // "••••4242", become "•••• 4242". Input of 8 characters or fewer only has its asterisks
        // replaced.
        paymentMethodNumber = paymentMethodNumber.replace("*", "\u2022");
        if (paymentMethodNumber.length() > 8) {
            return insert(paymentMethodNumber.substring(paymentMethodNumber.length() - 8), ' ', 4);
        } else {
            return paymentMethodNumber;
        }
    }

    /**
     * Returns string with given symbol at given position
     */
    private static String insert(String text, char c, int pos) {
        // Requires pos to be no greater than the text length; getNumberFormatted always passes
        // exactly 8 characters with pos 4.
        return text.substring(0, pos) + c + text.substring(pos, text.length());
    }

    /**
     * formats amount in minor units with 2 digits after the decimal point
     */
    public static String getFormattedAmount(long amount) {
        // Divides minor units by 100 as a double. Locale.US fixes the decimal point whatever the
        // device locale: 12345 gives "123.45", 5 gives "0.05" and -250 gives "-2.50".
        return String.format(Locale.US, "%.2f", (double) amount / 100);
    }

    /**
     * Checks if network connection is available
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true whenever the system reports an active network, without checking whether it
        // is connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * opens dialog with payment information
     */
    public static void showPaymentInfo(Activity activity) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // dialog is simply not shown and the caller sees no error.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(TranslationsManager.getText("title_payment_information_screen", activity));
            builder.setPositiveButton(TranslationsManager.getText("button_ok", activity), null);

            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with no parent because the AlertDialog supplies the container once setView
            // is applied.
            View dialogView = inflater.inflate(R.layout.ecmp_payment_information_dialog_layout, null);
            builder.setView(dialogView);

            RecyclerView paymentInformationItemsList = (RecyclerView) dialogView.findViewById(R.id.paymentInformationItems);
            // The adapter keeps the list returned by the PaymentInformation singleton when the
            // dialog opens; the rows are built from that list.
            PaymentInformationListAdapter adapter = new PaymentInformationListAdapter(activity, PaymentInformation.getInstance().getItems());
            paymentInformationItemsList.setLayoutManager(new LinearLayoutManager(activity));
            paymentInformationItemsList.setAdapter(adapter);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
