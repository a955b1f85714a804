/*
 * Builds a new KITReadingPositionServiceImpl with its no-argument constructor each time the
 * provider is asked for one.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;

public final class KITReadingPositionServiceImpl_ItchProvider extends ItchNewInstanceProvider<KITReadingPositionServiceImpl> {
  @Override
  public KITReadingPositionServiceImpl get() {
    KITReadingPositionServiceImpl instance_ = new KITReadingPositionServiceImpl();
    return instance_;
  }
}
