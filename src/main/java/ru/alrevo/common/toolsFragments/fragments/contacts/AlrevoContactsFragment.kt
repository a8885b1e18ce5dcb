/*
 * Shows the contacts screen and acts as the view for an injected presenter. Injection happens in
 * onAttach, and the presenter is attached once the layout exists. The presenter then calls back
 * showProgress, showError, initModel and openChat. initModel fills in the working hours, an
 * optional chat button, one inflated row per contact and one icon-with-label button per social
 * network. Chat and retry clicks go to the presenter, while contact and network clicks start
 * intents. openChat marks the chat as open, and each onResume clears that mark again.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import javax.inject.Inject

import kotlinx.android.synthetic.main.fg_alrevo_contacts.view.*
import kotlinx.android.synthetic.main.i_alrevo_contacts.view.*

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.IChatManager
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactModel
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsViewModel
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.SocialNetworkModel
import ru.alrevo.payment.common.dpToPx

class AlrevoContactsFragment : Fragment(), IContactsView {
    companion object {
        @JvmStatic
        fun newInstance(hasToolbarArrow: Boolean): AlrevoContactsFragment {
            val fragment = AlrevoContactsFragment()
            val b = Bundle()
            b.putBoolean(ARG_HAS_TOOLBAR_ARROW, hasToolbarArrow)
            fragment.arguments = b
            return fragment
        }

        private const val ARG_HAS_TOOLBAR_ARROW = "has_toolbar_arrow"

    }

    @Inject
    lateinit var presenter: IContactsPresenter
    @Inject
    lateinit var chatManager: IChatManager

    /**
     * Stays false when no arguments were set, so no back arrow is shown.
     */
    private var mHasToolbarArrow = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_alrevo_contacts, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mHasToolbarArrow = it.getBoolean(ARG_HAS_TOOLBAR_ARROW)
        }
    }

    override fun onResume() {
        super.onResume()
        // Passing false only resets the presenter's flag if openChat had set it, so coming back
        // from the chat screen re-enables message notifications.
        presenter.chatOpen(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is set up before attachView because attaching starts loading right away and
        // the presenter may call back into the view.
        initToolbar()
        presenter.attachView(this)
    }

    private fun initToolbar() {
        if (!mHasToolbarArrow) {
            return
        }
        // view is non-null here because initToolbar is only called from onViewCreated.
        view!!.tb_contacts.setNavigationIcon(R.drawable.ic_arrow_back)
        view!!.tb_contacts.setNavigationOnClickListener { activity?.onBackPressed() }
        view!!.findViewById<View>(R.id.tv_contacts_back).apply {
            visibility = View.VISIBLE
            setOnClickListener { activity?.onBackPressed() }
        }
    }

    /**
     * Called by the presenter after a successful load. Rows are appended to the containers and
     * nothing is cleared first.
     */
    override fun initModel(it: ContactsViewModel) {
        view!!.tv_time_period.text = it.availableTime
        initChat(it.hasChat)
        initContacts(it.contactModels)
        initSocialNetworks(it.snModels)
    }

    private fun initChat(hasChat: Boolean) {
        // When hasChat is false, btn_chat is left in whatever state the layout gives it.
        if (hasChat) {
            view!!.btn_chat.show(true)
            view!!.btn_chat.setOnClickListener {
                presenter.onChatButtonClicked()
            }
        }
    }

    override fun openChat() {
        // The chat activity is started first, then the presenter is told the chat is open, so
        // new-message notifications are skipped while it is showing.
        chatManager.openChatActivity(requireActivity())
        presenter.chatOpen(true)
    }

    private fun initContacts(model: ArrayList<ContactModel>) {
        model.forEach {
            val view = createContactLayout(it)
            this.view!!.ll_contacts_container.addView(view)
        }
    }

    private fun createContactLayout(model: ContactModel): View {
        // nsv_contacts is passed as the parent only to resolve layout params (attachToRoot false).
        // The row is actually added to ll_contacts_container.
        val view = layoutInflater.inflate(R.layout.i_alrevo_contacts,
                this.view!!.nsv_contacts, false)
        val iv = view.iv_contacts
        val tvContact = view.tv_title_contacts
        val tvLink = view.tv_link_contacts
        // With an empty title, for example, the contact string moves into the title view with a
        // 24dp top margin and the link view is hidden; otherwise the title and link show title and
        // contact.
        val hasTitle = model.title.isNotEmpty()
        iv.setImageResource(model.type.imageRes)
        if (hasTitle) {
            tvContact?.text = model.title
            tvLink.text = model.contact
        } else {
            // without a title the contact is shown in the title view and the link view is hidden
            val params = tvContact.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = dpToPx(24)
            tvContact.layoutParams = params
            tvContact.text = model.contact
            tvLink.show(false)
        }

        view.setOnClickListener {
            // The listener is built from the contact type on every click, and it receives
            // model.address rather than the displayed contact text.
            OnContactsClickListener.createClickListener(this, model.type).onContactClicked(model.address)
        }

        return view
    }

    private fun initSocialNetworks(snModels: ArrayList<SocialNetworkModel>) {
        // With no networks, ll_sn_container is left untouched.
        if (snModels.isEmpty()) {
            return
        }
        snModels.forEach { model ->
            val iv = AppCompatImageView(context)
            // A 40dp square icon with 8dp margins on each side takes 56dp of width.
            val params = LinearLayout.LayoutParams(dpToPx(40), dpToPx(40))
            params.leftMargin = dpToPx(8)
            params.rightMargin = dpToPx(8)
            params.gravity = Gravity.CENTER
            iv.layoutParams = params
            iv.setImageResource(model.type.imageRes)
            // The network's name under its icon; the pair is one button.
            val label = TextView(context)
            label.setText(model.type.titleRes)
            label.textSize = 10f
            val item = LinearLayout(context)
            item.orientation = LinearLayout.VERTICAL
            item.gravity = Gravity.CENTER_HORIZONTAL
            item.addView(iv)
            item.addView(label)
            // The whole vertical item is clickable, not just the icon.
            item.setOnClickListener {
                startUri(model.link)
            }
            view!!.ll_sn_container.addView(item)
        }
    }

    internal fun startUri(url: String) {
        // Opens the string with ACTION_VIEW. activity is null once detached, in which case nothing
        // is started.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity?.safeStartActivity(intent)
    }

    override fun showProgress(show: Boolean) {
        view!!.pb_contacts?.show(show)
    }

    override fun showError(show: Boolean) {
        // The message is always the generic server error text, whatever failed. The retry listener
        // is set again on every call, including show=false.
        view!!.el_contacts.show(show)
        view!!.tvError.text = getString(R.string.alrevo_sdk_server_error_descr)
        view!!.btnRepeat.setOnClickListener {
            presenter.repeatClicked()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Injection must happen here because onCreate, onViewCreated and onResume all use the
        // presenter, and onAttach runs before them.
        ComponentHolder.getToolsComponent().inject(this)
    }

    override fun onDetach() {
        // Matches the injection done in onAttach.
        ComponentHolder.destroyToolsComponent()
        super.onDetach()
    }

    override fun onDestroyView() {
        // Detaching before super lets the presenter drop its view reference and dispose the
        // pending load before the views are torn down.
        presenter.detachView()
        super.onDestroyView()
    }
}
