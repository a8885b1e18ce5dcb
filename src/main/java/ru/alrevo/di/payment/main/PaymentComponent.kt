/*
 * Declares the payment subcomponent that combines PayModule and PayNetworkModule under PayScope,
 * so its scoped bindings live as long as one built component. It also lists the activities,
 * fragments and dialog it can inject.
 */
package ru.alrevo.di.payment.main

import dagger.Subcomponent

import ru.alrevo.di.payment.PayNetworkModule
import ru.alrevo.di.payment.PayScope
import ru.alrevo.payment.activity.main.PayActivity
import ru.alrevo.payment.activity.webview.WebViewActivity
import ru.alrevo.payment.fragment.AddCardFragment
import ru.alrevo.payment.fragment.CalculateFragment
import ru.alrevo.payment.fragment.CardsListFragment
import ru.alrevo.payment.fragment.DocUploadFragment
import ru.alrevo.payment.fragment.dialog.HistoryBottomSheetDialog
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.fragment.photo.base.BasePreviewFragment

@PayScope
@Subcomponent(modules = [(PayModule::class), (PayNetworkModule::class)])
interface PaymentComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): PaymentComponent
        /**
         * Both modules have no-argument constructors, so Dagger can create them itself if these
         * setters are not called.
         */
        fun payModule(payModule: PayModule): Builder
        fun networkModule(networkModule: PayNetworkModule): Builder
    }

    fun inject(payActivity: PayActivity)
    fun inject(cardList: CardsListFragment)
    fun inject(calculateFragment: CalculateFragment)
    fun inject(addCard: AddCardFragment)
    fun inject(docUpload: DocUploadFragment)
    /**
     * Dagger injects only the members declared on BasePhotoFragment and its supertypes, so
     * injectable fields added in subclasses are not filled by this method.
     */
    fun inject(photo: BasePhotoFragment)
    fun inject(photo: BasePreviewFragment)
    fun inject(history: HistoryBottomSheetDialog)
    fun inject(webViewActivity: WebViewActivity)
}
