package ru.alrevo.payment.model.photo

import android.graphics.Bitmap

/**
 * The cropped photos waiting for preview and upload.
 */
class PhotoHolder {
    var currentPassportBitmap: Bitmap? = null
    var currentCardFrontBitmap: Bitmap? = null
    var currentCardBackBitmap: Bitmap? = null

    /**
     * This only drops the references; the bitmaps are not recycled here.
     */
    fun clear() {
        currentPassportBitmap = null
        currentCardFrontBitmap = null
        currentCardBackBitmap = null
    }
}
