/*
 * Shows the result screen of a deposit order: its number, amount and status, plus cards for
 * uploading passport and card photos. The presenter is injected while the layout is inflated. It
 * is attached in onViewCreated, after the arguments have adjusted the toolbar and hidden sections.
 * On attach the presenter calls setUploadViewModel, which fills the fields according to the order
 * status and wires the click listeners back to the presenter. Created and in-processing orders
 * keep the photo cards, while other statuses hide them and show a status text instead. The
 * presenter is detached only in onDestroy.
 */
package ru.alrevo.payment.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import javax.inject.Inject
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.widget.CurrencyTextView
import ru.alrevo.payment.model.view_model.DocUploadViewModel
import ru.alrevo.payment.model.view_model.HistoryStatus
import ru.alrevo.payment.mvp.IDocUploadFragment
import ru.alrevo.payment.mvp.IDocUploadFragmentPresenter

class DocUploadFragment:ToolbarFragment(),IDocUploadFragment {

    @Inject
    lateinit var presenter: IDocUploadFragmentPresenter

    /**
     * The screen event is tracked once per fragment creation, not once per view creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ATrack.track(
            TrackerEvent("Payment", "Screen")
                .withValues("Screen name", "Success / Recipe"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must happen here, before onViewCreated uses presenter, because reading the
        // lateinit field first would throw.
        initComponent()
        return inflater.inflate(R.layout.fg_pay_doc_upload, container, false).let {
            // realizing shared element animation
            it.findViewById<CardView>(R.id.cv_photo_card_complete).apply {
                // Transition names are set only on the two completed cards, the views that show an
                // upload as done.
                ViewCompat.setTransitionName(this, "sharedPhotoUploadCard")
            }
            it.findViewById<CardView>(R.id.cv_photo_passport_complete).apply {
                ViewCompat.setTransitionName(this, "sharedPhotoUploadPassport")
            }
            it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are applied before attachView, because attaching makes the presenter fill the
        // view at once through setUploadViewModel.
        checkCurrentActivity()
        presenter.attachView(this)
    }

    private fun checkCurrentActivity() {
        // When the fragment has no arguments, both flags default to false and neither branch runs.
        val isSingleFragment = arguments?.getBoolean(SHOW_ONLY_ONE_FRAGMENT) ?: false
        val isGooglePay = arguments?.getBoolean(SHOW_AFTER_GOOGLE_PAY) ?: false
        // in case of this fragment is showed as separate activity set back button as close button
        if (isSingleFragment) {
            setNavigationDrawable(R.drawable.ic_close_24dp)
            requireView().findViewById<View>(R.id.tv_upload_docs_close).apply {
                visibility = View.VISIBLE
                // The extra close text acts like the back button and leaves through the activity's
                // onBackPressed.
                setOnClickListener { activity?.onBackPressed() }
            }
        }
        // after Google Pay the document upload section is hidden
        if (isGooglePay) {
            requireView().findViewById<TextView>(R.id.tv_doc_upload_info).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_photos_container).visibility = View.GONE
        }

    }

    override fun onDestroy() {
        // Detaching here rather than in onDestroyView keeps the presenter attached while the
        // fragment exists without a view; the presenter's detach also releases the upload model.
        presenter.detachView()
        super.onDestroy()
    }

    private fun initComponent(){
        ComponentHolder.getPayComponent().inject(this)
    }

    override fun setUploadViewModel(viewModel: DocUploadViewModel) {
        // Created and in-processing orders keep the photo cards through initFields. Placed,
        // declined and achieved orders get their status text and hide every photo card through
        // initFieldsWithoutPhoto.
        when(viewModel.status){
            HistoryStatus.IN_PROCESSING -> initFields(viewModel)
            HistoryStatus.PLACED -> {
                val placed = resources.getString(R.string.payment_module_state_state_info_label_payment_status_placed)
                initFieldsWithoutPhoto(viewModel, placed)
            }
            HistoryStatus.DECLINED -> {
                val canceled = resources.getString(R.string.payment_module_state_state_info_label_payment_status_declined)
                initFieldsWithoutPhoto(viewModel, canceled)
            }
            HistoryStatus.ACHIEVED -> {
                val achieved = resources.getString(R.string.payment_module_state_state_info_label_payment_status_achieved)
                initFieldsWithoutPhoto(viewModel, achieved)
            }
            HistoryStatus.CREATED -> initFields(viewModel)
        }
        // Listeners are set for every status, including those whose photo cards were just hidden
        // with GONE, so then only the continue button can be tapped.
        initListener()
    }

    private fun initListener(){
        // Each listener only forwards the tap to the presenter, which decides what happens next.
        requireView().findViewById<CardView>(R.id.cv_photo_passport).apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    presenter.takePassportPhotoClicked()
                }
            })
        }
        requireView().findViewById<CardView>(R.id.cv_photo_card).apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    presenter.takeCardPhotoClicked()
                }
            })
        }
        requireView().findViewById<Button>(R.id.btn_continue).apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    presenter.continueClicked()
                }
            })
        }
    }

    private fun initFieldsWithoutPhoto(viewModel: DocUploadViewModel, status: String) {
        // The deposit label is a format string that takes the order number first and then the
        // localized status text.
        val title = String.format(
            resources.getString(R.string.payment_module_state_state_info_label_deposit),
            viewModel.orderNumber,
            status
        )
        requireView().findViewById<TextView>(R.id.tv_order_number).text = title
        requireView().findViewById<CurrencyTextView>(R.id.tv_order_amount)
            .setText(viewModel.amount,viewModel.currencyLabel)
        // All four photo cards and the upload info are hidden with GONE, so they take no space in
        // the layout.
        requireView().findViewById<CardView>(R.id.cv_photo_passport).run { visibility = View.GONE }
        requireView().findViewById<CardView>(R.id.cv_photo_passport_complete).run { visibility = View.GONE }
        requireView().findViewById<CardView>(R.id.cv_photo_card).run { visibility = View.GONE }
        requireView().findViewById<CardView>(R.id.cv_photo_card_complete).run { visibility = View.GONE }
        requireView().findViewById<TextView>(R.id.tv_doc_upload_info).run { visibility = View.GONE }
    }

    private fun initFields(viewModel:DocUploadViewModel){
        // The title depends only on status: in-processing orders reuse the deposit label with the
        // processing text, and any other status uses the created message.
        val title = when(viewModel.status){
            HistoryStatus.IN_PROCESSING -> {
                val inProcess = resources.getString(R.string.payment_module_state_state_info_label_payment_status_in_processing)
                String.format(
                    resources.getString(R.string.payment_module_state_state_info_label_deposit),
                    viewModel.orderNumber,
                    inProcess
                )
            }
            else -> {
                String.format(
                    resources.getString(R.string.payment_module_state_request_for_payment_was_created),
                    "№${viewModel.orderNumber}" + "\n"
                )
            }
        }
        requireView().findViewById<TextView>(R.id.tv_order_number).text = title
        requireView().findViewById<CurrencyTextView>(R.id.tv_order_amount)
            .setText(viewModel.amount,viewModel.currencyLabel)
        // if the fields is uploaded set card as uploaded and visible
        if (viewModel.passportIsUploaded){
            requireView().findViewById<CardView>(R.id.cv_photo_passport).run {
                visibility = View.INVISIBLE
            }
            requireView().findViewById<CardView>(R.id.cv_photo_passport_complete).run {
                visibility = View.VISIBLE
            }
        }

        if (viewModel.cardIsUploaded){
            requireView().findViewById<CardView>(R.id.cv_photo_card).run {
                visibility = View.INVISIBLE
            }
            requireView().findViewById<CardView>(R.id.cv_photo_card_complete).run {
                visibility = View.VISIBLE
            }
        }

    }

    companion object {
        /**
         * Only newInstance writes these keys into the arguments bundle, and only
         * checkCurrentActivity reads them.
         */
        private const val SHOW_ONLY_ONE_FRAGMENT = "is_detail_activity"
        private const val SHOW_AFTER_GOOGLE_PAY = "is_google_pay"

        /**
         * Both flags are stored in the arguments bundle, so they survive when the system recreates
         * the fragment.
         */
        fun newInstance(isDetailActivityCall: Boolean, isGooglePay: Boolean): DocUploadFragment {
            return  DocUploadFragment().apply {
                        val bundle = Bundle()
                        bundle.putBoolean(SHOW_ONLY_ONE_FRAGMENT, isDetailActivityCall)
                        bundle.putBoolean(SHOW_AFTER_GOOGLE_PAY, isGooglePay)
                        arguments = bundle
                    }
        }
    }


    override fun initFragmentToolbar(): Toolbar {
        // Relies on requireView, so it works only once the view has been created; the toolbar is
        // looked up twice, once to set the title and once to return it.
        requireView().findViewById<Toolbar>(R.id.pay_toolbar_upload_docs).apply {
            setTitle(R.string.payment_module_confirm_bank_card_title)
        }
        return requireView().findViewById(R.id.pay_toolbar_upload_docs)
    }
}
