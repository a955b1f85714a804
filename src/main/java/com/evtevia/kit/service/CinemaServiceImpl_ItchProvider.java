/*
 * Builds a new CinemaServiceImpl on every get call, taking each of its six constructor arguments
 * from the scope by type with an empty qualifier. The lookups are listed in constructor parameter
 * order, so adding, removing or reordering a CinemaServiceImpl constructor parameter needs the
 * same change here, or the arguments will not match the parameters.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;
import com.evtevia.kit.sorter.KITSorterFactory;

public final class CinemaServiceImpl_ItchProvider extends ItchNewInstanceProvider<CinemaServiceImpl> {
    @Override
    public CinemaServiceImpl get() {
        return new CinemaServiceImpl(
                scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(KITSorterFactory.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(KITProviderRefreshService.class), ItchQualifierValues.empty())
        );
    }
}
