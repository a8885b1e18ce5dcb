/*
 * Static helpers that the card-payment presenter calls to drive its screen: a CVV explanation
 * dialog, a card.io scan launched for a result, enabling or disabling the card inputs, copying
 * field text into the presenter, and the month/year picker. None of them keep state; each reads
 * and writes the presenter's package-visible fields directly. The picker path runs from
 * displayMonthYearPickerDialogFragment through createDatePickDialog. When a date is picked, the
 * callback stores month and year on the presenter, rewrites the date field through
 * updateDateField, then asks cardHelper to recheck validity.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.weldaza.sdk.ECMPActivity;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.monthyearpicker.MonthYearPickerDialogFragment;

import io.card.payment.CardIOActivity;

class PaymentTypeCardPresenterActions {

    /**
     * Exact lengths updateDateField requires of the picker's month and year strings; any other
     * length leaves the date field untouched.
     */
    private static final int COUNT_NUMBER_MONTH = 2;
    private static final int COUNT_NUMBER_YEAR = 4;

    /**
     * Translation keys looked up through TranslationsManager for the CVV dialog's message and
     * title.
     */
    private static final String MESSAGE_ABOUT_CVV = "message_about_cvv";
    private static final String TITLE_CVV = "title_cvv";

    /**
     * Show cvv info messages
     *
     * @param activity - current Activity
     */
    static void showCVVInfo(Activity activity) {
        // The application context is used only for text lookup; the dialog itself is built on the
        // activity so it can attach to its window.
        Context context = activity.getApplicationContext();
        final AlertDialog alert = new AlertDialog.Builder(activity).create();

        alert.setTitle(TranslationsManager.getText(TITLE_CVV, context));
        alert.setMessage(TranslationsManager.getText(MESSAGE_ABOUT_CVV, context));

        // The OK listener does nothing; pressing an AlertDialog button already dismisses it.
        alert.setButton(
                DialogInterface.BUTTON_POSITIVE,
                activity.getString(android.R.string.ok),
                (dialog, id) -> { }
        );

        // The tint is applied in the show listener because getButton only returns the button once
        // the dialog is shown.
        alert.setOnShowListener(arg -> {
            int tintColor = ThemeManager.getInstance().getTheme().primaryTintColor;
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(tintColor);
        });

        alert.show();
    }

    /**
     * Start Card Scanning SDK view controller
     *
     * @param activity       - current Activity
     */
    static void showCardScanning(Activity activity) {
        // With no activity there is nothing to start the scanner from, so the call silently does
        // nothing.
        if (activity == null) {
            return;
        }

        // The card.io extras hide its logo, drop manual entry and the confirmation screen, also
        // scan the expiry, and colour the guide frame with the theme tint.
        Intent scanIntent = new Intent(activity, CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.hideLogo", true);
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        scanIntent.putExtra("io.card.payment.guideColor", ThemeManager.getInstance().getTheme().primaryTintColor);

        // The scan result returns to this activity's onActivityResult under
        // CARD_SCAN_REQUEST_CODE.
        activity.startActivityForResult(scanIntent, ECMPActivity.CARD_SCAN_REQUEST_CODE);
    }

    /**
     * Disable fields
     *
     * @param presenter       - PaymentTypeCardPresenter
     * @param value           - true if disable
     */
    static void disableUI(PaymentTypeCardPresenter presenter, boolean value) {
        // Both branches touch the same views: only the card image, back image and date field
        // change opacity, while the keyboard and all four inputs change state. Keep the branches
        // mirrored, or a view stays dimmed or disabled after re-enabling.
        if (value) {
            presenter.ecmp_card.setAlpha(0.5f);
            presenter.imgViewBack.setAlpha(0.5f);
            presenter.cardDate.setAlpha(0.5f);
            presenter.ecmp_card.setEnabled(false);
            presenter.imgViewBack.setEnabled(false);
            presenter.keyboard.setActive(false);
            presenter.cardPan.setEnabled(false);
            presenter.cardHolder.setEnabled(false);
            presenter.cardDate.setEnabled(false);
            presenter.cardCvv.setEnabled(false);
        } else {
            presenter.ecmp_card.setAlpha(1.0f);
            presenter.imgViewBack.setAlpha(1.0f);
            presenter.cardDate.setAlpha(1.0f);
            presenter.ecmp_card.setEnabled(true);
            presenter.imgViewBack.setEnabled(true);
            presenter.keyboard.setActive(true);
            presenter.cardPan.setEnabled(true);
            presenter.cardHolder.setEnabled(true);
            presenter.cardDate.setEnabled(true);
            presenter.cardCvv.setEnabled(true);
        }
    }

    /**
     * After successfully date picker finished, updates the date local data and repaints the date field.
     * @param presenter       - PaymentTypeCardPresenter
     */
    static void updateDateField(PaymentTypeCardPresenter presenter) {
        // An empty month or year leaves the field as it is.
        if (!presenter.monthSelected.equals("") && !presenter.yearSelected.equals("")) {
            if(presenter.monthSelected.length()!= COUNT_NUMBER_MONTH ||
                    presenter.yearSelected.length()!= COUNT_NUMBER_YEAR){
                return;
            }
            // Takes the last two characters of the four-character year, so month "07" yields "07/"
            // followed by those two digits.
            String shortYear = presenter.yearSelected.substring(2, COUNT_NUMBER_YEAR);
            String newExpDate = presenter.monthSelected + "/" + shortYear;
            presenter.cardDate.setText(newExpDate);
        }
    }

    /**
     * Save entered to UI data to local vars
     * @param presenter       - PaymentTypeCardPresenter
     */
    static void saveCardData(PaymentTypeCardPresenter presenter) {
        // Takes a snapshot; later edits reach these fields only when this is called again.
        presenter.cvv = presenter.cardCvv.getText().toString();
        presenter.pan = presenter.cardPan.getText().toString();
        presenter.holder = presenter.cardHolder.getText().toString();
        presenter.isSaveCard = presenter.switchSaveCard.isChecked();
    }

    /**
     * Creates and prepares the date picker dialog fragment
     * @param presenter       - PaymentTypeCardPresenter
     */
    static MonthYearPickerDialogFragment createDatePickDialog(PaymentTypeCardPresenter presenter) {
        // Seeds the picker with the current selection strings, which are empty before the first
        // pick if the presenter starts them empty.
        return MonthYearPickerDialogFragment.getInstance(presenter.monthSelected, presenter.yearSelected, null);
    }

    /**
     * Shows the date picker dialog fragment
     * @param presenter       - PaymentTypeCardPresenter
     */
    static void displayMonthYearPickerDialogFragment(PaymentTypeCardPresenter presenter) {

        MonthYearPickerDialogFragment dialogFragment = createDatePickDialog(presenter);

        // The listener receives year first, then month. The fields must be set before
        // updateDateField reads them, and validity is rechecked only after the date text has
        // changed.
        dialogFragment.setOnDateSetListener((selectedYear, selectedMonth) -> {
            presenter.monthSelected = selectedMonth;
            presenter.yearSelected = selectedYear;
            updateDateField(presenter);
            presenter.cardHelper.checkValidityForListener();
        });

        // The presenter's activity must be a FragmentActivity for its support fragment manager to
        // host the dialog.
        dialogFragment.show(((FragmentActivity) presenter.getActivity())
                .getSupportFragmentManager(), null);
    }

}
