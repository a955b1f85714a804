/*
 * Dagger factory that builds a new CollectionsDataService on every get(). The service takes no
 * dependencies, and the factory keeps no state.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import dagger.internal.Factory;

public final class CollectionsDataService_Factory implements Factory<CollectionsDataService> {
  @Override
  public CollectionsDataService get() {
    return newInstance();
  }

  public static CollectionsDataService_Factory create() {
    return new CollectionsDataService_Factory();
  }

  public static CollectionsDataService newInstance() {
    return new CollectionsDataService();
  }
}
