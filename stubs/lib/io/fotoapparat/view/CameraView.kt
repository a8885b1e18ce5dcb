// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): the view that shows
// the camera preview, filling itself (centre crop as in the library's default scale type).
package io.fotoapparat.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textureView = TextureView(context)
    private var previewWidth = 0
    private var previewHeight = 0
    private var pendingTextureCallback: ((SurfaceTexture) -> Unit)? = null

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                pendingTextureCallback?.invoke(surface)
                pendingTextureCallback = null
                applyCenterCrop()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                applyCenterCrop()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * Calls back (on the main thread) with the preview surface as soon as it exists.
     */
    internal fun whenSurfaceReady(callback: (SurfaceTexture) -> Unit) {
        val texture = textureView.surfaceTexture
        if (texture != null) callback(texture) else pendingTextureCallback = callback
    }

    /**
     * The size of the preview frames as shown on screen (already turned to the display's
     * orientation), so the picture can be scaled to fill the view without distortion.
     */
    internal fun setPreviewSize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
        post { applyCenterCrop() }
    }

    private fun applyCenterCrop() {
        val viewWidth = textureView.width.toFloat()
        val viewHeight = textureView.height.toFloat()
        if (viewWidth <= 0 || viewHeight <= 0 || previewWidth <= 0 || previewHeight <= 0) return
        // The texture stretches the frame over the whole view; scale one axis back up so the
        // frame keeps its proportions and overflows the view evenly on the other.
        val scale = Math.max(viewWidth / previewWidth, viewHeight / previewHeight)
        val matrix = Matrix()
        matrix.setScale(previewWidth * scale / viewWidth, previewHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2)
        textureView.setTransform(matrix)
    }
}
