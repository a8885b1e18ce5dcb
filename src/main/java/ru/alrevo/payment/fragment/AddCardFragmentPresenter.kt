/*
 * Drives an add-card form: it subscribes to the text-change streams of four card fields, validates
 * each one, and records the entered values and per-field validity flags in one shared
 * NewCardState. On continue, the presenter checks those flags. It then fetches card settings and
 * sends an add-card request built from the state. Server error codes are mapped to messages and
 * flip the matching flags before the form errors are shown. attachView is expected before
 * initFields, and detachView disposes every subscription and clears the view, so late callbacks
 * reach no view.
 */
package ru.alrevo.payment.fragment

import android.content.Context

import com.jakewharton.rxbinding2.InitialValueObservable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.payment.common.CreditCardUtils
import ru.alrevo.payment.common.replaceSpaces
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.view_model.CardListState
import ru.alrevo.payment.mvp.IAddCardFragment
import ru.alrevo.payment.mvp.IAddCardFragmentPresenter
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager

class AddCardFragmentPresenter(

        private val context: Context,
        private val networkManager: IPaymentNetworkManager,
        private val payModelManager: IPayModelManager,
        private val payActivityPresenter: IPayActivityPresenter) : IAddCardFragmentPresenter {

    /**
     * Nullable so that every callback goes through view?. and does nothing once detachView has
     * cleared it.
     */
    private var view: IAddCardFragment? = null

    /**
     * Each handle starts as an already disposed Disposable, so detachView can dispose all of them
     * even if initFields or initRequest never ran.
     */
    private var cardTypeDisposable: Disposable = Disposables.disposed()
    private var cardValidationDisposable: Disposable = Disposables.disposed()
    private var dateValidationDisposable: Disposable = Disposables.disposed()
    private var cvvCodeValidationDisposable: Disposable = Disposables.disposed()
    private var usernameValidationDisposable: Disposable = Disposables.disposed()

    private var scanListenerDisposable: Disposable = Disposables.disposed()

    private var request: Disposable = Disposables.disposed()

    /**
     * Single mutable state shared by the validation streams, btnContinueClicked, the request
     * builder and getPaytureStringError; a flag is cleared as soon as its field is edited again.
     */
    private val cardState = NewCardState()


    override fun attachView(view: IAddCardFragment, params: Map<String, Any>) {
        this.view = view
        payModelManager.updateCalculateFragmentViewModel()
        initScanCardListener()
    }


    private fun initScanCardListener() {
        // A scan result is applied on every attach while the flag is set, and a set flag with a
        // null model throws.
        if (payModelManager.hasCardScanResult) {
            view?.applyScanResult(payModelManager.cardScanModel
                    ?: throw IllegalStateException("cardScanModel == null"))
        }
    }


    override fun detachView() {
        cardTypeDisposable.dispose()
        cardValidationDisposable.dispose()
        dateValidationDisposable.dispose()
        cvvCodeValidationDisposable.dispose()
        usernameValidationDisposable.dispose()
        scanListenerDisposable.dispose()
        request.dispose()
        view = null
    }


    /**
     * cardNumber feeds two separate subscriptions, one for the card type and one for Luhn
     * validation.
     */
    override fun initFields(
            cardNumber: InitialValueObservable<CharSequence>,
            cardDate: InitialValueObservable<CharSequence>,
            cardUserName: InitialValueObservable<CharSequence>,
            cardCvvCode: InitialValueObservable<CharSequence>) {

        checkCardType(cardNumber)
        validationCard(cardNumber)
        validationDate(cardDate)
        validationCode(cardCvvCode)
        validationUserName(cardUserName)
    }


    private fun validationUserName(cardUserName: InitialValueObservable<CharSequence>) {

        usernameValidationDisposable = cardUserName
                .skipInitialValue()
                .map {
                    // Cleared before the filter, so any edit makes the name invalid until the text
                    // passes again; typing "Joh" after a valid "John" leaves nameIsValid false
                    // while userName still holds "John".
                    cardState.nameIsValid = false
                    it.toString().trim()
                }
                .filter { replaceSpaces(it).length >= 4 }
                .retry()
                .subscribe(
                        { s ->
                            view?.userNameValidation(true)
                            cardState.nameIsValid = true
                            cardState.userName = s
                        },
                        { err -> Log.d(this, err) }
                )
    }


    private fun validationCode(cardCvvCode: InitialValueObservable<CharSequence>) {

        cvvCodeValidationDisposable = cardCvvCode
                .skipInitialValue()
                .map {
                    cardState.codeIsValid = false
                    replaceSpaces(it.toString())
                }
                .filter { it.length >= 3 }
                .retry()
                .subscribe(
                        { s ->
                            view?.cvvCodeValidation(true)
                            cardState.codeIsValid = true
                            cardState.code = s
                        },
                        { err -> Log.d(this, err) }
                )
    }


    private fun validationDate(cardDate: InitialValueObservable<CharSequence>) {

        dateValidationDisposable = cardDate
                .skipInitialValue()
                .map {
                    cardState.dateIsValid = false
                    replaceSpaces(it.toString())
                }
                .filter { it.length == 4 }
                .map {
                    // Stored before validation, so cardState.date may hold a date that
                    // CreditCardUtils.isValidDate rejected.
                    cardState.date = it
                    CreditCardUtils.isValidDate(it)
                }
                .retry()
                .subscribe(
                        { b ->
                            view?.dateValidation(b)
                            cardState.dateIsValid = b
                        },
                        { err -> Log.d(this, err) }
                )
    }


    private fun validationCard(cardNumber: InitialValueObservable<CharSequence>) {

        // Unlike the other fields, there is no skipInitialValue or retry, so the current text is
        // validated at once and an error ends this stream.
        cardValidationDisposable = cardNumber
                .map {
                    cardState.numberIsValid = false
                    replaceSpaces(it.toString())
                }
                .filter { it.length >= 16 }
                .map {
                    cardState.cardNumber = it
                    CreditCardUtils.сheckLuhn(it)
                }
                .subscribe(
                        { b ->
                            view?.cardNumberValidation(b)
                            cardState.numberIsValid = b
                        },
                        { err -> Log.d(this, err) }
                )
    }


    private fun checkCardType(cardNumber: InitialValueObservable<CharSequence>) {
        // Runs on 3 or more characters, so deleting back to 2 leaves the last card type shown.
        cardTypeDisposable = cardNumber
                .map { replaceSpaces(it.toString()) }
                .filter { it.length > 2 }
                .map { CreditCardUtils.getCardType(it) }
                .subscribe(
                        {
                            view?.setCardType(it)
                        },
                        { err -> Log.d(this, err) }
                )
    }


    override fun btnContinueClicked() {
        // All four flags must be true; otherwise showError receives the state so the view can mark
        // the failing fields.
        if (cardState.formIsValid()) {
            // card numbers starting with "4" (Visa) get an alert before the request
            if (cardState.cardNumber.startsWith("4", true)) {
                // No request is started on this branch; initRequest is a separate public entry
                // point.
                view?.showVisaAlert()
            } else {
                initRequest()
            }
        } else {
            view?.showError(cardState)
        }
    }


    override fun initRequest() {
        view?.showProgress()
        // The card settings and cardState are turned into the add-card request, which is then
        // sent; the work runs on the io scheduler and results arrive on the main thread.
        request = networkManager.getCardSettings()
                .map { payModelManager.addNewCardRequest(cardState, it) }
                .flatMap { networkManager.addNewCard(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            if (response.success) {
                                // The progress indicator is not hidden on success.
                                payModelManager.changeState(CardListState.NEW_CARD_ADDED)
                                payActivityPresenter.addingNewCardSuccess()

                                sendingAnalytics("Deposit / Card / Card is added", "Card type", response.cardName)

                            } else if (!response.errCode.isBlank()) {

                                view?.hideProgress()
                                // getPaytureStringError can clear a validity flag, and it runs
                                // before showError(cardState), so, e.g., "WRONG_CVV" leaves
                                // codeIsValid false when the form errors are drawn.
                                view?.showPaytureError(getPaytureStringError(response.errCode))
                                // The error code is mapped a second time here only to build the
                                // analytics text; any flag it clears is already cleared.
                                sendingAnalytics("Deposit / Card / Error", "Client error", response.errCode + " " + getPaytureStringError(response.errCode))
                                view?.showError(cardState)
                            } else {
                                // A failed response with a blank errCode gets the generic server
                                // error message.
                                view?.hideProgress()
                                view?.showPaytureError(context.resources.getString(R.string.alrevo_sdk_server_error_descr))
                            }
                            Log.d(this, "msg:: $response")
                        },
                        { err ->

                            val msg = err.message ?: ""
                            // A timeout is recognised only by this text in the exception message;
                            // TIMEOUT maps to the generic server error string, and other errors
                            // show no message.
                            if (msg.contains("SocketTimeoutException")) {
                                view?.showPaytureError(getPaytureStringError(PaytureErrorCode.TIMEOUT.name))
                            }

                            view?.hideProgress()
                            sendingAnalytics("Deposit / Card / Error", "Server error", msg)
                            Log.d(this, "btnContinueClicked error:: $err")
                        }
                )
    }

    /**
     * Every event goes to the "Payment" category with a single key and value.
     */
    private fun sendingAnalytics(event: String, type: String, param: String) {

        ATrack.track(TrackerEvent(
                "Payment",
                event)
                .withValues(type, param))
    }


    override fun scanCardClick() {

        // Logs that the card recognition screen was opened before the activity presenter starts
        // the scan.
        ATrack.track(TrackerEvent(
                "Payment",
                "Screen")
                .withValues(
                        "Screen name",
                        "Card recognition")
        )

        payActivityPresenter.scanCard()
    }


    /**
     * Names must match the server's errCode strings exactly, since they are resolved with valueOf.
     */
    enum class PaytureErrorCode {
        WRONG_CARD_INFO,
        WRONG_CVV,
        WRONG_EXPIRE_DATE,
        WRONG_PAN,
        DUPLICATE_CARD,
        TIMEOUT
    }

    private fun getPaytureStringError(errCode: String): String {
        try {
            // valueOf is case-sensitive, so "wrong_cvv" throws and falls through to the raw code.
            return when (PaytureErrorCode.valueOf(errCode)) {

                PaytureErrorCode.WRONG_CARD_INFO -> context.resources.getString(R.string.payment_method_bank_card_payture_error_wrongCardInfo)
                PaytureErrorCode.WRONG_CVV -> {
                    cardState.codeIsValid = false
                    context.resources.getString(R.string.payment_method_bank_card_payture_error_wrongCvv)
                }
                PaytureErrorCode.WRONG_EXPIRE_DATE -> {
                    cardState.dateIsValid = false
                    context.resources.getString(R.string.payment_method_bank_card_payture_error_wrongExpireDate)
                }
                PaytureErrorCode.WRONG_PAN -> {
                    cardState.numberIsValid = false
                    context.resources.getString(R.string.payment_method_bank_card_payture_error_wrongPan)
                }
                PaytureErrorCode.DUPLICATE_CARD -> context.resources.getString(R.string.payment_method_bank_card_payture_error_duplicateCard)
                PaytureErrorCode.TIMEOUT -> context.resources.getString(R.string.alrevo_sdk_server_error_descr)
            }
        } catch (e: IllegalArgumentException) {
            // unknown error code: the raw code is returned
        }

        // For an unknown code, the raw code itself is returned as the message.
        return errCode
    }


    /**
     * The flags say whether each stored value is currently accepted; a value can stay behind after
     * its flag goes false.
     */
    class NewCardState(
            var numberIsValid: Boolean = false,
            var nameIsValid: Boolean = false,
            var dateIsValid: Boolean = false,
            var codeIsValid: Boolean = false,
            var cardNumber: String = "",
            var userName: String = "",
            var date: String = "",
            var code: String = "") {

        fun formIsValid(): Boolean {
            return numberIsValid && nameIsValid && dateIsValid && codeIsValid
        }
    }
}
