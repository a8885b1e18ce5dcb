/*
 * Declares the payment module's typed network operations. Each method returns an Observable of a
 * parsed response model, and most take a request object that bundles the form or query values.
 * Only deleteCard takes a bare String. Only calculate takes an extra selector, ActiveField, which
 * decides whether the request's amount counts as the source or the destination amount.
 * PayNetworkManager implements it over the Retrofit services.
 */
package ru.alrevo.payment.network.manager

import io.reactivex.Observable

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

interface IPaymentNetworkManager {
    fun preparation(): Observable<PaymentPreparation>
    fun getAuthToken(): Observable<AuthTokenForWebView>
    fun getCardList(): Observable<CardList>
    fun uploadFiles(req: UploadRequest): Observable<UploadResponse>
    fun getCardSettings(): Observable<CardSettings>
    fun getHistory(req: HistoryRequest): Observable<HistoryList>
    fun addNewCard(req: AddNewCardRequest): Observable<PaytureResponse>
    fun validate(req: ValidationRequest): Observable<ValidationResponse>
    fun deleteCard(cardId: String): Observable<CardDeleteResponse>
    fun createOrder(req: OrderRequest): Observable<ECommOrder>
    fun createTransfer(req: TransferRequest): Observable<TransferResponse>
    /**
     * The same CalcRequest produces a different call depending on activeField, so the caller
     * chooses which side of the transfer the request's amount belongs to.
     */
    fun calculate(req: CalcRequest, activeField: CalculateFragmentPresenter.ActiveField): Observable<CalcResponse>

}
