package ru.alrevo.common.network

import java.net.URL

open class NetworkConfig(protocol: String, host: String, version: String) {

    private val SLASH = "/"
    val version: String

    val url: URL

    init {
        this.version = version
        // A version such as "v1" gives the path "v1/", and an empty version gives an empty path.
        this.url = URL("$protocol://$host/" + if (this.version.isNotEmpty()) this.version + SLASH else this.version)
    }

}
