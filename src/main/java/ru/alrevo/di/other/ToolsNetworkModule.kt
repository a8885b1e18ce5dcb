/*
 * Creates the network stack for the tools screens in ToolsScope: a Retrofit on the account network
 * config's URL, the IToolsService proxy over it, and an ErrorHandler. The account config is
 * exposed as a NetworkConfig under the Tools name, and that is how the Retrofit provider receives
 * it.
 */
package ru.alrevo.di.other

import android.content.Context

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import javax.inject.Named

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ru.alrevo.AlrevoSdk
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.network.NetworkConfig
import ru.alrevo.common.toolsFragments.network.IToolsService
import ru.alrevo.personal_account.common.manager.AccountManager

@Module
class ToolsNetworkModule {

    @Provides
    @ToolsScope
    fun provideRetrofitJson(okHttpClient: OkHttpClient, @Named("Tools") netConfig: NetworkConfig, gson: Gson): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(netConfig.url.toString())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @Provides
    @Named("Tools")
    @ToolsScope
    fun provideNetworkConfig(sdk: AlrevoSdk): NetworkConfig = sdk.accountNetConfig

    @Provides
    @ToolsScope
    fun provideService(retrofit: Retrofit): IToolsService = retrofit.create(IToolsService::class.java)

    @Provides
    @ToolsScope
    fun provideAuthChecker(appContext: Context, @Named("Tools") accManager: AccountManager): ErrorHandler {
        // The Tools-named AccountManager comes from ToolsModule in the same subcomponent.
        return ErrorHandler(appContext, accManager)
    }
}
