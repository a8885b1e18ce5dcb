/*
 * Turns proxy settings saved as JSON under the "proxy_" preferences key into three things: a SOCKS
 * Proxy, an OkHttp proxy Authenticator and a process-wide java.net Authenticator. All three go
 * through getHolder. It checks that the key exists on every call, but it parses the JSON only once
 * and caches the result, so a later change to the saved JSON is not seen by this instance. When
 * the key is missing, or the proxy is disabled, callers get no proxy and no authentication.
 */
package ru.alrevo.common.network.proxy

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.net.InetSocketAddress
import java.net.PasswordAuthentication
import java.net.Proxy

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.Version

class ProxyManager(appContext: Context) : IProxyManager {
    private var holder: ProxyHolder? = null
    /**
     * The preferences file is named after the app's package and is private to the app.
     */
    private val sharedPref: SharedPreferences = appContext.getSharedPreferences(
            appContext.applicationInfo.packageName, Context.MODE_PRIVATE)

    override fun getProxy(): Proxy {
        val holder = getHolder()
        // the password is masked so that it never reaches the log
        Log.d("checkProxy", "proxyHolder = ${holder?.copy(password = "***")}")
        return if (holder != null && holder.isEnabled) {
            // This InetSocketAddress constructor tries to resolve the host name at once.
            val socketAddress = InetSocketAddress(holder.host, holder.port)
            Proxy(Proxy.Type.SOCKS, socketAddress)
        } else {
            Proxy.NO_PROXY
        }
    }

    override fun getAuthenticator(): Authenticator {
        val holder = getHolder()
        // An authenticator is built only when the proxy is both enabled and set to use auth. In
        // every other case OkHttp gets Authenticator.NONE.
        return if (holder != null && holder.isEnabled && holder.hasAuth) object : Authenticator {
            override fun authenticate(route: Route?, response: Response): Request? {
                // Produces a "Basic" header value from the saved user name and password.
                val proxyAuthorization = Credentials.basic(holder.username, holder.password)
                val req = response.request()
                val builder = response.request().newBuilder()
                        .header("Proxy-Connection", "Keep-Alive")
                        .header("User-Agent", Version.userAgent())
                        .header("Proxy-Authorization", proxyAuthorization)
                // If the failed request already had a Proxy-Authorization header, that header
                // replaces the one just computed.
                val authHeader = req.header("Proxy-Authorization")
                if (authHeader != null)
                    builder.header("Proxy-Authorization", authHeader)
                return builder.build()
            }
        } else Authenticator.NONE
    }

    override fun setupAuth() {
        val holder = getHolder()
        if (holder != null && holder.isEnabled && holder.hasAuth) {
            // This sets a process-wide JVM authenticator used by java.net connections; it answers
            // the proxy's own challenges only and is cleared when auth is turned off.
            java.net.Authenticator.setDefault(object : java.net.Authenticator() {
                private val auth = PasswordAuthentication(
                        holder.username,
                        holder.password.toCharArray()
                )

                // Credentials are returned only when the host string and port match the saved
                // proxy exactly. Any other server that asks gets null.
                override fun getPasswordAuthentication(): PasswordAuthentication? =
                        if (requestingHost == holder.host && requestingPort == holder.port) auth else null
            })
        } else {
            java.net.Authenticator.setDefault(null)
        }
    }

    /**
     * restore never returns null, so the !! only unwraps the value just assigned.
     */
    private fun restoreProxyHolder(): ProxyHolder {
        holder = restore()
        return holder!!
    }

    private fun getHolder(): ProxyHolder? {
        // If the key is removed, this returns null even though a holder is still cached.
        return if (hasKey()) holder ?: restoreProxyHolder() else null
    }

    private fun hasKey() = sharedPref.contains("proxy_")

    private fun restore(): ProxyHolder {
        var proxyHolder: ProxyHolder = ProxyHolder()
        try {
            val strHolder = sharedPref.getString("proxy_", null)
            if (strHolder != null) proxyHolder = Gson().fromJson(strHolder,
                    ProxyHolder::class.java)
        } catch (e: JsonSyntaxException) {
            Log.d("restore proxy holder", e.message)
            //"null object" pattern (even if not symmetric in the main Java world)
            //to prevent all checks for `proxyHolder being alive` in callers
        }
        return proxyHolder
    }
}
