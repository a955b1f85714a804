/*
 * Fetches edition tickets through the readers HTTP service. ticketForRequest combines a ticket
 * request with the organization id from the application config into a readers body. It sends that
 * body via evdaRixEditionTicket and exposes the resulting operation as observable state data.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.editions.model.readers.ReadersEvdaRixEditionTicketBodyImpl;
import com.evtevia.editions.service.readers.ReadersHttpService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.evdarix.EvdaRixEditionTicketRequest;
import com.evtevia.kit.model.evdarix.EvdaRixEditionTicketRequestMapper;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;
import com.evtevia.kit.service.evdarix.EvdaRixRequestFactory;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class ReadersEvdaRixEditionPathProvider extends EvdaRixEditionPathProvider {

    /**
     * Sends the wrapped ticket request, and its operation yields the ticket as a string.
     */
    private final ReadersHttpService httpService;
    /**
     * Read once at construction from applicationConfig.organizationId() and sent as
     * organizationKey on every ticket request.
     */
    private final String organizationId;

    public ReadersEvdaRixEditionPathProvider(EvdaRixRequestFactory evdarixRequestFactory,
                                              SCRATCHKeyValueStorage keyValueStorage,
                                              KITApplicationConfig applicationConfig,
                                              ReadersHttpService httpService) {
        super(evdarixRequestFactory, keyValueStorage, applicationConfig);
        this.httpService = httpService;
        organizationId = applicationConfig.organizationId();
    }

    @Override
    @Nonnull
    protected SCRATCHObservable<SCRATCHStateData<String>> ticketForRequest(@Nonnull EvdaRixEditionTicketRequest request) {
        // The evdaRix request is serialized to a string and nested inside the readers body
        // together with the organization key. The HTTP operation is then exposed as observable
        // state data.
        ReadersEvdaRixEditionTicketBodyImpl impl = ReadersEvdaRixEditionTicketBodyImpl.builder().organizationKey(organizationId).evdarixRequestBody(EvdaRixEditionTicketRequestMapper.fromObject(request).toString()).build();
        // Each call builds a new body and starts a new HTTP operation. Nothing in this class keeps
        // earlier tickets.
        return SCRATCHOperationToObservableStateData.from(httpService.evdaRixEditionTicket(impl));
    }
}
