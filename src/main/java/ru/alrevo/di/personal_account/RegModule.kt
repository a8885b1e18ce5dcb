/*
 * Binds the registration side of the personal account. The credential and registration code
 * presenters share one RegistrationInteractor built on the IRegService proxy from
 * RegNetworkModule. FlonDialogPresenter and PdfDocumentPresenter are built without an interactor.
 * The router and AccountNetConfig come from AuthModule, so this module only resolves in a
 * component that also includes AuthModule.
 */
package ru.alrevo.di.personal_account

import dagger.Module
import dagger.Provides
import ru.alrevo.AppConfig
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.network.IRegService
import ru.alrevo.personal_account.components.registration.flon_dialog.FlonDialogPresenter
import ru.alrevo.personal_account.components.registration.reg_code.IRegistrationCodePresenter
import ru.alrevo.personal_account.components.registration.reg_code.RegistrationCodePresenter
import ru.alrevo.personal_account.components.registration.user_credential.IUCredentialPresenter
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialPresenter
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.IPdfDocumentPresenter
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.PdfDocumentPresenter

@Module
class RegModule {

    /**
     * This provider and the interactor below are both scoped, so the credential screen and the
     * code screen injected from one component use the same interactor instance and share its
     * state.
     */
    @Provides
    @AccountScope
    fun userCredentialPresenter(router: IPersonalAccountRouter,
                                preferenceRepository: PreferenceRepository,
                                appConfig: AppConfig,
                                interactor: RegistrationInteractor
    ): IUCredentialPresenter =
            UCredentialPresenter(router, preferenceRepository, appConfig, interactor)

    @Provides
    @AccountScope
    fun provideCredentialInteractor(service: IRegService,
                                    appConfig: AppConfig,
                                    accountNetConfig: AccountNetConfig
    ): RegistrationInteractor =
            RegistrationInteractor(service, appConfig, accountNetConfig)

    /**
     * FlonDialogPresenter is bound as the concrete class, so injection sites must request
     * FlonDialogPresenter itself rather than an interface.
     */
    @Provides
    @AccountScope
    fun provideFlonDialogPresenter(router: IPersonalAccountRouter,
                                   prefRepository: PreferenceRepository,
                                   appConfig: AppConfig
    ): FlonDialogPresenter =
            FlonDialogPresenter(router, prefRepository, appConfig)

    @Provides
    @AccountScope
    fun provideRegistrationCodePresenter(router: IPersonalAccountRouter,
                                         preferenceRepository: PreferenceRepository,
                                         appConfig: AppConfig,
                                         interactor: RegistrationInteractor
    ): IRegistrationCodePresenter =
            RegistrationCodePresenter(router, preferenceRepository, appConfig, interactor)

    @Provides
    fun providePdfPresenter(appConfig: AppConfig): IPdfDocumentPresenter {
        return PdfDocumentPresenter(appConfig)
    }

}
