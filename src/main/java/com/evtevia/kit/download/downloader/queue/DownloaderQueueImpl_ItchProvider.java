/*
 * Builds a new DownloaderQueueImpl on each request, with the comparator provider taken from the
 * injection scope with no qualifier.
 */
package com.evtevia.kit.download.downloader.queue;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

@SuppressWarnings("checkstyle:name")
final public class DownloaderQueueImpl_ItchProvider extends ItchNewInstanceProvider<DownloaderQueueImpl> {
  @Override
  public DownloaderQueueImpl get() {
    // The scope decides whether queues share one provider.
    return new DownloaderQueueImpl(scope.get(ItchType.of(DownloaderQueueComparatorProvider.class), ItchQualifierValues.empty()));
  }
}
