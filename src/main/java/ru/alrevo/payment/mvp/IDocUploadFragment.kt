package ru.alrevo.payment.mvp

import ru.alrevo.common.mvpir.IView
import ru.alrevo.payment.model.view_model.DocUploadViewModel

/**
 * View side of the order status and document upload screen.
 */
interface IDocUploadFragment : IView {
    /**
     * Replaces the whole screen state at once with the given model.
     */
    fun setUploadViewModel(viewModel: DocUploadViewModel)
}
