/*
 * Builds a new DownloaderQueueComparatorProvider on each request, taking the reading-position
 * service from the injection scope with no qualifier.
 */
package com.evtevia.kit.download.downloader.queue;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.service.KITReadingPositionService;

@SuppressWarnings("checkstyle:name")
final public class DownloaderQueueComparatorProvider_ItchProvider extends ItchNewInstanceProvider<DownloaderQueueComparatorProvider> {
  @Override
  public DownloaderQueueComparatorProvider get() {
    // The provider subscribes to this service as soon as it is constructed.
    return new DownloaderQueueComparatorProvider(scope.get(ItchType.of(KITReadingPositionService.class), ItchQualifierValues.empty()));
  }
}
