/*
 * Root Dagger component for the SDK, singleton-scoped and built from five modules. Its builder
 * takes one instance of each module. The three builder getters create the account, tools and
 * payment subcomponents, which can use the bindings of this graph, such as Context, Gson and
 * PreferenceRepository.
 */
package ru.alrevo.di

import dagger.Component

import javax.inject.Singleton

import ru.alrevo.AlrevoSdk
import ru.alrevo.analytics.mobstat.ConversionListenerImpl
import ru.alrevo.analytics.mobstat.services.InstanceIDService
import ru.alrevo.common.widget.CurrencyTextView
import ru.alrevo.di.other.ToolsComponent
import ru.alrevo.di.payment.main.PaymentComponent
import ru.alrevo.di.personal_account.AccountComponent

@Singleton
@Component(modules = [
    SdkModule::class,
    SdkNetworkModule::class,
    MobstatModule::class,
    MobstatNetworkModule::class,
    StartupUpdaterModule::class])
interface SdkComponent {
    /**
     * SdkModule takes a Context in its constructor, so Dagger cannot create it and sdkModule must
     * be called before build. The shown modules without constructor arguments can be omitted, and
     * Dagger then creates them.
     */
    @Component.Builder
    interface Builder {
        fun build(): SdkComponent
        fun sdkModule(sdkModule: SdkModule): Builder
        fun sdkNetworkModule(networkModule: SdkNetworkModule): Builder
        fun statModule(statModule: MobstatModule): Builder
        fun statNetworkModule(statNetworkModule: MobstatNetworkModule): Builder
        fun statDomainUpdater(domainUpdater: StartupUpdaterModule): Builder
    }

    fun authComponentBuilder(): AccountComponent.Builder
    fun toolsComponentBuilder(): ToolsComponent.Builder
    fun payComponentBuilder(): PaymentComponent.Builder

    fun inject(alrevoSdk: AlrevoSdk)
    fun inject(conversionListenerImpl: ConversionListenerImpl)
    fun inject(alrevoSdk: InstanceIDService)
    fun inject(cTextView: CurrencyTextView)
}
