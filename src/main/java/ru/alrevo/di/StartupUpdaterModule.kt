/*
 * Wires the startup updater, which receives two Retrofit services together with AppConfig. The
 * domain service is built on the STAT Retrofit from MobstatNetworkModule. The version service is
 * built on a separate STARTUP-named Retrofit whose base URL is the account config's
 * versionUpdateUrl. Because of this, the two services resolve their paths against different
 * configured base URLs.
 */
package ru.alrevo.di

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.network.webview.IDomainUpdaterService
import ru.alrevo.common.startupDataUpdater.IStartupVersionService
import ru.alrevo.common.startupDataUpdater.SdkStartupUpdater

@Module
class StartupUpdaterModule {

    @Provides
    @Singleton
    fun provideDomainUpdaterService(@Named(MobstatNetworkModule.STAT) retrofit: Retrofit): IDomainUpdaterService {
        return retrofit.create(IDomainUpdaterService::class.java)
    }

    @Provides
    @Singleton
    fun provideVersionUpdaterService(@Named(STARTUP) retrofit: Retrofit): IStartupVersionService {
        return retrofit.create(IStartupVersionService::class.java)
    }

    @Provides
    @Singleton
    fun provideDomainUpdater(urlService: IDomainUpdaterService, versionService: IStartupVersionService, appConfig: AppConfig): SdkStartupUpdater {
        return SdkStartupUpdater(urlService, versionService, appConfig)
    }

    companion object {
        /**
         * This qualifier pairs retrofitStartup with provideVersionUpdaterService, and both must
         * use the same string for Dagger to match them.
         */
        const val STARTUP = "Startup"
    }

    @Provides
    @Named(STARTUP)
    @Singleton
    fun retrofitStartup(client: OkHttpClient, sdk: AlrevoSdk, gson: Gson): Retrofit {
        return Retrofit.Builder()
                .client(client)
                .baseUrl(sdk.accountNetConfig.versionUpdateUrl.toString())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

}
