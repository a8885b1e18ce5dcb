/*
 * A ToolsScope subcomponent that injects the confirmation code and contacts fragments. Its builder
 * takes the two tools modules. It is obtained through SdkComponent.toolsComponentBuilder, so
 * bindings from the root graph are visible here.
 */
package ru.alrevo.di.other

import dagger.Subcomponent

import ru.alrevo.common.toolsFragments.fragments.confirmationCode.ConfirmationCodeFragment
import ru.alrevo.common.toolsFragments.fragments.contacts.AlrevoContactsFragment

@Subcomponent(modules = [
    ToolsModule::class,
    ToolsNetworkModule::class
])
@ToolsScope
interface ToolsComponent {
    fun inject(code: ConfirmationCodeFragment)
    fun inject(contacts: AlrevoContactsFragment)

    @Subcomponent.Builder
    interface Builder {
        fun build(): ToolsComponent
        
        fun networkModule(networkModule: ToolsNetworkModule):Builder
        
        fun toolsModule(toolsModule: ToolsModule):Builder
    }
}
