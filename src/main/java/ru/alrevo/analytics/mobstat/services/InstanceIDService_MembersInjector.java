/*
 * Sets the sdk field of an InstanceIDService from a Provider of AlrevoSdk; injectMembers rejects a
 * null service before asking the provider, while injectSdk makes the same assignment without that
 * check.
 */
package ru.alrevo.analytics.mobstat.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alrevo.AlrevoSdk;

/**
 * Gives the token service the SDK it passes new push tokens to.
 */
public final class InstanceIDService_MembersInjector implements MembersInjector<InstanceIDService> {
  private final Provider<AlrevoSdk> sdkProvider;

  public InstanceIDService_MembersInjector(
      Provider<AlrevoSdk> sdkProvider) {
    this.sdkProvider = sdkProvider;
  }

  public static MembersInjector<InstanceIDService> create(
      Provider<AlrevoSdk> sdkProvider) {
    return new InstanceIDService_MembersInjector(sdkProvider);
  }

  @Override
  public void injectMembers(InstanceIDService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sdk = sdkProvider.get();
  }

  public static void injectSdk(InstanceIDService instance, Provider<AlrevoSdk> sdkProvider) {
    instance.sdk = sdkProvider.get();
  }
}
