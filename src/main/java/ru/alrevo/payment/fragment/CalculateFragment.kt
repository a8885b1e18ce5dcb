/*
 * Runs a payment amount calculator screen: the user enters a source or destination amount, picks a
 * destination account and a source currency, and continues with a card button or a Google Pay
 * button chosen from the fragment argument. onCreate injects the presenter and resolves the
 * payment type. onStart attaches this view and hands the presenter text-change streams of both
 * amount fields, and onStop detaches it. The presenter then drives the screen back through
 * initData, setSrcText and setDstText, lockField and unlockField, showDescription and the progress
 * and error methods.
 */
package ru.alrevo.payment.fragment

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout

import com.jakewharton.rxbinding2.widget.RxTextView

import javax.inject.Inject

import kotlinx.android.synthetic.main.fg_pay_calculate.*

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.transformer.text.SplitTextTransformer
import ru.alrevo.common.transformer.text.TextTransformer
import ru.alrevo.payment.adapter.DstSpinnerAdapter
import ru.alrevo.payment.common.FieldWithCurrencyTextWatcher
import ru.alrevo.payment.fragment.CalculateFragmentPresenter.ActiveField
import ru.alrevo.payment.model.view_model.CalcFragmentViewModel
import ru.alrevo.payment.model.view_model.DstSpinnerItem
import ru.alrevo.payment.model.view_model.PaymentType
import ru.alrevo.payment.mvp.ICalculateFragment
import ru.alrevo.payment.mvp.ICalculateFragmentPresenter
import ru.alrevo.payment.mvp.activity.IPayActivity

class CalculateFragment : Fragment(), ICalculateFragment {

    private lateinit var typeName: String
    /**
     * Assigned only in initData, so setDstCurrencyLabel throws
     * UninitializedPropertyAccessException if the presenter calls it before initData.
     */
    private lateinit var dstFieldTextWatcher: FieldWithCurrencyTextWatcher
    @Inject
    lateinit var presenter: ICalculateFragmentPresenter
    /**
     * Stays CARD when there are no arguments or when no PaymentType has a matching typeName.
     * initListeners uses it to pick which continue button is shown.
     */
    private var mPaymentType: PaymentType = PaymentType.CARD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ATrack.track(TrackerEvent("Payment", "Screen")
            .withValues("Screen name", "Deposit"))

        // Injection runs in onCreate, so presenter is set before onStart first uses it.
        initComponent()

