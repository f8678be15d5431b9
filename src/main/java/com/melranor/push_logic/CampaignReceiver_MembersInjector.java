/*
 * Dagger members injector that fills CampaignReceiver's sharedPreferencesLazy field with a Lazy
 * wrapping the SharedPreferences provider, so the preferences are fetched only on first use.
 */
package com.melranor.push_logic;

import android.content.SharedPreferences;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class CampaignReceiver_MembersInjector implements MembersInjector<CampaignReceiver> {
  /**
   * Held as a raw Provider; it is only wrapped into a Lazy at injection time.
   */
  private final Provider<SharedPreferences> sharedPreferencesLazyProvider;

  public CampaignReceiver_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesLazyProvider) {
    this.sharedPreferencesLazyProvider = sharedPreferencesLazyProvider;
  }

  public static MembersInjector<CampaignReceiver> create(
      Provider<SharedPreferences> sharedPreferencesLazyProvider) {
    return new CampaignReceiver_MembersInjector(sharedPreferencesLazyProvider);
  }

  @Override
  public void injectMembers(CampaignReceiver instance) {
    // Each injectMembers call creates a fresh Lazy; within that Lazy, the provider's get runs once
    // on the first get and the result is cached for later calls.
    injectSharedPreferencesLazy(instance, DoubleCheck.lazy(sharedPreferencesLazyProvider));
  }

  public static void injectSharedPreferencesLazy(CampaignReceiver instance,
      Lazy<SharedPreferences> sharedPreferencesLazy) {
    // Assigns the field directly, so it must be visible to this package.
    instance.sharedPreferencesLazy = sharedPreferencesLazy;
  }
}
