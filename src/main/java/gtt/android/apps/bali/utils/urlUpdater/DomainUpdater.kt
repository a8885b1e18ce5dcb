/*
 * Fetches site and account-site addresses for one locale on the IO scheduler and passes them to
 * WebViewUrlHelper as priority URLs. The single subscription is kept so that clean() can cancel
 * it, and both success and error end by calling clean().
 */
package gtt.android.apps.bali.utils.urlUpdater

import gtt.android.apps.bali.model.api.InvestRepository
import ru.alrevo.common.network.WebViewUrlHelper
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions

class DomainUpdater(
        private val domainService: InvestRepository,
        private val locale: String
) {

    /**
     * Starts as an already-unsubscribed subscription, so calling clean() before updateDomains()
     * does nothing.
     */
    private var domainSubscription: Subscription = Subscriptions.unsubscribed()

    fun updateDomains() {
        domainSubscription = domainService.getUrls(locale)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            WebViewUrlHelper.setPriorityUrls(it.www, it.my)
                            clean()
                        },
                        {
                            clean()
                        }
                )
    }

    fun clean(){
        if(!domainSubscription.isUnsubscribed){
            domainSubscription.unsubscribe()
        }
    }
}
