/*
 * Base for camera screens that take one photo of a passport or bank card with Fotoapparat and pass
 * it to an injected presenter. onCreateView injects dependencies and reads the photo type from the
 * subclass. onViewCreated wires the record button. onStart builds and starts the camera and
 * attaches the presenter, and onStop undoes both. A tap blocks the button, shows a white spinner,
 * focuses, saves a picture to a temp file and hands the type, frame rectangles, path and screen
 * size to the presenter. Camera errors and empty results unblock the button so the user can retry.
 */
package ru.alrevo.payment.fragment.photo.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.error.CameraErrorListener
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.result.WhenDoneListener
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFlash
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.autoRedEye
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.off
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.hz50
import io.fotoapparat.selector.hz60
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.common.log.Log
import ru.alrevo.di.payment.main.PaymentComponent
import ru.alrevo.payment.fragment.ToolbarFragment
import ru.alrevo.payment.mvp.photo.IPhotoFragment
import ru.alrevo.payment.mvp.photo.IPhotoFragmentPresenter
import ru.alrevo.payment.widget.PhotoView
import ru.alrevo.payment.widget.RecordButton

abstract class BasePhotoFragment: ToolbarFragment(), IPhotoFragment, CameraErrorListener {
    @Inject
    lateinit var presenter: IPhotoFragmentPresenter

    private var photoType: PhotoType = PhotoType.PASSPORT

    /**
     * Computed once at construction, while photoType still holds PASSPORT, so the reassignment in
     * onCreateView does not change it.
     */
    private val fileName: String = photoType.name

    abstract fun getPhotoView(): PhotoView

    abstract fun getPhotoButton(): RecordButton

    abstract fun getCameraView(): CameraView

    abstract fun initPhotoType(): PhotoType

    // Progress
    abstract fun getProgressBar(): ProgressBar

    /**
     * Appends the current time in milliseconds, giving names like PASSPORT_1700000000000, so each
     * call made at a different millisecond returns a different name.
     */
    internal fun getFileName(): String {
        val currentTime = System.currentTimeMillis()
        return "${fileName}_$currentTime"
    }

    abstract fun getLayoutResource(): Int

    /**
     * Runs when the camera fails; restoring the listener and hiding the spinner lets the user
     * press the button again.
     */
    override fun onError(e: CameraException) {
        Log.d(this, e.message)
        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show()
        unBlockButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must come first because presenter is read by the button listener and by
        // onStart.
        initComponent()
        // Set here, before onViewCreated builds the listener whose callback reads photoType.
        photoType = initPhotoType()
        return inflater.inflate(getLayoutResource(), container, false)
    }

    override fun showProgress() {
        getProgressBar().apply {
            // Tint lists exist from Lollipop on; older versions mutate the drawable first so the
            // color filter does not spread to other users of the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            else
                indeterminateDrawable = indeterminateDrawable.mutate().apply {
                    setColorFilter(Color.WHITE,
                            PorterDuff.Mode.SRC_IN)
                }
            visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        getProgressBar().visibility = View.GONE
    }

    internal fun blockButton() {
        // With no listener the button ignores taps, so a second capture cannot start while one is
        // running.
        getPhotoButton().recordButtonListener = null
        this.showProgress()
    }

    private fun unBlockButton() {
        // Builds a fresh listener, which asks the presenter for a new temp file.
        getPhotoButton().recordButtonListener = getRecordButtonListener()
        hideProgress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addCamera()
    }

    lateinit var fotoapparat: Fotoapparat
    override fun onStart() {
        super.onStart()
        // A new instance on every start, paired with stop in onStop; context!! requires the
        // fragment to be attached.
        fotoapparat = Fotoapparat(
                context = context!!,
                view = getCameraView(),
                cameraConfiguration = conf(),
                cameraErrorCallback = this)
        fotoapparat.start()
        // The presenter is attached only after the camera has started.
        presenter.attachView(this)
    }

    /**
     * Each firstAvailable picks the first mode the camera supports, so focus falls back from
     * continuous picture focus to autofocus, then fixed.
     */
    fun conf(): CameraConfiguration = CameraConfiguration(
            pictureResolution = highestResolution(),
            previewResolution = highestResolution(),
            previewFpsRange = highestFps(),
            focusMode = firstAvailable(
                    continuousFocusPicture(),
                    autoFocus(),
                    fixed()
            ),
            flashMode = firstAvailable(
                    autoRedEye(),
                    autoFlash(),
                    torch(),
                    off()
            ),
            antiBandingMode = firstAvailable(
                    auto(),
                    hz50(),
                    hz60(),
                    none()
            ),
            jpegQuality = manualJpegQuality(90),
            sensorSensitivity = lowestSensorSensitivity(),
            frameProcessor = {
                // Preview frames are not processed
            }
    )

    override fun onStop() {
        super.onStop()
        fotoapparat.stop()
        presenter.detachView()
    }

    /**
     * Request codes for the card and passport permission requests.
     */
    object Const {
        const val CARD_PERMISSION_CODE = 777
        const val PASSPORT_PERMISSION_CODE = 747
    }

    private fun initComponent() {
        val payComponent: PaymentComponent = ComponentHolder.getPayComponent()
        payComponent.inject(this)
        Log.d("ViewModelTag", payComponent.toString())
    }

    private fun addCamera() {
        getPhotoButton().recordButtonListener = getRecordButtonListener()
    }

    private fun getRecordButtonListener(): RecordButton.RecordButtonListener {
        // The file is created once when the listener is built, not per tap, so every tap with this
        // listener writes to the same path.
        val fileToCreate = presenter.createTempFile(getFileName())
        return object : RecordButton.RecordButtonListener {
            override fun onRecordButtonClicked() {
                Log.d("onRecordButtonClicked", "filename:: ${getFileName()}")
                blockButton()

                fotoapparat.autoFocus()
                        .takePicture()
                        .saveToFile(fileToCreate)
                        .whenDone(object : WhenDoneListener<Unit> {
                            override fun whenDone(it: Unit?) {
                                // A null context means the fragment is no longer attached, so the
                                // result is dropped.
                                if (context == null) return
                                // A null result counts as a failed save and re-enables the button.
                                if (it == null) {
                                    unBlockButton()
                                    return
                                }
                                // Null frames are filtered out before the array is passed on.
                                presenter.onPhotoTaken(
                                        type = photoType,
                                        framingRectRatio = getPhotoView().frames.filterNotNull().toTypedArray(),
                                        photoPath = fileToCreate.path,
                                        screenSize = getScreenSize())
                                // After a successful shot the camera stops and the button stays
                                // blocked.
                                fotoapparat.stop()
                            }
                        })
            }
        }
    }

    internal fun getScreenSize(): ScreenSize {
        val metrics = DisplayMetrics()
        val display = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        display.getMetrics(metrics)
        // Height comes first, matching the constructor order of ScreenSize.
        return ScreenSize(metrics.heightPixels, metrics.widthPixels)
    }

    data class ScreenSize(var height: Int = 0,
                          var width: Int = 0)

    enum class PhotoType {
        PASSPORT,
        BANK_CARD,
        BANK_CARD_SECOND
    }

}
