/*
 * Drives the document upload screen. On attach it hands the view the upload view model from the
 * model manager, and it forwards photo and continue taps to the activity presenter. Detaching also
 * releases the upload model held by the model manager.
 */
package ru.alrevo.payment.fragment

import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.view_model.DocUploadViewModel
import ru.alrevo.payment.model.view_model.HistoryStatus
import ru.alrevo.payment.mvp.IDocUploadFragment
import ru.alrevo.payment.mvp.IDocUploadFragmentPresenter
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter

class DocUploadFragmentPresenter(
    private val payModelManager: IPayModelManager,
    private val payActivityPresenter: IPayActivityPresenter
) : IDocUploadFragmentPresenter {

    private var view: IDocUploadFragment? = null

    override fun attachView(view: IDocUploadFragment, params: Map<String, Any?>) {
        this.view = view
        view.setUploadViewModel(payModelManager.getDocUploadViewModel())
    }

    override fun detachView() {
        payModelManager.releaseDocUploadingModel()
        this.view = null
    }

    override fun takePassportPhotoClicked() {
        payActivityPresenter.takePassportPhoto()
    }

    override fun continueClicked() {
        payActivityPresenter.docsFragmentContinueClicked()
        // Analytics run after the activity presenter is notified and read the view model from the
        // model manager again.
        sentAnalytics(payModelManager.getDocUploadViewModel())
    }

    private fun sentAnalytics(model: DocUploadViewModel) {
        // Only orders in CREATED status are tracked. For example, with the passport uploaded and
        // the card not, the result is "Some documents will be uploaded later".
        if (model.status ==  HistoryStatus.CREATED) {
            val result = when {
                model.passportIsUploaded && model.cardIsUploaded -> "All documents are uploaded"
                !model.passportIsUploaded && !model.cardIsUploaded -> "No documents is needed"
                else -> "Some documents will be uploaded later"
            }
            ATrack.track(
                TrackerEvent("Payment", "Deposit / Finished")
                    .withValues("Result", result))
        }

    }

    override fun takeCardPhotoClicked() {
        payActivityPresenter.takeCardPhoto()
    }


}
