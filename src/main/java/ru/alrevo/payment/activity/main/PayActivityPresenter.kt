/*
 * Runs the payment screen: it reacts to view callbacks, loads payment options and sends the screen
 * into the card-list, add-card, photo-upload, Google Pay or web-view flows. On attach it closes
 * the screen when auth is canceled. It then either reuses the cached ActivityViewModel or loads
 * one by pairing the network preparation call with the Google Pay readiness check. setupActivity
 * builds rvInteractor and fragmentInteractor, and later callbacks rely on them. Most Rx work runs
 * on an eight-thread pool and is observed on the main thread, and detachView disposes every
 * subscription.
 */
package ru.alrevo.payment.activity.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment

import com.weldaza.sdk.ECMPPaymentInfo
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson

import io.card.payment.CreditCard
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.Pair

import retrofit2.HttpException

import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.payment.activity.webview.WebViewActivity
import ru.alrevo.payment.adapter.RecyclerInteractor
import ru.alrevo.payment.android_pay.AndroidPayInteractor
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment.PhotoType
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.google_pay.request.CardInfo
import ru.alrevo.payment.model.google_pay.request.GooglePayDataForRbk
import ru.alrevo.payment.model.google_pay.request.PaymentMethodToken
import ru.alrevo.payment.model.network.response.PaymentPreparation
import ru.alrevo.payment.model.network.response.eCommOrder.Data
import ru.alrevo.payment.model.network.response.order.CardClass
import ru.alrevo.payment.model.network.response.order.TokenizationType
import ru.alrevo.payment.model.view_model.ActivityViewModel
import ru.alrevo.payment.model.view_model.CardListState
import ru.alrevo.payment.model.view_model.HistoryItem
import ru.alrevo.payment.model.view_model.PaymentType
import ru.alrevo.payment.model.view_model.RecyclerViewModel
import ru.alrevo.payment.mvp.activity.IPayActivity
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.state_observer.AuthState

/**
 * Holds the view only between attachView and detachView, and shares cached payment data with other
 * screens through payModelManager.
 */
