/*
 * Presents the saved-card list. On attach it pushes the cards view model to the view and sets the
 * list state, then turns user taps into network calls whose results go to the activity presenter.
 * A deposit tap creates an order from the chosen card, sometimes after a confirmation alert, and a
 * delete tap removes a card. Both requests run on the io scheduler and report back on the main
 * thread. Each request's subscription is kept in a field so detachView can dispose it, and the
 * view reference is dropped on detach so late callbacks touch nothing.
 */
package ru.alrevo.payment.fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.network.response.card.Card
import ru.alrevo.payment.model.network.response.card.CardDeleteResponse
import ru.alrevo.payment.model.network.response.eCommOrder.ECommOrder
import ru.alrevo.payment.model.view_model.CardListState
import ru.alrevo.payment.mvp.ICardsListFragment
import ru.alrevo.payment.mvp.ICardsListFragmentPresenter
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager

class CardsListFragmentPresenter(
    private val networkManager: IPaymentNetworkManager,
    private val payModelManager: IPayModelManager,
    private val payActivityPresenter: IPayActivityPresenter
) : ICardsListFragmentPresenter {

    /**
     * Nullable because it is set only between attachView and detachView; every callback reaches it
     * through ?. so its calls do nothing after detach.
     */
    private var view:ICardsListFragment? = null
    /**
     * Starts as an already disposed Disposable so detachView can call dispose even if no request
     * was ever made, without null checks.
     */
    private var createOrderDisposable: Disposable = Disposables.disposed()
    private var removeCardDisposable: Disposable = Disposables.disposed()


    override fun addNewCardClick() {
        payActivityPresenter.addNewCardClicked()
        sendingAnalytics("Deposit / Card / Add new is clicked")
    }

    private fun sendingAnalytics(event: String) {
        ATrack.track(
            TrackerEvent("Payment", event))
    }

    override fun attachView(view: ICardsListFragment, params: Map<String, Any?>) {
        this.view = view
        initData()
    }

    /**
     * A card whose mask begins with "4" is held back and the view is asked to show its alert;
     * acceptVisaAlert later sends the same request. Any other mask goes straight to the order
     * request.
     */
    override fun btnDepositClicked(currentCard: Card) {
        if (currentCard.cardMask.startsWith("4", true)){
            view?.showVisaAlert()
        }else makePaymentRequest(currentCard)
    }

    override fun acceptVisaAlert(currentCard: Card) {
        makePaymentRequest(currentCard)
    }

    private fun makePaymentRequest(currentCard:Card){
        view?.showProgress()
        // The order request is built by the model manager from the card's id, and the field is
        // overwritten on each call.
        createOrderDisposable = networkManager.createOrder(payModelManager.getOrderRequest(currentCard.cardId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object :Consumer<ECommOrder>{
                    override fun accept(order: ECommOrder) {
                        view?.hideProgress()
                        // When success is false, progress is already hidden and nothing else
                        // happens: no error is shown and no analytics are sent.
                        if (order.success) {
                            // The order data is saved before the activity presenter is told, so it
                            // is already stored when the activity reacts.
                            payModelManager.saveOrderResponse(order.data)
                            payActivityPresenter.orderSuccess(order.data)
                        }
                    }
                },
                object :Consumer<Throwable>{
                    override fun accept(e: Throwable) {
                        view?.hideProgress()
                        // Network errors are tracked with the exception message, or an empty
                        // string when there is none, and then logged.
                        ATrack.track(TrackerEvent("Payment", "Deposit / Error")
                            .withValues("Server error", e.message ?: ""))
                        Log.d(this@CardsListFragmentPresenter, "btnContinueClicked err:: ${e.message}")
                    }
                })
    }

    override fun deleteCardClick(cardId: String) {
        view?.showProgress()
        // Progress is not hidden on success here; only the failure paths hide it, so a successful
        // deletion leaves the hiding to whatever cardDeleted triggers.
        removeCardDisposable = networkManager.deleteCard(cardId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object :Consumer<CardDeleteResponse>{
                    override fun accept(response: CardDeleteResponse) {
                        // Only a successful response triggers cardDeleted and the deletion event;
                        // an unsuccessful one just hides progress.
                        if (response.success){
                            payActivityPresenter.cardDeleted()
                            sendingAnalytics("Deposit / Card / Card is deleted")
                        } else {
                            view?.hideProgress()
                        }
                    }
                },
                object :Consumer<Throwable>{
                    override fun accept(e: Throwable) {
                        view?.hideProgress()
                        ATrack.track(TrackerEvent("Payment", "Deposit / Error")
                            .withValues("Server error", e.message ?: ""))
                        Log.d(this@CardsListFragmentPresenter, "btnContinueClicked err:: ${e.message}")
                    }
                })
    }

    /**
     * The view model is read and applied before the state is switched to FIRST_START.
     */
    private fun initData(){
        view?.applyViewModel(payModelManager.getCardsListFragmentViewModel())
        payModelManager.changeState(CardListState.FIRST_START)
    }

    override fun detachView() {
        // Disposing both subscriptions stops pending order or delete callbacks from running after
        // the view is gone.
        removeCardDisposable.dispose()
        createOrderDisposable.dispose()
        view = null
    }

    /**
     * Reads the state straight from the model manager, so it reflects the changeState call made in
     * initData.
     */
    override fun getListState(): CardListState = payModelManager.getCardListState()
}
