/*
 * Adapts ServiceModule.provideAnalyticTrackers to a Factory. At each call, get pulls a
 * DebugToConsoleTracker from its provider and passes it to the module method. The static helper
 * then returns the set only after Preconditions.checkNotNullFromProvides has checked it.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.DebugToConsoleTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class ServiceModule_ProvideAnalyticTrackersFactory implements Factory<Set<AnalyticsTracker>> {
  private final ServiceModule module;

  private final Provider<DebugToConsoleTracker> debugToConsoleTrackerProvider;

  public ServiceModule_ProvideAnalyticTrackersFactory(
      ServiceModule module, Provider<DebugToConsoleTracker> debugToConsoleTrackerProvider) {
    this.module = module;
    this.debugToConsoleTrackerProvider = debugToConsoleTrackerProvider;
  }

  @Override
  public Set<AnalyticsTracker> get() {
    // The tracker is resolved at each call, so its own scope decides whether repeated calls reuse
    // one tracker or build new ones.
    return provideAnalyticTrackers(module, debugToConsoleTrackerProvider.get());
  }

  public static ServiceModule_ProvideAnalyticTrackersFactory create(ServiceModule module,
      Provider<DebugToConsoleTracker> debugToConsoleTrackerProvider) {
    return new ServiceModule_ProvideAnalyticTrackersFactory(module, debugToConsoleTrackerProvider);
  }

  public static Set<AnalyticsTracker> provideAnalyticTrackers(ServiceModule instance,
      DebugToConsoleTracker debugToConsoleTracker) {
    // Static form for callers that already hold the module and the tracker and have no Factory
    // instance.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticTrackers(debugToConsoleTracker));
  }
}