class PayActivityPresenter(private val appContext: Context,
                           private val accManager: AccountManager,
                           private val networkManager: IPaymentNetworkManager,
                           private val androidPayInteractor: AndroidPayInteractor,
                           private val payModelManager: IPayModelManager,
                           private val errorHandler: ErrorHandler) : IPayActivityPresenter {

    /**
     * Most callbacks reach the view with ?. so results that arrive after detachView are dropped.
     * googlePaySuccess casts it directly instead.
     */
    private var view: IPayActivity? = null
    private val photoFragmentTag = "photo_fragment_tag"
    /**
     * Backs schedulerIo, which most subscriptions here use. createTransfer uses Schedulers.io()
     * instead.
     */
    private val executorService: ExecutorService = Executors.newFixedThreadPool(8, Executors.defaultThreadFactory())
    private var schedulerIo: Scheduler = Schedulers.from(executorService)
    /**
     * Every disposable starts already disposed, so detachView can dispose all of them before any
     * subscription exists.
     */
    private var preparationDisposable: Disposable = Disposables.disposed()
    private var activityViewModelDisposable: Disposable = Disposables.disposed()
    private var authDisposable: Disposable = Disposables.disposed()
    /**
     * Assigned only in setupActivity, and only when more than one payment type exists. Reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentInteractor: PayActivityFragmentManager
    private lateinit var rvInteractor: RecyclerInteractor
    /**
     * Set by the photo-saved callbacks just before the matching preview is shown, so the preview
     * can read which photo it displays.
     */
    override var currentPhotoPreviewFragment = PhotoType.PASSPORT
    private var cardListDisposable: Disposable = Disposables.disposed()
    private var createTransferDisposable: Disposable = Disposables.disposed()

    /**
     * Disposes a transfer request that is still running before storing the new one, so only the
     * latest createTransfer result reaches the view.
     */
    private fun setCreateTransferDisposable(value: Disposable) {
        createTransferDisposable.takeIf { !it.isDisposed }?.dispose()
        createTransferDisposable = value
    }

    /**
     * The auth check runs first so cancellation closes the screen even in history mode. History
     * mode returns before any payment data is loaded. A "show_history_order" value that is not a
     * Boolean makes the cast throw. Without a cached model, the listener subscription starts
     * before the preparation request.
     */
    override fun attachView(view: IPayActivity, params: MutableMap<String, Any>) {
        this.view = view
        checkAuthState()
        checkDestinationAccountName(params)
        if (params.containsKey("show_history_order") && params["show_history_order"] as Boolean) {
            view.showDocUploadFragment(false, true, false)
            return
        }
        if (payModelManager.hasActivityViewModel) {
            setupActivity(payModelManager.getActivityViewModel())
        } else {
            getPaymentsMethods()
            getActivityViewModel()
        }

    }

    /**
     * The value must be a String or the cast throws.
     */
    private fun checkDestinationAccountName(params: MutableMap<String, Any>) {
        if (params.containsKey("destination_account_name")) {
            payModelManager.setDefaultDestinationAccount(params["destination_account_name"] as String)
        }
    }

    /**
     * Emitted values are ignored; the useful side effect is saveActivityViewModel inside
     * paymentPreparationObservable. Errors are only logged.
     */
    private fun getActivityViewModel() {
        activityViewModelDisposable = paymentPreparationObservable()
                .subscribeOn(schedulerIo)
                .subscribe({ }) { t: Throwable -> Log.d(this, "getActivityViewModel:: $t") }
    }

    /**
     * Only CANCELED passes the filter, and the view is closed on the main thread.
     */
    private fun checkAuthState() {
        authDisposable = accManager.authSubject
                .filter { it == AuthState.CANCELED }
                .subscribeOn(schedulerIo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view?.closeView() }
    }

    override fun getFragmentTag(fragmentName: String): PayActivityFragmentManager.FragmentIds {
        return PayActivityFragmentManager.getFragmentTag(fragmentName)
    }

    /**
     * Progress is shown before subscribing and hidden on both success and error. Each emitted
     * model rebuilds the screen through setupActivity.
     */
    private fun getPaymentsMethods() {
        view?.showProgress()
        preparationDisposable = payModelManager.activityViewModelListener()
                .subscribeOn(schedulerIo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.hideProgress()
                    setupActivity(it)
                    Log.d(this, "getPaymentsMethods onNext ::$it")
                }, {
                    view?.hideProgress()
                    Log.d(this, "getPaymentsMethods error ::${it.message}")
                })
    }

    override fun cardDeleted() {
        updateCardListFragment(false)
    }

    override fun savePaymentData(paymentData: PaymentData) {
        // Matches the Google Pay card class by its value; an unknown class gives null, which
        // becomes "" below.
        val cardClass = CardClass.values().firstOrNull { it.value == paymentData.cardInfo.cardClass }
        val cardInfo = CardInfo(
                paymentData.cardInfo.cardNetwork,
                paymentData.cardInfo.cardDetails,
                "",
                paymentData.cardInfo.cardDescription,
                cardClass?.name ?: "")
        // With no token present the lookup uses value 1. The enum name is stored, or "" when
        // nothing matches.
        val type = TokenizationType.values().firstOrNull { it.value == (paymentData.paymentMethodToken?.paymentMethodTokenizationType ?: 1) }
        val paymentMethodToken = PaymentMethodToken(type?.name ?: "", paymentData.paymentMethodToken?.token
                ?: "")
        // The card info and token are serialized with Gson and sent as the transfer payload.
        val result = GooglePayDataForRbk(cardInfo, paymentMethodToken)
        createTransfer(Gson().toJson(result))
    }

    /**
     * payModelManager builds the request from the JSON. On success the transfer id is stored
     * before the doc upload screen opens.
     */
    private fun createTransfer(jsonStrResult: String) {

        view?.showProgress()

        networkManager.createTransfer(payModelManager.createTransferRequest(jsonStrResult))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.hideProgress()
                    payModelManager.saveGooglePayTransferId(it.data.transferId)
                    googlePayOrderSuccess()
                }, {
                    view?.hideProgress()
                    // HTTP and network failures were already reported by the error handler.
                    if (it !is HttpException && it !is IOException) errorHandler.pushUnknownErrorEvent(it)
                    Log.d(this, "createTransfer error ::${it.message}")
                }, { })
                .let { setCreateTransferDisposable(it) }
    }

    private fun googlePayOrderSuccess() {
        view?.showDocUploadFragment(false, false, true)
    }

    /**
     * The animate flag only reaches the card list; the empty-list case always shows add-card
     * without animation. The recorded flag later decides whether back from add-card pops to the
     * list or reloads payment methods.
     */
    private fun updateCardListFragment(animate: Boolean) {
        cardListDisposable = networkManager.getCardList()
                .subscribeOn(schedulerIo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.data.isNotEmpty()) {
                        fragmentInteractor.setHasCardListFragment(true)
                        payModelManager.saveCardsList(it.data)
                        view?.showCardsListFragment(animate)
                    } else {
                        fragmentInteractor.setHasCardListFragment(false)
                        view?.showAddCardFragment(false)

                    }
                }, {
                    errorHandler.pushUnknownErrorEvent(it)
                    Log.d(this, "calculationSuccess error ::${it.message}")
                })
    }

    /**
     * zipWith pairs one preparation result with one readiness flag, and an error in either fails
     * the whole stream. Nothing subscribes here; the caller chooses the scheduler. Each pair is
     * saved into payModelManager.
     */
    override fun paymentPreparationObservable(): Observable<Unit> {
        val observer = networkManager.preparation()
                .zipWith(androidPayInteractor.isReadyToPay(), BiFunction<PaymentPreparation, Boolean, PaymentDataItem> { t1, t2 -> PaymentDataItem(t2, t1) })
                .map {
                    payModelManager.saveActivityViewModel(it)
                }
        return observer
    }

    /**
     * With one payment type or none the list is skipped and the web view opens; with two or more
     * the list and calculation fragment are shown. first { it.isChecked } throws
     * NoSuchElementException if no entry is checked.
     */
    private fun setupActivity(viewModel: ActivityViewModel) {
        rvInteractor = RecyclerInteractor(viewModel)
        if (rvInteractor.rvModel.size > 1) {
            fragmentInteractor = PayActivityFragmentManager(viewModel)
            view?.initPaymentTypesRecyclerView(rvInteractor.rvModel)
            sendingAnalytics(rvInteractor.rvModel.first { it.isChecked }.type)
            view?.showCalculationFragment(fragmentInteractor.getCalcFragment())
        } else {
            showWebViewPayment()
        }
    }

    /**
     * Sends one "payment system chosen" event whose value depends on the type.
     */
    private fun sendingAnalytics(type: PaymentType) {
        when (type) {
            PaymentType.CARD -> ATrack.track(TrackerEvent("Payment", "Deposit / Payment system is chosen")
                    .withValues("Payment System", "Credit card"))
            PaymentType.OTHER -> ATrack.track(TrackerEvent("Payment", "Deposit / Payment system is chosen")
                    .withValues("Payment System", "Other (WEB)"))
            PaymentType.ANDROID_PAY -> ATrack.track(TrackerEvent("Payment", "Deposit / Payment system is chosen")
                    .withValues("Payment System", "Apple Pay"))
        }

    }

    /**
     * Redraws the type list and calculation fragment after the selection changed.
     */
    private fun updateActivity() {
        view?.updatePaymentTypeList(rvInteractor.rvModel)
        view?.showCalculationFragment(fragmentInteractor.getCalcFragment())
    }

    /**
     * OTHER opens the web view without changing the selected type, then redraws the list. CARD and
     * ANDROID_PAY update the selection in rvInteractor, fragmentInteractor and payModelManager
     * before redrawing. Analytics are sent for every click.
     */
    override fun typeClicked(model: RecyclerViewModel) {
        when (model.type) {
            PaymentType.OTHER -> {
                showWebViewPayment()
                view?.updatePaymentTypeList(rvInteractor.rvModel)
            }
            PaymentType.CARD -> {
                rvInteractor.typeClicked(model)
                fragmentInteractor.currentType = model.type
                payModelManager.currentType = model.type
                updateActivity()
            }
            PaymentType.ANDROID_PAY -> {
                rvInteractor.typeClicked(model)
                fragmentInteractor.currentType = model.type
                payModelManager.currentType = model.type
                updateActivity()
            }
        }
        sendingAnalytics(model.type)
    }

    /**
     * Reloads the payment methods, which rebuilds the screen through setupActivity.
     */
    private fun backToCalcFragment() {
        getPaymentsMethods()
    }

    private fun showWebViewPayment() {
        showWebView(WebViewActivity.WebViewType.DEPOSIT, 0 to 0)
    }

    /**
     * Needs setupActivity to have created fragmentInteractor.
     */
    override fun getFragmentData(): ru.alrevo.payment.model.network.response.PaymentData {
        return fragmentInteractor.getFragmentData()
    }

    /**
     * Progress is hidden while the view is still held, then all five subscriptions are disposed
     * and the view is released.
     */
    override fun detachView() {
        view?.hideProgress()
        preparationDisposable.dispose()
        authDisposable.dispose()
        activityViewModelDisposable.dispose()
        cardListDisposable.dispose()
        createTransferDisposable.dispose()
        view = null
    }

    override fun addingNewCardSuccess() {
        updateCardListFragment(true)
    }

    override fun addNewCardClicked() {
        view?.showAddCardFragment(true)
    }

    /**
     * Missing numeric server fields become -1 and missing strings become "". Description and
     * customer id pass through as null. The signature is set after construction, with "" when
     * absent.
     */
    override fun orderSuccess(data: Data) {
        val info = ECMPPaymentInfo(
                data.serverFields?.fields?.projectId ?: -1,
                data.serverFields?.fields?.paymentId?.toString() ?: "",
                data.serverFields?.fields?.paymentAmount ?: -1,
                data.serverFields?.fields?.paymentCurrency ?: "",
                data.serverFields?.fields?.paymentDescription,
                data.serverFields?.fields?.customerId,
                null)
        info.signature = data.serverFields?.fields?.signature ?: ""
        view?.showWeldaZa(info)
    }

    override fun takePassportPhoto() {
        view?.showPassportPhotoFragment()
    }

    override fun takeCardPhoto() {
        view?.showCardPhotoFragment(PhotoType.BANK_CARD)
    }

    override fun passportPhotoSaved() {
        currentPhotoPreviewFragment = PhotoType.PASSPORT
        view?.showPassportPhotoPreviewFragment()
    }

    override fun cardBackSidePhotoSaved() {
        currentPhotoPreviewFragment = PhotoType.BANK_CARD
        view?.showCardBackSidePreviewFragment()
    }

    override fun cardFrontSidePhotoSaved() {
        currentPhotoPreviewFragment = PhotoType.BANK_CARD_SECOND
        view?.showCardFrontSidePreviewFragment()
    }

    /**
     * After the first card side is confirmed, the camera opens for the second side.
     */
    override fun cardFirstPhotoConfirmed() {
        view?.showCardPhotoFragment(PhotoType.BANK_CARD_SECOND)
    }

    /**
     * The temp file goes into the directory chosen by getCacheDir.
     */
    override fun getTempFile(name: String): File = File.createTempFile(name, "extension", getCacheDir())

    override fun retakePassportPhoto() {
        view?.retakePhoto()
    }

    /**
     * The upload is recorded before the doc upload screen is shown with its first flag set.
     */
    override fun uploadComplete(photoType: PhotoType) {
        payModelManager.photoUploaded(photoType)
        view?.showDocUploadFragment(true, false, false)
    }

    override fun docsFragmentContinueClicked() {
        view?.closeView()
    }

    /**
     * The web view reads its type and coordinates from payModelManager, so they are stored before
     * the activity starts. FLAG_ACTIVITY_NEW_TASK is needed because an application Context, not an
     * Activity, starts it.
     */
    override fun showWebView(type: WebViewActivity.WebViewType, coordinate: Pair<Int, Int>) {
        payModelManager.initWebViewModel(type, coordinate)
        appContext.safeStartActivity(Intent(appContext, WebViewActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Opens another PayActivity. Its "show_history_order" extra uses the same key attachView
     * checks in params to enter history mode.
     */
    override fun showCompletedOrder(item: HistoryItem, coordinate: Pair<Int, Int>) {
        payModelManager.saveTmpHistoryOrder(item, coordinate)
        appContext.safeStartActivity(Intent(appContext, PayActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("show_history_order", true)
            putExtra("history_item_coordinate", coordinate)
        })
    }

    /**
     * Request codes other than the two photo permissions are ignored.
     */
    override fun permissionGranted(requestCode: Int) {
        when (requestCode) {
            BasePhotoFragment.Const.PASSPORT_PERMISSION_CODE -> {
                view?.showPassportPhotoFragment()
            }
            BasePhotoFragment.Const.CARD_PERMISSION_CODE -> {
                view?.showCardPhotoFragment(PhotoType.BANK_CARD)
            }
        }
    }

    /**
     * Prefers the external cache when storage state is unknown or starts with MEDIA_MOUNTED, which
     * also matches read-only "mounted_ro". Otherwise it falls back to the internal cache. Each
     * step catches and logs its own exception so the next option is still tried.
     */
    private fun getCacheDir(): File {
        var state: String? = null
        try {
            state = Environment.getExternalStorageState()
        } catch (e1: Exception) {
            Log.e(photoFragmentTag, e1.message)
        }
        if (state == null || state.startsWith(Environment.MEDIA_MOUNTED)) {
            try {
                val externalCacheDir = appContext.externalCacheDir
                if (externalCacheDir != null) return externalCacheDir
            } catch (e2: Exception) {
                Log.e(photoFragmentTag, e2.message)
            }
        }
        try {
            val cacheDir = appContext.cacheDir
            if (cacheDir != null) return cacheDir
        } catch (e3: Exception) {
            Log.e(photoFragmentTag, e3.message)
        }
        return File("")
    }

    /**
     * AutoResolveHelper returns the payment result to the activity's onActivityResult with
     * LOAD_PAYMENT_DATA_REQUEST_CODE. The view must be attached and be an Activity, or the cast
     * throws.
     */
    override fun googlePaySuccess() {
        val request = androidPayInteractor.createPaymentDataRequest(payModelManager.getGooglePayModel())
        val task = androidPayInteractor.mPaymentsClient.loadPaymentData(request)
        AutoResolveHelper.resolveTask(task, view as Activity, LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    /**
     * Fragment ids not listed here do nothing on back press.
     */
    override fun onBackPressed(fragmentName: String) {
        when (getFragmentTag(fragmentName)) {
            PayActivityFragmentManager.FragmentIds.CALCULATE -> view?.closeView()
            PayActivityFragmentManager.FragmentIds.CARDS_LIST -> {
                // Resets the card list state before returning to the calculation screen.
                payModelManager.changeState(CardListState.FIRST_START)
                backToCalcFragment()
            }
            PayActivityFragmentManager.FragmentIds.NEW_CARD -> newCardBackPressed()
            PayActivityFragmentManager.FragmentIds.PHOTO_PREVIEW -> view?.handleBackPressed()
        }
    }

    private fun newCardBackPressed() {
        view?.showAlert()
    }

    /**
     * The state is set to NEW_CARD_NOT_ADDED before leaving. Back pops to the card list when one
     * was shown; otherwise payment methods are reloaded.
     */
    override fun addNewCardBackPressedConfirmed() {
        sendingAnalyticsCanceledNewCard()
        payModelManager.changeState(CardListState.NEW_CARD_NOT_ADDED)
        if (fragmentInteractor.getHasCardListFragment()) {
            view?.handleBackPressed()
        } else {
            backToCalcFragment()
        }
    }

    private fun sendingAnalyticsCanceledNewCard() {
        ATrack.track(TrackerEvent("Payment", "Deposit / Card / Adding card is canceled"))
    }

    override fun scanCard() {
        // The "RU" argument is passed to the view's scanner unchanged.
        view?.scanCard("RU")
    }

    override fun scanCardResult(scanResult: CreditCard) {
        payModelManager.saveScanCardResult(scanResult)
    }

    override fun calculationSuccess() {}

    /**
     * Pairs the Google Pay readiness flag with the preparation response for saveActivityViewModel.
     */
    data class PaymentDataItem(val androidPayAvailable: Boolean, val data: PaymentPreparation)

    companion object {
        /**
         * The activity must compare against this code in onActivityResult to receive the Google
         * Pay result.
         */
        const val LOAD_PAYMENT_DATA_REQUEST_CODE = 778
    }
}
