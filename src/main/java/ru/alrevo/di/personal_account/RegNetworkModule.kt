/*
 * Mirrors AuthNetworkModule for registration: it builds a Retrofit on the parent's OkHttpClient
 * and Gson with AccountNetConfig's URL and turns it into the IRegService proxy used by
 * RegistrationInteractor.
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
import ru.alrevo.personal_account.components.registration.common.network.IRegService

@Module
class RegNetworkModule {

    /**
     * The "Registration" qualifier is required because the component also holds the "Auth"
     * Retrofit. Both use the same client, Gson and base URL, so they are separate but identically
     * configured instances.
     */
    @Provides
    @Named("Registration")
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
    fun provideRegService(@Named("Registration") retrofit: Retrofit): IRegService {
        return retrofit.create(IRegService::class.java)
    }

}
