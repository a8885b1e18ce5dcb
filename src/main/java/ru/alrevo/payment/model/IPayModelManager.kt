/*
 * Declares the model layer shared by the payment screens, grouped by the screen each member
 * serves. Presenters hand it screen state and get back request objects for the network layer or
 * view models to render. The save methods and mutable properties keep data between calls, which
 * the getters and the RxJava Observable listeners later expose.
 */
package ru.alrevo.payment.model

import android.graphics.Bitmap

import io.card.payment.CreditCard
import io.reactivex.Observable

import java.text.ParseException

import kotlin.Pair

import ru.alrevo.payment.activity.main.PayActivityPresenter
import ru.alrevo.payment.activity.webview.WebViewActivity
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
import ru.alrevo.payment.model.network.response.card.Card
import ru.alrevo.payment.model.network.response.card.CardSettings
import ru.alrevo.payment.model.network.response.eCommOrder.Data
import ru.alrevo.payment.model.network.response.history.HistoryList
import ru.alrevo.payment.model.view_model.ActivityViewModel
import ru.alrevo.payment.model.view_model.CalcFragmentViewModel
import ru.alrevo.payment.model.view_model.CardListState
import ru.alrevo.payment.model.view_model.CardsListViewModel
import ru.alrevo.payment.model.view_model.DocUploadViewModel
import ru.alrevo.payment.model.view_model.HistoryItem
import ru.alrevo.payment.model.view_model.HistoryViewModel
import ru.alrevo.payment.model.view_model.PaymentType
import ru.alrevo.payment.model.view_model.ScanCardModel
import ru.alrevo.payment.model.view_model.WebViewModel

interface IPayModelManager {


    /**ALL **/
    fun getDstMethodList(): List<DstMethod>

    fun setDefaultDestinationAccount(value: String)

    /**
     * Maps a numeric currency id to a display label; the declared result is a non-null String.
     */
    fun getCurrencyLabelById(currId: Int): String

    fun getWebViewModel(): WebViewModel

    /**
     * The coordinate is a pair of Ints, the same shape saveTmpHistoryOrder takes.
     */
    fun initWebViewModel(type: WebViewActivity.WebViewType, coordinate: Pair<Int, Int>)

    /**
     * Builds the page address from a token supplied by the caller.
     */
    fun getWebViewUrl(token: String): String


    /** MAIN ACTIVITY*/
    fun activityViewModelListener(): Observable<ActivityViewModel>

    /**
     * Write side of the card list state; getCardListState is the matching read.
     */
    fun changeState(state: CardListState)

    /**
     * Settable by any caller, so presenters share one flag for whether an ActivityViewModel is
     * held.
     */
    var hasActivityViewModel: Boolean

    /**
     * Mutable, so every presenter holding this manager sees the same current payment type.
     */
    var currentType: PaymentType

    fun getCardListState(): CardListState

    fun getActivityViewModel(): ActivityViewModel

    /**
     * Takes a type nested in PayActivityPresenter, so this contract depends on that presenter.
     */
    fun saveActivityViewModel(paymentDataItem: PayActivityPresenter.PaymentDataItem)

    fun updateCalculateFragmentViewModel()

    /** CALCULATE FRAGMENT */
    fun calcFragmentViewModelListener(): Observable<CalcFragmentViewModel>

    /**
     * Built from the same CalculateViewState as getValidationRequest, one for the calculation call
     * and one for validation.
     */
    fun getCalcRequest(calculateViewState: CalculateFragmentPresenter.CalculateViewState): CalcRequest

    /**
     * The page number lets history be fetched page by page for one account number.
     */
    fun getHistoryRequest(pageNumber: Int, accNumber: String): HistoryRequest

    fun getValidationRequest(calculateViewState: CalculateFragmentPresenter.CalculateViewState): ValidationRequest

    /**
     * The PhotoType picks which document is uploaded; the same type keys photoUploaded and
     * getPreviewImage.
     */
    fun getUploadRequest(type: BasePhotoFragment.PhotoType): UploadRequest

    /**
     * The order is built from just the card id String.
     */
    fun getOrderRequest(cardId: String): OrderRequest

    /**
     * Turns a JSON string result into a TransferRequest.
     */
    fun createTransferRequest(jsonStrResult: String): TransferRequest

    /** ADD NEW CARD FRAGMENT */

    fun addNewCardRequest(newCardState: AddCardFragmentPresenter.NewCardState, cardSettings: CardSettings): AddNewCardRequest

    /** CARDS LIST FRAGMENT */

    fun saveCardsList(result: List<Card>)

    /**
     * Read side of saveCardsList, giving the cards list screen its view model.
     */
    fun getCardsListFragmentViewModel(): CardsListViewModel

    /** ORDER FRAGMENT */

    fun saveOrderResponse(eOrder: Data)

    /** HISTORY FRAGMENT*/

    @Throws(ParseException::class)
    fun getHistoryViewModel(historyList: HistoryList): HistoryViewModel

    /**
     * Stores a history item together with a coordinate pair.
     */
    fun saveTmpHistoryOrder(item: HistoryItem, coordinate: Pair<Int, Int>)

    /** SCAN CARD FRAGMENT*/

    var hasCardScanResult: Boolean

    /**
     * Emits scan results as ScanCardModel values.
     */
    fun getScanResultListener(): Observable<ScanCardModel>

    /**
     * Nullable, so it may hold nothing when no scan has been saved.
     */
    var cardScanModel: ScanCardModel?

    fun saveScanCardResult(result: CreditCard)

    /** DOC UPLOAD FRAGMENT*/

    fun getDocUploadViewModel(): DocUploadViewModel

    /**
     * Marks the photo of the given type as uploaded.
     */
    fun photoUploaded(type: BasePhotoFragment.PhotoType)

    /**
     * The result is nullable, so callers must handle a missing preview.
     */
    fun getPreviewImage(type: BasePhotoFragment.PhotoType): Bitmap?

    fun savePassportPhoto(bitmap: Bitmap)

    /**
     * Front and back card photos have separate setters rather than one keyed by PhotoType.
     */
    fun saveCardFrontSidePhoto(bitmap: Bitmap)

    /**
     * Counterpart of saveCardFrontSidePhoto for the back side.
     */
    fun saveCardBackSidePhoto(bitmap: Bitmap)

    /**
     * Releases the document upload model held for that screen.
     */
    fun releaseDocUploadingModel()

    // GOOGLE_PAY
    fun getGooglePayModel(): GooglePayRequestModel

    /**
     * Stores the transfer id received in the Google Pay flow.
     */
    fun saveGooglePayTransferId(transferId: String)
}
