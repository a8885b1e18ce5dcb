/*
 * Holds the base addresses of the web site and the account site, read from system properties with
 * fallbacks, and picks one for each locale. Once setPriorityUrls has stored addresses, the site
 * and redirect getters return them unchanged, with no locale suffix. Until then, the getters build
 * the address as base + "/" + locale.
 */
package ru.alrevo.common.network

object WebViewUrlHelper {

    private val URL_ID: String = System.getProperty("bali.web.url.id", "https://site-id.example")
    private val URL_FA: String = System.getProperty("bali.web.url.fa", "https://site-fa.example")
    private val URL_CN: String = System.getProperty("bali.web.url.cn", "https://site-cn.example")
    /**
     * The getter reads the system property again on every access, so the initial empty value is
     * never returned.
     */
    private var URL: String = ""
    get() = System.getProperty("bali.web.url", "https://site.example")

    private val MYURL_ID = System.getProperty("bali.web.my.url.id", "https://my.site-id.example")
    private val MYURL_FA = System.getProperty("bali.web.my.url.fa", "https://my.site-fa.example")
    private val MYURL_CN = System.getProperty("bali.web.my.url.cn", "https://my.site-cn.example")
    private val MYURL = System.getProperty("bali.web.my.url", "https://my.site.example")

    private val ZH_HANS = "zh-hans"
    private val ID = "id"
    private val FA = "fa"

    private  var priorityURL:String? = null
    private  var priorityMyURL:String? = null

    fun getUrlByLocale(locale: String): String {
        val s = priorityURL?.let { return@let it }
        return s ?: getDefaultUrl(locale)
    }

    fun getRedirectUrlByLocale(locale: String): String {
        val s = priorityMyURL?.let {
            return@let it
        }
        return s ?: getMyDefaultUrl(locale)
    }


    private fun getDefaultUrl(locale: String): String {
        // Matching is exact. Locale "fa" gives URL_FA + "/fa", while "en" or "FA" falls to URL,
        // giving URL + "/en" or URL + "/FA".
        val urlBase = when (locale) {
            ID -> URL_ID
            FA -> URL_FA
            ZH_HANS -> URL_CN
            else -> URL
        }

        return urlBase + "/" + locale
    }

    private fun getMyDefaultUrl(locale: String): String {
        val urlBase = when (locale) {
            ID -> MYURL_ID
            FA -> MYURL_FA
            ZH_HANS -> MYURL_CN
            else -> MYURL
        }

        return urlBase + "/" + locale
    }

    internal fun setPriorityUrls(www:String, my:String){
        priorityURL = www
        priorityMyURL = my
    }

    /**
     * Always builds the address from the locale and ignores priorityMyURL.
     */
    fun getSimpleUrlByLocale(locale: String): String = getMyDefaultUrl(locale)

    /**
     * Base of the site the documents (PDF) are served from: the priority site once domains were
     * updated, else the default site, without a locale part.
     */
    fun getUrlForPdf(): String = priorityURL ?: URL
}
