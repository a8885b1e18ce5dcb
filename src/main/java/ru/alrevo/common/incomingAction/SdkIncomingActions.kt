/*
 * Lists the SDK actions; responseName is the incoming name each one matches, empty unless
 * overridden.
 */
package ru.alrevo.common.incomingAction

enum class SdkIncomingActions {
    SHOW_AUTH,
    TEST_EMPTY,
    PROXY {
        override var responseName = "setupProxySettings"
    },
    DROP_PROXY {
        override var responseName = "resetProxy"

    };

    open var responseName = ""
}
