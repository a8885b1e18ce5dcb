/*
 * Shows a bottom-sheet dialog for a payment account, with its transaction history list, withdraw
 * and transfer actions and a deposit button. A presenter injected in onCreate is attached in
 * onStart and detached in onStop, and in between it drives the view through the
 * IPayHistoryFragment callbacks: progress states, the view model, more pages and opening
 * PayActivity. Clicks on actions and history rows go back to the presenter with an on-screen
 * coordinate. The sheet's BottomSheetBehavior is captured when the dialog is shown, so expanding
 * and collapsing only work after that point. Dismissal tears down the pay component unless a
 * payment screen is being opened.
 */
package ru.alrevo.payment.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetBehavior.STATE_COLLAPSED
import android.support.design.widget.BottomSheetBehavior.STATE_EXPANDED
import android.support.design.widget.BottomSheetBehavior.STATE_HIDDEN
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import java.io.Serializable

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.common.injection.views.enable
import ru.alrevo.common.injection.views.stringFrom
import ru.alrevo.common.log.Log
import ru.alrevo.common.utils.postUI
import ru.alrevo.payment.activity.dialog.FragmentDismissListener
import ru.alrevo.payment.activity.main.PayActivity
import ru.alrevo.payment.adapter.HistoryRecyclerAdapter
import ru.alrevo.payment.adapter.HistoryScrollListener
import ru.alrevo.payment.common.dpToPx
import ru.alrevo.payment.model.view_model.HistoryItem
import ru.alrevo.payment.model.view_model.HistoryViewModel
import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragment
import ru.alrevo.payment.mvp.dialogs.IPayHistoryFragmentPresenter

