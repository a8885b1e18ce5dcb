/*
 * Presenter for a two-field deposit calculator: typing an amount in the source or destination
 * field sends a calculation request after a 400 ms pause, and the reply fills the other field and
 * shows commission and conversion text. attachView subscribes to the model's view-model stream,
 * which creates calculateViewState once, and to a shared error stream. initFields then starts
 * observing the text fields; calculateViewState must already be set when typed text reaches the
 * filters in buildCalcRequest. Continue and Google Pay both validate first and then create an
 * order, passing the result to the activity presenter. detachView unlocks the active field and
 * disposes every subscription.
 */
package ru.alrevo.payment.fragment

import com.jakewharton.rxbinding2.InitialValueObservable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.payment.common.formatCurrency
import ru.alrevo.payment.common.replaceSpaces
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.network.ErrorCode
import ru.alrevo.payment.model.network.request.CalcRequest
import ru.alrevo.payment.model.network.response.ValidationResponse
import ru.alrevo.payment.model.network.response.calc.CalcResponse
import ru.alrevo.payment.model.view_model.CalcFragmentViewModel
import ru.alrevo.payment.mvp.ICalculateFragment
import ru.alrevo.payment.mvp.ICalculateFragmentPresenter
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager
import java.net.SocketTimeoutException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.concurrent.TimeUnit

/**
 * Collaborators: the network manager runs calculate, validate and createOrder calls. The model
 * manager builds requests from calculateViewState and stores the order response. The activity
 * presenter receives the success outcomes. observableError carries server error codes.
 */
