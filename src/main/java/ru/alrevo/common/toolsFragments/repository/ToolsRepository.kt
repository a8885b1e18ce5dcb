/*
 * Wraps the tools network service in RxJava streams: each call sends a request, passes the
 * response through the error handler's checkAuthAndMap transformer, subscribes on the io scheduler
 * and delivers on the Android main thread. Contacts are served from the view-model manager's
 * stream, and the network is used only when that view model has no data, after which the saved
 * result reaches subscribers through the same stream.
 */
package ru.alrevo.common.toolsFragments.repository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.alrevo.AppConfig
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.toolsFragments.network.IToolsService
import ru.alrevo.common.toolsFragments.network.model.confirmCode.response.CodeResponse
import ru.alrevo.common.toolsFragments.network.model.contacts.response.ContactResponse
import ru.alrevo.common.toolsFragments.viewModelManager.IToolsViewModelManager
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.CodeReceiveMethod
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsViewModel

class ToolsRepository(private val checker: ErrorHandler,
                      private val toolsService: IToolsService,
                      private val appConfig: AppConfig,
                      private val viewModelManager: IToolsViewModelManager
) : IToolsRepository {

    /**
     * The manager stream drives the result, so the returned observable stays open and may emit
     * again whenever the manager emits.
     */
    override fun getContactsViewModel(): Observable<ContactsViewModel> {
        // This runs for every manager emission, so each emission without data starts a new
        // contacts request.
        return viewModelManager.contactsViewModelObservable().flatMap { vm ->
            when {
                // If hasData is true but data is null, the exception ends the returned stream with
                // an error; the request below uses the device language rather than localeApp,
                // which the other calls use.
                vm.hasData -> Observable.just(vm.data
                        ?: throw IllegalStateException("contactsViewModelObservable()::data not initialized but property hasData is TRUE"))
                else -> toolsService.contacts(appConfig.localeDevice.language)
                        .compose(checker.checkAuthAndMap(ContactResponse::class))
                        // no errors - so we save viewModel
                        .map { viewModelManager.saveContacts(it) }
                        // and here http request processed, so return nothing
                        // because return result will be only from viewModelManager observable
                        .flatMap { Observable.never<ContactsViewModel>() }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCode(fragmentType: ConfirmationCodeType,
                         receiveType: CodeReceiveMethod,
                         code: String?): Observable<CodeResponse> {
        // The enum name is lowercased before sending, so a constant named EMAIL would go out as
        // email; code may be null and is passed on as is.
        return toolsService.receiveCode(appConfig.localeApp, fragmentType.desc, receiveType.name.lowercase(), code)
                .compose(checker.checkAuthAndMap(CodeResponse::class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun leverageChanged(leverage: Int,
                                 accNumber: String,
                                 platformType: String,
                                 confirmCode: String?): Observable<CodeResponse> {
        // The service takes the arguments in a different order from this method: platform type
        // first, then account number, then the leverage.
        return toolsService.changeLeverage(appConfig.localeApp, platformType, accNumber, leverage, confirmCode)
                .compose(checker.checkAuthAndMap(CodeResponse::class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun passChanged(pass: String,
                             accNumber: String,
                             platformType: String,
                             confirmCode: String?): Observable<CodeResponse> {
        // Same ordering as the leverage call: platform type, account number, then the new
        // password.
        return toolsService.changePass(appConfig.localeApp, platformType, accNumber, pass, confirmCode)
                .compose(checker.checkAuthAndMap(CodeResponse::class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun passPhoneChanged(pass: String,
                                  accNumber: String,
                                  platformType: String,
                                  confirmCode: String?): Observable<CodeResponse> {
        // Same shape as passChanged, but sent through the phone-password service call.
        return toolsService.changePhonePass(appConfig.localeApp, platformType, accNumber, pass, confirmCode)
                .compose(checker.checkAuthAndMap(CodeResponse::class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
