/*
 * A Retrofit GET for the version check: the locale fills the path and the caller's string is sent
 * as User-Agent.
 */
package ru.alrevo.common.startupDataUpdater

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

import ru.alrevo.common.startupDataUpdater.model.VersionResponse

interface IStartupVersionService {

    @GET("{locale}/mobile/version")
    fun getVersion(
        @Header("User-Agent") usrAgent: String,
        @Path("locale") locale: String
    ): Observable<VersionResponse>

}
