/*
 * Builds the PIN-code login screen and connects its widgets to an injected presenter, which then
 * drives the screen through the view methods below. initComponent injects the presenter.
 * onViewBound looks up each widget and routes the skip/back button to the presenter. initPresenter
 * attaches this view with params and makes the presenter the keyboard's click listener. Because
 * keyboard is lateinit, it must already be bound when initPresenter runs, or the access throws.
 * The fingerprint container, image and spinner are shown or hidden only when the presenter asks.
 */
package ru.alrevo.personal_account.components.authorization.pin_finger

import android.support.constraint.ConstraintLayout
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.widget.circle_progress.CircleProgressView
import ru.alrevo.common.widget.pincode_keyboard.KeyboardView
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView

class PinFingerController : BaseAccountConductorView(),  IPincodeView {

    private lateinit var tvUserFullName: TextView
    private lateinit var tvPinCodeState: TextView
    private lateinit var btnSkipBack: TextView
    private lateinit var keyboard: KeyboardView
    private lateinit var pinCircles: CircleProgressView
    private lateinit var containerFgp: ConstraintLayout
    private lateinit var imgFgp: ImageView
    private lateinit var progressFgp: ProgressBar

    /**
     * Set by initComponent. It is lateinit, so handleBack checks isInitialized before using it.
     */
    @Inject protected lateinit var presenter:IPincodePresenter

    override fun getLayoutId() = R.layout.fg_auth_pincode

    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)
        setTitle(R.string.auth_module_authorization)
        tvUserFullName =bindView(R.id.tvUserFullName)
        containerFgp =bindView(R.id.lFingerPrint)
        tvPinCodeState = bindView(R.id.tvPinCodeState)
        btnSkipBack = bindView(R.id.btnSkipBack)
        pinCircles = bindView(R.id.pin_code_round_view)
        keyboard = bindView(R.id.pin_code_keyboard_view)
        imgFgp = bindView(R.id.imgFingerPrint)
        progressFgp = bindView(R.id.pbarFinger)
        btnSkipBack.setOnClickListener { presenter.onBackOrSkipButtonClick() }
    }

    override fun handleBack(): Boolean  {
        // A back press is consumed only once the presenter exists. Before injection this returns
        // false, leaving the press unhandled here.
        if (::presenter.isInitialized){
            presenter.onBackOrSkipButtonClick()
            return true
        }
       return false
    }

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        presenter.attachView(this,params)
        keyboard.setKeyboardButtonClickedListener(presenter)
        return presenter
    }

    override fun setAccountFullName(fullName: String) {
        tvUserFullName.text = fullName
    }

    override fun setPinCodeStateText(messageId: Int) {
        tvPinCodeState.setText(messageId)
    }

    override fun setNavigateBackButtonText(messageId: Int) {
        // resources is nullable. When it is null the button keeps its current text. The local
        // named resources holds the looked-up string.
        val resources = resources?.getString(messageId)
        if (resources != null) btnSkipBack.text = resources
    }

    override fun setPinProgress(progress: Int) {
        // A progress value above the circle count is logged and ignored. For example, with
        // getSize() of 4, progress 5 leaves the circles as they were, while progress 4 activates
        // them.
        if (progress > pinCircles.getSize()) {
            Log.e(this, "PinProgress cant change progress to", progress)
        } else {
            pinCircles.activate(progress)
        }
    }

    override fun shakePinCodeView() {
        pinCircles.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.shake))
    }

    override fun getFgpManager(): FingerprintManagerCompat {
         // The !! throws if applicationContext is null at the time of the call.
         return FingerprintManagerCompat.from(applicationContext!!)
    }

    override fun showFgpContainer(show: Boolean) {
        containerFgp.show(show)
    }

    /**
     * The image and the progress bar get opposite flags, so showing the image hides the spinner
     * and the reverse.
     */
    override fun showFgpImage(show: Boolean) {
        imgFgp.show(show)
        progressFgp.show(!show)
    }
}
