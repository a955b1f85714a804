/*
 * Fetches the ad configuration over HTTP by building a SCRATCH HTTP operation from collaborators
 * looked up in an Itch scope. Each call substitutes the caller's path into a single path template,
 * resolves the stored base URL through the scope's property resolver and picks the response
 * mapper. If the scope supplies an error handling strategy, the operation is wrapped in a
 * factory-based handler; otherwise it is returned directly. Both branches configure the operation
 * the same way.
 */
package com.evtevia.kit.api;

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
import com.evtevia.kit.model.KITAdConfig;
import com.evtevia.kit.model.KITAdConfigMapper;

public final class AdHttpService_ItchImplementation implements AdHttpService {

        /**
         * Supplies every collaborator: the queues, request and header factories, strategies,
         * property resolver and, when registered, the response mapper.
         */
        private final ItchScope itchScope;
        /**
         * Holds the unresolved base URL; it goes through the property resolver each time an
         * operation is built, not at construction.
         */
        private String baseUrl;

        public AdHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
            this.itchScope = itchScope;
            this.baseUrl = baseUrl;
        }

    @Override
    public SCRATCHOperation<KITAdConfig> getAdConfig(String path) {
        // Every lookup in this call uses this one empty qualifier set.
        ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
        // A null result selects the plain branch below, and a non-null one selects the wrapping
        // branch.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<KITAdConfig>() {
                    // Each call builds a new request parameter and a new operation; only the
                    // captured path, scope and qualifier set are shared between calls.
                    @Override
                    public SCRATCHOperation<KITAdConfig> createNewOperation() {
                        // The whole request path is the placeholder, filled with the caller's path
                        // under QUERY encoding.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .build(itchScope);
                        // Every dependency and the base URL are looked up when build runs, so
                        // later builds see whatever the scope holds at that moment.
                        return SCRATCHHttpOperation.<KITAdConfig>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_com_evtevia_kit_model_KITAdConfigMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy);
        }
        else {
            // Builds the same request as the factory branch, but only once, because no strategy is
            // present to wrap it.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{path}")
                .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                .build(itchScope);
            return SCRATCHHttpOperation.<KITAdConfig>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getMapper_com_evtevia_kit_model_KITAdConfigMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
    }

    /**
     * Uses a mapper registered in the scope if there is one; otherwise it creates a new mapper on
     * every call, so this class caches nothing.
     */
    private KITAdConfigMapper getMapper_com_evtevia_kit_model_KITAdConfigMapper() {
        KITAdConfigMapper mapper = itchScope.get(KITAdConfigMapper.class);
        if (mapper == null) {
            mapper = new KITAdConfigMapper();
        }
        return mapper;
    }
}
