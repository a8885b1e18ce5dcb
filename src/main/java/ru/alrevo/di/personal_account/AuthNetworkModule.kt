/*
 * Builds the Retrofit instance for authorization calls on the parent's OkHttpClient and Gson,
 * using the base URL from AccountNetConfig. It then turns that instance into the IAuthService
 * proxy used by AuthModule's interactors.
 */
package ru.alrevo.di.personal_account

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import javax.inject.Named
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService

@Module
class AuthNetworkModule {

    /**
     * The "Auth" qualifier keeps this Retrofit apart from the "Registration" one, which has the
     * same type in the same component. Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    @Provides
    @Named("Auth")
    @AccountScope
    fun provideRetrofit(okHttpClient: OkHttpClient, netConfig: AccountNetConfig, gson: Gson): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(netConfig.url.toString())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @Provides
    @AccountScope
    fun provideAuthService(@Named("Auth") retrofit: Retrofit): IAuthService {
        return retrofit.create(IAuthService::class.java)
    }

}
