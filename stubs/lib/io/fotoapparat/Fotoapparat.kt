// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): the back camera
// through android.hardware.Camera, previewed in a CameraView and configured by the selectors of a
// CameraConfiguration. Camera work runs on one background thread, in call order. Where there is no
// camera, a picture is a plain generated image (see placeholderPicture); a camera that fails to
// start is reported to the error callback on the main thread.
@file:Suppress("DEPRECATION")

package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.WindowManager

import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.error.CameraErrorListener
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.view.CameraView

import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class Fotoapparat(
        private val context: Context,
        private val view: CameraView,
        private val cameraConfiguration: CameraConfiguration = CameraConfiguration(),
        private val cameraErrorCallback: CameraErrorListener? = null
) {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    private var displayRotation = 0
    private var cameraOrientation = 0

    /**
     * Opens the back camera, applies the configuration and starts the preview.
     */
    fun start() {
        executor.execute {
            try {
                openCamera()
            } catch (e: Exception) {
                Log.e(TAG, "Camera could not be started", e)
                releaseCamera()
                val error = e as? CameraException ?: CameraException("Camera could not be started", e)
                Handler(Looper.getMainLooper()).post { cameraErrorCallback?.onError(error) }
            }
        }
    }

    /**
     * Stops the preview and releases the camera; pending work is still finished first.
     */
    fun stop() {
        if (executor.isShutdown) return
        executor.execute { releaseCamera() }
        // After this, start() throws RejectedExecutionException, while the library's Fotoapparat
        // can be started again after stop().
        executor.shutdown()
    }

    /**
     * Focuses once (where the camera supports it) before the next operation runs.
     */
    fun autoFocus(): Fotoapparat {
        execute {
            val camera = camera ?: return@execute
            val mode = camera.parameters.focusMode
            if (mode == Camera.Parameters.FOCUS_MODE_AUTO || mode == Camera.Parameters.FOCUS_MODE_MACRO) {
                val focused = CountDownLatch(1)
                camera.autoFocus { _, _ -> focused.countDown() }
                focused.await(FOCUS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            }
        }
        return this
    }

    /**
     * Takes a picture; the preview goes on afterwards.
     */
    fun takePicture(): PhotoResult {
        val task = FutureTask<ByteArray> {
            val camera = camera ?: return@FutureTask placeholderPicture()
            val taken = CountDownLatch(1)
            var jpeg: ByteArray? = null
            camera.takePicture(null, null, Camera.PictureCallback { data, cam ->
                jpeg = data
                try {
                    cam.startPreview()
                } catch (e: RuntimeException) {
                    Log.w(TAG, "Preview did not restart", e)
                }
                taken.countDown()
            })
            if (!taken.await(PICTURE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) throw CameraException("No picture was taken")
            jpeg?.takeIf { it.isNotEmpty() } ?: placeholderPicture()
        }
        execute(task)
        return PhotoResult(PendingResult(task))
    }

    private fun execute(work: () -> Unit) = execute(FutureTask { work() })

    private fun execute(task: FutureTask<*>) {
        if (executor.isShutdown) {
            // After stop() there is no camera: let the task fail at once.
            task.run()
        } else {
            executor.execute(task)
        }
    }

    private fun openCamera() {
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull { id ->
            Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }.facing == Camera.CameraInfo.CAMERA_FACING_BACK
        } ?: return // no camera: pictures are placeholders
        val info = Camera.CameraInfo().also { Camera.getCameraInfo(cameraId, it) }
        cameraOrientation = info.orientation
        displayRotation = when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val camera = Camera.open(cameraId) ?: throw CameraException("Camera $cameraId could not be opened")
        this.camera = camera

        val previewSize = configure(camera)
        // Preview turned to the display; pictures turned so they come out upright (EXIF).
        camera.setDisplayOrientation((cameraOrientation - displayRotation + 360) % 360)
        val turned = (cameraOrientation - displayRotation + 360) % 180 != 0
        previewSize?.let {
            if (turned) view.setPreviewSize(it.height, it.width) else view.setPreviewSize(it.width, it.height)
        }

        // The camera is opened on the executor thread, which has no looper, so frames arrive on
        // the main thread; the library runs its frame processor on a thread of its own.
        cameraConfiguration.frameProcessor?.let { processor ->
            camera.setPreviewCallback { data, _ ->
                if (data != null && previewSize != null) processor(Frame(previewSize, data, cameraOrientation))
            }
        }

        view.post {
            view.whenSurfaceReady { texture ->
                // Stopped before the surface appeared: nothing to preview.
                if (executor.isShutdown) return@whenSurfaceReady
                executor.execute {
                    val current = this.camera ?: return@execute
                    try {
                        current.setPreviewTexture(texture)
                        current.startPreview()
                    } catch (e: Exception) {
                        Log.e(TAG, "Preview could not be started", e)
                    }
                }
            }
        }
    }

    /**
     * Applies every selector to what the camera supports; returns the preview size.
     */
    private fun configure(camera: Camera): Resolution? {
        val parameters = camera.parameters
        val config = cameraConfiguration

        parameters.supportedPictureSizes?.map { Resolution(it.width, it.height) }
                ?.let(config.pictureResolution)
                ?.let { parameters.setPictureSize(it.width, it.height) }
        val previewSize = parameters.supportedPreviewSizes?.map { Resolution(it.width, it.height) }
                ?.let(config.previewResolution)
        previewSize?.let { parameters.setPreviewSize(it.width, it.height) }
        parameters.supportedPreviewFpsRange?.map { FpsRange(it[0], it[1]) }
                ?.let(config.previewFpsRange)
                ?.let { parameters.setPreviewFpsRange(it.min, it.max) }
        parameters.supportedFocusModes?.let { supported ->
            FOCUS_MODES.filter { it.cameraName in supported }.let(config.focusMode)
                    ?.let { parameters.focusMode = it.cameraName }
        }
        parameters.supportedFlashModes?.let { supported ->
            FLASH_MODES.filter { it.cameraName in supported }.let(config.flashMode)
                    ?.let { parameters.flashMode = it.cameraName }
        }
        parameters.supportedAntibanding?.let { supported ->
            ANTI_BANDING_MODES.filter { it.cameraName in supported }.let(config.antiBandingMode)
                    ?.let { parameters.antibanding = it.cameraName }
        }
        (0..100).let(config.jpegQuality)?.let { parameters.jpegQuality = it }
        // The legacy camera API lists sensor sensitivities only as a vendor parameter.
        config.sensorSensitivity?.let { selector ->
            parameters.get("iso-values")?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
                    ?.let(selector)
                    ?.let { parameters.set("iso", it.toString()) }
        }
        parameters.setRotation((cameraOrientation + displayRotation) % 360)
        camera.parameters = parameters
        return previewSize
    }

    /**
     * Without a camera (no camera hardware, as under a JVM test runner) the picture is a plain
     * mid-grey JPEG of the view's size, so the steps after the shot still run.
     */
    private fun placeholderPicture(): ByteArray {
        val width = view.width.takeIf { it > 0 } ?: PLACEHOLDER_WIDTH
        val height = view.height.takeIf { it > 0 } ?: PLACEHOLDER_HEIGHT
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GRAY)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        bitmap.recycle()
        return stream.toByteArray()
    }

    private fun releaseCamera() {
        camera?.let {
            try {
                it.setPreviewCallback(null)
                it.stopPreview()
            } catch (e: RuntimeException) {
                Log.w(TAG, "Preview did not stop", e)
            }
            it.release()
        }
        camera = null
    }

    private companion object {
        const val TAG = "Fotoapparat"
        const val FOCUS_TIMEOUT_SECONDS = 3L
        const val PICTURE_TIMEOUT_SECONDS = 10L
        const val PLACEHOLDER_WIDTH = 1080
        const val PLACEHOLDER_HEIGHT = 1920

        val FOCUS_MODES = listOf(FocusMode.Fixed, FocusMode.Infinity, FocusMode.Macro, FocusMode.Auto,
                FocusMode.ContinuousFocusPicture, FocusMode.ContinuousFocusVideo, FocusMode.Edof)
        val FLASH_MODES = listOf(Flash.Off, Flash.On, Flash.Auto, Flash.AutoRedEye, Flash.Torch)
        val ANTI_BANDING_MODES = listOf(AntiBandingMode.Auto, AntiBandingMode.HZ50, AntiBandingMode.HZ60,
                AntiBandingMode.None)
    }
}
