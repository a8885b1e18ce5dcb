/*
 * Shows a captured photo for review and lets the user retake it or send it, with the real work
 * delegated to an injected presenter. Subclasses supply the layout and every view through the
 * abstract getters, which are read into fields once the view exists. The flow runs in order:
 * onCreateView injects, onViewCreated collects the views, onStart attaches the presenter and wires
 * the buttons, and onStop detaches it. While progress is shown the button listeners are removed,
 * and showError restores them so the user can act again.
 */
package ru.alrevo.payment.fragment.photo.base

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.log.Log
import ru.alrevo.di.payment.main.PaymentComponent
import ru.alrevo.payment.mvp.photo.IPhotoPreviewFragment
import ru.alrevo.payment.mvp.photo.IPhotoPreviewPresenter

abstract class BasePreviewFragment : Fragment(), IPhotoPreviewFragment {

    /**
     * Filled by initComponent inside onCreateView, so it is usable from onViewCreated onward.
     */
    @Inject lateinit var presenter: IPhotoPreviewPresenter

    /**
     * Nullable because a subclass may return no progress card; showProgress and hideProgress then
     * only affect the listeners.
     */
    private var cvProgress: CardView? = null
    private lateinit var tvLabelError: TextView
    private lateinit var tvLabelCheckPhoto: TextView
    private lateinit var btnRetake: LinearLayout
    private lateinit var btnContinue: Button
    private lateinit var ivPreview: ImageView

    private lateinit var photoType: BasePhotoFragment.PhotoType

    abstract fun getLayoutRes(): Int

    abstract fun getCardViewProgress(): CardView?

    abstract fun getTextViewLabelError(): TextView

    abstract fun getTextViewLabelCheckPhoto(): TextView

    abstract fun getBtnRetake(): LinearLayout

    abstract fun getButtonContinue(): Button

    abstract fun getImageViewPreview(): ImageView

    abstract fun getPhotoType(): BasePhotoFragment.PhotoType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before inflating so the presenter is set before onStart calls attachView.
        initComponent()
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The getters are called once, after inflation; the lateinit fields must be set here
        // because onStart reads them in setFields and initListeners.
        photoType = getPhotoType()
        cvProgress = getCardViewProgress()
        tvLabelError = getTextViewLabelError()
        tvLabelCheckPhoto = getTextViewLabelCheckPhoto()
        btnRetake = getBtnRetake()
        btnContinue = getButtonContinue()
        ivPreview = getImageViewPreview()
    }

    override fun showProgress() {
        cvProgress?.visibility = View.VISIBLE
        // Clearing the click listeners blocks repeated retake or send taps until showError or the
        // next onStart sets them again.
        removeListeners()
    }

    override fun hideProgress() {
        cvProgress?.visibility = View.GONE
    }

    override fun showError() {
        hideProgress()
        tvLabelError.visibility = View.VISIBLE
        // Re-enables the buttons that showProgress removed so the user can retry after a failure.
        initListeners()
    }

    override fun onStart() {
        super.onStart()

        // The presenter is attached before the listeners are set, so a click always reaches an
        // attached presenter.
        presenter.attachView(this)
        setFields()
        initListeners()
    }

    private fun setFields() {
        val resources = resources
        // The when is exhaustive over the three PhotoType values used here; each picks the tip
        // text shown above the preview.
        val tipLabel: String = when (photoType) {
            BasePhotoFragment.PhotoType.PASSPORT -> resources.getString(R.string.payment_module_photo_validation_passport_tip_label)
            BasePhotoFragment.PhotoType.BANK_CARD -> resources.getString(R.string.payment_module_photo_validation_bank_card_front_tip_label)
            BasePhotoFragment.PhotoType.BANK_CARD_SECOND -> resources.getString(R.string.payment_module_camera_bank_card_back_top_tip_label)
        }
        tvLabelCheckPhoto.text = tipLabel
    }

    private fun initListeners() {
        btnRetake.setOnClickListener { presenter.retakePhoto(photoType) }
        btnContinue.setOnClickListener {
            // Hides a previous error message as soon as a new send starts.
            if ( tvLabelError.visibility == View.VISIBLE ) {
                tvLabelError.visibility = View.GONE
            }
            presenter.sendPhoto(photoType)
        }
    }

    private fun removeListeners() {
        btnRetake.setOnClickListener(null)
        btnContinue.setOnClickListener(null)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    private fun initComponent() {
        val payComponent: PaymentComponent = ComponentHolder.getPayComponent()
        payComponent.inject(this)
        // Debug log of the injected component under a fixed tag.
        Log.d("ViewModelTag", payComponent.toString())
    }

    override fun setImageBitmap(bitmap: Bitmap) {
        ivPreview.setImageBitmap(bitmap)
    }
}
