/*
 * Holds the state of one payment flow in memory and turns it into screen models and network
 * requests. saveActivityViewModel must run first: it stores the payment data, picks the current
 * payment type and publishes the activity and calculator models through replaying subjects.
 * getValidationRequest then captures the amounts and accounts in validatedRequest, which later
 * builders (order request, card list, document upload, payment model) read back. Photos go into a
 * PhotoHolder until they are uploaded. Document-upload and history-order state are cached until
 * releaseDocUploadingModel clears them. Numeric currency ids are turned into labels through a
 * fixed map.
 */
package ru.alrevo.payment.model

import android.graphics.Bitmap
import android.support.v4.util.SparseArrayCompat

import io.card.payment.CreditCard
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.WebViewUrlHelper
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.widget.CurrencyTextView
import ru.alrevo.payment.activity.main.PayActivityPresenter
import ru.alrevo.payment.activity.webview.WebViewActivity
import ru.alrevo.payment.common.getByteArrayFromBitmap
import ru.alrevo.payment.common.mergeBitmaps
import ru.alrevo.payment.common.replaceSpaces
import ru.alrevo.payment.fragment.AddCardFragmentPresenter
import ru.alrevo.payment.fragment.CalculateFragmentPresenter
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.model.google_pay.GooglePayRequestModel
import ru.alrevo.payment.model.network.request.AddNewCardRequest
import ru.alrevo.payment.model.network.request.CalcRequest
import ru.alrevo.payment.model.network.request.HistoryRequest
import ru.alrevo.payment.model.network.request.OrderRequest
import ru.alrevo.payment.model.network.request.TransferRequest
import ru.alrevo.payment.model.network.request.UploadRequest
import ru.alrevo.payment.model.network.request.ValidationRequest
import ru.alrevo.payment.model.network.response.DstMethod
import ru.alrevo.payment.model.network.response.PaymentData
import ru.alrevo.payment.model.network.response.SrcMethod
import ru.alrevo.payment.model.network.response.card.Card
import ru.alrevo.payment.model.network.response.card.CardSettings
import ru.alrevo.payment.model.network.response.eCommOrder.Data
import ru.alrevo.payment.model.network.response.history.HistoryList
import ru.alrevo.payment.model.network.response.order.AllowedCardNetwork
import ru.alrevo.payment.model.network.response.order.AllowedPaymentMethod
import ru.alrevo.payment.model.network.response.order.TokenizationType
import ru.alrevo.payment.model.photo.PhotoHolder
import ru.alrevo.payment.model.view_model.ActivityViewModel
import ru.alrevo.payment.model.view_model.CalcFragmentViewModel
import ru.alrevo.payment.model.view_model.CardListState
import ru.alrevo.payment.model.view_model.CardsListFields
import ru.alrevo.payment.model.view_model.CardsListViewModel
import ru.alrevo.payment.model.view_model.DocUploadViewModel
import ru.alrevo.payment.model.view_model.DstSpinnerItem
import ru.alrevo.payment.model.view_model.HistoryItem
import ru.alrevo.payment.model.view_model.HistoryOrderViewModel
import ru.alrevo.payment.model.view_model.HistoryStatus
import ru.alrevo.payment.model.view_model.HistoryViewModel
import ru.alrevo.payment.model.view_model.PaymentType
import ru.alrevo.payment.model.view_model.ScanCardModel
import ru.alrevo.payment.model.view_model.WebViewModel
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData

/**
 * Implements IPayModelManager over preferences (read for the stored client account) and app config
 * (locale and installation id for the web view URL). No member of this class locks or switches
 * threads; the subjects are serialized only for emitting.
 */
