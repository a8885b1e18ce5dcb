package ru.alrevo.di

import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import ru.alrevo.common.network.SdkOkClient

/**
 * Gives the graph the one HTTP client of the app, built by SdkOkClient.init before the graph.
 */
@Module
class SdkNetworkModule {

    @Provides
    fun provideOkClient(): OkHttpClient = SdkOkClient.getClient()
}
