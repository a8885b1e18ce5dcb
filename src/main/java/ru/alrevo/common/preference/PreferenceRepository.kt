/*
 * Stores values in SharedPreferences as strings made by the injected EntityConverter, then reads
 * them back into a requested class, falling back to a default when absent or unparsable.
 */
package ru.alrevo.common.preference

import android.content.SharedPreferences

import com.google.gson.JsonSyntaxException

import ru.alrevo.common.log.Log

class PreferenceRepository(
        private val sharedPreferences: SharedPreferences,
        private val converter: EntityConverter
        ) {
    /**
     * One editor is created once and shared by save, remove and clear, and each of those commits
     * synchronously.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    fun has(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    fun <T> save(key: String, data: T): T {
        editor.putString(key, converter.toString(data)).commit()
        return data
    }

    /**
     * JvmOverloads also gives Java callers a two-argument form with a null default.
     */
    @JvmOverloads
    fun <T> restore(key: String, tClass: Class<T>, defaultValue: T? = null): T? {
        try {
            val value = sharedPreferences.getString(key, null)
            if (value != null) {
                return converter.fromString(value, tClass)
            }
            return defaultValue
        } catch (e: JsonSyntaxException) {
            Log.e(this, e)
            return defaultValue
        }

    }

    fun remove(key: String) {
        editor.remove(key).commit()
    }

    fun clear() {
        editor.clear().commit()
    }
}
