/*
 * Carries the contacts payload that Gson reads from JSON: whether chat is available, the
 * available-time text, and lists of contacts, social networks and department names.
 */
package ru.alrevo.common.toolsFragments.network.model.contacts.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContactResponse constructor(@field:Expose
                                            @field:SerializedName("availableTime")var availableTime: String,
                                            @field:Expose
                                            @field:SerializedName("isChatAvailable")var isChatAvailable: Boolean,
                                            @field:Expose
                                            @field:SerializedName("contacts")var contacts: List<Contact>,
                                            @field:Expose
                                            @field:SerializedName("socialNetworks")var socialNetworks: List<SocialNetwork>,
                                            @field:Expose
                                            @field:SerializedName("departments")var departments: List<String>)
