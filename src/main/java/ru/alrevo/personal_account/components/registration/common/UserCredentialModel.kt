/*
 * Collects registration form input as strings, filled one field at a time through attachField with
 * the form's field keys. Boolean consents are stored as "on" or "off", and the send channel is
 * stored as a lowercased enum name. The phone number is kept raw, and its digits-only form is
 * computed on each read. isEmpty reports whether any required field is still blank.
 */
package ru.alrevo.personal_account.components.registration.common

import ru.alrevo.common.Model
import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.components.registration.reg_code.RegCodeThrough

class UserCredentialModel : Model {
    var firstName: String = ""
    var lastName: String = ""
    var orFirstName: String = ""
    var orLastName: String = ""
    var birthDate: String = ""
    var country: String = ""
    var city: String = ""
    /**
     * attachField stores the phone with spaces removed. For example, "+7 (912) 345" becomes
     * "+7(912)345" here, and mobilePhone then reads "7912345".
     */
    var mobilePhoneRaw: String = ""
    // digits of the raw phone number
    var mobilePhone: String = ""
        get() = mobilePhoneRaw.replace("[^0-9]".toRegex(), "")
    var email: String = ""
    /**
     * This field stays empty until a channel is set, and isEmpty does not check it.
     */
    var sendThrough: String = ""
    var isClientAgreed: String = ""
    var isNewsLetterAllowed: String = ""
    /**
     * The default "0" is kept when attachField receives an empty city id, so this field only
     * becomes empty through a direct assignment.
     */
    var cityId: String = "0"

    fun setSendCodeThrough(through: RegCodeThrough) {
        // For example, a constant named SMS would be stored as "sms".
        sendThrough = through.name.toLowerCase()
    }

    fun setNewsLetterAllowed(allowed: Boolean) {
        // An empty string means the choice was never made, which isEmpty treats as missing. Once
        // set, the value is always "on" or "off".
        isNewsLetterAllowed = if (allowed) "on" else "off"
    }

    fun setClientAgreed(agreed: Boolean) {
        isClientAgreed = if (agreed) "on" else "off"
    }

    /**
     * Returns true if any listed field is blank. Because orFirstName and orLastName are included,
     * a form without original-name values counts as empty.
     */
    override fun isEmpty(): Boolean {
        return this.firstName.isEmpty() ||
                this.lastName.isEmpty() ||
                this.orFirstName.isEmpty() ||
                this.orLastName.isEmpty() ||
                this.birthDate.isEmpty() ||
                this.country.isEmpty() ||
                this.city.isEmpty() ||
                this.mobilePhone.isEmpty() ||
                this.email.isEmpty() ||
                this.isClientAgreed.isEmpty() ||
                this.isNewsLetterAllowed.isEmpty() ||
                this.cityId.isEmpty()
    }

    /**
     * Unknown keys are ignored without error. The typed keys change the model only when the value
     * has the expected type and otherwise leave it as it was.
     */
    fun attachField(key: String, value: Any) {
        when (key) {
            "first_name" -> firstName = value.stringOf()
            "last_name" -> lastName = value.stringOf()
            "first_name_original" -> orFirstName = value.stringOf()
            "last_name_original" -> orLastName = value.stringOf()
            "birth_date" -> birthDate = value.stringOf()
            "country" -> country = value.stringOf()
            "city" -> city = value.stringOf()
            "city_id" -> {
                if (value.stringOf().isNotEmpty()) {
                    cityId = value.stringOf()
                }
            }
            "mobile_phone" -> {
                // Only spaces are removed here; the mobilePhone getter drops all other non-digit
                // characters.
                val p: String = value.stringOf().replace(" ", "")
                mobilePhoneRaw = p
            }
            "email" -> email = value.stringOf()
            "send_type[]" -> {
                // Values of any other type are ignored, so sendThrough keeps its previous value.
                if (value is RegCodeThrough) {
                    setSendCodeThrough(value)
                }
            }
            "is_newsletter_allowed" -> {
                if (value is Boolean) {
                    setNewsLetterAllowed(value)
                }
            }
            "isClientAgreed" -> {
                if (value is Boolean) {
                    setClientAgreed(value)
                }
            }
        }
    }
}
