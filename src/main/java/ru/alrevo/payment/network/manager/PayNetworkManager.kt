/*
 * Implements IPaymentNetworkManager by turning request objects into calls on IPayService, always
 * inserting appConfig.localeApp as the locale path segment. Each IPayService call is piped through
 * compose(checker.checkAuthAndMap(X::class)), the step that turns the raw ResponseBody stream into
 * the model X named in the return type. Card addition is the exception: it goes to paytureService
 * and bypasses both the locale and the checker. Two reads add retries on socket timeouts. The
 * returned Observables issue their request on subscription, and each resubscription, including a
 * retry, repeats the request.
 */
package ru.alrevo.payment.network.manager

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import ru.alrevo.AppConfig
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.payment.fragment.CalculateFragmentPresenter
import ru.alrevo.payment.model.network.request.AddNewCardRequest
import ru.alrevo.payment.model.network.request.CalcRequest
import ru.alrevo.payment.model.network.request.HistoryRequest
import ru.alrevo.payment.model.network.request.OrderRequest
import ru.alrevo.payment.model.network.request.TransferRequest
import ru.alrevo.payment.model.network.request.UploadRequest
import ru.alrevo.payment.model.network.request.ValidationRequest
import ru.alrevo.payment.model.network.response.AuthTokenForWebView
import ru.alrevo.payment.model.network.response.PaymentPreparation
import ru.alrevo.payment.model.network.response.TransferResponse
import ru.alrevo.payment.model.network.response.ValidationResponse
import ru.alrevo.payment.model.network.response.calc.CalcResponse
import ru.alrevo.payment.model.network.response.card.CardDeleteResponse
import ru.alrevo.payment.model.network.response.card.CardList
import ru.alrevo.payment.model.network.response.card.CardSettings
import ru.alrevo.payment.model.network.response.eCommOrder.ECommOrder
import ru.alrevo.payment.model.network.response.history.HistoryList
import ru.alrevo.payment.model.network.response.payture.PaytureResponse
import ru.alrevo.payment.model.network.response.photo.UploadResponse
import ru.alrevo.payment.network.IPayService
import ru.alrevo.payment.network.IPaytureService

import java.net.SocketTimeoutException

/**
 * checker supplies the transformer applied to every payService result, while paytureService is
 * used only by addNewCard.
 */
