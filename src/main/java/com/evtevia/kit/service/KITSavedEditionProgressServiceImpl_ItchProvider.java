/*
 * Creates a new KITSavedEditionProgressServiceImpl per request, pulling its StorageSystem and
 * FileDescriptorBuilder from the scope with empty qualifiers.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public final class KITSavedEditionProgressServiceImpl_ItchProvider extends ItchNewInstanceProvider<KITSavedEditionProgressServiceImpl> {
  @Override
  public KITSavedEditionProgressServiceImpl get() {
    // Resolved in constructor order, storage first and descriptor builder second, to match the
    // parameters of KITSavedEditionProgressServiceImpl.
    StorageSystem priv0 = scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty());
    FileDescriptorBuilder priv1 = scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty());
    KITSavedEditionProgressServiceImpl instance_ = new KITSavedEditionProgressServiceImpl(priv0,priv1);
    return instance_;
  }
}
