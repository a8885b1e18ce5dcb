/*
 * Binds the email edit text to an EmailModel that is saved through the inherited preference
 * repository under the key "field_email". initWidget turns text changes into model updates and
 * registers the field for validation and focus-driven hint handling. restore reloads the saved
 * model and refills the field. getData reports the current email under the "email" key.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.email

import android.support.design.widget.TextInputLayout
import android.view.ViewGroup
import android.widget.EditText

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.components.registration.common.validable_fields.EditTextValidableField
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

class EmailWidget(parent: ViewGroup): AbstractCredentialWidget(parent) {

    override val textFieldPreferenceKey: String get() = "field_email"

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    private var model = EmailModel()

    override fun initWidget() {
        val field = EditTextValidableField(containerView.findViewById<EditText>(R.id.etEmail), "email", EmailValidator())
        initEditText(containerView.findViewById<EditText>(R.id.etEmail), {
            // Saves only when the text really changed, so repeated callbacks with the same text
            // don't rewrite storage.
            if (model.email != it) {
                model = model.copy(email = it)
                saveModel(model)
            }
        }, field)

        val tiField = containerView.findViewById<TextInputLayout>(R.id.tilEmail)
        val etField = containerView.findViewById<EditText>(R.id.etEmail)

        setOnFocusChangedListener(tiField, etField, field, R.string.auth_module_registration_email_hint, "Email")
        addValidableFields(field)
    }

    override fun restore() {
        // The !! throws a NullPointerException if restore returns null despite the empty default.
        model = prefRepository.restore(textFieldPreferenceKey,
                EmailModel::class.java, EmailModel())!!
        // An empty saved value leaves whatever the field already shows untouched.
        if (model.email.isNotEmpty()) {
            containerView.findViewById<EditText>(R.id.etEmail).setText(model.email)
        }
    }

    override fun getData(): Map<String, Any> {
        // Writes into the inherited widgetValues map before returning it, so callers see the
        // latest model value.
        widgetValues["email"] = model.email
        return widgetValues
    }
}
