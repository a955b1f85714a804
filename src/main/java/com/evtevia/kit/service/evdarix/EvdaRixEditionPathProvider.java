/*
 * Turns an issue into an observable edition path by first obtaining a download ticket for the
 * issue's mid. A cached ticket is emitted immediately as a success; otherwise the subclass's
 * ticketForRequest supplies it, and each successful ticket is written back to storage as it
 * passes. The same ticket-to-path function serves both the observable and the synchronous
 * savedEditionPath, so both return identical paths for a given ticket. Removing the cached ticket
 * with clearEditionPath makes the next editionPath call request a new one.
 */
package com.evtevia.kit.service.evdarix;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.evdarix.EvdaRixEditionTicketRequest;
import com.evtevia.kit.model.evdarix.EvdaRixIssue;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Resolves the path of a evdaRix edition from a ticket. Tickets are cached per issue mid in
 * key-value storage and requested through ticketForRequest only when none is cached.
 */
@FieldsAndParametersAreNonnullByDefault
public abstract class EvdaRixEditionPathProvider {
    private static final String TICKET_KEY_BASE = "evdarix.ticket.";
    /**
     * Its leading slash joins the ticket and the file name, so the path always ends in
     * "/download.complete" whatever File.separator is.
     */
    private static final String EDITION_ARCHIVE_FILENAME = "/download.complete";

    private final EvdaRixRequestFactory evdaRixRequestFactory;
    private final SCRATCHKeyValueStorage keyValueStorage;
    /**
     * Shared by savedEditionPath and the state-data mapper below, so cached and freshly fetched
     * tickets map to the same path.
     */
    private final SCRATCHFunction<String, String> editionPathFromTicketMapper;
    private final SCRATCHStateDataMapper<String, String> editionPathFromTicketStateDataMapper;

    protected EvdaRixEditionPathProvider(EvdaRixRequestFactory evdaRixRequestFactory, SCRATCHKeyValueStorage keyValueStorage, KITApplicationConfig applicationConfig) {
        this.evdaRixRequestFactory = evdaRixRequestFactory;
        this.keyValueStorage = keyValueStorage;
        this.editionPathFromTicketMapper = new EditionPathFromTicketMapper(applicationConfig.evdaRixContentUrl());
        this.editionPathFromTicketStateDataMapper = new EditionPathFromTicketStateDataMapper(editionPathFromTicketMapper);
    }

    @Nonnull
    public SCRATCHObservable<SCRATCHStateData<String>> editionPath(EvdaRixIssue evdaRixIssue) {
        // Only the ticket is cached; the path is rebuilt from the current content URL each time it
        // is emitted.
        return editionTicket(evdaRixIssue.mid()).map(editionPathFromTicketStateDataMapper);
    }

    public void clearEditionPath(EvdaRixIssue evdaRixIssue) {
        String editionTicketKey = editionTicketKey(evdaRixIssue.mid());
        keyValueStorage.remove(editionTicketKey);
    }

    @Nonnull
    public SCRATCHOptional<String> savedEditionPath(EvdaRixIssue evdaRixIssue) {
        String editionTicketKey = editionTicketKey(evdaRixIssue.mid());
        // Returns an empty optional when no ticket is stored, without issuing any request.
        return SCRATCHOptional.ofNullable(keyValueStorage.getString(editionTicketKey, null)).map(editionPathFromTicketMapper);
    }

    private String editionTicketKey(String mid) {
        // For example, mid "abc" gives the key "evdarix.ticket.abc".
        return TICKET_KEY_BASE + mid;
    }

    private SCRATCHObservable<SCRATCHStateData<String>> editionTicket(String mid) {
        String editionTicketKey = editionTicketKey(mid);
        String ticket = keyValueStorage.getString(editionTicketKey, null);
        if (ticket != null) {
            // A cached ticket is used without checking whether it is still valid; clearEditionPath
            // is how a stale one is dropped.
            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(ticket));
        }
        EvdaRixEditionTicketRequest ticketRequest = evdaRixRequestFactory.editionTicket(mid);
        // Saving happens on each success event of the request, so a later call for the same mid
        // finds the ticket in storage.
        return ticketForRequest(ticketRequest).doOnEvent(new SaveTicketCallback(editionTicketKey, keyValueStorage));
    }

    /**
     * Subclasses perform the actual ticket request; its successful data is taken to be the ticket
     * string itself.
     */
    protected abstract @Nonnull
    SCRATCHObservable<SCRATCHStateData<String>> ticketForRequest(EvdaRixEditionTicketRequest evdaRixEditionTicketRequest);

    @FieldsAndParametersAreNonnullByDefault
    private static class SaveTicketCallback implements SCRATCHConsumer<SCRATCHStateData<String>> {

        private final String editionTicketKey;
        private final SCRATCHKeyValueStorage keyValueStorage;

        SaveTicketCallback(String editionTicketKey, SCRATCHKeyValueStorage keyValueStorage) {
            this.editionTicketKey = editionTicketKey;
            this.keyValueStorage = keyValueStorage;
        }

        @Override
        public void accept(SCRATCHStateData<String> data) {
            // Failed or pending states are not stored, so the next editionPath call sends another
            // request.
            if (data.isSuccess()) {
                String ticket = data.getData();
                this.keyValueStorage.putString(this.editionTicketKey, ticket);
            }
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class EditionPathFromTicketStateDataMapper extends SCRATCHStateDataMapper<String, String> {
        private final SCRATCHFunction<String, String> editionPathFromTicketMapper;

        EditionPathFromTicketStateDataMapper(SCRATCHFunction<String, String> editionPathFromTicketMapper) {
            this.editionPathFromTicketMapper = editionPathFromTicketMapper;
        }

        @Override
        protected String applyForSuccess(@Nullable String ticket) {
            return this.editionPathFromTicketMapper.apply(ticket);
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class EditionPathFromTicketMapper implements SCRATCHFunction<String, String> {
        private final String contentBaseUrl;

        EditionPathFromTicketMapper(String contentBaseUrl) {
            this.contentBaseUrl = contentBaseUrl;
        }

        @Override
        public String apply(String ticket) {
            // For example, with File.separator "/", a base "content" and ticket "t1" give
            // "content/t1/download.complete"; on Windows the middle separator becomes "\".
            return this.contentBaseUrl + File.separator + ticket + EDITION_ARCHIVE_FILENAME;
        }
    }
}
