/*
 * Builds the legal PDF documents shown during registration, picking a Russian or English file by
 * comparing the locale string with "ru". Most links are built on docsHost, while
 * getClientAgreement appends its path to the locale base URL from WebViewUrlHelper. The list
 * methods take display names from string resources, except the Russian consent entry in
 * getPrivacy, whose name is a literal; the single-document methods leave the name empty.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents

import android.content.Context
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.stringFrom
import ru.alrevo.common.network.WebViewUrlHelper

class PdfDocumentFactory {
    companion object {
        /**
         * The site the fixed document links point to (setting alrevo.documents.url).
         */
        private val docsHost: String
            get() = System.getProperty("alrevo.documents.url", "https://broker.example")

        fun getPdfDocuments(context: Context, localeString: String): List<PdfDocument> {
            val listOfDocuments = mutableListOf<PdfDocument>()
            // Only the exact string "ru" selects Russian files; "RU", "ru-RU" or an empty string
            // all give the English ones.
            val isRussian = localeString == "ru"
            WebViewUrlHelper.getSimpleUrlByLocale(localeString)
            val riskDisclaimerUrl =
                if (isRussian) "$docsHost/data/docs/regulations/risk_disclosure_ru.pdf" else "$docsHost/data/docs/regulations/risk_disclosure_en.pdf"
            val privacyPolicyUrl =
                if (isRussian) "$docsHost/data/docs/regulations/privacy_policy_ru.pdf" else "$docsHost/data/docs/regulations/privacy_policy_en.pdf"
            val copyrightUrl =
                if (isRussian) "$docsHost/data/docs/regulations/copyrights_ru.pdf" else "$docsHost/data/docs/regulations/copyrights_en.pdf"

            listOfDocuments.add(
                PdfDocument(context.stringFrom(R.string.auth_module_registration_risk_disclaimer),
                    riskDisclaimerUrl, "Risk disclaimer"))
            listOfDocuments.add(
                PdfDocument(context.stringFrom(R.string.auth_module_registration_privacy_policy),
                    privacyPolicyUrl, "Privacy and refund policy"))
            listOfDocuments.add(
                PdfDocument(context.stringFrom(R.string.auth_module_registration_copyrights),
                    copyrightUrl, "Copyrights"))
            listOfDocuments.add(
                PdfDocument(context.stringFrom(R.string.auth_module_registration_money_laundering),
                    "$docsHost/data/docs/broker_limited_aml.pdf", "Anti-money laundering policy"))
            return listOfDocuments
        }

        /**
         * The name is empty, and the link is appended to the base URL that WebViewUrlHelper
         * returns for this locale rather than to docsHost.
         */
        fun getClientAgreement(localeString: String): PdfDocument{
            val isRussian = localeString == "ru"
            val url = WebViewUrlHelper.getSimpleUrlByLocale(localeString)
            return PdfDocument("", if (isRussian) "$url/storage/2020-01/client_agreement_ru_0.pdf" else "$url/storage/2020-01/client_agreement_en_0.pdf", "Client agreement")
        }

        /**
         * Returns the same Russian consent file for every caller, with an empty name.
         */
        fun getPersonalDataAgreement(): PdfDocument{
            return PdfDocument("", "$docsHost/data/docs/regulations/consent_to_personal_data_processing_30_03_2016_ru.pdf", "Personal data agreement")
        }

        /**
         * Gives the client agreement and privacy policy for any locale, plus the personal data
         * consent only for "ru", so the list holds three items for "ru" and two otherwise; every
         * event name here is empty.
         */
        fun getPrivacy(context: Context, locale: String): List<PdfDocument>{
            val listOfDocuments = mutableListOf<PdfDocument>()
            val russian = locale == "ru"
            WebViewUrlHelper.getUrlForPdf()
            val clientAgreement =
                if (russian) "$docsHost/storage/2020-01/client_agreement_ru_0.pdf"
                else "$docsHost/storage/2020-01/client_agreement_en_0.pdf"
            val privacyPolicy =
                if (russian) "$docsHost/data/docs/regulations/privacy_policy_ru.pdf"
                else "$docsHost/data/docs/regulations/privacy_policy_en.pdf"
            val personalDataConsent =
                "$docsHost/data/docs/regulations/consent_to_personal_data_processing_30_03_2016_ru.pdf"

            listOfDocuments.add(PdfDocument(context.stringFrom(R.string.auth_module_registration_client_agreement), clientAgreement, ""))

            listOfDocuments.add(PdfDocument(context.stringFrom(R.string.auth_module_registration_privacy_policy), privacyPolicy, ""))

            if (russian){
                listOfDocuments.add(PdfDocument("Обработка персональных данных", personalDataConsent, ""))
            }
            return listOfDocuments
        }
    }
}
