package ru.alrevo.common.injection.components

import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StyleRes
import android.support.v7.app.AlertDialog
import ru.alrevo.accountComponent.R

/**
 * A dialog button: its text and what a tap on it does (the dialog is closed afterwards).
 */
class DialogButton(val text: String, val action: () -> Unit)

/**
 * A dialog button whose action gets the dialog itself (to dismiss it or keep it open).
 */
class ConfirmationDialogButton(val text: String, val action: (DialogInterface) -> Unit)

/**
 * Dialog with a title, a message, an OK button and an optional cancel button. A cancel button also
 * runs when the dialog is cancelled (back key, tap outside); the caller shows the dialog.
 */
fun Context.createOkCancelDialog(
    title: String,
    message: String,
    okButton: DialogButton,
    cancelButton: DialogButton? = null,
    @StyleRes style: Int = R.style.SdkAlertDialog
): AlertDialog {
    /**
     * The style themes the whole dialog, buttons included. By default it is the SDK's alert style.
     */
    val builder = AlertDialog.Builder(this, style)
        .setMessage(message)
        .setPositiveButton(okButton.text) { _, _ -> okButton.action() }
    /**
     * An empty title is not set, so the dialog shows no title area instead of a blank one.
     */
    if (title.isNotEmpty()) builder.setTitle(title)
    cancelButton?.let { button ->
        builder.setNegativeButton(button.text) { _, _ -> button.action() }
        // Back key or a tap outside runs the same action as the cancel button. Without a cancel
        // button, cancelling runs nothing.
        builder.setOnCancelListener { button.action() }
    }
    return builder.create()
}

/**
 * Dialog with a title, a message, a positive and an optional negative button whose actions get the
 * dialog; the caller shows it.
 */
fun Context.createSdkDialog(
    title: String,
    message: String,
    positiveButton: ConfirmationDialogButton,
    negativeButton: ConfirmationDialogButton? = null,
    @StyleRes style: Int = R.style.SdkAlertDialog
): AlertDialog {
    val builder = AlertDialog.Builder(this, style)
        .setMessage(message)
        .setPositiveButton(positiveButton.text) { dialog, _ -> positiveButton.action(dialog) }
    if (title.isNotEmpty()) builder.setTitle(title)
    // There is no cancel listener here: cancelling this dialog never runs the negative action.
    negativeButton?.let { button ->
        builder.setNegativeButton(button.text) { dialog, _ -> button.action(dialog) }
    }
    return builder.create()
}
