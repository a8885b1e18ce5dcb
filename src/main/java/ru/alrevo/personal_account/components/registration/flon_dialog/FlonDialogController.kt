/*
 * Dialog for entering a first and last name, driven by its presenter. The presenter can attach or
 * detach text watchers, add input filters, set field text and enable the Continue button. The
 * layout is inflated in onBuildDialog, so every method that reads containerView needs that to have
 * run first. The button's enabled state passes through a BehaviorSubject, so a value sent before
 * the dialog is shown is still applied once it appears. Cancel and Continue only notify the submit
 * listener.
 */
package ru.alrevo.personal_account.components.registration.flon_dialog

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.addInputFilter
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.injection.views.enable
import ru.alrevo.personal_account.common.mvpir.BaseDialogView
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FlonInputFilter

class FlonDialogController : BaseDialogView(), OriginalNameDialogView, LayoutContainer {

    /**
     * Gives Kotlin Android extensions the inflated root view; reading it before onBuildDialog
     * throws, because mainView is lateinit.
     */
    override val containerView: View?
        get() = mainView

    private lateinit var mainView: ViewGroup

    /**
     * These hold the exact watcher instances that attachTextWatcher added, so detachTextWatcher
     * can remove them; null means no watcher has been stored for that field.
     */
    private var fNameWatcher: TextWatcher? = null
    private var lNameWatcher: TextWatcher? = null

    @Inject
    lateinit var presenter: FlonDialogPresenter

    /**
     * Keeps the latest enabled state and replays it to a new subscriber, so a state set before the
     * dialog is shown is not lost.
     */
    private val bsubjContinueButton: BehaviorSubject<Boolean> = BehaviorSubject.create()

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun onBuildDialog(builder: AlertDialog.Builder): AlertDialog {

        // The layout is inflated without a parent; the builder receives it through setView.
        mainView = LayoutInflater.from(builder.context).run {
            inflate(R.layout.fg_reg_dlg_confirm_flon, null)
        } as ViewGroup

        builder.run {
            setView(mainView)
            // Back presses and outside taps cannot close the dialog.
            setCancelable(false)
            setTitle(getString(R.string.auth_module_registration_traslit_title))
            setNegativeButton(R.string.auth_module_cancel_btn_descr) { _, _ ->
                decline()
            }
            setPositiveButton(R.string.auth_module_continue) { _, _ ->
                confirm()
            }
        }

        // The subscription starts in the show listener because getButton returns the button only
        // after the dialog is shown. It is disposed on dismiss, so nothing holds the button
        // afterwards.
        var disposable: Disposable? = null
        return builder.create().apply {
            setOnShowListener {
                getButton(DialogInterface.BUTTON_POSITIVE).run {
                    disposable = bsubjContinueButton.subscribe { enable(it) }
                }
            }
            setOnDismissListener { disposable?.dispose() }
        }
    }

    /**
     * This goes through the subject rather than the button, because the button may not exist yet.
     */
    override fun enableContinueButton(enable: Boolean) = bsubjContinueButton.onNext(enable)

    /**
     * This uses presenter, so injection in initComponent must already have set it or the lateinit
     * access throws.
     */
    override fun initPresenter() = presenter.attachView(this, params)

    /**
     * Each edit sends the field tag and the new text to the presenter. The returned watcher is
     * stored so it can be removed later.
     */
    override fun attachTextWatcher(field: OriginalField) {
        when (field) {
            OriginalField.NAME -> containerView!!.findViewById<AppCompatEditText>(R.id.etFirstName)
                    .apply { fNameWatcher = afterTextChanged { presenter.onFieldChanged(OriginalField.NAME, it) } }
            OriginalField.LAST_NAME -> containerView!!.findViewById<AppCompatEditText>(R.id.etLastName)
                    .apply { lNameWatcher = afterTextChanged { presenter.onFieldChanged(OriginalField.LAST_NAME, it) } }
        }
    }

    /**
     * Nothing happens if no watcher was stored for the field; the stored reference stays set after
     * removal.
     */
    override fun detachTextWatcher(field: OriginalField) {
        when (field) {
            OriginalField.NAME -> fNameWatcher?.apply {
                containerView!!.findViewById<AppCompatEditText>(R.id.etFirstName).removeTextChangedListener(this)
            }
            OriginalField.LAST_NAME -> lNameWatcher?.apply {
                containerView!!.findViewById<AppCompatEditText>(R.id.etLastName).removeTextChangedListener(this)
            }
        }
    }

    /**
     * Each name field gets its own FlonInputFilter and the visible-password input type.
     */
    override fun attachInputFilters() {
        containerView!!.findViewById<AppCompatEditText>(R.id.etFirstName).apply {
            addInputFilter(FlonInputFilter())
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }

        containerView!!.findViewById<AppCompatEditText>(R.id.etLastName).apply {
            addInputFilter(FlonInputFilter())
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
    }

    /**
     * setText counts as a text change, so a watcher attached to that field also sees this value.
     */
    override fun updateField(field: OriginalField, value: String) {
        when (field) {
            OriginalField.NAME -> containerView!!.findViewById<AppCompatEditText>(R.id.etFirstName).setText(value)
            OriginalField.LAST_NAME -> containerView!!.findViewById<AppCompatEditText>(R.id.etLastName).setText(value)
        }
    }

    /**
     * Sends a fixed message to the listener; the field values are not read here.
     */
    private fun confirm() {
        submitDialogListener?.onPositive("flon saved into the preferenceRepository")
    }

    /**
     * If no listener is set, either button just closes the dialog.
     */
    private fun decline() {
        submitDialogListener?.onNegative()
    }
}
