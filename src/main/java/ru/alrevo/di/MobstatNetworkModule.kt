/*
 * Builds the Retrofit instance for the stat backend and the IMobstatService proxy on top of it.
 * The Retrofit carries the STAT name so it stays apart from the STARTUP-named Retrofit in the same
 * graph. StartupUpdaterModule also requests it by that name.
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

import ru.alrevo.analytics.mobstat.network.IMobstatService
import ru.alrevo.analytics.mobstat.network.MobstatNetConfig

@Module
class MobstatNetworkModule {

    companion object {
        /**
         * StartupUpdaterModule uses this same constant as a qualifier, and both sides must use the
         * same string for Dagger to match the binding.
         */
        const val STAT = "Stat"
    }

    @Named(STAT)
    @Provides
    @Singleton
    fun retrofit(client: OkHttpClient, networkInfo: MobstatNetConfig, gson: Gson): Retrofit {
        return Retrofit.Builder()
                .client(client)
                .baseUrl(networkInfo.url.toString())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @Provides
    @Singleton
    fun provideAuthService(@Named(STAT) retrofit: Retrofit): IMobstatService {
        return retrofit.create(IMobstatService::class.java)
    }
}