class PayModelManagerImpl(private val pref: PreferenceRepository,
                          private val appConfig: AppConfig) : IPayModelManager {

    /**
     * Set only by saveActivityViewModel. Reading it, or calling a builder that uses it, before
     * that call throws UninitializedPropertyAccessException.
     */
    override lateinit var currentType: PaymentType
    override var hasActivityViewModel: Boolean = false
    override var hasCardScanResult: Boolean = false
    /**
     * Written on each rebuild of the calculator model: the chosen destination and source methods.
     */
    private lateinit var currentDstMethod: DstMethod
    private lateinit var currentSrcMethod: SrcMethod

    /**
     * Name of the destination method to preselect; when null or not matching, the first
     * destination method is used.
     */
    private var defaultDestinationAccount: String? = null
    private var paymentDataItem: PayActivityPresenter.PaymentDataItem? = null
    /**
     * Last calculator state sent for validation. It is handed back into every rebuilt calculator
     * model so the screen can restore what the user typed.
     */
    private var tempCalculateViewState: CalculateFragmentPresenter.CalculateViewState? = null

    private lateinit var activityViewModel: ActivityViewModel
    /**
     * BehaviorSubject replays its latest value to each new subscriber, so a screen that subscribes
     * late still gets the current model. toSerialized lets onNext be called from more than one
     * thread.
     */
    private val calcModelBehavior = BehaviorSubject.create<CalcFragmentViewModel>().toSerialized()
    private val activityModelBehavior = BehaviorSubject.create<ActivityViewModel>().toSerialized()

    private var cardsList: List<Card> = emptyList()
    /**
     * Set by saveOrderResponse and read by getDocUploadViewModel on the non-history path. That
     * path needs this call first.
     */
    private lateinit var orderData: Data
    /**
     * Set by getValidationRequest. getOrderRequest, getCardsListFragmentViewModel,
     * getDocUploadViewModel and getGooglePayModel all read it, so each needs a validation first.
     */
    private lateinit var validatedRequest: ValidationRequest

    private val photoHolder = PhotoHolder()
    /**
     * Cached until releaseDocUploadingModel; once built it is returned unchanged, whichever path
     * built it.
     */
    private var docUploadViewModel: DocUploadViewModel? = null
    private var historyOrderViewModel: HistoryOrderViewModel? = null
    /**
     * True after saveTmpHistoryOrder, which makes getDocUploadViewModel build from the history
     * item instead of the current order.
     */
    private var historyOrderIsShow: Boolean = false

    // The scan result is handed out once: reading it clears it.
    override var cardScanModel: ScanCardModel? = null
        get() {
            val return_model = field
            // The flag is cleared along with the field, so after any read both say there is no
            // pending result.
            hasCardScanResult = false
            field = null

            return return_model
        }

    private val scanCardResult = BehaviorSubject.create<ScanCardModel>().toSerialized()

    private val paymentCurrency = initCurrencyArray()

    /**
     * One shared instance, changed in place by initWebViewModel. It starts as DEPOSIT with
     * coordinate (0, 0).
     */
    private val webViewModel = WebViewModel(WebViewActivity.WebViewType.DEPOSIT, Pair(0, 0))

    private var listState: CardListState = CardListState.FIRST_START

    override fun getCurrencyLabelById(currencyId: Int): String {
        // Throws NullPointerException for an id that is not in the currency map.
        return paymentCurrency[currencyId]!!
    }

    override fun getDstMethodList(): List<DstMethod> {
        // Same data that getPaymentData reads. It throws before saveActivityViewModel has stored a
        // payment item.
        return paymentDataItem?.data?.paymentData?.dstMethodList
                ?: throw IllegalStateException("PayActivityPresenter.PaymentDataItem == null, initialize it")
    }

    override fun setDefaultDestinationAccount(defaultDestinationAccount: String) {
        this.defaultDestinationAccount = defaultDestinationAccount
        // Rebuilds and republishes the calculator model right away. Nothing is published if no
        // payment data is stored yet.
        updateCalculateFragmentViewModel()
    }

    /**
     * Needs currentType set and non-empty destination and source lists, since it falls back to
     * index 0 of each. Each destination also needs at least one account, because only accounts[0]
     * is read for its currency and display name. Any source currency id not in the currency map
     * throws through the !!.
     */
    private fun getCalcFragmentViewModel(): CalcFragmentViewModel {
        // Example: if the default account name matches the second destination method, that one is
        // chosen; with no match or no default set, the first is used.
        currentDstMethod = getPaymentData().dstMethodList.firstOrNull { it.name == defaultDestinationAccount }
                ?: getPaymentData().dstMethodList[0]
        val dstCurrencyName = getCurrencyLabelById(currentDstMethod.accounts[0].currencyId)

        // The source method whose alias equals the current type's typeName; without a match, the
        // first source method.
        currentSrcMethod = getPaymentData().srcMethodList.firstOrNull { it.alias == currentType.typeName }
                ?: getPaymentData().srcMethodList[0]
        val srcListCurrencyName = currentSrcMethod.currencyIds.map { paymentCurrency[it.toInt()]!! }

        val dstSpinnerItem = getPaymentData().dstMethodList.map {
            DstSpinnerItem(it.frontName, it.name, it.accounts[0].typeDisplayName ?: "", it.balance, false)
        }
        // Destination spinner entries follow the order of dstMethodList, each built from the
        // method's first account.
        return CalcFragmentViewModel(
                ArrayList(srcListCurrencyName),
                ArrayList(dstSpinnerItem),
                currentSrcMethod.description ?: "",
                currentSrcMethod.comment,
                dstCurrencyName,
                tempCalculateViewState,
                currentDstMethod.accounts[0].currencyId.toString(),
                currentDstMethod.name)
    }

    /**
     * Entry point of the flow; the payment item must be stored before getPaymentData can work.
     * types is never empty because getSourceTypesList always appends OTHER.
     */
    override fun saveActivityViewModel(paymentDataItem: PayActivityPresenter.PaymentDataItem) {
        this.paymentDataItem = paymentDataItem
        val sourceTypesList = getSourceTypesList(paymentDataItem)
        val paymentData = getPaymentData()
        val model = ActivityViewModel(sourceTypesList, paymentData)
        // The first type found in PaymentType declaration order becomes current. OTHER is first
        // only when no source method matches any other type.
        currentType = model.types[0]
        // For OTHER no calculator model is built or published; only the activity model is emitted.
        if(currentType == PaymentType.OTHER){
            hasActivityViewModel = true
            activityViewModel = model
            activityModelBehavior.onNext(model)
        }else{
            // The calculator model is built before any state changes, so if it throws,
            // hasActivityViewModel and activityViewModel keep their old values.
            val calcFragmentViewModel = getCalcFragmentViewModel()
            hasActivityViewModel = true
            activityViewModel = model
            activityModelBehavior.onNext(model)
            calcModelBehavior.onNext(calcFragmentViewModel)
        }
    }


    /**
     * Throws UninitializedPropertyAccessException if saveActivityViewModel has not run; check
     * hasActivityViewModel first.
     */
    override fun getActivityViewModel(): ActivityViewModel = activityViewModel

    override fun activityViewModelListener(): Observable<ActivityViewModel> {
        // hide() exposes the subject only as an Observable, and observeOn delivers every emission
        // on the Android main thread.
        return activityModelBehavior.hide()
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun calcFragmentViewModelListener(): Observable<CalcFragmentViewModel> {
        return calcModelBehavior.hide()
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * first throws NoSuchElementException when no source method has the current type's alias, or
     * no destination method has the chosen name.
     */
    override fun getCalcRequest(calculateViewState: CalculateFragmentPresenter.CalculateViewState): CalcRequest {
        val paymentData = getPaymentData()

        val srcMethod = paymentData.srcMethodList.first { currentType.typeName == it.alias }

        val sourceType = srcMethod.accounts.getOrNull(0)?.type ?: ""

        val dstMethod = paymentData.dstMethodList.first { calculateViewState.dstMethodName == it.name }
        // Turns the selected currency label back into its numeric key. The label must be one of
        // the currency map's values, as the calculator model supplies them.
        val sourceCurrencyId = paymentCurrency.keyAt(paymentCurrency
                .indexOfValue(calculateViewState.srcCurrencyName))

        // The field the user edited gives the amount: the source value when SOURCE is active, else
        // the destination value.
        val amount = when (calculateViewState.activeField) {
            CalculateFragmentPresenter.ActiveField.SOURCE -> calculateViewState.srcValue
            CalculateFragmentPresenter.ActiveField.DESTINATION -> calculateViewState.dstValue
        }
        return CalcRequest(
                "deposit",
                paymentData.paymentToken,
                sourceType,
                "",
                sourceCurrencyId.toString(),
                "",
                srcMethod.id.toString(),
                dstMethod.accounts[0].type,
                dstMethod.accounts[0].number ?: "",
                dstMethod.accounts[0].currencyId.toString(),
                "",
                dstMethod.accounts[0].data?.methodId.toString(),
                amount)
    }

    /**
     * Besides building the request, this stores the view state for calculator rebuilds and stores
     * the request as validatedRequest for later steps. Both values must be non-null, or the !!
     * throws.
     */
    override fun getValidationRequest(calculateViewState: CalculateFragmentPresenter.CalculateViewState): ValidationRequest {
        tempCalculateViewState = calculateViewState

        val paymentData = getPaymentData()

        val srcMethod = paymentData.srcMethodList.first { currentType.typeName == it.alias }

        val sourceType = srcMethod.accounts.getOrNull(0)?.type ?: ""

        val dstMethod = paymentData.dstMethodList.first { calculateViewState.dstMethodName == it.name }
        val sourceCurrencyId = paymentCurrency.keyAt(paymentCurrency
                .indexOfValue(calculateViewState.srcCurrencyName))

        // Amounts: commas become dots, only the last dot is kept as the decimal separator
        val dstAmount = replaceSpaces(calculateViewState.dstValue!!.trim())
                .replace(",", ".")
                .let {
                    // Example: "1.234,56" becomes "1.234.56"; the part before the last dot,
                    // "1.234", loses its dots and gives "1234.56". With no dot at all, as in
                    // "500", the string is left unchanged.
                    it.replaceBeforeLast(".", it.substringBeforeLast(".").replace(".", ""))
                }
        val srcAmount = replaceSpaces(calculateViewState.srcValue!!.trim())
                .replace(",", ".")
                .let {
                    it.replaceBeforeLast(".", it.substringBeforeLast(".").replace(".", ""))
                }

        validatedRequest = ValidationRequest(
                "deposit",
                paymentData.paymentToken,
                sourceType,
                "",
                sourceCurrencyId.toString(),
                "",
                srcMethod.id,
                dstMethod.accounts[0].type,
                dstMethod.accounts[0].number ?: "",
                dstMethod.accounts[0].currencyId.toString(),
                "",
                dstMethod.accounts[0].data?.methodId.toString(),
                srcAmount,
                dstAmount)

        return validatedRequest
    }

    /**
     * Copies the fields of the last validated request. Throws if getValidationRequest has not run.
     */
    override fun getOrderRequest(cardId: String): OrderRequest {
        return OrderRequest(
                validatedRequest.transferType,
                validatedRequest.paymentToken,
                validatedRequest.srcAccType,
                validatedRequest.srcAccNumber,
                validatedRequest.srcAccCurrencyId,
                validatedRequest.srcAccTypeDisplayName,
                validatedRequest.srcAccDataMethodId,
                validatedRequest.srcAccDataMethodId.toString(),
                validatedRequest.dstAccType,
                validatedRequest.dstAccNumber,
                validatedRequest.dstAccCurrencyId,
                validatedRequest.dstAccTypeDisplayName,
                validatedRequest.dstAccDataMethodId,
                validatedRequest.srcAmount,
                validatedRequest.dstAmount)
    }

    private fun getPaymentData(): PaymentData {
        return paymentDataItem?.data?.paymentData
                ?: throw IllegalStateException("PayActivityPresenter.getPaymentData() == null, initialize it")
    }

    /**
     * Walks PaymentType in declaration order and keeps each type that some source method's alias
     * matches. ANDROID_PAY is kept only when the item reports it as available.
     */
    private fun getSourceTypesList(paymentDataItem: PayActivityPresenter.PaymentDataItem): ArrayList<PaymentType> {
        val list = ArrayList<PaymentType>()
        PaymentType.values().forEach { paymentType ->
            paymentDataItem.data.paymentData.srcMethodList
                    .firstOrNull { it.alias == paymentType.typeName }
                    ?.let {
                        if (paymentType == PaymentType.ANDROID_PAY) {
                            if (paymentDataItem.androidPayAvailable) {
                                list.add(paymentType)
                            }
                        } else {
                            list.add(paymentType)
                        }
                    }
        }
        // OTHER is always added last, after any matched types.
        list.add(PaymentType.OTHER)
        Log.d(this, list)
        return list
    }

    /**
     * Requires a ClientData stored under "account" in preferences and a card date of at least four
     * characters in MMYY form; otherwise it throws.
     */
    override fun addNewCardRequest(cardState: AddCardFragmentPresenter.NewCardState, cardSettings: CardSettings): AddNewCardRequest {
        val request = AddNewCardRequest()
        val data = pref.restore<ClientData>("account", ClientData::class.java)
                ?: throw IllegalStateException("Not found account object")
        request.VWID = VWID
        // Semicolon-separated Key=value pairs. Example: a date of "0730" gives EMonth=07 and
        // EYear=30.
        request.DATA = "CardHolder=${cardState.userName}" + ';' +
                "CardNumber=${cardState.cardNumber}" + ';' +
                "EMonth=${cardState.date!!.substring(0, 2)}" + ';' +
                "vWUserLgn=${data.clientId}" + ';' +
                "VWUserPsw=${cardSettings.password}" + ';' +
                "EYear=${cardState.date!!.substring(2, 4)}" + ';' +
                "SecureCode=${cardState.code}"

        return request
    }


    override fun createTransferRequest(jsonStrResult: String): TransferRequest {
        // Needs both currentType and the payment data; sends the type's typeName with the payment
        // token and the given JSON string.
        return TransferRequest(currentType.typeName, getPaymentData().paymentToken, jsonStrResult)
    }

    override fun saveGooglePayTransferId(transferId: String) {
        if (transferId.isEmpty()) {
            throw IllegalStateException("transferId must not be empty")
        }
    }

    override fun saveCardsList(data: List<Card>) {
        this.cardsList = data
    }

    companion object {
        private const val VWID = "VWAlpariOpen3DSAdd"
    }

    /**
     * Republishes the calculator model first, then finds the destination method whose first
     * account number equals the validated one. If none matches, first throws
     * NoSuchElementException.
     */
    override fun getCardsListFragmentViewModel(): CardsListViewModel {
        updateCalculateFragmentViewModel()
        getPaymentData().dstMethodList.first { validatedRequest.dstAccNumber == it.accounts[0].number }.let {
            // Example: source amount "1234.56" with currency id "643" gives sumSrc "1234.56 RUB".
            // An unknown id throws through getCurrencyLabelById.
            val fields = CardsListFields(
                    accName = "${it.frontName} ${it.name}",
                    accBalance = it.balance,
                    sumSrc = "${validatedRequest.srcAmount} ${getCurrencyLabelById(validatedRequest.srcAccCurrencyId.toInt())}",
                    sumDst = "${validatedRequest.dstAmount} ${getCurrencyLabelById(validatedRequest.dstAccCurrencyId.toInt())}")
            return CardsListViewModel(cardsList, fields, listState)
        }
    }

    override fun updateCalculateFragmentViewModel() {
        // Nothing to build before saveActivityViewModel has stored the payment data, so the call
        // is skipped silently.
        paymentDataItem?.data?.paymentData ?: return
        val calcFragmentViewModel = getCalcFragmentViewModel()
        calcModelBehavior.onNext(calcFragmentViewModel)
    }

    override fun saveOrderResponse(data: Data) {
        this.orderData = data
    }


    /**
     * The history path takes priority while historyOrderIsShow is set, and throws if no history
     * item was saved. Either path caches its result, so later calls return the same object until
     * releaseDocUploadingModel.
     */
    override fun getDocUploadViewModel(): DocUploadViewModel {
        if (historyOrderIsShow) {
            if (docUploadViewModel != null) return docUploadViewModel!!
            historyOrderViewModel?.item?.let {
                val status = it.status
                val orderNumber = it.orderNumber
                val amount = it.amount
                val currencyLabel = it.currencyLabel
                docUploadViewModel = DocUploadViewModel(orderNumber, amount, currencyLabel, status)
                return docUploadViewModel!!
            } ?: throw IllegalStateException("History item is null")
        }
        if (docUploadViewModel != null) return docUploadViewModel!!
        // The order path needs both saveOrderResponse and a validated request; it reads the
        // payment id and the source currency and amount.
        val string = orderData.serverFields?.fields?.paymentId.toString()
        val currencyLabel = paymentCurrency[validatedRequest.srcAccCurrencyId.toInt()]!!
        // An amount that does not parse as a Double, such as an empty string, is shown as 0.0
        // rather than failing.
        val amount = try {
            validatedRequest.srcAmount.toDouble()
        } catch (e: Exception) {
            0.0
        }

        docUploadViewModel = DocUploadViewModel(string, amount, asCurrencyLabel(currencyLabel), HistoryStatus.CREATED)
        return docUploadViewModel!!
    }


    /**
     * Amount and currency label come from the last validated request. Throws if there is none, or
     * if the source currency id is not in the map.
     */
    override fun getGooglePayModel(): GooglePayRequestModel {

        val allowedMethods = ArrayList<AllowedPaymentMethod>()
        val allowedCardNetwork = ArrayList<AllowedCardNetwork>()
        val tokenizationSpecification = TokenizationType.PAYMENT_GATEWAY
        val paymentAmount = validatedRequest.srcAmount
        val paymentCurrency = paymentCurrency[validatedRequest.srcAccCurrencyId.toInt()]!!
        val model = GooglePayRequestModel(
                paymentAmount,
                paymentCurrency,
                allowedMethods,
                allowedCardNetwork,
                tokenizationSpecification,
                "",
                "")
        return model
    }


    /**
     * Changes the shared web view model in place. getWebViewUrl reads its type, so this call
     * should come first.
     */
    override fun initWebViewModel(type: WebViewActivity.WebViewType, coordinate: Pair<Int, Int>) {
        webViewModel.type = type
        webViewModel.coordinate = coordinate
    }

    override fun getWebViewModel(): WebViewModel {
        return webViewModel
    }


    /**
     * Switches getDocUploadViewModel to the history path. Any model already cached is still
     * returned until releaseDocUploadingModel runs.
     */
    override fun saveTmpHistoryOrder(item: HistoryItem, coordinate: Pair<Int, Int>) {
        historyOrderIsShow = true
        historyOrderViewModel = HistoryOrderViewModel(item, coordinate)
    }

    override fun savePassportPhoto(bitmap: Bitmap) {
        photoHolder.currentPassportBitmap = bitmap
    }

    override fun saveCardBackSidePhoto(bitmap: Bitmap) {
        photoHolder.currentCardBackBitmap = bitmap
    }

    override fun saveCardFrontSidePhoto(bitmap: Bitmap) {
        photoHolder.currentCardFrontBitmap = bitmap
    }

    /**
     * BANK_CARD maps to the back-side bitmap and BANK_CARD_SECOND to the front-side one. Throws
     * when the chosen slot is empty.
     */
    override fun getPreviewImage(type: BasePhotoFragment.PhotoType): Bitmap {
        return when (type) {
            BasePhotoFragment.PhotoType.PASSPORT -> photoHolder.currentPassportBitmap
            BasePhotoFragment.PhotoType.BANK_CARD -> photoHolder.currentCardBackBitmap
            BasePhotoFragment.PhotoType.BANK_CARD_SECOND -> photoHolder.currentCardFrontBitmap
        } ?: throw IllegalStateException("current bitmap == null")
    }

    override fun getUploadRequest(photoType: BasePhotoFragment.PhotoType): UploadRequest {
        val request = UploadRequest()
        // Only PASSPORT is sent alone. Every other type sends back and front merged into one image
        // under the lowercase BANK_CARD name, so both sides must be saved first.
        when (photoType) {
            BasePhotoFragment.PhotoType.PASSPORT -> {
                request.byteArray = photoHolder.currentPassportBitmap?.getByteArrayFromBitmap()
                        ?: throw IllegalStateException("current bitmap is null")
                request.type = photoType.name.lowercase()
            }
            else -> {
                request.byteArray = mergeBitmap().getByteArrayFromBitmap()
                request.type = BasePhotoFragment.PhotoType.BANK_CARD.name.lowercase()
            }
        }
        return request
    }

    /**
     * Both sides must be present, or this throws with the side that is missing.
     */
    private fun mergeBitmap(): Bitmap {
        val cardBack = photoHolder.currentCardBackBitmap
                ?: throw IllegalStateException("photo card back side not found")
        val cardFront = photoHolder.currentCardFrontBitmap
                ?: throw IllegalStateException("photo card front side not found")
        return mergeBitmaps(cardBack, cardFront)
    }

    /**
     * Only PASSPORT and BANK_CARD_SECOND change state. For the card, both bitmaps are dropped and
     * the cached model is marked uploaded; BANK_CARD alone changes nothing.
     */
    override fun photoUploaded(photoType: BasePhotoFragment.PhotoType) {
        when (photoType) {
            BasePhotoFragment.PhotoType.PASSPORT -> {
                docUploadViewModel?.passportIsUploaded = true
                photoHolder.currentPassportBitmap = null
            }
            BasePhotoFragment.PhotoType.BANK_CARD_SECOND -> {
                docUploadViewModel?.cardIsUploaded = true
                photoHolder.currentCardFrontBitmap = null
                photoHolder.currentCardBackBitmap = null
            }
            else -> Unit
        }
    }

    override fun getHistoryRequest(pageNumber: Int, accNumber: String): HistoryRequest {
        // Pages are fixed at 10 items.
        return HistoryRequest(pageNumber, 10, accNumber)
    }

    override fun getHistoryViewModel(response: HistoryList): HistoryViewModel {
        val items = ArrayList<HistoryItem>()
        response.items.forEach {
            // The status is uppercased and matched to a HistoryStatus name. A null status throws
            // NullPointerException, and an unknown one throws IllegalArgumentException.
            val status = HistoryStatus.valueOf(it.status!!.uppercase())
            val title = it.dstName
            val date = getHistoryDate(it.dateCreate)
            val amount = it.amount.toDouble()
            val currency = asCurrencyLabel(it.currencyCode)
            val orderNumber = it.id.toString()
            items.add(HistoryItem(title, status, date, amount, currency, orderNumber))
        }
        return HistoryViewModel(items)
    }

    /**
     * Wraps the raw code as a label; the code is not looked up in the currency map.
     */
    private fun asCurrencyLabel(currencyCode: String): CurrencyTextView.CurrencyLabel {
        return object : CurrencyTextView.CurrencyLabel {
            override fun getLabel(): String? = currencyCode
        }
    }

    private fun currencyFormat(amount: Double): String {
        val format = NumberFormat.getCurrencyInstance() as DecimalFormat
        val symbols = format.decimalFormatSymbols
        symbols.currencySymbol = ""
        format.decimalFormatSymbols = symbols
        format.maximumFractionDigits = 0
        format.minimumFractionDigits = 0
        return format.format(amount)
    }

    /**
     * Reorders the server timestamp to day.month.year, hour:minute and drops the seconds. A string
     * not in the first pattern makes parse throw ParseException.
     */
    private fun getHistoryDate(dateStr: String): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val date = format.parse(dateStr)
        val newFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US)
        return newFormat.format(date)
    }

    /**
     * Ends a document-upload session: photos, the cached model and the history selection are all
     * cleared, so the next getDocUploadViewModel builds afresh.
     */
    override fun releaseDocUploadingModel() {
        photoHolder.clear()
        docUploadViewModel = null
        historyOrderIsShow = false
        historyOrderViewModel = null
    }

    override fun getWebViewUrl(token: String): String {


        val startUrl = WebViewUrlHelper.getUrlByLocale(appConfig.localeApp)
        val successUrl = WebViewUrlHelper.getRedirectUrlByLocale(appConfig.localeApp)

        val id = appConfig.appInstallationId
        // The lowercase web view type is used for both the tracker choice and the transfer_type
        // parameter. For example, DEPOSIT gives "deposit".
        val trackerEventValue = webViewModel.type.name.lowercase()
        // A tracker event with the matching screen name is built only for the three listed types;
        // any other type builds none.
        when (trackerEventValue) {
            "deposit" -> {
                TrackerEvent("Payment", "Screen")
                        .withValues("Screen name", "Deposit")
            }
            "withdrawal" -> {
                TrackerEvent("Payment", "Screen")
                        .withValues("Screen name", "Withdrawal")
            }
            "internal" -> {
                TrackerEvent("Payment", "Screen")
                        .withValues("Screen name", "Transfer")
            }
        }
        // The token and installation id go into a token-login URL, and its successUrl leads on to
        // the transfers page for the chosen type.
        val url = StringBuilder()
                .append(startUrl)
                .append("/token_login/")
                .append("?authToken=").append(token)
                .append("&appinstallationid=").append(id)
                .append("&successUrl=").append(successUrl)
                .append("/payments/transfers/")
                .append("?transfer_type=").append(trackerEventValue)
        return url.toString()
    }

    override fun saveScanCardResult(scanResult: CreditCard) {

        val expiredDate = StringBuilder()

        // A year of zero or less means no date was scanned, and the field stays empty. card.io
        // gives a 4-digit year; the form takes MMYY: month 7 and year 2030 give "0730".
        if (scanResult.expiryYear > 0) {
            expiredDate.append(String.format("%02d%02d", scanResult.expiryMonth, scanResult.expiryYear % 100))
        }

        // Null card number or holder become empty strings, so the form always gets non-null text.
        val model = ScanCardModel(
                cardNumber = scanResult.cardNumber ?: "",
                cardHolder = scanResult.cardholderName ?: "",
                cardDate = expiredDate.toString())
        // The flag and the model are set together here; the next read of cardScanModel clears
        // both.
        hasCardScanResult = true
        cardScanModel = model
    }

    override fun getCardListState(): CardListState {
        return listState
    }

    /**
     * Stores the card-list state; getCardsListFragmentViewModel passes it into each model it
     * builds.
     */
    override fun changeState(state: CardListState) {
       listState = state
    }


    /**
     * Same main-thread delivery as the other listeners; it replays the latest value emitted on
     * scanCardResult.
     */
    override fun getScanResultListener(): Observable<ScanCardModel> {
        return scanCardResult.hide()
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Maps numeric currency ids to their labels. Keys are appended in ascending order, which is
     * the order SparseArrayCompat.append is fastest with.
     */
    private fun initCurrencyArray(): SparseArrayCompat<String> {
        val currency = SparseArrayCompat<String>()
        currency.append(643, "RUB")
        currency.append(840, "USD")
        currency.append(978, "EUR")

        currency.append(10959, "GLD")

        currency.append(10840, "USC")
        currency.append(10978, "EUC")
        return currency
    }


}
