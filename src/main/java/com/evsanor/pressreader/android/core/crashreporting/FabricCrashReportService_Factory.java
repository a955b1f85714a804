/*
 * No-argument Dagger factory: create hands back one shared factory, while get builds a new service
 * on each call.
 */
package com.evsanor.pressreader.android.core.crashreporting;

import dagger.internal.Factory;

public final class FabricCrashReportService_Factory implements Factory<FabricCrashReportService> {
  @Override
  public FabricCrashReportService get() {
    return newInstance();
  }

  public static FabricCrashReportService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FabricCrashReportService newInstance() {
    return new FabricCrashReportService();
  }

  /**
   * The holder class defers building the shared factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final FabricCrashReportService_Factory INSTANCE = new FabricCrashReportService_Factory();
  }
}
