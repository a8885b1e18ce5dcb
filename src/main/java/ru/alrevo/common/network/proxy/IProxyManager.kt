package ru.alrevo.common.network.proxy

import java.net.Proxy
import okhttp3.Authenticator

/**
 * The proxy the SDK's client connects through (set remotely, see the proxy incoming actions).
 */
interface IProxyManager {
    /**
     * The configured proxy, or Proxy.NO_PROXY.
     */
    fun getProxy(): Proxy

    /**
     * Answers proxy authentication challenges when the proxy needs a login.
     */
    fun getAuthenticator(): Authenticator

    /**
     * Installs the proxy login for connections made outside OkHttp.
     */
    fun setupAuth()
}
