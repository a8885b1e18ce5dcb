package ru.alrevo.payment.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.media.ExifInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.IOException

import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment.ScreenSize
import ru.alrevo.payment.model.photo.FramePadding

/** Longest side a decoded photo keeps, so a full-resolution camera shot does not exhaust memory. */
private const val MAX_PHOTO_SIDE = 2048

/** JPEG quality of uploaded documents. */
private const val JPEG_QUALITY = 90

/**
 * Cuts the framed part out of a photo file, off the main thread; the result arrives on the main
 * thread.
 *
 * The camera preview fills the screen (centre crop), and the frame paddings are percents of the
 * screen, so the photo is first turned upright (EXIF), cut to the screen's aspect ratio, and then
 * cropped by the first frame. A second frame marks an area that must not be sent (the card's
 * hidden digits); it is painted over in the result.
 */
fun getBitmap(frames: Array<FramePadding>, path: String, screenSize: ScreenSize): Observable<Bitmap> =
        Observable.fromCallable { cropPhoto(frames, path, screenSize) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

private fun cropPhoto(frames: Array<FramePadding>, path: String, screenSize: ScreenSize): Bitmap {
    val photo = decodeUpright(path)
    val visible = cutToAspectRatio(photo, screenSize)
    // With no frame, the whole visible part is returned.
    val frame = frames.firstOrNull() ?: return visible

    val left = percentOf(visible.width, frame.leftInPercent)
    val top = percentOf(visible.height, frame.topInPercent)
    val right = visible.width - percentOf(visible.width, frame.rightInPercent)
    val bottom = visible.height - percentOf(visible.height, frame.bottomInPercent)
    // Paddings that meet or cross would give createBitmap a zero or negative size, so the
    // uncropped image is returned instead.
    if (right <= left || bottom <= top) return visible
    val cropped = Bitmap.createBitmap(visible, left, top, right - left, bottom - top)

    val hidden = frames.getOrNull(1) ?: return cropped
    // A mutable copy is made because a Canvas can only draw on a mutable bitmap.
    val result = cropped.copy(Bitmap.Config.ARGB_8888, true)
    // The hidden area is given in percents of the screen too; move it into the cropped image.
    val hiddenRect = Rect(
            percentOf(visible.width, hidden.leftInPercent) - left,
            percentOf(visible.height, hidden.topInPercent) - top,
            visible.width - percentOf(visible.width, hidden.rightInPercent) - left,
            visible.height - percentOf(visible.height, hidden.bottomInPercent) - top)
    // intersect clips the area to the image and returns false when the two do not overlap. In that
    // case nothing is painted.
    if (hiddenRect.intersect(0, 0, result.width, result.height) && !hiddenRect.isEmpty) {
        Canvas(result).drawRect(hiddenRect, Paint().apply { color = Color.GRAY })
    }
    return result
}

/**
 * A size of 1000 at 12.5 percent gives 125. The result is clamped to 0..size, so a percent below 0
 * or above 100 stays inside the image.
 */
private fun percentOf(size: Int, percent: Float): Int = Math.round(size * percent / 100f).coerceIn(0, size)

private fun decodeUpright(path: String): Bitmap {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // With inJustDecodeBounds, only the size is read and no pixels are allocated.
    BitmapFactory.decodeFile(path, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("Not an image: $path")
    var sampleSize = 1
    // The SDK applies powers of two. For a 4000×3000 photo the sample size is 2, which decodes
    // about 2000×1500.
    while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_PHOTO_SIDE) sampleSize *= 2
    val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IOException("Cannot decode $path")

    val degrees = try {
        // If EXIF cannot be read, the photo is not rotated. Mirrored orientations fall to the else
        // branch and are left as they are.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
    } catch (e: IOException) {
        0f
    }
    if (degrees == 0f) return bitmap
    val matrix = Matrix().apply { postRotate(degrees) }
    // A rotation by 90 or 270 degrees swaps width and height. filter = true smooths the resampled
    // pixels.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/**
 * The centre part of the photo with the screen's aspect ratio: what the centre-cropped preview
 * showed.
 */
private fun cutToAspectRatio(photo: Bitmap, screenSize: ScreenSize): Bitmap {
    // An unknown screen size keeps the whole photo.
    if (screenSize.width <= 0 || screenSize.height <= 0) return photo
    val screenRatio = screenSize.width.toFloat() / screenSize.height
    val photoRatio = photo.width.toFloat() / photo.height
    // A 4000×3000 photo on a 1080×1920 screen (ratio 0.5625) keeps a width of round(3000 × 0.5625)
    // = 1688, starting at x = 1156.
    return if (photoRatio > screenRatio) {
        val width = Math.round(photo.height * screenRatio).coerceIn(1, photo.width)
        Bitmap.createBitmap(photo, (photo.width - width) / 2, 0, width, photo.height)
    } else {
        // Clamped to at least 1, because createBitmap rejects a zero size.
        val height = Math.round(photo.width / screenRatio).coerceIn(1, photo.height)
        Bitmap.createBitmap(photo, 0, (photo.height - height) / 2, photo.width, height)
    }
}

/**
 * JPEG bytes of the bitmap, as uploaded.
 */
fun Bitmap.getByteArrayFromBitmap(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
    return stream.toByteArray()
}

/**
 * Puts the second bitmap under the first on a white sheet as wide as the wider of the two.
 */
fun mergeBitmaps(first: Bitmap, second: Bitmap): Bitmap {
    val result = Bitmap.createBitmap(Math.max(first.width, second.width), first.height + second.height,
            Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    canvas.drawColor(Color.WHITE)
    // The narrower bitmap is centred; the margins beside it stay white.
    canvas.drawBitmap(first, ((result.width - first.width) / 2).toFloat(), 0f, null)
    canvas.drawBitmap(second, ((result.width - second.width) / 2).toFloat(), first.height.toFloat(), null)
    return result
}
