/*
 * Glide's configuration hooks are forwarded to one SdkGlideModule created with this object:
 * options, component registration and the manifest-parsing switch pass through unchanged. No
 * module class is excluded, and each request for a request-manager factory returns a fresh
 * GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import ru.alrevo.common.glide.SdkGlideModule;

/**
 * Glide's link to the application's {@link SdkGlideModule}: Glide finds this class by name and
 * builds its request managers with {@link GeneratedRequestManagerFactory}.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final SdkGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new SdkGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no other module class is dropped.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // The factory keeps no state, so a new instance per call behaves the same as a shared one.
    return new GeneratedRequestManagerFactory();
  }
}
