/*
 * Declares the Dagger subcomponent that assembles the personal account graph from the
 * authorization and registration modules. It injects that graph into the SDK, the account
 * activity, the account manager, the authorization and registration controllers and the
 * registration credential widgets. Every binding marked @AccountScope lives as long as one
 * AccountComponent instance, so all targets injected from the same instance share its presenters,
 * interactors, router and both Retrofit services. A component is obtained through Builder, and the
 * graph is reached only after build(), by calling the inject overload that matches the target's
 * type.
 */
package ru.alrevo.di.personal_account

import dagger.Subcomponent
import ru.alrevo.AlrevoSdk
import ru.alrevo.personal_account.common.AccountActivity
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.components.authorization.captcha.CaptchaDialogController
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.ChPassController
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.ChPassCodeController
import ru.alrevo.personal_account.components.authorization.change_pass.reset.ResetPassController
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeController
import ru.alrevo.personal_account.components.authorization.end_auth.EndController
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassController
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerController
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepController
import ru.alrevo.personal_account.components.registration.flon_dialog.FlonDialogController
import ru.alrevo.personal_account.components.registration.reg_code.RegistrationCodeController
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialController
import ru.alrevo.personal_account.components.registration.widget.user_credential.agreement.AgreementWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate.BirthDateWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.CountryCityWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.email.EmailWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FLOnWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.phone.PhoneWidget

/**
 * Subcomponent of the parent graph: OkHttpClient, Gson, AppConfig, PreferenceRepository and
 * AlrevoSdk are not provided by these four modules, so they must come from the parent component.
 */
@Subcomponent(modules = [AuthModule::class, AuthNetworkModule::class, RegModule::class, RegNetworkModule::class])
@AccountScope
interface AccountComponent {

    fun inject(alrevoSdk: AlrevoSdk)

    fun inject(accountActivity: AccountActivity)

    fun inject(accountManager: AccountManager)

    fun inject(captchaDialogController: CaptchaDialogController)

    fun inject(chPassController: ChPassController)

    fun inject(chPassCodeController: ChPassCodeController)

    fun inject(resetPassController: ResetPassController)

    fun inject(resetPassCodeController: ResetPassCodeController)

    fun inject(endAuthController: EndController)

    fun inject(loginPassController: LoginPassController)

    fun inject(pinCodeController: PinFingerController)

    fun inject(secondStepController: SecondStepController)

    fun inject(flonConfirmDialogController: FlonDialogController)

    fun inject(registrationCodeController: RegistrationCodeController)

    fun inject(uCredentialController: UCredentialController)

    fun inject(agreementWidget: AgreementWidget)

    fun inject(birthDateWidget: BirthDateWidget)

    fun inject(countryCityWidget: CountryCityWidget)

    fun inject(phoneEmailWidget: EmailWidget)

    fun inject(flonWidget: FLOnWidget)

    fun inject(phoneEmailWidget: PhoneWidget)

    /**
     * Only AuthModule and AuthNetworkModule have setters here. RegModule and RegNetworkModule have
     * no-argument constructors, so Dagger creates them itself, and it can do the same for the two
     * modules listed here when their setters are not called.
     */
    @Subcomponent.Builder
    interface Builder {
        fun authModule(module: AuthModule): Builder
        fun networkModule(module: AuthNetworkModule): Builder
        fun build(): AccountComponent
    }
}
