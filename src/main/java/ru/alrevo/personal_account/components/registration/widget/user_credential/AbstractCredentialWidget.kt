package ru.alrevo.personal_account.components.registration.widget.user_credential

import android.content.Context
import android.support.annotation.StringRes
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.extensions.LayoutContainer
import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.Model
import ru.alrevo.common.injection.components.stringFrom
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.log.Log
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxError
import ru.alrevo.personal_account.components.registration.common.validable_fields.ValidableField

/**
 * стандартная реализация [CredentialWidget]
 * @property parent вью родитель для этого виджета
 */
abstract class AbstractCredentialWidget(
        protected val parent: ViewGroup
) : CredentialWidget, LayoutContainer {

    @Inject
    protected lateinit var appConfig: AppConfig
    @Inject
    protected lateinit var prefRepository: PreferenceRepository

    /**
     * Ключ, по которому в [PreferenceRepository] сохраняется ввод пользователя.
     */
    abstract val textFieldPreferenceKey: String

    override val containerView: View = parent

    protected val context: Context = parent.context

    var listener: OnValidStateChangeListener? = null
        protected set

    /**
     * общий список валидируемых полей, который содержится в данном виджете
     */
    val fields: MutableList<ValidableField> = mutableListOf()

    /**
     * данные данного виджета
     */
    protected val widgetValues: MutableMap<String, Any> = mutableMapOf()

    /**
     * состояние валидности виджета
     */
    var isWidgetValid = true

    /**
     * Ключи полей, отмеченных невалидными с помощью [markInvalidByKey].
     */
    private val keysOfInvalidFields: MutableList<String> = mutableListOf()

    /**
     * Calls the abstract initComponent from the base constructor, so a subclass's own property
     * initializers have not run yet when it executes; initComponent must not rely on them.
     */
    init {
        Log.d(this, "init widget")
        initComponent()
    }

    override fun getData(): Map<String, Any> {
        // Returns the live mutable map, so later changes and destroyWidget's clear are visible to
        // the caller.
        return widgetValues
    }

    override fun setOnValidStateChangeListener(listener: OnValidStateChangeListener) {
        this.listener = listener
    }

    override fun isValid(): Boolean {
        Log.d(this, "isValid")
        isWidgetValid = true
        // Resets to true first, then any failing field sets it false; an empty field list counts
        // as valid.
        fields.filter { !it.isValid() }.forEach { isWidgetValid = false }
        return isWidgetValid
    }

    /**
     * добавить список валидируемых полей [ValidableField]
     */
    protected fun addValidableFields(vararg validableFields: ValidableField) {
        Log.d(this, "addValidableFields")
        validableFields.forEach {
            fields.add(it)
        }
    }

    /**
     * если среди полей есть [ValidableField] с данным ключом, то запоминает ключ,
     * чтобы при следующей проверке в [checkFieldAndRemarkIfNeeded] пометить поле невалидным
     */
    override fun markInvalidByKey(key: String) {
        // Stores the key once per matching field, so duplicate keys in fields make the same key
        // appear several times.
        fields.filter { it.key.equals(key) }
                .forEach {
                    keysOfInvalidFields.add(key)
                }
    }

    /**
     * Этот метод используется для сохранения введенных данных в preferenceRepository после каждого изменения в edittext.
     * @param updateAndSaveModel лямбда предоставляет метод, куда попадает вновь введенное данные,
     * нужно обновить текущую модель и сохранить ее в PreferenceRepository
     */
    protected open fun initEditText(et: EditText, updateAndSaveModel: ((String) -> Unit), field: ValidableField? = null) {
        val subject = PublishSubject.create<String>()
        et.afterTextChanged { subject.onNext(it) }
        // Only the last text after 300 ms of no typing is saved and validated, so fast typing
        // triggers one save instead of one per keystroke.
        subject.debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map { it ->
                    updateAndSaveModel(it)
                    field?.let {
                        listener?.onValidStateChanged(checkFieldAndRemarkIfNeeded(it) { it.validateAndRemark() })
                    }
                }
                .doOnError { e: Throwable -> rxError(this, e) }
                .retry()
                .subscribe()
    }

    /**
     * Проверяет поле с помощью [validationFunc], а если есть запомненные невалидные ключи,
     * помечает поле невалидным, когда его ключ среди них, и забывает этот ключ.
     * @param validationFunc лямбда, которая запускается для проверки валидности поля
     * @return true - если в [AbstractCredentialWidget.keysOfInvalidFields] нет ключа либо если поле валидно
     */
    fun checkFieldAndRemarkIfNeeded(field: ValidableField, validationFunc: (() -> Boolean)): Boolean {
        // When this field's key is not remembered only the normal validation runs; otherwise
        // validationFunc is not called at all for this check.
        return if (!keysOfInvalidFields.contains(field.key)) validationFunc.invoke()
        else {
            var isFieldValid = true
            keysOfInvalidFields.forEach {
                if (it == field.key) {
                    field.markInvalid(true)
                    isFieldValid = false
                }
            }
            // Removes a single occurrence, so a key added twice marks the field invalid again on
            // the next check too.
            keysOfInvalidFields.remove(field.key)
            isFieldValid
        }

    }

    /**
     * Метод для отправки событий аналитики, связанных с проверкой полей
     * @param isValid состояние валидации
     * @param eventName имя поля
     */
    fun sendEvent(isValid: Boolean, eventName: String) {
        val subCategory = if (isValid) "Field filled out" else "Wrong field"
        ATrack.track(TrackerEvent("Registration", subCategory).withValues("Field name", eventName))
    }

    /**
     * При получении фокуса показывает в [TextInputLayout] подсказку [hintId],
     * при потере фокуса проверяет поле, отправляет событие и сообщает слушателю о валидности.
     */
    protected open fun setOnFocusChangedListener(til: TextInputLayout, et: EditText, field: ValidableField,
                                                 @StringRes hintId: Int, eventName: String) = et.setOnFocusChangeListener { v, hasFocus ->
        if (hasFocus) til.error = v.context.stringFrom(hintId)
        else {
            til.isErrorEnabled = false
            val isFieldValid = field.validateAndRemark()
            sendEvent(isFieldValid, eventName)
            listener?.onValidStateChanged(isFieldValid)
        }
    }

    /**
     * Сохраняет переданную модель в preferenceRepository.
     * @param key ключ по которому будет сохранена модель.
     * Если ключ не используется, не указывать ничего или сделать его пустым ("").
     */
    open fun saveModel(model: Model, key: String? = textFieldPreferenceKey) {
        // An empty or null key skips saving; the default is the subclass's textFieldPreferenceKey.
        if (!key.isNullOrEmpty()) prefRepository.save(key!!, model)
    }

    /**
     * выполняет инициализацию вью виджета
     */
    abstract fun initComponent()

    /**
     * Clears state and drops the listener, but debounced text subscriptions stay active.
     */
    override fun destroyWidget() {
        fields.clear()
        widgetValues.clear()
        keysOfInvalidFields.clear()
        listener = null
    }
}
