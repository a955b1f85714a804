/*
 * Fills Session's injected UserSettings field from a provider. injectMembers() takes one
 * UserSettings from the provider per call and writes it straight into the package-visible field.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.configuration.UserSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Session_MembersInjector implements MembersInjector<Session> {
  private final Provider<UserSettings> mSettingsProvider;

  public Session_MembersInjector(Provider<UserSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<Session> create(Provider<UserSettings> mSettingsProvider) {
    return new Session_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(Session instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static void injectMSettings(Session instance, UserSettings mSettings) {
    // Direct field write, which works because Session declares mSettings without private and sits
    // in this package.
    instance.mSettings = mSettings;
  }
}
