package ru.alrevo.common.network

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Authenticator
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.Version
import ru.alrevo.AppConfig
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.proxy.IProxyManager
import ru.alrevo.common.network.proxy.ProxyManager

/**
 * The one HTTP client of the SDK and of its host app: the SDK's services and the host's API share
 * it, so the session cookies set by the SDK's login are sent with the host's requests too. It adds
 * the app's User-Agent to requests that have none, runs the interceptors the host gave, connects
 * through the proxy set remotely ([checkProxy]) and, when asked, trusts any server certificate.
 */
object SdkOkClient {

    /**
     * The timeout applies to connect, read and write separately, so a whole request can take
     * longer than 30 s.
     */
    private const val TIMEOUT_SECONDS = 30L

    private var client: OkHttpClient? = null
    /**
     * Until init, requests carry OkHttp's own agent string.
     */
    private var userAgent: String = Version.userAgent()

    /**
     * checkProxy may swap the manager while OkHttp threads read it for connections.
     */
    @Volatile
    private var proxyManager: IProxyManager? = null

    private val cookieJar = SessionCookieJar()

    /**
     * Builds the client; called once by the SDK's builder before anything makes a request.
     */
    fun init(context: Context, appConfig: AppConfig, interceptors: List<Interceptor>?, disableSsl: Boolean) {
        // The application context is used, so nothing held here keeps an Activity alive.
        val appContext = context.applicationContext ?: context
        userAgent = buildUserAgent(appConfig)
        // The proxy is set before the client is built. The selector reads it again on every
        // connection.
        checkProxy(appContext)

        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .cookieJar(cookieJar)
            .proxySelector(ManagedProxySelector)
            .proxyAuthenticator(ManagedProxyAuthenticator)
            .addInterceptor(UserAgentInterceptor)

        // Network interceptors see the final request, with the User-Agent and cookies already
        // added, and they are skipped for cached responses.
        interceptors?.forEach { builder.addNetworkInterceptor(it) }

        if (disableSsl) trustAllCertificates(builder)

        // The client is assigned last. A client handed out by getClient before init keeps its
        // plain setup (no proxy, timeouts or host interceptors) but shares the cookie jar.
        client = builder.build()
    }

    /**
     * The shared client; before [init] a plain client with the session cookies is given, so early
     * callers still work.
     */
    @JvmStatic
    @Synchronized
    fun getClient(): OkHttpClient = client ?: OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .addInterceptor(UserAgentInterceptor)
        .build()
        .also { client = it }

    /**
     * "<app name>/<version> (Android <release>; <model>) okhttp/<version>", sent with every request
     * that sets no User-Agent of its own.
     */
    @JvmStatic
    fun getUserAgent(): String = userAgent

    /**
     * Re-reads the proxy settings (pref "proxy_") and makes new connections go through the proxy
     * they name, or direct when there is none; open connections are dropped.
     */
    fun checkProxy(context: Context) {
        // A new manager is made on each call, so proxy settings saved since the last call are
        // picked up.
        val manager = ProxyManager(context.applicationContext ?: context)
        // The login is installed before the manager is published, so it is in place for the first
        // connection through the new proxy.
        manager.setupAuth()
        proxyManager = manager
        // Pooled connections still use the old proxy, so evicting them makes the next request use
        // the new one. Before init there is no client and nothing to evict.
        client?.connectionPool()?.evictAll()
        Log.d(this, "proxy", manager.getProxy())
    }

    private fun buildUserAgent(appConfig: AppConfig): String {
        // appName may not be set yet; then "alrevo-sdk" is used.
        val appName = try {
            appConfig.appName
        } catch (e: UninitializedPropertyAccessException) {
            "alrevo-sdk"
        }
        return "$appName/${appConfig.versionName} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) ${Version.userAgent()}"
    }

    @SuppressLint("TrustAllX509TrustManager", "BadHostnameVerifier")
    private fun trustAllCertificates(builder: OkHttpClient.Builder) {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustAll), SecureRandom())
        builder.sslSocketFactory(sslContext.socketFactory, trustAll)
        builder.hostnameVerifier { _, _ -> true }
    }

    private object UserAgentInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // A User-Agent set by the caller is kept as is.
            if (request.header("User-Agent") != null) return chain.proceed(request)
            // userAgent is read at request time, so a client built before init also sends the
            // app's agent once init has run.
            return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build())
        }
    }

    /**
     * Asks the current proxy manager at every connection, so a proxy set later applies to the
     * client already handed out.
     */
    private object ManagedProxySelector : ProxySelector() {
        /**
         * There is always exactly one proxy. It is NO_PROXY when no manager is set yet.
         */
        override fun select(uri: URI?): List<Proxy> = listOf(proxyManager?.getProxy() ?: Proxy.NO_PROXY)

        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
            Log.w(this, "proxy connection failed: $uri", ioe)
        }
    }

    /**
     * The proxy is asked per challenge, so credentials changed by checkProxy apply without
     * rebuilding the client. With no manager, NONE returns null and the 407 reaches the caller.
     */
    private object ManagedProxyAuthenticator : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? =
            (proxyManager?.getAuthenticator() ?: Authenticator.NONE).authenticate(route, response)
    }

    /**
     * Keeps the cookies the servers set for as long as the app runs, dropping expired ones and
     * replacing a cookie of the same name, domain and path.
     */
    private class SessionCookieJar : CookieJar {
        private val cookies = mutableListOf<Cookie>()

        @Synchronized
        override fun saveFromResponse(url: HttpUrl, received: List<Cookie>) {
            for (cookie in received) {
                // One cookie is kept per name, domain and path. A cookie the server deletes
                // arrives already expired and is then dropped by loadForRequest.
                cookies.removeAll { it.name() == cookie.name() && it.domain() == cookie.domain() && it.path() == cookie.path() }
                cookies.add(cookie)
            }
        }

        @Synchronized
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val now = System.currentTimeMillis()
            // Expired cookies are pruned here, under the same lock as saving.
            cookies.removeAll { it.expiresAt() < now }
            // matches checks the cookie's domain, path and secure flag against the URL.
            return cookies.filter { it.matches(url) }
        }
    }
}
