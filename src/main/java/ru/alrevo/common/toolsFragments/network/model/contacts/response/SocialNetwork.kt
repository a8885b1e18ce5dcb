/*
 * Pairs a network name with its link; Gson fills both from the network and link JSON keys through
 * the field annotations.
 */
package ru.alrevo.common.toolsFragments.network.model.contacts.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SocialNetwork constructor(@field:Expose
                                     @field:SerializedName("network")var network: String,
                                     @field:Expose
                                     @field:SerializedName("link")var link: String)
