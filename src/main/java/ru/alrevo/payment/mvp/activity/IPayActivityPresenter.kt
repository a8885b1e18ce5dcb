/*
 * Declares the payment activity presenter: callbacks from the view and its fragments for
 * permissions, card scanning, photo capture and upload, card adding and deletion, orders and
 * Google Pay. It also supplies data back to them, such as temp files, fragment data and fragment
 * tags. Several screens report their outcome here, and the presenter then decides what
 * IPayActivity shows next.
 */
package ru.alrevo.payment.mvp.activity

import io.card.payment.CreditCard
import io.reactivex.Observable
import java.io.File
import ru.alrevo.common.mvpir.IPresenter
import ru.alrevo.payment.activity.main.PayActivityFragmentManager
import ru.alrevo.payment.activity.webview.WebViewActivity
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.model.network.response.PaymentData
import ru.alrevo.payment.model.network.response.eCommOrder.Data
import ru.alrevo.payment.model.view_model.HistoryItem
import ru.alrevo.payment.model.view_model.RecyclerViewModel

interface IPayActivityPresenter : IPresenter<IPayActivity> {

    fun permissionGranted(requestCode: Int)
    fun scanCardResult(scanResult: CreditCard)
    /**
     * Takes the same fragment name string that getFragmentTag maps to a FragmentIds value.
     */
    fun onBackPressed(fragmentName: String)
    /**
     * Unit items carry no payload, so subscribers learn only that a step happened, failed or
     * completed.
     */
    fun paymentPreparationObservable(): Observable<Unit>
    fun addingNewCardSuccess()
    fun calculationSuccess()
    fun docsFragmentContinueClicked()
    fun takePassportPhoto()
    fun passportPhotoSaved()
    fun retakePassportPhoto()
    fun takeCardPhoto()
    fun cardFrontSidePhotoSaved()
    fun cardBackSidePhotoSaved()
    fun uploadComplete(photoType: BasePhotoFragment.PhotoType)
    fun scanCard()
    fun showWebView(type: WebViewActivity.WebViewType, coordinate: Pair<Int, Int>)

    fun addNewCardClicked()
    fun addNewCardBackPressedConfirmed()
    fun cardFirstPhotoConfirmed()
    /**
     * Fully qualified because the imported PaymentData, from the network response package, has the
     * same simple name.
     */
    fun savePaymentData(paymentData: com.google.android.gms.wallet.PaymentData)
    fun getTempFile(name: String): File
    fun cardDeleted()
    fun orderSuccess(data: Data)
    fun googlePaySuccess()
    fun getFragmentData(): PaymentData
    fun typeClicked(model: RecyclerViewModel)
    fun showCompletedOrder(item: HistoryItem, coordinate: Pair<Int, Int>)
    /**
     * A mutable property, so every implementation must store which photo preview is current and
     * allow callers to change it.
     */
    var currentPhotoPreviewFragment: BasePhotoFragment.PhotoType
    fun getFragmentTag(fragmentName: String): PayActivityFragmentManager.FragmentIds
}
