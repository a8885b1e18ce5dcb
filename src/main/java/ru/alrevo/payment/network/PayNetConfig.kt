/*
 * Passes protocol, host and optional version straight to NetworkConfig, adding no behaviour.
 */
package ru.alrevo.payment.network

import ru.alrevo.common.network.NetworkConfig

class PayNetConfig constructor(protocol: String, host: String, version: String = "") : NetworkConfig(protocol, host, version)
