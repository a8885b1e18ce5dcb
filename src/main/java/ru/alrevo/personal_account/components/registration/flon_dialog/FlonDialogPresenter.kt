/*
 * Drives a dialog where the user enters first and last names, which are restored from preferences
 * on attach, optionally transliterated from Cyrillic, then kept in sync with each edit. Edits from
 * the view enter onFieldChanged and go into one of two lazily built PublishSubjects. After
 * debouncing, they are copied into the shared flon model, checked to toggle the continue button,
 * and saved back under the preference key they were restored from. flon is lateinit and first
 * assigned in didAttachView, so the pipelines rely on that having run before edits arrive.
 */
package ru.alrevo.personal_account.components.registration.flon_dialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

import ru.alrevo.AppConfig
import ru.alrevo.common.injection.components_sdk.localeIsRu
import ru.alrevo.common.injection.components_sdk.localeIsUa
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxError
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FLOnValidator
import ru.alrevo.registration.widget.user_credential.full_name.FLOnModel

/**
 * Presenter for the original name dialog.
 */
class FlonDialogPresenter(
    router: IPersonalAccountRouter,
    prefRepository: PreferenceRepository,
    appConfig: AppConfig
) : BaseAccountPresenter<OriginalNameDialogView>(router, prefRepository),
    FlOndDialogPresenter {

    /**
     * Evaluated once, on first access in didAttachView.
     */
    private val isRuUa by lazy { localeIsRu(appConfig) || localeIsUa(appConfig) }
    /**
     * Each subject is created and subscribed on first access from onFieldChanged, and its lambda
     * replaces only its own field in a copy of flon.
     */
    private val subjName: PublishSubject<String> by lazy { getSubject { flon.copy(firstName = it) } }
    private val subjLastName: PublishSubject<String> by lazy { getSubject { flon.copy(lastName = it) } }

    /**
     * Runs before didAttachView, and the button stays disabled until checkModel re-enables it
     * after a debounced edit yields a valid model.
     */
    override fun attachView(view: OriginalNameDialogView, params: Map<String, Any>) {
        super<BaseAccountPresenter>.attachView(view, params)
        //initially  disable 'Continue button' until we'll have original names
        view.enableContinueButton(false)

    }

    override fun didAttachView() {
        super.didAttachView()
        //restore flon data:
        val model = prefRepository.restore("field_flon", FLOnModel::class.java, FLOnModel())!!
        // Restored under the same key getSubject saves to, so earlier edits come back, and an
        // absent entry falls back to a default FLOnModel.
        flon = model
        //restore views:
        view?.attachTextWatcher(OriginalField.NAME)
        view?.attachTextWatcher(OriginalField.LAST_NAME)

        // Outside ru/ua locales the restored names are kept as they are and no input filters are
        // attached.
        if (!isRuUa) {
            return
        }
        //auto convert from ru to en:
        val convertName = translitRuToEn(flon.originalFirstName)
        // Transliteration reads originalFirstName/originalLastName and overwrites any restored
        // firstName/lastName, e.g. "Иван" becomes "Ivan".
        flon = flon.copy(firstName = convertName)
        val convertLastName = translitRuToEn(flon.originalLastName)
        flon = flon.copy(lastName = convertLastName)
        // The converted names go to the view but are neither saved nor validated here, since
        // saving happens only in the subject pipeline.
        view?.updateField(OriginalField.NAME, flon.firstName)
        view?.updateField(OriginalField.LAST_NAME, flon.lastName)
        view?.attachInputFilters()
    }

    override fun onFieldChanged(field: OriginalField, text: String) {
        when (field) {
            OriginalField.NAME -> subjName.onNext(text)
            OriginalField.LAST_NAME -> subjLastName.onNext(text)
        }
    }

    /**
     * Read by every pipeline step, so an edit reaching copyToModel before didAttachView throws,
     * which doOnError reports.
     */
    internal lateinit var flon: FLOnModel

    /**
     * The first map writes debounceInterval and the debounce selector reads it for the same item.
     * Non-empty text waits for 400 ms of quiet on the main thread, while empty text passes with
     * zero delay, so clearing a field disables the button at once. retry resubscribes to the same
     * subject, so later edits still flow after an error, but the failing item is lost.
     */
    internal fun getSubject(copyToModel: (String) -> FLOnModel): PublishSubject<String> {
        val pubSubj = PublishSubject.create<String>()
        //1 debounce...
        var debounceInterval = 0L //ms
        pubSubj
            .map {
                debounceInterval = if (it.isEmpty()) 0L else 400L
                it
            }
            .debounce<Long> { Observable.timer(debounceInterval, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) }
            .map { copyToModel(it) } //@1 modify the exact field
            .map {
                // Keeps the shared model current, so the other field's pipeline copies from the
                // latest values.
                flon = it
                //on change let's check the model:
                checkModel(flon)
                //..finally save the flon model:
                prefRepository.save("field_flon", flon)
            }
            .doOnError { rxError(this, it) }
            .retry()
            .subscribe() //retrying forever on errors
        return pubSubj
    }

    private fun checkModel(flOnModel: FLOnModel) {
        view?.enableContinueButton(isInputValid(flOnModel))
    }

    /**
     * Both names must be non-empty, and neither may start or end with a symbol FLOnValidator
     * rejects.
     */
    private fun isInputValid(flOnModel: FLOnModel): Boolean {
        return flOnModel.firstName.isNotEmpty()
                && flOnModel.lastName.isNotEmpty()
                && !with(FLOnValidator) { flOnModel.firstName.firstOrLastIsForbiddenSymbols() }
                && !with(FLOnValidator) { flOnModel.lastName.firstOrLastIsForbiddenSymbols() }
    }

    companion object {

        /**
         * Looks up each char by its lowercase form, and chars absent from mapRuToEn, such as Latin
         * letters, digits or spaces, are dropped. For upper-case input, a one-char value is
         * upper-cased, and for a longer one every occurrence of its first char is. Lower-case
         * input takes the stored value, so 'ж' gives "Zh".
         */
        fun translitRuToEn(forTranslit: String): String {
            val result = StringBuilder()
            forTranslit.toCharArray().forEach {
                val upperCase = it.isUpperCase()
                val lowerCaseChar = if (upperCase) it.toLowerCase() else it
                val newChar = mapRuToEn[lowerCaseChar] //But ! can return value represented by MULTIPLE chars (ex: Жж->ZHzh->ZhZh)
                newChar?.let {
                    val newUp = if (upperCase) {
                        if (newChar.length==1) newChar.toUpperCase()
                        else{
                            val first: Char = newChar[0]
                            val upper: Char = first.toUpperCase()
                            newChar.replace(first, upper)
                        }
                    } else {
                        newChar
                    }
                    result.append(newUp)
                }
            }
            return result.toString()
        }

        /**
         * Keys are lower-case Cyrillic letters only, and the map is built on the first
         * translitRuToEn call.
         */
        private val mapRuToEn by lazy {
            mapOf(
                'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d",
                'е' to "e", 'ё' to "e", 'ж' to "Zh", 'з' to "z", 'и' to "i",
                'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m", 'н' to "n",
                'о' to "o", 'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t",
                'у' to "u", 'ф' to "f", 'х' to "H", 'ц' to "C", 'ч' to "Ch",
                'ш' to "Sh", 'щ' to "Shh", 'ъ' to "", 'ы' to "y", 'ь' to "",
                'э' to "e", 'ю' to "Yu", 'я' to "Ya")
        }
    }
}
