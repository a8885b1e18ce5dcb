/*
 * Manages the birth-date field. Tapping it opens a DatePickerDialog limited to dates at least 18
 * years ago, and the picked date is written into the field as dd.MM.yyyy. Text changes pass
 * through the initEditText callback into the birthDate model, which is saved with saveModel.
 * restore reloads the model from prefRepository and puts its text back in the field. getData
 * converts the stored text to yyyy-MM-dd under "birth_date".
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate

import android.app.DatePickerDialog
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.view.ViewGroup

import java.util.Calendar
import java.util.Locale

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.drawableFrom
import ru.alrevo.common.injection.components.openKeyboard
import ru.alrevo.common.injection.views.markInvalid
import ru.alrevo.common.injection.views.setRightDrawable
import ru.alrevo.common.utils.convertDateBetweenPatterns
import ru.alrevo.common.utils.convertTimeToDate
import ru.alrevo.personal_account.components.registration.common.validable_fields.EditTextValidableField
import ru.alrevo.personal_account.components.registration.common.validator.EmptyStringValidator
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

/**
 * Class that works with user birth date data.
 */
class BirthDateWidget(parent: ViewGroup) : AbstractCredentialWidget(parent) {
    private val locale = Locale("en")
    /**
     * The field shows dates in this format and the model stores them the same way. getData
     * converts it to saveDateFormat, so 05.03.2000 becomes 2000-03-05.
     */
    private val showDateFormat = "dd.MM.yyyy"
    private val saveDateFormat = "yyyy-MM-dd"
    private var birthDate = BirthDateModel()
    /**
     * Internal so BirthDateClickListener can replace it on every tap; it stays null until the
     * first tap.
     */
    internal var datePickerDialog: DatePickerDialog? = null
    internal val utils = DatePickerUtils

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initWidget() {
        //mark field with calendar icon
        containerView.findViewById<AppCompatEditText?>(R.id.etBirthDate)!!
                .markInvalid(true, R.drawable.ic_calendar)
        containerView.findViewById<AppCompatEditText?>(R.id.etBirthDate)!!.setOnClickListener(BirthDateClickListener(this))

        //initialize active fields
        val birthDateField = object : EditTextValidableField(containerView.findViewById<AppCompatEditText?>(R.id.etBirthDate)!!,
                        "birth_date",
                        //check birth date for not empty state
                        EmptyStringValidator()) {
                    override fun markInvalid(isInvalid: Boolean) {
                        // Besides storing validity, each check sends a "Date of birth" event, and
                        // the right icon switches between attention and calendar.
                        isFieldValid = !isInvalid
                        sendEvent(isFieldValid, "Date of birth")

                        //change right icon in editText when invalid
                        containerView.findViewById<AppCompatEditText?>(R.id.etBirthDate)!!
                                .setRightDrawable(drawableFrom(context, if (isInvalid) R.drawable.ic_attention else R.drawable.ic_calendar))
                    }
                }

        initEditText(containerView.findViewById<AppCompatEditText?>(R.id.etBirthDate)!!, { data: String ->
            //update data if field has changed value
            if (birthDate.date != data) {
                birthDate = birthDate.copy(data)
                saveModel(birthDate)
            }
        }, birthDateField)
        // Registering the field puts it into the widget's overall validation.
        addValidableFields(birthDateField)
    }

    internal fun initDatePicker(): DatePickerDialog {
        val calendar = Calendar.getInstance()
        //show start data in picker - current date minus 18 years
        calendar.add(Calendar.YEAR, -18)

        val date = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        // monthPicked is zero-based just like Calendar.MONTH, so it is set without adjustment. cal
        // keeps the current time of day, but only the date part is formatted.
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, yearPicked, monthPicked, datePicked ->
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, yearPicked)
            cal.set(Calendar.MONTH, monthPicked)
            cal.set(Calendar.DAY_OF_MONTH, datePicked)

            //Information in the editText field should always be in English.
            val currentLanguage = if (locale.language == "fa" || locale.language == "ar"
                    || locale.language == "ur") Locale("en") else locale

            containerView.findViewById<AppCompatEditText>(R.id.etBirthDate).setText(cal.timeInMillis.convertTimeToDate(showDateFormat, currentLanguage))
            // After a date is chosen, focus moves on to the phone field in the same container and
            // the keyboard opens.
            containerView.findViewById<AppCompatEditText>(R.id.etPhone).requestFocus()
            (context as? AppCompatActivity)?.openKeyboard()
        }

        // The custom SdkDatePickerDialog theme is passed only on API 21 and above; older devices
        // use the default theme.
        val picker = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DatePickerDialog(context, dateSetListener, year, month, date)
        } else {
            DatePickerDialog(context, R.style.SdkDatePickerDialog, dateSetListener, year, month, date)
        }

        //not show dates later than 18 years ago
        picker.datePicker.maxDate = calendar.timeInMillis
        return picker
    }

    override fun restore() {
        // A fresh empty model is the default when nothing is stored, and !! assumes the repository
        // never returns null here.
        birthDate = prefRepository.restore(textFieldPreferenceKey, BirthDateModel::class.java, BirthDateModel())!!
        //need to display in editText birth date from prefRepository
        if (birthDate.date.isNotEmpty()) {
            containerView.findViewById<AppCompatEditText?>(R.id.etBirthDate)!!.setText(birthDate.date)
        }
    }

    override fun getData(): Map<String, Any> {
        // The conversion uses the English locale, and put replaces any earlier "birth_date" value
        // in the shared map.
        widgetValues.put("birth_date", birthDate.date.convertDateBetweenPatterns(showDateFormat, saveDateFormat, toLocale = Locale("en")))

        return widgetValues
    }

    /**
     * restore reads the saved model from prefRepository under this key.
     */
    override val textFieldPreferenceKey: String get() = "field_birthDate"
}
