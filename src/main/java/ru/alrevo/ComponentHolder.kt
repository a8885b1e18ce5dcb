/*
 * Process-wide holder of the SDK's Dagger graph. init builds the root component, and the account,
 * payment and tools subcomponents are built from it on first request and then cached. The destroy
 * and release methods drop one cached subcomponent, so the next getter builds a fresh one with new
 * module instances. init clears all three.
 */
package ru.alrevo

import android.content.Context
import ru.alrevo.di.DaggerSdkComponent
import ru.alrevo.di.MobstatModule
import ru.alrevo.di.MobstatNetworkModule
import ru.alrevo.di.SdkComponent
import ru.alrevo.di.SdkModule
import ru.alrevo.di.SdkNetworkModule
import ru.alrevo.di.StartupUpdaterModule
import ru.alrevo.di.other.ToolsComponent
import ru.alrevo.di.other.ToolsModule
import ru.alrevo.di.other.ToolsNetworkModule
import ru.alrevo.di.payment.PayNetworkModule
import ru.alrevo.di.payment.main.PayModule
import ru.alrevo.di.payment.main.PaymentComponent
import ru.alrevo.di.personal_account.AccountComponent
import ru.alrevo.di.personal_account.AuthModule
import ru.alrevo.di.personal_account.AuthNetworkModule

object ComponentHolder {

    /**
     * Because this is lateinit, calling any getter before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: SdkComponent

    private var accountComponent: AccountComponent? = null

    private var payComponent: PaymentComponent? = null

    private var toolsComponent: ToolsComponent? = null


    fun init(context: Context) {

        component = DaggerSdkComponent
            .builder()
            .sdkModule(SdkModule(context))
            .sdkNetworkModule(SdkNetworkModule())
            .statModule(MobstatModule())
            .statNetworkModule(MobstatNetworkModule())
            .statDomainUpdater(StartupUpdaterModule())
            .build()
        // Subcomponents of the previous root would hand out the previous SDK's managers.
        accountComponent = null
        payComponent = null
        toolsComponent = null
    }

    fun getSdkComponent(): SdkComponent {
        return component
    }

    /**
     * Built on the first call from the current root and reused until releaseAuthComponent or init
     * clears it.
     */
    fun getAccountComponent(): AccountComponent {
        if (accountComponent == null) accountComponent = component
            .authComponentBuilder()
            .authModule(AuthModule())
            .networkModule(AuthNetworkModule())
            .build()
        return accountComponent!!
    }

    /**
     * Same caching as the account component, written with the elvis operator.
     */
    fun getPayComponent(): PaymentComponent =
        payComponent ?: initPaymentComponent()

    private fun initPaymentComponent(): PaymentComponent {
        payComponent = component.payComponentBuilder()
            .payModule(PayModule())
            .networkModule(PayNetworkModule())
            .build()

        return payComponent!!
    }

    fun getToolsComponent(): ToolsComponent =
        toolsComponent ?: initToolsComponent()

    private fun initToolsComponent(): ToolsComponent {
        toolsComponent = component.toolsComponentBuilder()
            .toolsModule(ToolsModule())
            .networkModule(ToolsNetworkModule())
            .build()
        return toolsComponent!!
    }

    /**
     * Only clears the cached reference; the next getToolsComponent builds a new subcomponent from
     * the current root.
     */
    fun destroyToolsComponent() {
        toolsComponent = null
    }

    fun releaseAuthComponent() {
        accountComponent = null
    }

    fun destroyPayComponent() {
        payComponent = null
    }
}
