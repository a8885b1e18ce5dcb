/*
 * OkHttp interceptor that passes each request on as a copy carrying the app installation id from
 * AppConfig, with newBuilder keeping the rest of the request. The class also holds helpers that
 * rebuild a request body with one extra key. One parses the body as JSON; the other splits it into
 * form pairs through requestBodyToMap.
 */
package ru.alrevo.personal_account.components.authorization.common.network.auth.interceptors

import java.io.IOException
import java.util.LinkedHashMap

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import ru.alrevo.AppConfig
import ru.alrevo.common.utils.stringOf

class RequestModifierInterceptor(val appConfig: AppConfig) : Interceptor {

    // Adds the app installation id header to every request
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        // addHeader appends, so a request that already has this header ends up with two values.
        requestBuilder.addHeader("x-appinstallationid", appConfig.appInstallationId)
        return chain.proceed(requestBuilder.build())
    }

    private fun addBodyParamToJson(requestBody: RequestBody, key: String, value: String): RequestBody {
        try {
            // The body is read through stringOf. If that text is not valid JSON, the exception is
            // printed and the original body is returned unchanged.
            val addedParamBody = JSONObject(stringOf(requestBody))
            addedParamBody.put(key, value)
            return RequestBody.create(requestBody.contentType(), addedParamBody.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return requestBody
    }

    private fun addBodyParamToFormData(requestBody: RequestBody, key: String, value: String): RequestBody {
        val formData = requestBodyToMap(requestBody)
        // An existing key is overwritten in place and keeps its position in the LinkedHashMap. The
        // pairs are then written out as JSON text under the original content type.
        formData[key] = value
        val addedParamBody = JSONObject()
        for (entry in formData.entries) {
            addedParamBody.put(entry.key, entry.value)
        }
        return FormBody.create(requestBody.contentType(), addedParamBody.toString())
    }

    fun requestBodyToMap(requestBody: RequestBody): MutableMap<String, String> {
        val formData = LinkedHashMap<String, String>()
        // Pairs are split on & and then on =, with no URL decoding, and only the first two pieces
        // are kept. For example, "a=1&b=2" gives {a=1, b=2}, and a repeated key keeps its first
        // position but takes the last value.
        val inputArgs = stringOf(requestBody).split("&")
        for (pair in inputArgs) {
            val keyValuePair = pair.split("=")
            formData[keyValuePair[0]] = keyValuePair[1]
        }
        return formData
    }

}
