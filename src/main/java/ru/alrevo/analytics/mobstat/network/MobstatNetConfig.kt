/*
 * Network settings for mobstat: the protocol, host and optional version go straight to
 * NetworkConfig.
 */
package ru.alrevo.analytics.mobstat.network

import ru.alrevo.common.network.NetworkConfig

class MobstatNetConfig
(protocol: String, host: String, version: String = "") : NetworkConfig(protocol, host, version)
