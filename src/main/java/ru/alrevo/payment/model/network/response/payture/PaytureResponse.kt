/*
 * Maps an XML element named Add onto a Kotlin object with the Simple XML library, reading each
 * value from an attribute.
 */
package ru.alrevo.payment.model.network.response.payture

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown content is ignored; every attribute is optional, so an absent one
 * keeps its empty-string or false default.
 */
@Root(name = "Add", strict = false)
data class PaytureResponse @JvmOverloads constructor(
        @field:Attribute(name = "VWUserLgn", required = false)
        var vWUserLgn: String = "",

        @field:Attribute(name = "Success", required = false)
        var success: Boolean = false,

        @field:Attribute(name = "CardName", required = false)
        internal var cardName: String = "",

        @field:Attribute(name = "CardId", required = false)
        internal var cardId: String = "",

        @field:Attribute(name = "ErrCode", required = false)
        var errCode: String = ""
)
