/*
 * Builds locale-specific captcha addresses from the inherited base url, each computed lazily on
 * first access. Registration and version-update addresses live alongside them, and the update
 * address uses only protocol and host.
 */
package ru.alrevo.personal_account.common.network

import ru.alrevo.common.network.NetworkConfig
import java.net.URL

class AccountNetConfig(
    protocol: String,
    host: String,
    version: String = "",
    val locale: String,
    val registrationUrl: String = ""
) : NetworkConfig(protocol, host, version) {

    val loginCaptchaUrl: String by lazy { transformUrl("/login/captcha/") }

    val changePassCaptchaUrl: String by lazy { transformUrl("/new_password/captcha/") }

    val resetPassCaptchaUrl: String by lazy { transformUrl("/reset_password/captcha/") }

    val registrationCaptchaUrl: String by lazy { transformUrl("/registration/captcha/") }

    val accountsTradingCaptchaUrl: String by lazy { transformUrl("/accounts/trading/captcha/") }

    val versionUpdateUrl: URL by lazy {
        URL("$protocol://$host")
    }

    private fun transformUrl(toEnd: String): String {
        val urlWithoutLastSlash = url.toString().let {
            if (it.endsWith("/")) it.dropLast(1) else it
        }
        return "$urlWithoutLastSlash/$locale$toEnd"
    }
}