        arguments?.let { arguments ->
            typeName = arguments.getString(FRAGMENT_TYPE)
            // A stored name that matches no PaymentType falls back to CARD instead of failing.
            mPaymentType = PaymentType.values().firstOrNull { it.typeName == typeName } ?: PaymentType.CARD
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_pay_calculate, container, false)
    }

    override fun onDestroyView() {
        // The toolbar is hidden only when the fragment is no longer visible and the host
        // implements IPayActivity. onStop repeats the same check.
        if (!isVisible && activity is IPayActivity) {
            (activity as IPayActivity).hideToolbar()
        }
        super.onDestroyView()
    }

    private fun initComponent() {
        ComponentHolder.getPayComponent().inject(this)
    }

    override fun onStop() {
        if (!isVisible && activity is IPayActivity) {
            (activity as IPayActivity).hideToolbar()
        }
        // Detaching here pairs with attachView in onStart, so the presenter holds this view only
        // between onStart and onStop.
        presenter.detachView()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // The view is attached before initEditText, so the presenter already holds this view when
        // initFields receives the streams.
        presenter.attachView(this)
        initToolbar()
        initEditText()
        initListeners()
    }

    private fun initToolbar() {
        if (isVisible && activity is IPayActivity) {
            (activity as IPayActivity).showToolbar()
        }
    }

    override fun showProgress() {
        // beginDelayedTransition animates the swap of the scroll content and the progress bar.
        // hideProgress performs the exact reverse swap.
        TransitionManager.beginDelayedTransition(fl_calc_container)
        nsv_calculate.visibility = View.GONE
        pb_calculate.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        TransitionManager.beginDelayedTransition(fl_calc_container)
        nsv_calculate.visibility = View.VISIBLE
        pb_calculate.visibility = View.GONE
    }

    private fun initListeners() {
        // Only CARD shows btn_continue, and every other type shows the Google Pay button.
        // Visibility and listeners are set again on each onStart.
        if (mPaymentType == PaymentType.CARD) {
            btn_continue.visibility = View.VISIBLE
            btn_google_pay.visibility = View.GONE
            btn_continue.setOnClickListener { presenter.btnContinueClick() }
        } else {
            btn_continue.visibility = View.GONE
            btn_google_pay.visibility = View.VISIBLE
            btn_google_pay.setOnClickListener { presenter.googlePayClicked() }
        }
    }

    override fun setDstCurrencyLabel(dstCurrencyLabel: String) {
        dstFieldTextWatcher.setLabel(dstCurrencyLabel)
    }

    private fun initEditText() {
        // New observables over both edit texts are created on every onStart and passed to the
        // presenter together.
        val srcAmountObservable = RxTextView.textChanges(et_amount.editText)
        val dstAmountObservable = RxTextView.textChanges(et_coming.editText)

        presenter.initFields(srcAmountObservable, dstAmountObservable)
    }

    override fun initData(viewModel: CalcFragmentViewModel) {
        initAccountAdapter(viewModel.dstSpinnerList, viewModel.defaultDestinationAccountName)
        initCurrencySpinner(viewModel.currencySpinnerList)

        val sourceDescription = viewModel.sourceDescription
        val conversion = viewModel.tempCalculateViewState?.conversion
        val commission = viewModel.tempCalculateViewState?.commission
        initDescriptions(sourceDescription, conversion, commission)

        dstFieldTextWatcher = FieldWithCurrencyTextWatcher()
        // Uses the label from the saved temp state when there is one, otherwise the view model's
        // currencyLabel.
        dstFieldTextWatcher.setLabel(viewModel.tempCalculateViewState?.dstCurrencyLabel ?: viewModel.currencyLabel)
        et_coming.editText.addTextChangedListener(dstFieldTextWatcher)

        // Restores saved amounts. setText triggers the text-change streams, so these values reach
        // the presenter like user edits.
        viewModel.tempCalculateViewState?.also {
            et_coming.editText.setText(it.dstValue)
            et_amount.editText.setText(it.srcValue)
        }
    }

    private fun initDescriptions(sourceDescription: String?, conversion: String?, commission: String?) {
        tv_src_description.text = sourceDescription
        // Descriptions are updated only when both values are present. Otherwise the commission and
        // conversion views keep their current state.
        if (conversion != null && commission != null) {
            showDescription(commission, conversion)
        }
    }

    override fun showDescription(commission: String, conversion: String) {
        // An empty string hides the line. For conversion, "1" shows the no-conversion text, and
        // any other non-empty value, for example "1.5", is formatted into the conversion template.
        if (commission.isEmpty()) {
            tv_dst_commission.visibility = View.GONE
        } else {
            val commissionText = resources.getString(R.string.payment_module_payment_method_selection_commission_template)
            tv_dst_commission.text = String.format(commissionText, commission)
            tv_dst_commission.visibility = View.VISIBLE
        }
        if (conversion.isEmpty()) {
            tv_dst_conversion.visibility = View.GONE
        } else {
            val conversionText = if (conversion == "1") {
                resources.getString(R.string.payment_module_payment_method_selection_no_conversion)

            } else {
                resources.getString(R.string.payment_module_payment_method_selection_conversion_template)
                    .let { String.format(it, conversion) }
            }
            tv_dst_conversion.text = conversionText
            tv_dst_conversion.visibility = View.VISIBLE
        }
    }

    override fun showValidationError(errorMsg: String) {
        // Marks only the source field invalid. resetFieldsState later returns both fields to the
        // valid state.
        et_amount.changeState(false)
        showErrorMessage(errorMsg)
    }

    override fun showErrorMessage(errorMsg: String) {
        Snackbar.make(fl_calc_container, errorMsg, Snackbar.LENGTH_SHORT).show()
    }

    override fun resetFieldsState() {
        et_amount.changeState(true)
        et_coming.changeState(true)
    }

    private fun initAccountAdapter(dataList: List<DstSpinnerItem>, defaultDestinationAccountName: String) {
        // The default is the first item whose accName contains defaultDestinationAccountName,
        // otherwise the first item. An empty list throws IndexOutOfBoundsException.
        val defaultAccount = dataList.firstOrNull { dataItem ->
            dataItem.accName.contains(defaultDestinationAccountName)
        } ?: dataList[0]

        initLabels(defaultAccount)

        val context = context!!
        val adapter = DstSpinnerAdapter(context, dataList)
        // диалог
        val builder = AlertDialog.Builder(context)
        // The builder's own item listener does nothing. Selection is handled on the shown dialog's
        // listView, where the handler can reach mDialog to dismiss it.
        builder.setAdapter(adapter) { _, _ -> }

        builder.create()

        spinner_dst.setOnClickListener {
            // show() builds a new dialog on every click, so the item listener is attached to each
            // new list view.
            val mDialog = builder.show()
            mDialog.window.setBackgroundDrawableResource(R.drawable.bg_white_radius6)
            val listView = mDialog.listView

            listView.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT //задаем ширину
            listView.setOnItemClickListener { _, _, position, _ ->
                initLabels(adapter.getItem(position))
                // The presenter receives the accName taken from dataList at the same position the
                // adapter reports.
                presenter.dstItemSelected(dataList[position].accName)
                // Switching account clears any earlier validation error on both fields.
                resetFieldsState()
                mDialog.dismiss()
            }
        }
    }

    fun initLabels(item: DstSpinnerItem){
        // For example, methodType "Card" and accName "Main" give "Card Main".
        val toAccText = String.format("%s %s", item.methodType, item.accName)
        val balance = getAmount(item.amount)
        tv_src_payment.text = toAccText
        tv_balance_payment.text = balance
    }

    /**
     * A non-empty amount is split on spaces. The first part is drawn in the primary color and the
     * second in the lighter color, both at size 16. For example, "100.00 RUB" gives "100.00" and
     * "RUB". A non-empty amount with no space throws IndexOutOfBoundsException at split[1].
     */
    private fun getAmount(amount: String): CharSequence {
        return if (amount.isEmpty()) {
            ""
        } else {
            val split = amount.split(" ")
            val firstText = split[0]
            val firstAmountTransformer = TextTransformer(
                text = firstText, size = 16, color = context?.resources?.getColor(R.color.sdk_primary_new))
            val secondText = split[1]
            val secondAmountTransformer = TextTransformer(
                text = secondText, size = 16, color = context?.resources?.getColor(R.color.sdk_primary_new_140))
            SplitTextTransformer(firstAmountTransformer, secondAmountTransformer, "", true).transform()
        }
    }

    private fun initCurrencySpinner(currency: List<String>) {
        // The first currency is shown by default, so an empty list throws. With a single currency
        // the arrow is hidden and no picker is attached.
        tv_spinner_currency.text = currency[0]
        iv_currency_arrow_down.visibility = View.VISIBLE
        if (currency.size == 1) {
            iv_currency_arrow_down.visibility = View.GONE
            return
        }

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, currency)

        // диалог
        val builder = AlertDialog.Builder(context!!)
        builder.setAdapter(adapter) { _, _ -> }

        builder.create()

        // Captured by the click lambda, so it survives across dialog openings until initData runs
        // again. Picking the already selected item only closes the dialog without notifying the
        // presenter.
        var selectedPosition = 0
        spinner_currency.setOnClickListener {
            val mDialog = builder.show()
            val listView = mDialog.listView
            listView.setOnItemClickListener { _, _, position, _ ->
                if (selectedPosition == position) {
                    mDialog.dismiss()
                    return@setOnItemClickListener
                }
                selectedPosition = position
                tv_spinner_currency.text = currency[position]
                presenter.srcCurrencyNameSelect(currency[position])
                mDialog.dismiss()
            }
        }
    }

    /**
     * The spinner appears beside the field opposite the active one: DESTINATION shows the source
     * progress bar, and SOURCE shows the destination one.
     */
    private fun showFieldProgress(activeField: ActiveField) {
        when (activeField) {
            ActiveField.DESTINATION -> pb_src_amount.visibility = View.VISIBLE
            ActiveField.SOURCE -> pb_dst_amount.visibility = View.VISIBLE
            else -> Unit
        }
    }

    private fun hideFieldProgress(activeField: ActiveField) {
        when (activeField) {
            ActiveField.DESTINATION -> pb_src_amount.visibility = View.GONE
            ActiveField.SOURCE -> pb_dst_amount.visibility = View.GONE
            else -> Unit
        }
    }

    override fun setSrcText(str: String) {
        et_amount.editText.setText(str)
        // Moves the cursor to the end of the newly set text. setDstText does the same for the
        // destination field.
        et_amount.editText.setSelection(str.length)
    }

    override fun setDstText(str: String) {
        et_coming.editText.setText(str)
        et_coming.editText.setSelection(str.length)
    }

    /**
     * Locks the field opposite the active one and disables continue until unlockField. Setting
     * isFocusableInTouchMode to true in unlockField also makes the view focusable again.
     */
    override fun lockField(activeField: ActiveField) {
        when (activeField) {
            ActiveField.DESTINATION -> et_amount.editText.isFocusable = false
            ActiveField.SOURCE -> et_coming.editText.isFocusable = false
            else -> Unit
        }
        showFieldProgress(activeField)
        btn_continue.isEnabled = false
    }

    override fun unlockField(activeField: ActiveField) {
        when (activeField) {
            ActiveField.DESTINATION -> et_amount.editText.isFocusableInTouchMode = true
            ActiveField.SOURCE -> et_coming.editText.isFocusableInTouchMode = true
            else -> Unit
        }
        hideFieldProgress(activeField)
        btn_continue.isEnabled = true
    }

    /**
     * Intentionally empty, so presenter calls to set the source label have no visible effect.
     */
    override fun setSrcCurrencyLabel(srcCurrencyLabel: String) {
    }

    companion object {
        private const val FRAGMENT_TYPE = "type_fragment_name"

        /**
         * Stores the type name under FRAGMENT_TYPE, which onCreate reads back to choose
         * mPaymentType.
         */
        fun newInstance(currentType: String): CalculateFragment {
            val fragment = CalculateFragment()
            fragment.arguments = Bundle().apply {
                putString(FRAGMENT_TYPE, currentType)
            }
            return fragment
        }
    }
}