class CalculateFragmentPresenter(private val networkManager: IPaymentNetworkManager,
                                 private val payModelManager: IPayModelManager,
                                 private val payActivityPresenter: IPayActivityPresenter,
                                 private val observableError: Observable<ErrorCode>,
                                 private val appConfig: AppConfig)
    : ICalculateFragmentPresenter {

    private var view: ICalculateFragment? = null
    /**
     * Set once in initViewState and then mutated in place by every handler. It holds both amounts,
     * the selected currency and method, and which field the user last edited. Any handler that
     * reads it before the view model arrives throws.
     */
    private lateinit var calculateViewState: CalculateViewState
    /**
     * Starts out already disposed, so detachView can dispose it without a null check even if no
     * order was ever requested.
     */
    private var createOrderDisposable: Disposable = Disposables.disposed()

    /**
     * Used by validatePayment and initializeRequest. getSignature and the Google Pay order call
     * use Schedulers.io() directly instead.
     */
    private var schedulerIo: Scheduler = Schedulers.io()

    private lateinit var etSource: InitialValueObservable<CharSequence>
    private lateinit var etDestination: InitialValueObservable<CharSequence>
    /**
     * disposeDst and disposeSrc are null while their field is not being observed. The calc
     * consumers test for null so they never subscribe the same field twice.
     */
    private var disposeDst: Disposable? = null
    private var disposeSrc: Disposable? = null
    /**
     * Holds only the latest calculate request. Each new request disposes the previous one first,
     * so a late reply to an outdated amount never reaches resultCalcConsumer.
     */
    private var networkRequestDisposable: Disposable = Disposables.disposed()
    private var dataDisposable: Disposable? = null
    private var continueDisposable: Disposable? = null
    private var destinationAccountSelectedDisposable: Disposable? = null
    private var srcCurrencySelectedDisposable: Disposable? = null
    private var errorDisposable: Disposable? = null
    private val inputHandlerCompositeDisposable = CompositeDisposable()

    /**
     * Only the first commission's description is shown, and a null description becomes an empty
     * string.
     */
    private val resultCalcConsumer = Consumer<CalcResponse> { calcResponse ->

        val description = calcResponse.data.commissions[0].commissionDescription ?: ""
        val conversion = formatConversion(calcResponse.data.convertRateAmount.toDouble())
        view?.showDescription(description, conversion)

        calculateViewState.commission = description
        calculateViewState.conversion = conversion

            // The reply fills the field the user did not edit. Example: with DESTINATION active,
            // srcAmount is formatted into the source field.
            when (calculateViewState.activeField) {
                ActiveField.DESTINATION -> {
                    val srcValue = formatCurrency(calcResponse.data.srcAmount.trim(), appConfig.localeApp)

                    // The opposite field's subscription is dropped before its text is set in code,
                    // so that text cannot trigger another calculation. Because subscribeSrc skips
                    // the initial value, resubscribing does not re-emit the new text.
                    disposeSrc?.dispose()
                    disposeSrc = null
                    view?.setSrcText(srcValue)
                    calculateViewState.srcValue = srcValue
                    subscribeSrc()
                }
                ActiveField.SOURCE -> {
                    val dstValue = formatCurrency(calcResponse.data.dstAmount.trim(), appConfig.localeApp)

                    disposeDst?.dispose()
                    disposeDst = null
                    view?.setDstText(dstValue)
                    calculateViewState.dstValue = dstValue
                    subscribeDst()
                }
            }
        // Releases the lock that buildCalcRequest or a currency/account change placed on the
        // active field.
        view?.unlockField(calculateViewState.activeField)
    }

    private val resultValidationConsumer = Consumer<ValidationResponse> { validationResponse ->
        if (validationResponse.success) payActivityPresenter.calculationSuccess() else {
            view?.hideProgress()
            Log.d(this, "resultValidationConsumer success = false")
        }
    }

    /**
     * Runs for the Google Pay path. On successful validation it creates an order and calls
     * googlePaySuccess only when the order reply reports success. Progress is hidden in every
     * outcome.
     */
    private val googlePayValidationConsumer = Consumer<ValidationResponse> { validationResponse ->
        if (validationResponse.success) {
            createOrderDisposable = networkManager.createOrder(payModelManager.getOrderRequest(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it.success) {
                            payModelManager.saveOrderResponse(it.data)
                            payActivityPresenter.googlePaySuccess()
                        }
                        view?.hideProgress()
                    }, Consumer {
                        view?.hideProgress()
                        Log.d(this@CalculateFragmentPresenter, "btnContinueClicked err:: ${it.message}")
                    })
        } else {
            view?.hideProgress()
            Log.d(this@CalculateFragmentPresenter, "resultValidationConsumer success = false")
        }
    }

    /**
     * A throwable with no message shows an empty error text.
     */
    private val throwableValidationConsumer = Consumer<Throwable> { throwable ->
        view?.hideProgress()
        view?.showErrorMessage(throwable.message ?: "")
        Log.d(this, "throwableValidationConsumer :: $throwable")
    }

    /**
     * Besides resubscribing, this unlocks the active field so the user can keep typing after a
     * failed calculation. The failure is tracked only when the throwable has a message.
     */
    private val throwableCalcConsumer = Consumer<Throwable> {
        Log.d(this, "error :: $it")
        // A failed request re-subscribes the opposite field only when its subscription is missing,
        // because resultCalcConsumer never ran and a live subscription must not be duplicated.
        when (calculateViewState.activeField) {
            ActiveField.DESTINATION -> if (disposeSrc == null) subscribeSrc()
            ActiveField.SOURCE -> if (disposeDst == null) subscribeDst()
        }
        it.message?.let { message ->
            ATrack.track(TrackerEvent("Payment", "Deposit / Error")
                    .withValues("Server error", message))
        }
        view?.unlockField(calculateViewState.activeField)
    }

    /**
     * params is not read. The data listener starts before the error listener.
     */
    override fun attachView(view: ICalculateFragment, params: Map<String, Any>) {
        this.view = view

        initDataListener()
        subscribeToErrorHandler()
    }

    private fun subscribeToErrorHandler() {
        // FIELDS_VALIDATE_ERROR is shown as a validation error and every other code as a general
        // message. Every code, whichever branch, hides progress and is tracked with its name and
        // description.
        observableError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    when (it) {
                        ErrorCode.FIELDS_VALIDATE_ERROR -> {
                            view?.hideProgress()
                            view?.showValidationError(it.description)
                        }
                        else -> {
                            view?.hideProgress()
                            view?.showErrorMessage(it.description)
                        }
                    }
                    ATrack.track(TrackerEvent("Payment", "Deposit / Error")
                            .withValues("Server error", "${it.name} ${it.description}"))
                }, Consumer {
                    view?.hideProgress()
                    view?.showErrorMessage(it.message ?: "")
                    Log.d(this@CalculateFragmentPresenter, "subscribeToErrorHandler :: ${it.message}")
                })
                .also { errorDisposable = it }
    }

    private fun initDataListener() {
        // Every emission is passed to view.initData, but initViewState builds calculateViewState
        // only on the first emission.
        dataDisposable = payModelManager.calcFragmentViewModelListener()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { calcFragmentViewModel ->

                    initViewState(calcFragmentViewModel)

                    view?.initData(calcFragmentViewModel)
                }, Consumer {
                    Log.d(this, "initDataListener ${it.message}")
                })
    }

    private fun initViewState(viewModel: CalcFragmentViewModel) {
        // A saved tempCalculateViewState is restored as-is. Otherwise defaults are used: the first
        // spinner currency, amounts "0" and "0", DESTINATION active, and commission and conversion
        // "0". An empty spinner list throws here.
        if (!::calculateViewState.isInitialized) {
            calculateViewState = viewModel.tempCalculateViewState
                    ?: CalculateViewState(
                            viewModel.currencyLabel,
                            viewModel.currencySpinnerList[0],
                            viewModel.defaultDestinationAccountName,
                            "0", "0", ActiveField.DESTINATION, "0", "0")
        }
    }

    /**
     * The zero-trimming handlers subscribe first, then the calculation subscriptions for both
     * fields. Each calculation subscription skips the text present at subscription time.
     */
    override fun initFields(et_source: InitialValueObservable<CharSequence>, et_destination: InitialValueObservable<CharSequence>) {
        etSource = et_source
        etDestination = et_destination
        inputHandler()
        subscribeDst()
        subscribeSrc()
    }

    override fun btnContinueClick() {
        validatePayment()
    }

    /**
     * The validation request is built immediately from the current state, when validatePayment is
     * called. Progress shows on subscribe, the network call runs on schedulerIo and results return
     * to the main thread. Without googlePay, a successful validation continues to getSignature.
     */
    private fun validatePayment(googlePay: Boolean = false) {
        continueDisposable = Observable.just(payModelManager.getValidationRequest(calculateViewState))
                .doOnSubscribe { view?.showProgress() }
                .observeOn(schedulerIo)
                .flatMap { request -> networkManager.validate(request) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(if (googlePay) googlePayValidationConsumer else Consumer {
                    if (it.success) getSignature() else {
                        view?.hideProgress()
                        Log.d(this@CalculateFragmentPresenter, "resultValidationConsumer success = false")
                    }
                }, throwableValidationConsumer)
    }

    /**
     * Progress is hidden before the reply is examined. Only a successful reply is saved and passed
     * to orderSuccess. A failure is logged and tracked with its message.
     */
    private fun getSignature() {
        createOrderDisposable = networkManager.createOrder(payModelManager.getOrderRequest(""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.hideProgress()
                    if (it.success) {
                        payModelManager.saveOrderResponse(it.data)
                        payActivityPresenter.orderSuccess(it.data)
                    }
                }, Consumer {
                    view?.hideProgress()
                    ATrack.track(TrackerEvent("Payment", "Deposit / Error")
                            .withValues("Server error", it.message ?: ""))
                    Log.d(this@CalculateFragmentPresenter, "btnContinueClicked err:: ${it.message}")
                })
    }

    override fun googlePayClicked() {
        validatePayment(true)
    }

    // Drops a leading zero once a second digit (not a decimal point) is typed
    private fun inputHandler() {

        // Only two-character texts are checked. Example: "05" becomes "5" while "0." stays, and
        // "005" is never trimmed. These subscriptions are independent of the calculation ones and
        // stay active while those are dropped and recreated.
        val srcDis = etSource.skipInitialValue()
                .filter { it.length == 2 }
                .subscribe(Consumer {
                    if (it[0].toString() == "0" && it[1].toString() != ".") {
                        view?.setSrcText(it[1].toString())
                    }
                }, Consumer {
                    Log.d(this, "inputHandler src err :: $it")
                })

        val dstDis = etDestination.skipInitialValue()
                .filter { it.length == 2 }
                .subscribe(Consumer {
                    if (it[0].toString() == "0" && it[1].toString() != ".") {
                        view?.setDstText(it[1].toString())
                    }
                }, Consumer {
                    Log.d(this, "inputHandler dst err :: $it")
                })

        inputHandlerCompositeDisposable.addAll(srcDis, dstDis)
    }
    
    private fun subscribeDst() {
        // resetFieldsState runs on every keystroke, before debouncing. Each resulting CalcRequest
        // first cancels the request still in flight and then starts a new one.
        disposeDst = etDestination.skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { view?.resetFieldsState() }
                .compose(buildCalcRequest(ActiveField.DESTINATION))
                .doOnNext { if (!networkRequestDisposable.isDisposed) networkRequestDisposable.dispose() }
                .subscribe(Consumer {
                    networkRequestDisposable = initializeRequest(it)

                }, Consumer {
                    Log.d(this, "errDst :: $it")
                })
    }

    private fun subscribeSrc() {
        // Mirror of subscribeDst for the source field; the logged text is each raw keystroke
        // before filtering.
        disposeSrc = etSource.skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view?.resetFieldsState()
                    Log.d(this, "src char:: $it")
                }
                .compose(buildCalcRequest(ActiveField.SOURCE))
                .doOnNext { if (!networkRequestDisposable.isDisposed) networkRequestDisposable.dispose() }
                .subscribe(Consumer {
                    networkRequestDisposable = initializeRequest(it)

                }, Consumer {
                    Log.d(this, "errDst :: $it")
                })
    }

    /**
     * Gives at most two decimals with no grouping, using the device's default number locale.
     * Example: 74.567 becomes "74.57", or "74,57" under a locale that uses a decimal comma.
     */
    private fun formatConversion(conversion: Double): String {
        val df = NumberFormat.getNumberInstance() as DecimalFormat
        df.applyPattern("###.##")
        return df.format(conversion)
    }

    /**
     * Text equal to the value already stored for this field is dropped, which ignores text written
     * back by resultCalcConsumer. Debounce keeps only the last text after 400 ms without typing.
     * The map writes the normalized amount and sets activeField, so the reply fills the other
     * field. Example: "10,5" is stored as "10.5". The field is locked until the reply or error
     * unlocks it.
     */
    private fun buildCalcRequest(activeField: ActiveField): ObservableTransformer<CharSequence, CalcRequest> {
        return ObservableTransformer<CharSequence, CalcRequest> { it ->
            it.map{charSequence -> charSequence.toString()}
                    .map { it.trim() }
                    .filter {
                        when (activeField) {
                            ActiveField.DESTINATION -> it != calculateViewState.dstValue
                            ActiveField.SOURCE -> it != calculateViewState.srcValue
                        }
                    }
                    .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map {
                        when (activeField) {
                            ActiveField.DESTINATION -> calculateViewState.dstValue = it.trim().replaceSpaces().replace(",", ".")
                            ActiveField.SOURCE -> calculateViewState.srcValue = it.trim().replaceSpaces().replace(",", ".")
                        }
                        calculateViewState.activeField = activeField
                        payModelManager.getCalcRequest(calculateViewState)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { view?.lockField(activeField) }
        }
    }

    /**
     * The analytics event and the calculate call run on schedulerIo. Both read activeField at run
     * time, as set by buildCalcRequest or left unchanged by a currency or account change.
     */
    private fun initializeRequest(req: CalcRequest): Disposable {

        return Observable.just(req).subscribeOn(schedulerIo)
                .flatMap {
                    val eventValue = when (calculateViewState.activeField) {
                        ActiveField.DESTINATION -> "Amount crediting to account"
                        ActiveField.SOURCE -> "Amount debiting from client"
                    }
                    sendingAnalytics("Deposit / Amount input is changed", eventValue)
                    networkManager.calculate(it, calculateViewState.activeField)

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultCalcConsumer, throwableCalcConsumer)
    }

    /**
     * The currency is changed before recalculating, so the new request carries it.
     */
    override fun srcCurrencyNameSelect(currencyName: String) {
        calculateViewState.srcCurrencyName = currencyName
        sendingAnalytics("Deposit / Currency is changed", currencyName)
        srcCurrencySelected()
    }

    /**
     * Picks the first method whose name appears in the label; no match throws
     * NoSuchElementException. The destination currency label comes from the method's first
     * account.
     */
    override fun dstItemSelected(label: String) {
        payModelManager.getDstMethodList().first { label.contains(it.name) }.let {
            val dstMethod = it
            calculateViewState.dstMethodName = dstMethod.name
            sendingAnalytics("Deposit / Account is changed", dstMethod.frontName)
            calculateViewState.dstCurrencyLabel = payModelManager.getCurrencyLabelById(dstMethod.accounts[0].currencyId)

            view?.setDstCurrencyLabel(calculateViewState.dstCurrencyLabel)

            // Recalculates with the current active field unchanged, so the field the user did not
            // edit is the one rewritten.
            destinationAccountSelectedDisposable = Observable.just(payModelManager.getCalcRequest(calculateViewState))
                    .doOnNext { view?.lockField(calculateViewState.activeField) }
                    .retry { err -> err is SocketTimeoutException }
                    .doOnNext { if (!networkRequestDisposable.isDisposed) networkRequestDisposable.dispose() }
                    .subscribe(Consumer {
                        networkRequestDisposable = initializeRequest(it)
                    }, Consumer {
                        Log.d(this, "errDst :: $it")
                    })
        }
    }

    override fun srcCurrencySelected() {
        // Same recalculation as an account change, built from the current state at call time.
        srcCurrencySelectedDisposable = Observable.just(payModelManager.getCalcRequest(calculateViewState))
                .doOnNext { view?.lockField(calculateViewState.activeField) }
                .retry { err -> err is SocketTimeoutException }
                .doOnNext { if (!networkRequestDisposable.isDisposed) networkRequestDisposable.dispose() }
                .subscribe(Consumer {
                    networkRequestDisposable = initializeRequest(it)
                }, Consumer {
                    Log.d(this, "errDst :: $it")
                })
    }

    /**
     * Only the three known event names are tracked; any other name is silently ignored.
     */
    private fun sendingAnalytics(event: String, params: String) {
        when (event) {
            "Deposit / Amount input is changed" -> ATrack.track(TrackerEvent("Payment", "Deposit / Amount input is changed")
                    .withValues("Input name", params))
            "Deposit / Account is changed" -> ATrack.track(TrackerEvent("Payment", "Deposit / Account is changed")
                    .withValues("Account type", params))
            "Deposit / Currency is changed" -> ATrack.track(TrackerEvent("Payment", "Deposit / Currency is changed")
                    .withValues("Currency", params))
        }
    }

    /**
     * The unlock runs while the view is still attached. The guard covers a detach before any view
     * model arrived.
     */
    override fun detachView() {
        if (::calculateViewState.isInitialized) view?.unlockField(calculateViewState.activeField)
        view = null
        disposeDst?.dispose()
        disposeSrc?.dispose()
        disposeDst = null
        disposeSrc = null
        networkRequestDisposable.dispose()
        errorDisposable?.dispose()
        errorDisposable = null
        dataDisposable?.dispose()
        dataDisposable = null
        continueDisposable?.dispose()
        continueDisposable = null
        destinationAccountSelectedDisposable?.dispose()
        destinationAccountSelectedDisposable = null
        srcCurrencySelectedDisposable?.dispose()
        srcCurrencySelectedDisposable = null
        // A pending order reply is dropped, so neither orderSuccess nor googlePaySuccess is called
        // after detach.
        createOrderDisposable.dispose()
        inputHandlerCompositeDisposable.dispose()
    }

    /**
     * One mutable instance shared by every handler. Amounts are held as strings: srcValue and
     * dstValue hold either normalized typed text or formatted reply text. commission and
     * conversion keep the last displayed reply.
     */
    data class CalculateViewState(var dstCurrencyLabel: String,
                                  var srcCurrencyName: String,
                                  var dstMethodName: String,
                                  var srcValue: String,
                                  var dstValue: String,
                                  var activeField: ActiveField,
                                  var commission: String,
                                  var conversion: String)

    /**
     * Marks the field the user edited last; calculation replies always write into the other field.
     */
    enum class ActiveField {
        DESTINATION,
        SOURCE
    }
}
