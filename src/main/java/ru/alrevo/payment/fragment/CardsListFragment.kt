/*
 * Fragment that shows the user's bank cards in a ViewPager carousel with a trailing "add new card"
 * page, shows read-only account and amount fields, and asks for confirmation before a deposit. The
 * injected presenter is attached in onStart and detached in onStop. In between it pushes a
 * CardsListViewModel into applyViewModel, which builds the pager, fills the fields, wires
 * listeners, tags one card view for the shared-element transition and then releases the enter
 * transition postponed in onViewCreated. currentCard follows the selected page and is handed to
 * the presenter from the confirmation dialogs.
 */
package ru.alrevo.payment.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.transition.TransitionManager
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.rd.PageIndicatorView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.payment.adapter.CardPagerAdapter
import ru.alrevo.payment.adapter.ShadowTransformer
import ru.alrevo.payment.model.network.response.card.Card
import ru.alrevo.payment.model.view_model.CardListState
import ru.alrevo.payment.model.view_model.CardsListFields
import ru.alrevo.payment.model.view_model.CardsListViewModel
import ru.alrevo.payment.mvp.ICardsListFragment
import ru.alrevo.payment.mvp.ICardsListFragmentPresenter
import ru.alrevo.payment.widget.PaymentEditText

/**
 * Screen for choosing a bank card for a deposit.
 */
