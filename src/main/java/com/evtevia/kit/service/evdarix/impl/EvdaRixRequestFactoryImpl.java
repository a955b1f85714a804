/*
 * Builds the request objects sent to the EvdaRix service: a catalog retrieval, and an edition
 * ticket for one issue. Both requests share one auth parameter, built once from the application
 * config. They use the business mid both inside that auth and as the point of sale, and they name
 * the same accepted format.
 */
package com.evtevia.kit.service.evdarix.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequestImpl;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequestParamsImpl;
import com.evtevia.kit.model.evdarix.EvdaRixEditionTicketRequest;
import com.evtevia.kit.model.evdarix.EvdaRixEditionTicketRequestImpl;
import com.evtevia.kit.model.evdarix.EvdaRixEditionTicketRequestParamsImpl;
import com.evtevia.kit.model.evdarix.EvdaRixRequestAuthParam;
import com.evtevia.kit.model.evdarix.EvdaRixRequestAuthParamImpl;
import com.evtevia.kit.service.evdarix.EvdaRixRequestFactory;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class EvdaRixRequestFactoryImpl implements EvdaRixRequestFactory {

    /**
     * Number of issues asked for per version in the catalog request.
     */
    public static final int CATALOG_ISSUES_COUNT = 12;
    private static final String METHOD_RETRIEVE = "retrieve";
    private static final String METHOD_CREATE_UNSAFE = "create_unsafe";
    private static final String ACCEPTED_FORMAT = "x-ml-pdf";
    /**
     * Five minutes in milliseconds, which is 300000 and fits in an int.
     */
    private static final int TICKET_LIFETIME = (int) TimeUnit.MINUTES.toMillis(5);

    private final String businessMid;
    /**
     * Built once in the constructor and reused by every request this factory creates.
     */
    private final EvdaRixRequestAuthParam authParam;

    public EvdaRixRequestFactoryImpl(KITApplicationConfig applicationConfig) {
        businessMid = applicationConfig.evdaRixBusinessMid();
        authParam = EvdaRixRequestAuthParamImpl.builder()
                .basicAuth(applicationConfig.evdaRixBasicAuth())
                .business(businessMid)
                .build();
    }

    @Override
    @Nonnull
    public EvdaRixCatalogRequest catalog() {
        return EvdaRixCatalogRequestImpl.builder()
                .method(METHOD_RETRIEVE)
                .params(EvdaRixCatalogRequestParamsImpl.builder()
                        .auth(authParam)
                        .pointOfSale(businessMid)
                        .acceptFormats(Collections.singletonList(ACCEPTED_FORMAT))
                        .issuesByVersion(CATALOG_ISSUES_COUNT)
                        .build()
                )
                .build();
    }

    @Override
    @Nonnull
    public EvdaRixEditionTicketRequest editionTicket(String mid) {
        return EvdaRixEditionTicketRequestImpl.builder()
                .method(METHOD_CREATE_UNSAFE)
                .params(EvdaRixEditionTicketRequestParamsImpl.builder()
                        .auth(authParam)
                        .pointOfSale(businessMid)
                        .format(ACCEPTED_FORMAT)
                        .issue(mid)
                        .lifetime(TICKET_LIFETIME)
                        .build()
                )
                .build();
    }
}
