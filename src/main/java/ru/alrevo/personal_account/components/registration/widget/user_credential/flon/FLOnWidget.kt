/*
 * Builds the first- and last-name part of a registration credential form. initWidget binds both
 * EditTexts to one validator. Their edit callbacks copy each changed value into the immutable
 * FLOnModel held in flon and save it under textFieldPreferenceKey. restore reads that saved model
 * back into the fields, and getData reports all four name values. When either localeIsRuCh or
 * localeIsUa holds, typed text goes into the original-name fields; otherwise it goes into the
 * plain first and last name fields.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.flon

import android.support.design.widget.TextInputLayout
import android.view.ViewGroup
import android.widget.EditText
import kotlinx.android.extensions.LayoutContainer
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components_sdk.localeIsRuCh
import ru.alrevo.common.injection.components_sdk.localeIsUa
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.components.registration.common.validable_fields.EditTextValidableField
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget
import ru.alrevo.registration.widget.user_credential.full_name.FLOnModel

class FLOnWidget(parent: ViewGroup) : AbstractCredentialWidget(parent), LayoutContainer {

    /**
     * Lazy, so appConfig is read only on first use by a callback, restore or getData, not at
     * construction.
     */
    private val isRuCn: Boolean by lazy { appConfig.localeIsRuCh() }

    private val isUa: Boolean by lazy { appConfig.localeIsUa() }

    /**
     * Never mutated in place; each change replaces it with a copy, which is then saved, so the
     * repository always holds the latest edit.
     */
    private var flon = FLOnModel()

    // The name fields of the credential form (there is no synthetic import for them).
    private val etOrFirstName: EditText get() = containerView.findViewById(R.id.etOrFirstName)
    private val etOrLastName: EditText get() = containerView.findViewById(R.id.etOrLastName)
    private val tilOrFirstName: TextInputLayout get() = containerView.findViewById(R.id.tilOrFirstName)
    private val tilOrLastName: TextInputLayout get() = containerView.findViewById(R.id.tilOrLastName)

    override val textFieldPreferenceKey: String get() = "field_flon"

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initWidget() {

        Log.d(this, "initWidget")

        // A single validator instance serves both name fields.
        val flonValidator = FLOnValidator(appConfig)
        val firstNameField: EditTextValidableField = EditTextValidableField(etOrFirstName, "first_name", flonValidator)
        val lastNameField: EditTextValidableField = EditTextValidableField(etOrLastName, "last_name", flonValidator)

        // Locales with original-script names store input as the original name
        initEditText(etOrFirstName, { value ->
            if (isRuCn || isUa) {
                // Skips the copy and the save when the text equals what the model already holds,
                // so a repeated value writes nothing.
                if (flon.originalFirstName != value) {
                    flon = flon.copy(originalFirstName = value)
                    saveModel(flon)
                }
            } else if (flon.firstName != value) {
                flon = flon.copy(firstName = value)
                saveModel(flon)
            }
        }, firstNameField)
        initEditText(etOrLastName, { value ->
            if (isRuCn || isUa) {
                if (flon.originalLastName != value) {
                    flon = flon.copy(originalLastName = value)
                    saveModel(flon)
                }
            } else if (flon.lastName != value) {
                flon = flon.copy(lastName = value)
                saveModel(flon)
            }
        }, lastNameField)
        setOnFocusChangedListener(tilOrFirstName, etOrFirstName, firstNameField, R.string.auth_module_registration_name_hint, "Name")
        setOnFocusChangedListener(tilOrLastName, etOrLastName, lastNameField, R.string.auth_module_registration_last_name_hint, "Last name")
        addValidableFields(firstNameField, lastNameField)
    }

    /**
     * Without a saved model the default empty FLOnModel is used, and nothing is written to the
     * fields.
     */
    override fun restore() {
        //last saved by text watchers data
        flon = prefRepository.restore(textFieldPreferenceKey, FLOnModel::class.java, FLOnModel())!!
        // Only non-empty stored values are set, so an empty saved name leaves the field's current
        // text as it is.
        if (isRuCn || isUa) {
            with(flon) {
                if (originalFirstName.isNotEmpty())
                    etOrFirstName.setText(originalFirstName)
                if (originalLastName.isNotEmpty())
                    etOrLastName.setText(originalLastName)
            }
        } else {
            with(flon) {
                if (firstName.isNotEmpty())
                    etOrFirstName.setText(firstName)
                if (lastName.isNotEmpty())
                    etOrLastName.setText(lastName)
            }
        }
    }

    override fun getData(): Map<String, Any> {
        // In these locales flon is first replaced by the model saved under the key, with the
        // in-memory flon as the fallback.
        if (isRuCn || isUa) {
            //get values from repository.
            flon = prefRepository.restore(textFieldPreferenceKey, FLOnModel::class.java, flon)!!
        }
        // All four keys are always put, so unset names are sent as empty strings rather than left
        // out.
        widgetValues.put("first_name", flon.firstName)
        widgetValues.put("last_name", flon.lastName)
        widgetValues.put("first_name_original", flon.originalFirstName)
        widgetValues.put("last_name_original", flon.originalLastName)
        return widgetValues
    }
}