class PayNetworkManager(
        private val checker: ErrorHandler,
        private val payService: IPayService,
        private val appConfig: AppConfig,
        private val paytureService: IPaytureService
) : IPaymentNetworkManager {

    /**
     * retry sits after compose, so failures from the mapping step are tested too. A
     * SocketTimeoutException resubscribes with no cap on attempts, while any other error reaches
     * the subscriber at once.
     */
    override fun preparation(): Observable<PaymentPreparation> =
            payService.preparation(appConfig.localeApp)
                    .compose(checker.checkAuthAndMap(PaymentPreparation::class))
                    .retry { err ->  err is SocketTimeoutException }

    override fun getAuthToken(): Observable<AuthTokenForWebView> =
            payService.getAuthorizationToken(appConfig.localeApp)
                    .compose(checker.checkAuthAndMap(AuthTokenForWebView::class))

    /**
     * retry(2, predicate) allows at most two resubscriptions. If the first, second and third
     * attempts all time out, the third SocketTimeoutException is delivered; a timeout followed by
     * a success delivers the CardList.
     */
    override fun getCardList(): Observable<CardList> =
            payService.getCardList(appConfig.localeApp)
                    .compose(checker.checkAuthAndMap(CardList::class))
                    .retry(2) { err ->  err is SocketTimeoutException}

    /**
     * The document type travels as a text/plain part named document with no file name. The image
     * bytes travel as an image/jpeg part named files[] with the fixed file name imageRes.jpg. The
     * return type is inferred from compose as Observable<UploadResponse>.
     */
    override fun uploadFiles(req: UploadRequest) =
            payService.uploadPhotos(appConfig.localeApp,
                    MultipartBody.Part.createFormData("document", null,
                            RequestBody.create(MediaType.parse("text/plain"), req.type)),
                    MultipartBody.Part.createFormData("files[]", "imageRes.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), req.byteArray)))
                    .compose(checker.checkAuthAndMap(UploadResponse::class))

    override fun getCardSettings(): Observable<CardSettings> =
            payService.getCardSettings(appConfig.localeApp)
                    .compose(checker.checkAuthAndMap(CardSettings::class))

    /**
     * The request's page, perPage and account go into the query string exactly as given.
     */
    override fun getHistory(req: HistoryRequest): Observable<HistoryList> {
        return payService.getHistoryList(appConfig.localeApp,
                req.page, req.perPage, req.account)
                .compose(checker.checkAuthAndMap(HistoryList::class))
    }

    /**
     * Goes to paytureService with only req.VWID and req.DATA. No locale is added and the result
     * skips checker, so addCard must itself yield Observable<PaytureResponse> to satisfy the
     * interface.
     */
    override fun addNewCard(req: AddNewCardRequest) =
            paytureService.addCard(req.VWID, req.DATA)


    /**
     * srcAccDataMethodId goes through toString() before becoming a form field. dstAccDataMethodId
     * is passed as is, so it must already be a String in ValidationRequest. All arguments are
     * positional Strings, so swapping two would still compile.
     */
    override fun validate(req: ValidationRequest) =
            payService.validate(appConfig.localeApp, req.transferType, req.paymentToken,
                    req.srcAccType, req.srcAccCurrencyId, req.srcAccDataMethodId.toString(), //number
                    req.dstAccType, req.dstAccNumber, req.dstAccCurrencyId,
                    req.dstAccDataMethodId, req.srcAmount, req.dstAmount)
                    .compose(checker.checkAuthAndMap(ValidationResponse::class))


    override fun deleteCard(cardId: String) =
            payService.deleteCard(appConfig.localeApp, cardId)
                    .compose(checker.checkAuthAndMap(CardDeleteResponse::class))

    /**
     * Follows the same argument pattern as validate, plus req.srcAccDataSystemAccNumber in the
     * source payment_system_account_number slot. The order must match IPayService.createOrder
     * exactly.
     */
    override fun createOrder(req: OrderRequest): Observable<ECommOrder> =
            payService.createOrder(appConfig.localeApp, req.transferType, req.paymentToken,
                    req.srcAccType, req.srcAccCurrencyId, req.srcAccDataMethodId.toString(), //number
                    req.srcAccDataSystemAccNumber,
                    req.dstAccType, req.dstAccNumber, req.dstAccCurrencyId,
                    req.dstAccDataMethodId, req.srcAmount, req.dstAmount)
                    .compose(checker.checkAuthAndMap(ECommOrder::class))

    /**
     * req.transactionToken becomes the additionalData[transaction_payment_token] form field.
     */
    override fun createTransfer(req: TransferRequest): Observable<TransferResponse> =
            payService.transferCreate(appConfig.localeApp, req.paymentMethod,
                    req.paymentToken, req.transactionToken)
                    .compose(checker.checkAuthAndMap(TransferResponse::class))

    /**
     * activeField picks the endpoint variant and therefore the meaning of req.amount: with
     * DESTINATION it is sent as dstAmount, and with SOURCE as srcAmount. All other fields go out
     * identically in both branches.
     */
    override fun calculate(req: CalcRequest, activeField: CalculateFragmentPresenter.ActiveField): Observable<CalcResponse> {
        // Declared without a value and assigned in exactly one branch. Because the when has no
        // else, a new ActiveField constant would leave it unassigned, and the return would fail to
        // compile until a matching branch exists.
        val observableResponse: Observable<CalcResponse>

        when (activeField) {
            CalculateFragmentPresenter.ActiveField.DESTINATION -> {
                observableResponse = payService.calculateDst(appConfig.localeApp,
                        req.transferType, req.paymentToken,
                        req.srcAccType, req.srcAccCurrencyId, req.srcAccDataMethodId, //number
                        req.dstAccType, req.dstAccNumber, req.dstAccCurrencyId,
                        req.dstAccDataMethodId, req.amount)
                        .compose(checker.checkAuthAndMap(CalcResponse::class))
            }
            CalculateFragmentPresenter.ActiveField.SOURCE -> {
                observableResponse = payService.calculateSrc(appConfig.localeApp,
                        req.transferType, req.paymentToken,
                        req.srcAccType, req.srcAccCurrencyId, req.srcAccDataMethodId, //number
                        req.dstAccType, req.dstAccNumber, req.dstAccCurrencyId,
                        req.dstAccDataMethodId, req.amount)
                        .compose(checker.checkAuthAndMap(CalcResponse::class))
            }
        }

        return observableResponse
    }
}
