/*
 * Describes what the payment activity view does for its presenter. It switches between photo,
 * preview, calculation, document, card-list and add-card screens. It toggles the toolbar and
 * progress and starts the SDK payment screen with an ECMPPaymentInfo. It also fills and refreshes
 * the payment type list.
 */
package ru.alrevo.payment.mvp.activity

import android.support.v4.app.Fragment
import com.weldaza.sdk.ECMPPaymentInfo
import ru.alrevo.common.mvpir.IView
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.model.view_model.RecyclerViewModel

interface IPayActivity : IView {

    fun handleBackPressed()

    fun closeView()

    fun showPassportPhotoFragment()

    fun showPassportPhotoPreviewFragment()

    fun retakePhoto()

    fun showCardFrontSidePreviewFragment()

    fun showCardBackSidePreviewFragment()

    fun showCardPhotoFragment(type: BasePhotoFragment.PhotoType)

    /**
     * The presenter side of this exchange is scanCardResult, which accepts a card.io CreditCard.
     */
    fun scanCard(locale: String)

    fun showCalculationFragment(calcFragment: Fragment)

    fun showDocUploadFragment(animate: Boolean, isHistory: Boolean, isGooglePay: Boolean)

    fun showCardsListFragment(animate: Boolean)

    fun showAddCardFragment(enableSharedViews: Boolean)

    fun showAlert()

    fun hideToolbar()

    fun showToolbar()

    fun showProgress()

    fun hideProgress()

    fun showWeldaZa(paymentInfo: ECMPPaymentInfo)

    fun initPaymentTypesRecyclerView(viewModel: ArrayList<RecyclerViewModel>)

    /**
     * Both list methods take the same type, because Kotlin's ArrayList aliases java.util.ArrayList
     * on the JVM.
     */
    fun updatePaymentTypeList(types:java.util.ArrayList<RecyclerViewModel>)
}
