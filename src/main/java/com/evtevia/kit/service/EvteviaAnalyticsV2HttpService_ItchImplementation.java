/*
 * Builds the HTTP POST operation that sends an analytics payload, taking every collaborator from
 * the injected ItchScope: queues, request factory, header provider, error mapping and payload
 * mapper. sendAnalytic first looks up an error-handling strategy. When one is bound, request
 * construction is moved into a factory handed to SCRATCHOperationErrorHandling, which can call it
 * to create the operation. Otherwise the same request is built at once and returned without a
 * wrapper. The payload is serialized as JSON, and the base URL is resolved through the scope's
 * property resolver each time an operation is built.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.evtevia.kit.analytics.EvteviaAnalyticsV2Payload;
import com.evtevia.kit.analytics.EvteviaAnalyticsV2PayloadMapper;

public final class EvteviaAnalyticsV2HttpService_ItchImplementation implements EvteviaAnalyticsV2HttpService {
    /**
     * Source of every dependency used by sendAnalytic and of the payload mapper; it is read on
     * each call, never cached.
     */
    private final ItchScope itchScope;

    /**
     * Kept unresolved here; it goes through the scope's property resolver only when an operation
     * is built, not at construction.
     */
    private String baseUrl;

    public EvteviaAnalyticsV2HttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<Void> sendAnalytic(final String path, final EvteviaAnalyticsV2Payload request) {
        // Empty qualifiers are reused for every typed lookup below, so each collaborator is the
        // scope's unqualified binding for that type.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy =
                itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // A null strategy means none is bound in the scope, so the plain operation from the else
        // branch is returned instead of a wrapped one.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Void>() {
                @Override
                public SCRATCHOperation<Void> createNewOperation() {
                    // The request is built inside createNewOperation, so each operation the
                    // factory creates gets its own request parameter and freshly mapped body. The
                    // path fills the "{path}" template with QUERY encoding, and the body is mapped
                    // as "application/json".
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .body(getMapper_com_evtevia_kit_analytics_EvteviaAnalyticsV2PayloadMapper()
                                    .mapBody(request, "application/json", false, true)
                            ).build(itchScope);

                    // No response mapper is set, which matches the Void result. The error-mapping
                    // strategy passed here comes from the scope and may be absent, and caching
                    // follows the protocol cache policy.
                    return SCRATCHHttpOperation.<Void>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as in the factory branch, but built once, right away, because nothing
            // will ask for a new operation.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                    .body(getMapper_com_evtevia_kit_analytics_EvteviaAnalyticsV2PayloadMapper()
                            .mapBody(request, "application/json", false, true)
                    ).build(itchScope);

            return SCRATCHHttpOperation.<Void>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Looked up without qualifiers on every call. When no mapper is bound, a new one is created
     * each time and is not stored back in the scope.
     */
    private EvteviaAnalyticsV2PayloadMapper getMapper_com_evtevia_kit_analytics_EvteviaAnalyticsV2PayloadMapper() {
        EvteviaAnalyticsV2PayloadMapper httpMapperOrNull = itchScope.get(EvteviaAnalyticsV2PayloadMapper.class);
        if (httpMapperOrNull == null) {
            return new EvteviaAnalyticsV2PayloadMapper();
        }

        return httpMapperOrNull;
    }
}
