/*
 * Builds a new AdConfigServiceImpl on each get, taking the provider factory, the refresh service
 * and the connectivity service from the Itch scope by type with empty qualifiers. The instance is
 * not started here; start must be called before any ad config is fetched.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdConfigServiceImpl_ItchProvider extends ItchNewInstanceProvider<AdConfigServiceImpl> {
  @Override
  public AdConfigServiceImpl get() {
    return new AdConfigServiceImpl(
        scope.<KITProviderFactory>get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()),
        scope.<KITProviderRefreshService>get(ItchType.of(KITProviderRefreshService.class), ItchQualifierValues.empty()),
        scope.<SCRATCHConnectivityService>get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty())
    );
  }
}