class HistoryBottomSheetDialog : BottomSheetDialogFragment(), IPayHistoryFragment, HistoryScrollListener.ScrollListener,
        HistoryRecyclerAdapter.HistoryClickListener {

    /**
     * Tracks which way the header last moved the sheet; only clicks on the header change it, not
     * drags.
     */
    enum class HistoryArrowState {
        OPENED, CLOSED
    }
    /**
     * Null until the dialog's show listener runs, so header clicks before then do nothing.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Set only when the host context implements FragmentDismissListener; cleared after each
     * dismiss, so the host is notified once.
     */
    private var dismissCallback: FragmentDismissListener? = null
    private var historyAdapter: HistoryRecyclerAdapter? = null

    @Inject
    lateinit var presenter: IPayHistoryFragmentPresenter

    private var scrollListener: HistoryScrollListener? = null
    private var arrowState = HistoryArrowState.CLOSED
    /**
     * Reset to true for each new instance in onCreate; only showPaymentActivity clears it.
     */
    private var destroyComponent = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inject before onViewCreated and onStart use the presenter.
        destroyComponent = true
        initComponent()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The bottom sheet's frame exists only once the dialog is shown, so the behavior is looked
        // up here and not at creation.
        dialog.setOnShowListener { di ->
            val frameBottomSheet = (di as BottomSheetDialog).findViewById<FrameLayout>(android.support.design.R.id.design_bottom_sheet)
            behavior = BottomSheetBehavior.from(frameBottomSheet)
            behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Hiding the sheet by swiping it down ends in dismiss, which also runs
                    // onDismiss.
                    if (newState == STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Skip the arrow animation once the fragment is no longer added.
                    if (isAdded) {
                        animateBottomSheetArrow(slideOffset)
                    }
                }
            })
            // 264 dp is turned into pixels by dpToPx, so the collapsed height is the same across
            // screen densities.
            behavior?.peekHeight = dpToPx(264)
            behavior?.state = STATE_COLLAPSED
        }
        return dialog
    }

    private fun initComponent() {
        ComponentHolder.getPayComponent().inject(this)
    }

    /**
     * Called from onSlide on every slide step with the current offset.
     */
    fun animateBottomSheetArrow(slideOffset: Float) {
        requireView().findViewById<ImageView>(R.id.iv_history_arrow).rotation = slideOffset * 180
        requireView().findViewById<ImageView>(R.id.iv_history_arrow).rotation = slideOffset * -180
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // When PayActivity is being opened, the component is left alive; in every other dismissal
        // it is destroyed here.
        if (destroyComponent) ComponentHolder.destroyPayComponent()
        if (dismissCallback != null) dismissCallback!!.fragmentDismiss()
        dismissCallback = null
        super.onDismiss(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pay_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subtitle and the presenter's account stay unset when the argument is missing or
        // empty.
        if (arguments != null && arguments!!.containsKey(ACC_NUMBER)) {
            val accountNumber = arguments!!.getString(ACC_NUMBER)!!
            if (accountNumber.isNotEmpty()) {
                presenter.setAccountNumberFromArg(accountNumber)
                // The subtitle string is a format pattern filled with the account number.
                val userIdHistorySubtitle = String.format(getString(R.string.payment_module_history_subtitle), accountNumber)
                requireView().findViewById<TextView>(R.id.tv_user_id).text = userIdHistorySubtitle
            }
        }
        initActions()
    }

    override fun onStart() {
        super.onStart()
        // The presenter may call view methods only while attached, which is from onStart to
        // onStop.
        presenter.attachView(this)
        Log.d(this, "onStart")
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
        Log.d(this, "onStop")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A safe cast, so a host that is not a listener leaves the callback null without throwing.
        dismissCallback = context as? FragmentDismissListener
    }

    override fun onDetach() {
        super.onDetach()
        Log.d(this, "onDetach")
    }

    override fun setUpViewModel(viewModel: HistoryViewModel) {
        historyAdapter = HistoryRecyclerAdapter(this)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_history).layoutManager = layoutManager
        //check if we must show footer
        if (viewModel.items.size >= 10) {
            scrollListener = HistoryScrollListener(layoutManager, this)
            requireView().findViewById<RecyclerView>(R.id.rv_history).addOnScrollListener(scrollListener!!)
            historyAdapter?.hasFooter = true
        }
        // Items are given to the adapter before it is set on the RecyclerView.
        historyAdapter?.listItems = viewModel.items
        requireView().findViewById<RecyclerView>(R.id.rv_history).adapter = historyAdapter
    }

    private fun initActions() {
        // Loops over indexes 0 and 1, which match TAKE_OFF and EXCHANGE, to fill in each action's
        // shared icon and label layout.
        for (i in 0..1) {
            when (i) {
                TAKE_OFF -> {
                    requireView().findViewById<View>(R.id.ll_action_withdraw).findViewById<ImageView>(R.id.iv_action_icon).setImageResource(R.drawable.big_sendmoney)
                    val withdrawLabel = requireView().findViewById<View>(R.id.ll_action_withdraw).findViewById<TextView>(R.id.tv_label)
                    withdrawLabel.text = withdrawLabel.stringFrom(R.string.account_withdraw)
                    requireView().findViewById<View>(R.id.ll_action_withdraw).setOnClickListener {
                        presenter.actionClick(TAKE_OFF, getViewCoordinate(requireView().findViewById(R.id.ll_action_withdraw)))
                    }
                }
                EXCHANGE -> {
                    requireView().findViewById<View>(R.id.ll_action_between).findViewById<ImageView>(R.id.iv_action_icon).setImageResource(R.drawable.big_mezhdu_schetami)
                    val betweenLabel = requireView().findViewById<View>(R.id.ll_action_between).findViewById<TextView>(R.id.tv_label)
                    betweenLabel.text = betweenLabel.stringFrom(R.string.account_transfer)
                    requireView().findViewById<View>(R.id.ll_action_between).setOnClickListener {
                        presenter.actionClick(EXCHANGE, getViewCoordinate(requireView().findViewById(R.id.ll_action_withdraw)))
                    }
                }
            }
        }
        // The deposit button sends RECHARGE with its own center as the coordinate.
        requireView().findViewById<Button>(R.id.btn_deposit_list).setOnClickListener {
            presenter.actionClick(RECHARGE, getViewCoordinate(requireView().findViewById<Button>(R.id.btn_deposit_list)))
        }
        // Toggles the sheet between expanded and collapsed.
        requireView().findViewById<ConstraintLayout>(R.id.cl_history_label_container).setOnClickListener {
            when (arrowState) {
                HistoryArrowState.CLOSED -> {
                    arrowState = HistoryArrowState.OPENED
                    behavior?.state = STATE_EXPANDED
                }
                HistoryArrowState.OPENED -> {
                    arrowState = HistoryArrowState.CLOSED
                    behavior?.state = STATE_COLLAPSED
                }
            }
        }
    }

    /**
     * x is the view's horizontal center within its parent: left 100 and width 200 give right 300,
     * and 300 - 100 = 200. y is the view's top on screen, or half the height of ll_bottom_sheet
     * when that top is 0 or less.
     */
    private fun getViewCoordinate(child: View): Pair<Int, Int> {
        val x = child.right - child.width / 2
        var y: Int
        val coords = IntArray(2)
        child.requestLayout()
        child.getLocationOnScreen(coords)
        if (coords[1] > 0) {
            y = coords[1]
        } else {
            y = requireView().findViewById<LinearLayout>(R.id.ll_bottom_sheet).height / 2
        }
        return Pair(x, y)
    }

    override fun hideHistoryProgress() {
        requireView().findViewById<ProgressBar>(R.id.pb_history).visibility = View.GONE
        // The empty message is hidden as well, in case an earlier load showed it.
        requireView().findViewById<TextView>(R.id.tv_empty_history).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_history).visibility = View.VISIBLE
    }

    override fun showHistoryProgress() {
        var mDrawable = requireView().findViewById<ProgressBar>(R.id.pb_history).indeterminateDrawable
        // The drawable is mutated first so that the tint does not change other drawables sharing
        // the same constant state.
        mDrawable = mDrawable.mutate()
        mDrawable.setColorFilter(resources.getColor(R.color.sdk_primary_new), PorterDuff.Mode.SRC_IN)
        requireView().findViewById<ProgressBar>(R.id.pb_history).indeterminateDrawable = mDrawable
        requireView().findViewById<ProgressBar>(R.id.pb_history).visibility = View.VISIBLE
        // INVISIBLE keeps the list's layout space while loading, whereas GONE would not.
        requireView().findViewById<RecyclerView>(R.id.rv_history).visibility = View.INVISIBLE
    }

    override fun showRechargeProgress() {
        // The button is disabled and its text cleared so that the progress spinner shows in its
        // place and no second tap is sent.
        requireView().findViewById<Button>(R.id.btn_deposit_list).enable(false)
        requireView().findViewById<Button>(R.id.btn_deposit_list).text = ""
        var mDrawable = requireView().findViewById<ProgressBar>(R.id.pb_action_item).indeterminateDrawable
        mDrawable = mDrawable.mutate()
        mDrawable.setColorFilter(resources.getColor(R.color.sdk_white), PorterDuff.Mode.SRC_IN)
        requireView().findViewById<ProgressBar>(R.id.pb_action_item).indeterminateDrawable = mDrawable
        requireView().findViewById<ProgressBar>(R.id.pb_action_item).visibility = View.VISIBLE
    }

    override fun hideRechargeProgress() {
        requireView().findViewById<ProgressBar>(R.id.pb_action_item).visibility = View.GONE
        // Puts back the button title that showRechargeProgress cleared.
        requireView().findViewById<Button>(R.id.btn_deposit_list).text = resources.getString(R.string.payment_module_history_add_money_button_title)
        requireView().findViewById<Button>(R.id.btn_deposit_list).enable(true)
    }

    override fun showPaymentActivity(coordinate: Pair<Int, Int>, accNumber: String?) {
        // Set before dismiss so that onDismiss keeps the pay component.
        destroyComponent = false
        // The dismiss is posted through postUI with 10 rather than run straight away, so the
        // intent below is built and started first.
        postUI(10) {dismiss()  }
        val intent = Intent(context, PayActivity::class.java).apply {
            // Kotlin's Pair is Serializable, which lets the coordinate travel as an intent extra.
            putExtra("start_new_payment", coordinate as Serializable)
            accNumber?.let { putExtra("destination_account_name", it) }
        }
        context?.safeStartActivity(intent)
    }

    override fun showEmptyHistoryMessage() {
        requireView().findViewById<ProgressBar>(R.id.pb_history).visibility = View.GONE
        // The list's visibility is left as it was, unlike in hideHistoryProgress.
        requireView().findViewById<TextView>(R.id.tv_empty_history).visibility = View.VISIBLE
    }

    /**
     * Called by HistoryScrollListener when the list nears its end; the page number is passed on
     * unchanged.
     */
    override fun onLoadMore(page: Int) {
        presenter.onLoadMore(page)
    }

    override fun moreItemsLoaded(viewModel: HistoryViewModel) {
        // Replaces the adapter's whole list with the view model's items, which is expected to hold
        // every page loaded so far.
        historyAdapter?.listItems = viewModel.items
    }

    override fun removeScrollListener() {
        // Called once no more pages exist; removing the listener and the footer stops further load
        // requests.
        requireView().findViewById<RecyclerView>(R.id.rv_history).removeOnScrollListener(scrollListener!!)
        historyAdapter?.hasFooter = false
    }

    override fun onHistoryItemClick(item: HistoryItem, coordinate: Pair<Int, Int>) {
        presenter.historyItemClick(item, coordinate)
    }

    companion object {
        /**
         * The account number is stored under ACC_NUMBER, which onViewCreated reads back.
         */
        @JvmStatic fun newInstance(accNumber: String): HistoryBottomSheetDialog {
            val fragment = HistoryBottomSheetDialog()
            val args = Bundle()
            args.putString(ACC_NUMBER, accNumber)
            fragment.arguments = args
            return fragment
        }

        private const val ACC_NUMBER = "acc_number_"

        /**
         * Action codes sent to presenter.actionClick; TAKE_OFF and EXCHANGE also serve as the loop
         * indexes in initActions.
         */
        const val TAKE_OFF = 0
        const val EXCHANGE = 1
        const val RECHARGE = 2
    }
}
