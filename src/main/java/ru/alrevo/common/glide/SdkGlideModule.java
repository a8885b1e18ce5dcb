package ru.alrevo.common.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The application's Glide setup: images given by URL are loaded with the SDK's HTTP client, so they
 * carry its session cookies, user agent and proxy (the captcha image belongs to the login session).
 */
@GlideModule
public final class SdkGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace, not append: every GlideUrl load goes through this loader and not through
        // Glide's default one.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // GlideModules declared in library manifests are not loaded. Only this module configures
        // Glide.
        return false;
    }
}
