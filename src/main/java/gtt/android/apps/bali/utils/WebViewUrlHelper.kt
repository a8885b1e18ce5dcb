package gtt.android.apps.bali.utils

object WebViewUrlHelper {

    private val URL_ID: String = "https://site-id.example"
    private val URL_FA: String = "https://site-fa.example"
    private val URL_CN: String = "https://site-cn.example"
    /**
     * The getter always returns the fixed base, so anything assigned to this backing field is
     * never read.
     */
    private var URL: String = ""
    get() = "https://site.example"

    private val MYURL_ID = "https://my.site-id.example"
    private val MYURL_FA = "https://my.site-fa.example"
    private val MYURL_CN = "https://my.site-cn.example"
    private val MYURL = "https://my.site.example"

    private val ZH_HANS = "zh-hans"
    private val ID = "id"
    private val FA = "fa"

    private  var priorityURL:String? = null
    private  var priorityMyURL:String? = null

    fun getUrlByLocale(locale: String): String {
        // A priority URL, once set, wins for every locale and is returned without the locale
        // suffix.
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

    /**
     * Both overrides are replaced together; there is no way to clear them back to null.
     */
    internal fun setPriorityUrls(www:String, my:String){
        priorityURL = www
        priorityMyURL = my
    }

    /**
     * Ignores any priority override, always building from the per-locale default.
     */
    fun getSimpleUrlByLocale(locale: String): String = getMyDefaultUrl(locale)
}
