package ru.alrevo.payment.model.photo

/**
 * Distances of a frame's edges from the view's edges, in percent of the view's width or height.
 */
class FramePadding {
    /**
     * For example, 10f on a view 1000 px wide puts the edge 100 px in.
     */
    var leftInPercent: Float = 0f
    var rightInPercent: Float = 0f
    var topInPercent: Float = 0f
    var bottomInPercent: Float = 0f
}
