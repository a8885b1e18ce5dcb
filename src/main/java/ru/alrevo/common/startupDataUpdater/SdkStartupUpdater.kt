/*
 * Runs two startup network checks. updateDomains fetches priority web URLs for the app locale and
 * stores them in WebViewUrlHelper, handling results on the io scheduler. checkVersion asks the
 * version service whether this build must, may or need not update and delivers an AppVersion to a
 * callback on the main thread. Each check holds its own Disposable and releases it once the
 * request succeeds or fails.
 */
package ru.alrevo.common.startupDataUpdater

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import ru.alrevo.AppConfig
import ru.alrevo.common.network.WebViewUrlHelper
import ru.alrevo.common.network.webview.IDomainUpdaterService
import ru.alrevo.common.startupDataUpdater.model.AppName
import ru.alrevo.common.startupDataUpdater.model.AppVersion
import ru.alrevo.common.startupDataUpdater.model.VersionCode
import ru.alrevo.common.startupDataUpdater.model.VersionResponse

class SdkStartupUpdater(
    private val domainService: IDomainUpdaterService,
    private val versionService: IStartupVersionService,
    private val appConfig: AppConfig
) {

    companion object {
        const val TAG = "ApplicationUpdater"
    }

    /**
     * Starts already disposed, so clean() and a first checkVersion find nothing to cancel.
     */
    private var domainDisposable: Disposable = Disposables.disposed()
    private var versionDisposable: Disposable = Disposables.disposed()

    fun updateDomains() {
        // A failed request is ignored, so the URLs set earlier in WebViewUrlHelper stay in place.
        domainDisposable = domainService.getUrls(appConfig.localeApp)
            .subscribeOn(Schedulers.io())
            .subscribe({
                WebViewUrlHelper.setPriorityUrls(it.www, it.my)
                clean(domainDisposable)
            }, {
                clean(domainDisposable)
            })
    }

    fun checkVersion(
        name: AppName,
        callBack: (AppVersion) -> Unit
    ) {
        // Cancels a version request still in flight, so only the newest call can reach a callback.
        clean(versionDisposable)
        // Sent as User-Agent: "<platform> <app name> <version without suffix after '-'>"
        val userAgent = "${appConfig.devicePlatform} ${name.reqName} ${appConfig.versionName.substringBefore('-')}"
        versionDisposable = versionService
            .getVersion(userAgent, appConfig.localeApp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ versionResponse ->
                val result = versionResponse.toVersionDto()
                callBack(result)
                clean(versionDisposable)
            }, {
                // Any failure counts as no update needed, so the caller still gets a callback.
                callBack(AppVersion.PassUpdate)
                clean(versionDisposable)
            })
    }

    private fun clean(disposable: Disposable) {
        if (!disposable.isDisposed)
            disposable.dispose()
    }

    private fun VersionResponse.toVersionDto(): AppVersion {
        // A deprecated version forces an update, and an available update is optional. OK, unknown
        // or missing codes, including a null result, pass. Missing texts become empty strings.
        return when (this.result?.code) {
            VersionCode.VERSION_DEPRECATED -> {
                AppVersion.ForceUpdate(
                    title = this.result?.title ?: "",
                    desc = this.result?.description ?: "",
                    btnTitle = this.result?.buttonTitle ?: "",
                    urlToUpdate = this.result?.url ?: ""
                )
            }

            VersionCode.VERSION_UPDATE -> {
                AppVersion.MayUpdate(
                    title = this.result?.title ?: "",
                    desc = this.result?.description ?: "",
                    btnTitle = this.result?.buttonTitle ?: "",
                    urlToUpdate = this.result?.url ?: ""
                )
            }
            VersionCode.VERSION_OK -> AppVersion.PassUpdate
            else -> {
                AppVersion.PassUpdate
            }
        }

    }
}
