/*
 * Builds a new SohoStatsDownloader on each get call, fetching its SohoStatsService from the
 * provider's scope by type with empty qualifiers.
 */
package com.evtevia.editions.service.sohostats;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class SohoStatsDownloader_ItchProvider extends ItchNewInstanceProvider<SohoStatsDownloader> {
    @Override
    public SohoStatsDownloader get() {
        return new SohoStatsDownloader(this.scope.get(ItchType.of(SohoStatsService.class), ItchQualifierValues.empty()));
    }
}
