/*
 * Drives the payment history dialog. On attach it loads the first history page into the view, and
 * onLoadMore appends later pages until a short page arrives. Each history request is built by
 * payModelManager from a page number and accNumber, sent through networkManager on the io
 * scheduler, mapped to a view model and delivered on the main thread. Item and action clicks are
 * logged to ATrack and passed to payActivityPresenter; a deposit click may first wait for
 * payModelManager's activity view model. setAccountNumberFromArg has to run before attachView for
 * the first page to be requested with that account, and detachView drops the view and cancels
 * pending subscriptions.
 */
package ru.alrevo.payment.fragment.dialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.payment.activity.webview.WebViewActivity
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.view_model.HistoryItem
import ru.alrevo.payment.model.view_model.PaymentType
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragment
import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragmentPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager

/**
 * Every view call goes through the nullable view, so results that arrive after detachView are
 * dropped without effect.
 */
class HistoryDialogPresenter(private val networkManager: IPaymentNetworkManager,
                             private val payModelManager: IPayModelManager,
                             private val payActivityPresenter: IPayActivityPresenter) : IPayHistoryFragmentPresenter {

    private var view: IPayHistoryFragment? = null
    private val historyListDisposable = CompositeDisposable()
    /**
     * Starts as an already-disposed placeholder so detachView can dispose it unconditionally, even
     * when attachView never ran.
     */
    private var activityViewModelDisposable: Disposable = Disposables.disposed()
    /**
     * Also a disposed placeholder until a deposit click has to wait for the activity view model;
     * it is reassigned on each such click.
     */
    private var startActivityDisposable: Disposable = Disposables.disposed()
    /**
     * Empty means no account was passed: history requests are built with the empty string, and
     * showActivity opens the payment screen without an account.
     */
    private var accNumber: String = ""

    override fun attachView(view: IPayHistoryFragment, params: Map<String, Any>) {
        this.view = view
        prepareActivityViewModel()
        setupView()
    }

    private fun prepareActivityViewModel() {
        // Emitted items are ignored and errors are only logged; the disposable is kept so that
        // detachView can stop the stream.
        activityViewModelDisposable = payActivityPresenter.paymentPreparationObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { e -> Log.d(this, "prepareActivityViewModel err:: ${e.message}") })
    }

    override fun setAccountNumberFromArg(accNumber: String) {
        this.accNumber = accNumber
    }

    private fun setupView() {
        // The progress is hidden only when the first page has items; on an empty page or an error
        // the empty-history message is shown instead.
        view?.showHistoryProgress()
        // Page 0 is requested here and onLoadMore asks for later pages. The request is added to
        // the composite so detachView can cancel it if it is still running.
        historyListDisposable.add(
                networkManager.getHistory(payModelManager.getHistoryRequest(0, accNumber))
                        .map { payModelManager.getHistoryViewModel(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { model ->
                                    if (model.items.size > 0) {
                                        view?.setUpViewModel(model)
                                        view?.hideHistoryProgress()
                                    } else {
                                        view?.showEmptyHistoryMessage()
                                    }
                                },
                                { e ->
                                    Log.d(this, "setupView err:: ${e.message}")
                                    view?.showEmptyHistoryMessage()
                                }
                        )
        )
    }

    override fun historyItemClick(item: HistoryItem, coordinate: Pair<Int, Int>) {
        // The item's status is logged before the presenter opens the completed order; coordinate
        // is passed through unchanged.
        ATrack.track(TrackerEvent("Payment", "History transfer is clicked")
                .withValues("Transfer status", item.status))
        payActivityPresenter.showCompletedOrder(item, coordinate)
    }

    override fun actionClick(position: Int, coordinate: Pair<Int, Int>) {
        // Positions map to 0 withdrawal, 1 internal transfer and 2 deposit. Any other position
        // does nothing, not even tracking.
        when (position) {
            0 -> {
                ATrack.track(TrackerEvent("Payment", "Action button is clicked")
                        .withValues("Action", "Withdrawal"))
                payActivityPresenter.showWebView(WebViewActivity.WebViewType.WITHDRAWAL, coordinate)
            }
            1 -> {
                ATrack.track(TrackerEvent("Payment", "Action button is clicked")
                        .withValues("Action", "Transfer"))
                payActivityPresenter.showWebView(WebViewActivity.WebViewType.INTERNAL, coordinate)
            }
            2 -> {
                ATrack.track(TrackerEvent("Payment", "Action button is clicked")
                        .withValues("Action", "Deposit"))
                // If the activity view model is already present, the deposit opens at once: a
                // deposit web view for PaymentType.OTHER, the payment screen for any other type.
                if (payModelManager.hasActivityViewModel) {
                    if (payModelManager.currentType == PaymentType.OTHER) {
                        payActivityPresenter.showWebView(WebViewActivity.WebViewType.DEPOSIT, coordinate)
                    } else {
                        showActivity(coordinate)
                    }
                } else {
                    // Otherwise a progress is shown and the same choice is made for each value the
                    // listener emits. The progress is hidden only when the listener completes, not
                    // when it fails.
                    view?.showRechargeProgress()
                    startActivityDisposable =
                            payModelManager.activityViewModelListener()
                                    .subscribe(
                                            {
                                                if (payModelManager.currentType == PaymentType.OTHER) {
                                                    payActivityPresenter.showWebView(WebViewActivity.WebViewType.DEPOSIT, coordinate)
                                                } else {
                                                    showActivity(coordinate)
                                                }
                                            },
                                            { e -> Log.d(this, "startActivityDisposable err:: ${e.message}") },
                                            { view?.hideRechargeProgress() }
                                    )
                }
            }
        }
    }

    /**
     * accNumber is passed only when one was set; with the default empty value the overload without
     * an account is used.
     */
    private fun showActivity(coordinate: Pair<Int, Int>) {
        if (accNumber.isNotEmpty()) {
            view?.showPaymentActivity(coordinate, accNumber)
        } else {
            view?.showPaymentActivity(coordinate)
        }
    }

    /**
     * page comes from the view, and the request goes through the same build, map and thread steps
     * as the first page. Errors are only logged, so the scroll listener stays and paging can be
     * tried again.
     */
    override fun onLoadMore(page: Int) {
        historyListDisposable.add(
                networkManager.getHistory(payModelManager.getHistoryRequest(page, accNumber))
                        .map { payModelManager.getHistoryViewModel(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { model ->
                                    if (model.items.size > 0) {
                                        view?.moreItemsLoaded(model)
                                    }
                                    // A page with fewer than ten items ends paging. With 7 items
                                    // the rows are appended and the scroll listener is removed, 10
                                    // items keep the listener, and 0 items append nothing but
                                    // still remove it.
                                    if (model.items.size in 0..9) {
                                        view?.removeScrollListener()
                                    }
                                },
                                { e -> Log.d(this, "onLoadMore err:: ${e.message}") }
                        )
        )
    }

    override fun detachView() {
        // The recharge progress is hidden while the view is still referenced, because after the
        // next line every view call does nothing.
        view?.hideRechargeProgress()
        view = null
        startActivityDisposable.dispose()
        // clear, unlike dispose, cancels pending loads but leaves the composite usable, so a later
        // attachView can add new requests to it.
        historyListDisposable.clear()
        activityViewModelDisposable.dispose()
    }
}
