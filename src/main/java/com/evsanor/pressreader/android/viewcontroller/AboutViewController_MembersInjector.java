/*
 * Sets the AboutViewVM dependency on an AboutViewController by writing its aboutViewModel field.
 * injectMembers takes a value from the stored provider and hands it to the static setter.
 */
package com.evsanor.pressreader.android.viewcontroller;

import com.evsanor.pressreader.android.vm.AboutViewVM;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link AboutViewController}
 */
public final class AboutViewController_MembersInjector implements MembersInjector<AboutViewController> {
  private final Provider<AboutViewVM> aboutViewModelProvider;

  public AboutViewController_MembersInjector(Provider<AboutViewVM> aboutViewModelProvider) {
    this.aboutViewModelProvider = aboutViewModelProvider;
  }

  public static MembersInjector<AboutViewController> create(Provider<AboutViewVM> aboutViewModelProvider) {
    return new AboutViewController_MembersInjector(aboutViewModelProvider);
  }

  @Override
  public void injectMembers(AboutViewController instance) {
    injectAboutViewModel(instance, aboutViewModelProvider.get());
  }

  /**
   * Static, so a caller can assign the field without building an injector; it writes whatever
   * value it is given, null included.
   */
  public static void injectAboutViewModel(AboutViewController instance, AboutViewVM aboutViewModel) {
    instance.aboutViewModel = aboutViewModel;
  }
}
