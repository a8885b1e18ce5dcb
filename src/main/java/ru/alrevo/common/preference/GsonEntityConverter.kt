/*
 * Turns any object into a JSON string and back through the injected Gson, serving EntityConverter
 * callers.
 */
package ru.alrevo.common.preference

import com.google.gson.Gson

class GsonEntityConverter(private val gson: Gson) : EntityConverter {
    override fun <T> toString(entity: T): String = gson.toJson(entity)

    override fun <T> fromString(string: String, clazz: Class<T>): T? = gson.fromJson(string, clazz)
}
