/*
 * Provides the singleton stat interactor, presenter and network config to the SDK graph. The
 * config is read from the AlrevoSdk instance. The interactor wraps the Retrofit-built
 * IMobstatService from MobstatNetworkModule. The presenter combines that interactor with the
 * shared AppConfig, PreferenceRepository and Gson.
 */
package ru.alrevo.di

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.analytics.mobstat.MobstatInteractor
import ru.alrevo.analytics.mobstat.MobstatPresenter
import ru.alrevo.analytics.mobstat.network.IMobstatService
import ru.alrevo.analytics.mobstat.network.MobstatNetConfig
import ru.alrevo.common.preference.PreferenceRepository

@Module
class MobstatModule {
    //---------------------------------------------------------- Stat components ----------------------------------------------------------------

    @Provides
    @Singleton
    fun provideStatInteractor(service: IMobstatService): MobstatInteractor {
        return MobstatInteractor(service)
    }

    @Provides
    @Singleton
    fun provideStatPresenter(interactor: MobstatInteractor, appConfig: AppConfig, prefRepo: PreferenceRepository, gson: Gson): MobstatPresenter {
        return MobstatPresenter(interactor, appConfig, prefRepo, gson)
    }

    @Provides
    @Singleton
    fun provideStatNetConfig(sdk: AlrevoSdk): MobstatNetConfig {
        // The stat Retrofit takes this config's url as its base URL, so the value must be usable
        // when that Retrofit is first built.
        return sdk.mobstatNetConfig
    }
}
