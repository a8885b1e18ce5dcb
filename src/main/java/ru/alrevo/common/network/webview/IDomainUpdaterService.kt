package ru.alrevo.common.network.webview

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import ru.alrevo.common.network.webview.model.response.PriorityDomain

/**
 * The sites (www and my) the web pages should be opened on now.
 */
interface IDomainUpdaterService {
    /**
     * The path is relative: it is resolved against the Retrofit base URL, which must end in a
     * slash.
     */
    @GET("{locale}/domain")
    fun getUrls(@Path("locale") locale: String): Observable<PriorityDomain>
}
