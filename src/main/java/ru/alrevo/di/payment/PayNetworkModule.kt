/*
 * Builds the payment networking graph: two Retrofit instances share one OkHttpClient but differ in
 * base URL and body format. One uses JSON through Gson against the SDK's account network config,
 * the other XML through SimpleXml against a default or system-property URL. Each Retrofit becomes
 * a service interface, and both services feed the payment network manager. The same ErrorHandler
 * is handed to that manager and also exposed as an error Observable. All bindings are PayScope, so
 * within one component each is created once and shared.
 */
package ru.alrevo.di.payment

import android.content.Context

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import io.reactivex.Observable

import javax.inject.Named

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.network.NetworkConfig
import ru.alrevo.payment.model.network.ErrorCode
import ru.alrevo.payment.network.IPayService
import ru.alrevo.payment.network.IPaytureService
import ru.alrevo.payment.network.manager.IPaymentNetworkManager
import ru.alrevo.payment.network.manager.PayNetworkManager
import ru.alrevo.personal_account.common.manager.AccountManager

@Module
class PayNetworkModule {

    /**
     * Read once per module instance, falling back to the default when the system property is
     * unset. Retrofit rejects a base URL whose path does not end in a slash, so any override must
     * keep the trailing slash.
     */
    private val paytureUrl = System.getProperty("alrevo.payture.url", "https://secure.payture.com/")

    @Provides
    @PayScope
    @Named("Payment")
    fun provideNetworkConfig(sdk: AlrevoSdk): NetworkConfig {
        // The cast throws ClassCastException when accountNetConfig holds some other type.
        return sdk.accountNetConfig as NetworkConfig
    }

    @PayScope
    @Provides
    fun provideAuthChecker(appContext: Context, @Named("Payment") accManager: AccountManager): ErrorHandler {
        return ErrorHandler(appContext, accManager)
    }

    @PayScope
    @Provides
    fun provideErrorObservable(authChecker: ErrorHandler): Observable<ErrorCode> {
        // Because ErrorHandler is scoped, this stream comes from the same handler instance that
        // the network manager receives.
        return authChecker.getErrorObservable()
    }

    @PayScope
    @Provides
    fun provideNetworkManager(checker: ErrorHandler, payService: IPayService, appConfig: AppConfig, paytureService: IPaytureService): IPaymentNetworkManager {
        return PayNetworkManager(checker, payService, appConfig, paytureService)
    }

    @Provides
    @Named("Json")
    @PayScope
    fun provideRetrofitJson(okHttpClient: OkHttpClient, @Named("Payment") netConfig: NetworkConfig, gson: Gson): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(netConfig.url.toString())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @Provides
    @Named("Xml")
    @PayScope
    fun provideRetrofitXml(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(paytureUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @PayScope
    @Provides
    fun providePayService(@Named("Json") retrofit: Retrofit): IPayService {
        return retrofit.create(IPayService::class.java)
    }

    @PayScope
    @Provides
    fun providePaytureService(@Named("Xml") retrofit: Retrofit): IPaytureService {
        return retrofit.create(IPaytureService::class.java)
    }
}
