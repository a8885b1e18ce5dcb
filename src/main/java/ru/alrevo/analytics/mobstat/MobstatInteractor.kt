/*
 * Thin pass-through from MobstatPresenter to IMobstatService: each method forwards its arguments
 * unchanged and returns the service's Observable, so scheduling, subscription and error handling
 * stay with the caller.
 */
package ru.alrevo.analytics.mobstat

import io.reactivex.Observable
import ru.alrevo.analytics.mobstat.network.IMobstatService

class MobstatInteractor(val mobstatService: IMobstatService) {

    fun registerInstall(appInstallationId: String, parameters: String): Observable<Any> {
        return mobstatService.registerInstall(appInstallationId, parameters)
    }

    fun registerFirebaseToken(appInstallationId: String, deviceToken: String): Observable<Any> { //registering in MOBSTAT API
        return mobstatService.registerFirebaseToken(appInstallationId, deviceToken)
    }

    /**
     * Overload that also forwards a list of tags with the token.
     */
    fun registerFirebaseToken(appInstallationId: String, deviceToken: String, tags: List<String>): Observable<Any> { //registering in MOBSTAT API
        return mobstatService.registerFirebaseToken(appInstallationId, deviceToken, tags)
    }

    /**
     * MobstatPresenter passes the stored conversion map as Gson JSON in parameters.
     */
    fun registerInstallConversion(appInstallationId: String, parameters: String): Observable<Any> {
        return mobstatService.registerInstallConversion(appInstallationId, parameters)
    }
}
