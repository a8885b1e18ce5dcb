/*
 * Shows the documents as a collapsible list inside a scroll view. Clicks go to the presenter,
 * which calls back showDocuments, rotateSelector and updateDocumentList. The list and the arrow
 * are looked up by id on each call rather than cached. Expanding also logs an analytics event and
 * scrolls to the bottom so that the revealed list comes into view.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget

import android.content.Context
import android.support.transition.TransitionManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView

import kotlinx.android.extensions.LayoutContainer

import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.utils.post
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfListAdapter

class PdfDocumentWidget(private val mainView: ViewGroup, private val scroll: ScrollView, private val presenter: IPdfDocumentPresenter) : PdfDocumentView, LayoutContainer {

    /**
     * Exposes mainView as the container that LayoutContainer lookups use.
     */
    override val containerView: View? get() = mainView

    init {
        // The whole selector container is the tap target, not just the arrow image.
        mainView.findViewById<FrameLayout>(R.id.selectorContainer).setOnClickListener { presenter.onSelectorClicked() }
        scroll.isSmoothScrollingEnabled = true
    }

    override val context: Context get() = mainView.context

    override fun showDocuments(show: Boolean) {
        (mainView?.findViewById<RecyclerView>(R.id.rvRegDocs)?.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        containerView?.findViewById<RecyclerView>(R.id.rvRegDocs)?.show(show)
    }

    override fun rotateSelector(expand: Boolean) {
        mainView?.findViewById<ImageView>(R.id.btnSelector)?.animate()?.rotation(if (expand) 180f else 360f)
        if (expand) {
            ATrack.track(TrackerEvent("Registration", "Show footer"))
            // The scroll is posted after 250 ms instead of running at once, so it happens after
            // the list that showDocuments revealed has had time to lay out.
            post(250L) {
                // scroll.bottom is the scroll view's bottom edge in its parent's coordinates, and
                // it is used here as the target y.
                scroll.smoothScrollTo(0, scroll.bottom)
            }
        }
    }

    override fun updateDocumentList(documents: List<PdfDocument>) {
        // The layout manager and adapter are set on the first call only; later calls just replace
        // the items.
        if (containerView?.findViewById<RecyclerView>(R.id.rvRegDocs)?.adapter == null) {
            containerView?.findViewById<RecyclerView>(R.id.rvRegDocs)?.layoutManager = LinearLayoutManager(context)
            containerView?.findViewById<RecyclerView>(R.id.rvRegDocs)?.adapter = PdfListAdapter(object : OnItemClickListener<PdfDocument> {
                override fun onItemClick(data: PdfDocument, viewType: Int) {
                    // Each opened document is tracked under its event name before the presenter
                    // opens it.
                    ATrack.track(TrackerEvent("Registration", "Open Document")
                            .withValues("Document name", data.eventName))
                    presenter.onDocumentClicked(data)
                }
            })
        }
        (containerView?.findViewById<RecyclerView>(R.id.rvRegDocs)?.adapter as PdfListAdapter).also {
            it.setItemList(documents)
            it.notifyDataSetChanged()
        }
    }
}
