/*
 * Supplies the base singletons of the SDK graph: the Context passed in at construction, the
 * AlrevoSdk instance and its AppConfig, a lenient Gson, a preference repository and an incoming
 * action handler. Gson feeds both the preference converter and the Retrofit builders of other
 * modules. The action handler shares the same repository.
 */
package ru.alrevo.di

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.alrevo.AlrevoSdk
import ru.alrevo.AppConfig
import ru.alrevo.common.incomingAction.SdkActionHandler
import ru.alrevo.common.preference.GsonEntityConverter
import ru.alrevo.common.preference.PreferenceRepository

@Module
class SdkModule(private val context: Context) {

    @Provides
    @Singleton
    internal fun provideContext(): Context {
        return context
    }

    @Provides
    @Singleton
    internal fun provideSdk(): AlrevoSdk {
        return AlrevoSdk.instance
    }

    @Provides
    @Singleton
    fun provideAppInfo(sdk: AlrevoSdk): AppConfig {
        return sdk.appConfig
    }

    @Provides
    @Singleton
    internal fun provideGson(context: Context): Gson {
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        return GsonBuilder().setLenient().create()
    }

    @Provides
    @Singleton
    internal fun providePreferenceRepository(context: Context, gson: Gson): PreferenceRepository {
        // The preferences file takes its name from the host app's package name and is private to
        // that app.
        val sharedPreferences = context.getSharedPreferences(context.applicationInfo.packageName, Context.MODE_PRIVATE)
        val entityConverter = GsonEntityConverter(gson)
        return PreferenceRepository(sharedPreferences, entityConverter)
    }

    @Provides
    @Singleton
    internal fun provideIncomingActionHandler(sdk: AlrevoSdk, context: Context, repo: PreferenceRepository): SdkActionHandler {
        return SdkActionHandler(sdk, context, repo)
    }

}