class CardsListFragment : ToolbarFragment(), ICardsListFragment, CardPagerAdapter.CardsPagerListener {

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle; no parameters are passed in.
         */
        fun newInstance(): CardsListFragment {
            val fragment = CardsListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in initViewPager and onPageSelected, and read when a dialog's positive button is
     * pressed; reading it before any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var currentCard: Card
    /**
     * Created with scaling enabled in initViewPager and installed as the pager's page transformer.
     */
    private var mCardShadowTransformer: ShadowTransformer? = null

    /**
     * Filled by initComponent in onCreateView, so it is set before onStart attaches the view.
     */
    @Inject
    lateinit var presenter: ICardsListFragmentPresenter

    /**
     * Replaced by a new adapter on every initViewPager call; onPageSelected reads the current one.
     */
    private lateinit var viewPagerAdapter: CardPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the screen-view event once per fragment creation, not on every view recreation.
        ATrack.track(
            TrackerEvent("Payment", "Screen")
                .withValues("Screen name", "Choose credit card")
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs here, before the presenter is first used in onStart.
        initComponent()
        val view = inflater.inflate(R.layout.fg_pay_cards_list, container, false)
        view.findViewById<Button>(R.id.btn_deposit_list).apply {
            // These transition names must match the shared elements of the screen that opens this
            // one, or the shared animation has nothing to pair with.
            ViewCompat.setTransitionName(this, "sharedButton")
        }
        view.findViewById<AppBarLayout>(R.id.app_bar_cards_list).apply {
            ViewCompat.setTransitionName(this, "sharedBar")
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // startPostponedEnterTransition in applyViewModel releases this, so if no view model
        // arrives the enter transition stays on hold.
        postponeEnterTransition()// чтоб анимация не стартовала до загрузки данных

        // Turning off clipping on the holder and the pager lets neighbouring pages and pages
        // scaled by the transformer draw past the pager's padding instead of being cut off.
        view.findViewById<ConstraintLayout>(R.id.cl_view_pager_holder).let {
            it.clipChildren = false
        }
        view.findViewById<ConstraintLayout>(R.id.cl_view_pager_holder).let {
            it.clipToPadding = false
        }
        view.findViewById<ViewPager>(R.id.vp_list_cards).let {
            it.clipChildren = false
        }

        view.findViewById<ViewPager>(R.id.vp_list_cards).let {
            it.clipToPadding = false
        }
    }



    override fun initFragmentToolbar(): Toolbar {
        // Relies on the view existing; calling it before onCreateView or after the view is
        // destroyed throws on view!!.
        return view!!.findViewById<Toolbar>(R.id.pay_toolbar_card_list)
    }

    private fun initComponent() {
        ComponentHolder.getPayComponent().inject(this)
    }

    override fun onStart() {
        super.onStart()
        // Pairing attach with onStart and detach with onStop limits presenter callbacks to while
        // the fragment is started.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    /**
     * Order matters: initViewPager creates the adapter and sets currentCard before addListeners
     * uses them, and the transition is started only after the content is in place.
     */
    override fun applyViewModel(viewModel: CardsListViewModel) {
        initViewPager(viewModel.list)
        initTextFields(viewModel.fields)
        addListeners()
        // Picks which card view carries "sharedCard": the empty "add" item for FIRST_START and
        // NEW_CARD_NOT_ADDED, a filled card item for NEW_CARD_ADDED; the safe call skips the tag
        // if the view is not found.
        when (presenter.getListState()) {
            CardListState.FIRST_START -> { view!!.findViewById<CardView>(R.id.cv_pager_item_empty)?.let {
                ViewCompat.setTransitionName(it,
                    "sharedCard")
            } }
            CardListState.NEW_CARD_ADDED -> { view!!.findViewById<CardView>(R.id.cv_pager_item)?.let {
                ViewCompat.setTransitionName(it, "sharedCard")
            } }
            CardListState.NEW_CARD_NOT_ADDED -> { view!!.findViewById<CardView>(R.id.cv_pager_item_empty)?.let {
                ViewCompat.setTransitionName(it, "sharedCard")
            } }
        }

        startPostponedEnterTransition()// запускаем анимацию
    }

    override fun showProgress() {
        // Starting the delayed transition before changing visibility makes the swap of pager and
        // progress bar animate.
        TransitionManager.beginDelayedTransition(view!!.findViewById<CoordinatorLayout>(R.id.cl_root)) // анимация скрытия контента
        view!!.findViewById<ConstraintLayout>(R.id.cl_view_pager_holder).visibility = View.GONE
        view!!.findViewById<ProgressBar>(R.id.pb_card_list).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        TransitionManager.beginDelayedTransition(view!!.findViewById<CoordinatorLayout>(R.id.cl_root)) // анимация показа контента
        view!!.findViewById<ConstraintLayout>(R.id.cl_view_pager_holder).visibility = View.VISIBLE
        view!!.findViewById<ProgressBar>(R.id.pb_card_list).visibility = View.GONE
    }

    private fun addListeners() {

        view!!.findViewById<ViewPager>(R.id.vp_list_cards).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // With three cards the adapter count is four, so position 3 disables deposit and
            // positions 0 to 2 update currentCard and enable it.
            override fun onPageSelected(position: Int) {
                // the last page is the "add new card" item
                if (position == viewPagerAdapter.count - 1) {
                    view!!.findViewById<Button>(R.id.btn_deposit_list).isEnabled = false
                } else {
                    currentCard = viewPagerAdapter.getItemByPosition(position)
                    view!!.findViewById<Button>(R.id.btn_deposit_list).isEnabled = true
                }
            }

        })

        // The button only opens a confirmation dialog; the deposit request is sent from the
        // dialog's positive button.
        view!!.findViewById<Button>(R.id.btn_deposit_list).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showContinueAlert()
            }
        })

    }

    private fun initViewPager(list: List<Card>) {
        // The adapter starts empty and cards are passed to addCardItem in reverse list order.
        viewPagerAdapter = CardPagerAdapter(ArrayList(), ArrayList(), this)

        list.reversed().forEach {
            viewPagerAdapter.addCardItem(it)
        }
        // The transformer is given both the pager and the adapter it will style.
        mCardShadowTransformer = ShadowTransformer(view!!.findViewById<ViewPager>(R.id.vp_list_cards), viewPagerAdapter)
        mCardShadowTransformer?.enableScaling(true)

        val context = view!!.findViewById<ViewPager>(R.id.vp_list_cards).context

        view!!.findViewById<ViewPager>(R.id.vp_list_cards).adapter = viewPagerAdapter
        view!!.findViewById<ViewPager>(R.id.vp_list_cards).setPageTransformer(false, mCardShadowTransformer)
        view!!.findViewById<ViewPager>(R.id.vp_list_cards).let {
            it.clipChildren = false
        }
        view!!.findViewById<ViewPager>(R.id.vp_list_cards).let {
            it.clipToPadding = false
        }

        // Keeps up to three pages on each side of the current one alive.
        view!!.findViewById<ViewPager>(R.id.vp_list_cards).offscreenPageLimit = 3

        view!!.findViewById<ViewPager>(R.id.vp_list_cards).pageMargin = dpToPx(context, 32)
        // One extra dot for the trailing "add new card" page, so two cards give three dots.
        view!!.findViewById<PageIndicatorView>(R.id.page_indicator).setCount(list.size + 1)

        // Only on API 16 exactly, the pager gets 24 dp horizontal margins.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            val rlp: ConstraintLayout.LayoutParams =
                view!!.findViewById<ViewPager>(R.id.vp_list_cards).layoutParams as ConstraintLayout.LayoutParams

            rlp.setMargins(dpToPx(context, 24), 0, dpToPx(context, 24), 0)

            view!!.findViewById<ViewPager>(R.id.vp_list_cards).layoutParams = rlp
        }

        view!!.findViewById<ViewPager>(R.id.vp_list_cards).let {
            // NEW_CARD_NOT_ADDED opens on the trailing "add" page at index list.size, for example
            // index 2 with two cards, and disables deposit; the other states open on index 0.
            when (presenter.getListState()) {
                CardListState.FIRST_START -> {
                    it.currentItem = 0
                }
                CardListState.NEW_CARD_ADDED -> {
                    it.currentItem = 0
                }
                CardListState.NEW_CARD_NOT_ADDED -> {

                    view!!.findViewById<Button>(R.id.btn_deposit_list).isEnabled = false
                    it.currentItem = list.size
                }
            }
        }

        // currentCard is taken from the page shown first; the trailing "add new card" page has
        // no card, so deposit stays disabled there.
        view!!.findViewById<ViewPager>(R.id.vp_list_cards).currentItem.let {
            // With an empty list the current item is 0, which is not below 0, so deposit is
            // disabled and currentCard stays unassigned.
            if (it < list.size) {
                currentCard = viewPagerAdapter.getItemByPosition(it)
            } else {
                view!!.findViewById<Button>(R.id.btn_deposit_list).isEnabled = false
            }
        }
    }


    /**
     * Shows the account name, balance and both sums as plain text, and locks the two amount
     * editors against input.
     */
    private fun initTextFields(fields: CardsListFields) {
        view!!.findViewById<TextView>(R.id.tv_src_payment).let {
            it.text = fields.accName
        }
        view!!.findViewById<TextView>(R.id.tv_balance_payment).let {
            it.text = fields.accBalance
        }
        view!!.findViewById<PaymentEditText>(R.id.et_amount).let {
            it.editText.setText(fields.sumSrc)
            it.disableInputText()
        }
        view!!.findViewById<PaymentEditText>(R.id.et_coming).let {
            it.editText.setText(fields.sumDst)
            it.disableInputText()
        }
    }

    /**
     * The presenter is told to delete only when the positive button is pressed; cancel just closes
     * the dialog.
     */
    private fun showDeleteCardAlert(cardId: String) {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(R.string.payment_module_confirm_bank_card_delete_card_question)
        builder.setPositiveButton(R.string.payment_module_confirm_bank_card_delete_button_title,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    presenter.deleteCardClick(cardId)
                }
            })
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        builder.create().show()
    }

    private fun showContinueAlert() {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(R.string.payment_module_confirm_bank_card_document_warning_message)
        builder.setPositiveButton(R.string.payment_module_payment_method_selection_proceed_button_title,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    // Passes whatever card is selected when the button is pressed, not when the
                    // dialog was opened.
                    presenter.btnDepositClicked(currentCard)
                }
            })
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        builder.create().show()
    }

    /**
     * Called by the presenter; accepting reports back with the currently selected card.
     */
    override fun showVisaAlert() {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.payment_card_visa_alert_label)
        builder.setMessage(R.string.payment_card_visa_alert_message)
        builder.setPositiveButton(R.string.payment_module_payment_method_selection_proceed_button_title,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    presenter.acceptVisaAlert(currentCard)
                }
            })
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        builder.create().show()
    }


    private fun dpToPx(context: Context, dp: Int): Int {
        // Scales by horizontal physical dpi over 160, not by the density bucket, so on a 320 xdpi
        // screen 32 dp becomes 64 px.
        return Math.round(dp.toFloat() * (context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    override fun onClickNewCard() {
        // Tags the empty card view as the shared element before the presenter handles the add-card
        // click.
        ViewCompat.setTransitionName(view!!.findViewById<CardView>(R.id.cv_pager_item_empty), "sharedCard")
        presenter.addNewCardClick()
    }

    override fun onClickDeleteCard(cardId: String) {
        // Deleting a card always goes through the confirmation dialog first.
        showDeleteCardAlert(cardId)
    }
}
