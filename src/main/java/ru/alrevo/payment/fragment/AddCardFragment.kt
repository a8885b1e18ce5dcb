/*
 * The fragment holds no card data itself: onResume hands the presenter the text streams of the
 * four fields and then the view, and the presenter calls back through the view interface. Buttons
 * only forward clicks. Results come back as error texts on fields, a card type icon, a Visa dialog
 * whose proceed button starts the request, a snackbar for Payture errors, and a spinner while the
 * request runs. Views are looked up anew on each call through requireView, so every callback must
 * arrive while the view exists; attach in onResume and detach in onPause keep it so.
 */
package ru.alrevo.payment.fragment

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import com.jakewharton.rxbinding2.widget.RxTextView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.payment.common.CreditCardUtils
import ru.alrevo.payment.model.view_model.ScanCardModel
import ru.alrevo.payment.mvp.IAddCardFragment
import ru.alrevo.payment.mvp.IAddCardFragmentPresenter

/**
 * Form for a new bank card (number, expiry date as MMYY, holder, CVV), which the presenter binds
 * to the wallet through Payture. The card can also be scanned with the camera.
 */
class AddCardFragment : ToolbarFragment(), IAddCardFragment {

    @Inject
    lateinit var presenter: IAddCardFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must be injected before any click handler or onResume reaches it.
        ComponentHolder.getPayComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_pay_add_card, container, false)
    }

    override fun initFragmentToolbar(): Toolbar = requireView().findViewById<Toolbar>(R.id.pay_toolbar_add_card).apply {
        setTitle(R.string.payment_module_add_card_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No checks happen here; the presenter decides whether the form is valid and what to show.
        view.findViewById<Button>(R.id.btn_add_card).setOnClickListener { presenter.btnContinueClicked() }
        view.findViewById<Button>(R.id.btn_scan_card).setOnClickListener { presenter.scanCardClick() }
    }

    /**
     * The presenter is attached while the screen is resumed, so a card scanned in another activity
     * (its result arrives just before onResume) is applied on return. The field streams go first:
     * text set from the scan result is then validated like typed text.
     */
    override fun onResume() {
        super.onResume()
        presenter.initFields(
                RxTextView.textChanges(cardNumber()),
                RxTextView.textChanges(cardDate()),
                RxTextView.textChanges(cardHolder()),
                RxTextView.textChanges(cardCvv()))
        presenter.attachView(this)
    }

    override fun onPause() {
        // Detaching before super pairs with attaching in onResume, so the presenter calls the view
        // only while the screen is resumed.
        presenter.detachView()
        super.onPause()
    }

    /**
     * Each call looks the field up again, so these throw from requireView if used before
     * onCreateView or after onDestroyView.
     */
    private fun cardNumber(): EditText = requireView().findViewById(R.id.et_card_number)
    private fun cardDate(): EditText = requireView().findViewById(R.id.et_card_date)
    private fun cardHolder(): EditText = requireView().findViewById(R.id.et_card_holder)
    private fun cardCvv(): EditText = requireView().findViewById(R.id.et_card_cvv)

    override fun applyScanResult(model: ScanCardModel) {
        // An empty scanned value keeps what the user typed; each setText goes through the field's
        // text stream, so it is checked like typing.
        if (model.cardNumber.isNotEmpty()) cardNumber().setText(model.cardNumber)
        if (model.cardHolder.isNotEmpty()) cardHolder().setText(model.cardHolder)
        if (model.cardDate.isNotEmpty()) cardDate().setText(model.cardDate)
    }

    override fun cardNumberValidation(isValid: Boolean) =
            markField(cardNumber(), isValid, R.string.payment_module_add_card_error_number)

    override fun dateValidation(isValid: Boolean) =
            markField(cardDate(), isValid, R.string.payment_module_add_card_error_date)

    override fun cvvCodeValidation(isValid: Boolean) =
            markField(cardCvv(), isValid, R.string.payment_module_add_card_error_cvv)

    override fun userNameValidation(isValid: Boolean) =
            markField(cardHolder(), isValid, R.string.payment_module_add_card_error_holder)

    private fun markField(field: EditText, isValid: Boolean, errorRes: Int) {
        // A null error clears the field's mark; any text shows the mark with that message.
        field.error = if (isValid) null else getString(errorRes)
    }

    override fun setCardType(type: Int) {
        // An unknown type gives resource 0, which clears the icon rather than keeping the last
        // one.
        requireView().findViewById<ImageView>(R.id.iv_card_type).setImageResource(when (type) {
            CreditCardUtils.CARD_TYPE_VISA -> R.drawable.visa
            CreditCardUtils.CARD_TYPE_MASTERCARD -> R.drawable.mastercard
            else -> 0
        })
    }

    override fun showVisaAlert() {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.payment_card_visa_alert_label)
                .setMessage(R.string.payment_card_visa_alert_message)
                .setPositiveButton(R.string.payment_module_payment_method_selection_proceed_button_title) { dialog, _ ->
                    dialog.dismiss()
                    // Only proceed sends the request; cancel closes the dialog and leaves the form
                    // as it was.
                    presenter.initRequest()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
    }

    override fun showError(state: AddCardFragmentPresenter.NewCardState) {
        // Every flag sets or clears its field, so marks left from an earlier check vanish from
        // fields that are now valid.
        cardNumberValidation(state.numberIsValid)
        dateValidation(state.dateIsValid)
        cvvCodeValidation(state.codeIsValid)
        userNameValidation(state.nameIsValid)
    }

    override fun showPaytureError(message: String) {
        Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.pb_add_card).visibility = View.VISIBLE
        // The continue button stays off while the request runs, so a second tap cannot start
        // another; hideProgress turns it back on.
        requireView().findViewById<Button>(R.id.btn_add_card).isEnabled = false
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.pb_add_card).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_add_card).isEnabled = true
    }

    companion object {
        /**
         * Takes no arguments: the fragment needs nothing but the injected presenter.
         */
        fun newInstance(): AddCardFragment = AddCardFragment()
    }
}
