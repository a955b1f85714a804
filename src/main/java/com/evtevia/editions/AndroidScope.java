/*
 * Holds the app-wide dependency scope as a lazily created singleton. get() builds the one instance
 * under a class lock, and initialize() fills it: it first links CoreScope as a delegate, then
 * binds four types to providers with empty qualifiers, then registers a field injector for each
 * activity, fragment and other class that takes injected values. Classes such as BaseActivity and
 * BaseFragment call AndroidScope.get().inject(this) from onCreate, and the injectors registered
 * here hold this scope so their field lookups resolve through it.
 */
package com.evtevia.editions;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.crosswords.CrosswordsActivity;
import com.evtevia.editions.crosswords.CrosswordsActivity_ItchInjector;
import com.evtevia.editions.edition.BaseEditionActivity;
import com.evtevia.editions.edition.BaseEditionActivity_ItchInjector;
import com.evtevia.editions.edition.EditionPageFragment;
import com.evtevia.editions.edition.EditionPageFragment_ItchInjector;
import com.evtevia.editions.edition.FullscreenVideoActivity;
import com.evtevia.editions.edition.FullscreenVideoActivity_ItchInjector;
import com.evtevia.editions.edition.KITEditionPageFragment;
import com.evtevia.editions.edition.KITEditionPageFragment_ItchInjector;
import com.evtevia.editions.edition.WebBrowserActivity;
import com.evtevia.editions.edition.WebBrowserActivity_ItchInjector;
import com.evtevia.editions.edition.standalone.StandaloneArticleActivity;
import com.evtevia.editions.edition.standalone.StandaloneArticleActivity_ItchInjector;
import com.evtevia.editions.home.BaseSplashActivity;
import com.evtevia.editions.home.BaseSplashActivity_ItchInjector;
import com.evtevia.editions.home.SplashActivity;
import com.evtevia.editions.home.SplashActivity_ItchInjector;
import com.evtevia.editions.home.classic.BaseHomeActivity;
import com.evtevia.editions.home.classic.BaseHomeActivity_ItchInjector;
import com.evtevia.editions.home.classic.HomePhoneActivity;
import com.evtevia.editions.home.classic.HomePhoneActivity_ItchInjector;
import com.evtevia.editions.home.classic.HomeTabletActivity;
import com.evtevia.editions.home.classic.HomeTabletActivity_ItchInjector;
import com.evtevia.editions.home.strips.BaseStripsHomeActivity;
import com.evtevia.editions.home.strips.BaseStripsHomeActivity_ItchInjector;
import com.evtevia.editions.home.strips.StripsHomePhoneActivity;
import com.evtevia.editions.home.strips.StripsHomePhoneActivity_ItchInjector;
import com.evtevia.editions.home.strips.StripsHomeTabletActivity;
import com.evtevia.editions.home.strips.StripsHomeTabletActivity_ItchInjector;
import com.evtevia.editions.service.device.DeviceServiceImpl;
import com.evtevia.editions.service.device.DeviceServiceImpl_ItchProvider;
import com.evtevia.editions.service.image.ScreenSizeProvider;
import com.evtevia.editions.service.image.ScreenSizeProvider_ItchProvider;
import com.evtevia.editions.settings.SettingsActivity;
import com.evtevia.editions.settings.SettingsActivity_ItchInjector;
import com.evtevia.kit.service.AuthenticationService;
import com.evtevia.kit.service.ImageServiceImpl;
import com.evtevia.kit.service.ImageServiceImpl_ItchInjector;
import com.evtevia.kit.service.EvteviaAuthenticationService_ItchProvider;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AndroidScope extends ItchScope {
  /**
   * Volatile so a thread reading it outside the lock sees a fully published scope once another
   * thread has assigned it.
   */
  private static volatile AndroidScope instance = null;
  /**
   * Set on the first construction attempt and never cleared, so any later attempt to build the
   * scope throws instead of creating a second one.
   */
  private static AtomicBoolean reentryBarrier = new AtomicBoolean(false);

  public static AndroidScope get() {
    // Checked without the lock first so calls after setup skip synchronization, then checked again
    // inside because another thread may have finished creating the instance while this one waited.
    if (instance == null) {
      synchronized(AndroidScope.class) {
        if (instance == null) {
          // Java locks are reentrant, so a nested get() on the same thread while instance is still
          // null passes the lock; the barrier is already true by then, and this throws rather than
          // starting a second scope.
          if (!reentryBarrier.compareAndSet(false, true)) {
            throw new IllegalStateException("Scope.get() cannot be called while initializing. For example: check for any Scope.get().inject(this) in objects provided by configurators");
          }
          instance = new AndroidScope();
        }
      }
    }
    return instance;
  }

  private AndroidScope() {

  }

  @Override
  protected void initialize() {
    registerDelegateScope(CoreScope.get());

    // Each provider binds one type with empty qualifiers. AuthenticationService is bound to an
    // Evtevia provider, so injection points ask for the interface.
    registerProviderForTypes(Arrays.<ItchType.ItchClassType<?>>asList(ItchType.of(ScreenSizeProvider.class)), new ScreenSizeProvider_ItchProvider(), true, ItchQualifierValues.empty());

    registerProviderForTypes(Arrays.<ItchType.ItchClassType<?>>asList(ItchType.of(DeviceServiceImpl.class)), new DeviceServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());

    // AppContainer_ItchProvider constructs a new AppContainer on each get() call.
    registerProviderForTypes(Arrays.<ItchType.ItchClassType<?>>asList(ItchType.of(AppContainer.class)), new AppContainer_ItchProvider(), true, ItchQualifierValues.empty());

    registerProviderForTypes(Arrays.<ItchType.ItchClassType<?>>asList(ItchType.of(AuthenticationService.class)), new EvteviaAuthenticationService_ItchProvider(), true, ItchQualifierValues.empty());

    // Each injector is keyed by the class it serves and holds this scope, which it queries for the
    // values it assigns; BaseActivity_ItchInjector, for example, asks it for ScreenSizeProvider
    // and LayoutConstProvider with empty qualifiers.
    registerInjector(SplashActivity.class, new SplashActivity_ItchInjector(this));

    registerInjector(ImageServiceImpl.class, new ImageServiceImpl_ItchInjector(this));

    // BaseFragment's injector assigns nothing, yet BaseFragment.onCreate still calls inject, so
    // the class is registered here all the same.
    registerInjector(BaseFragment.class, new BaseFragment_ItchInjector(this));

    registerInjector(BaseStripsHomeActivity.class, new BaseStripsHomeActivity_ItchInjector(this));

    registerInjector(BaseHomeActivity.class, new BaseHomeActivity_ItchInjector(this));

    registerInjector(KITEditionPageFragment.class, new KITEditionPageFragment_ItchInjector(this));

    registerInjector(WebBrowserActivity.class, new WebBrowserActivity_ItchInjector(this));

    registerInjector(StandaloneArticleActivity.class, new StandaloneArticleActivity_ItchInjector(this));

    registerInjector(HomePhoneActivity.class, new HomePhoneActivity_ItchInjector(this));

    registerInjector(StripsHomeTabletActivity.class, new StripsHomeTabletActivity_ItchInjector(this));

    registerInjector(SettingsActivity.class, new SettingsActivity_ItchInjector(this));

    // Base classes such as BaseActivity and subclasses such as HomePhoneActivity each get an entry
    // of their own.
    registerInjector(BaseActivity.class, new BaseActivity_ItchInjector(this));

    registerInjector(HomeTabletActivity.class, new HomeTabletActivity_ItchInjector(this));

    registerInjector(FullscreenVideoActivity.class, new FullscreenVideoActivity_ItchInjector(this));

    registerInjector(EditionsApplication.class, new EditionsApplication_ItchInjector(this));

    registerInjector(StripsHomePhoneActivity.class, new StripsHomePhoneActivity_ItchInjector(this));

    registerInjector(BaseSplashActivity.class, new BaseSplashActivity_ItchInjector(this));

    registerInjector(EditionPageFragment.class, new EditionPageFragment_ItchInjector(this));

    registerInjector(CrosswordsActivity.class, new CrosswordsActivity_ItchInjector(this));

    registerInjector(BaseEditionActivity.class, new BaseEditionActivity_ItchInjector(this));
  }
}
