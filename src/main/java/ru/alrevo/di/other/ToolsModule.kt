/*
 * Builds the presentation layer of the tools screens in ToolsScope, so each ToolsComponent
 * instance holds one of each object. The view model manager, together with the ErrorHandler and
 * IToolsService from ToolsNetworkModule, feeds ToolsRepository, and both presenters share that
 * repository. The contacts presenter also receives a ChatManager and the SDK's contactsManager.
 * AccountManager and AccountNetConfig are taken from the AlrevoSdk instance.
 */
package ru.alrevo.di.other

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Named

import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.toolsFragments.fragments.confirmationCode.ConfirmationCodePresenterImpl
import ru.alrevo.common.toolsFragments.fragments.confirmationCode.IConfirmationCodePresenter
import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsPresenter
import ru.alrevo.common.toolsFragments.fragments.contacts.IContactsPresenter
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.ChatManager
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.IChatManager
import ru.alrevo.common.toolsFragments.network.IToolsService
import ru.alrevo.common.toolsFragments.repository.IToolsRepository
import ru.alrevo.common.toolsFragments.repository.ToolsRepository
import ru.alrevo.common.toolsFragments.viewModelManager.IToolsViewModelManager
import ru.alrevo.common.toolsFragments.viewModelManager.ToolsViewModelManagerImpl
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.network.AccountNetConfig

@Module
class ToolsModule {
    @Provides
    @ToolsScope
    fun provideModelManager(): IToolsViewModelManager = ToolsViewModelManagerImpl()

    @Provides
    @ToolsScope
    fun provideToolsRepository(checker: ErrorHandler, toolsService: IToolsService, appConfig: AppConfig, viewModelManager: IToolsViewModelManager): IToolsRepository =
            ToolsRepository(checker, toolsService, appConfig, viewModelManager)

    @Provides
    @ToolsScope
    fun provideChatManager(context: Context, @Named("Tools") accountManager: AccountManager, appConfig: AppConfig): IChatManager =
            ChatManager(context, accountManager, appConfig)

    @Provides
    @ToolsScope
    fun provideContactsPresenter(repository: IToolsRepository, alrevoSdk: AlrevoSdk, preferenceRepository: PreferenceRepository, chatManager: IChatManager): IContactsPresenter =
            ContactsPresenter(repository, preferenceRepository, alrevoSdk.contactsManager, chatManager)

    @Provides
    @ToolsScope
    fun provideNetworkInfo(sdk: AlrevoSdk): AccountNetConfig = sdk.accountNetConfig

    @Provides
    @ToolsScope
    fun provideCodePresenter(repository: IToolsRepository, accountNetConfig: AccountNetConfig, checker: ErrorHandler): IConfirmationCodePresenter =
            ConfirmationCodePresenterImpl(repository, accountNetConfig, checker)

    @Provides
    @Named("Tools")
    @ToolsScope
    fun provideAccountManager(sdk: AlrevoSdk): AccountManager = sdk.getAccountManager()
}
