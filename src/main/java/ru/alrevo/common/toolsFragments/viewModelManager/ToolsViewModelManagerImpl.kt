/*
 * Builds a contacts view model from a contacts response and tracks the confirm-code state,
 * publishing both through RxJava subjects that replay their latest value. saveContacts maps a
 * ContactResponse through initWrappedViewModel. Contacts and social networks whose type string
 * matches no enum constant are dropped, and the result is pushed to the contacts subject.
 * codeSuccess pushes SUCCESS carrying the code. Both subjects are seeded in init, so a new
 * subscriber to either observable gets a current value at once and then every later update.
 */
package ru.alrevo.common.toolsFragments.viewModelManager

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import ru.alrevo.common.toolsFragments.network.model.contacts.response.Contact
import ru.alrevo.common.toolsFragments.network.model.contacts.response.ContactResponse
import ru.alrevo.common.toolsFragments.network.model.contacts.response.SocialNetwork
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmCodeState
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactModel
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsType
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsViewModel
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.SocialNetworkModel
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.SocialNetworkType

class ToolsViewModelManagerImpl : IToolsViewModelManager {
    /**
     * BehaviorSubject keeps the last value for late subscribers, and toSerialized serializes
     * onNext calls that may come from several threads.
     */
    private val mContactsSubject: Subject<IViewModel<ContactsViewModel>> = BehaviorSubject.create<IViewModel<ContactsViewModel>>().toSerialized()
    private val mConfirmCodeState: Subject<ConfirmCodeState> = BehaviorSubject.create<ConfirmCodeState>().toSerialized()

    init {
        // Seeds a wrapper with no model and false, so subscribers get a value before saveContacts
        // runs; saveContacts later passes a built model and true.
        mContactsSubject.onNext(ViewModelWrapper(null, false))
        mConfirmCodeState.onNext(ConfirmCodeState.IN_PROGRESS)
    }

    override fun saveContacts(response: ContactResponse) {
        mContactsSubject.onNext(initWrappedViewModel(response))
    }

    private fun initWrappedViewModel(response: ContactResponse): ViewModelWrapper<ContactsViewModel> {
        return ViewModelWrapper(ContactsViewModel(response.isChatAvailable, response.availableTime,
                getContacts(response.contacts),
                getSocialNetwork(response.socialNetworks),
                response.departments), true)
    }

    private fun getSocialNetwork(socialNetworks: List<SocialNetwork>): ArrayList<SocialNetworkModel> {
        val aModels = ArrayList<SocialNetworkModel>()
        // Names are uppercased and unknown ones filtered out before valueOf, because valueOf would
        // throw IllegalArgumentException on them. For example, "foo" is kept only if
        // SocialNetworkType has a FOO constant.
        socialNetworks
                .filter { enumContains<SocialNetworkType>(it.network.uppercase()) }
                .forEach {
                    val aType = SocialNetworkType.valueOf(it.network.uppercase())
                    aModels.add(SocialNetworkModel(aType, it.link))
                }
        return aModels
    }

    private fun getContacts(contacts: List<Contact>): ArrayList<ContactModel> {
        val aModels = ArrayList<ContactModel>()
        contacts
                .filter { enumContains<ContactsType>(it.type.uppercase()) }
                .forEach {
                    val aType = ContactsType.valueOf(it.type.uppercase())
                    val title = it.title
                    // A null title is passed on as an empty string.
                    val aTitle = if (title == null) "" else title
                    aModels.add(ContactModel(aType, aTitle, it.contact, it.address))
                }
        return aModels
    }

    private inline fun <reified T : Enum<T>> enumContains(name: String): Boolean {
        // Compares names exactly and case-sensitively, which is why callers uppercase the input
        // first.
        return enumValues<T>().any { it.name == name }
    }

    override fun contactsViewModelObservable(): Observable<IViewModel<ContactsViewModel>> {
        // hide() returns an Observable that can't be cast back to the subject, so only this class
        // can emit.
        return mContactsSubject.hide()
    }

    override fun confirmCodeObservable(): Observable<ConfirmCodeState> {
        return mConfirmCodeState.hide()
    }

    override fun codeSuccess(code: String) {
        // code is a property of the single SUCCESS constant, so every holder of SUCCESS sees the
        // latest code and each call overwrites the previous one.
        mConfirmCodeState.onNext(ConfirmCodeState.SUCCESS.apply { this.code = code })
    }

}
