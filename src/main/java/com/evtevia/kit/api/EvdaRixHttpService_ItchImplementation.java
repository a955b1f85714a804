/*
 * Builds the HTTP operation that posts a catalog request to a path under a configurable base URL
 * and maps the reply into an EvdaRixCatalog. Every collaborator comes from the ItchScope with
 * empty qualifiers at build time. The request and response mappers are also taken from the scope,
 * with a new instance used when none is bound. If an error handling strategy is bound, the
 * operation is built inside a factory handed to the error handling wrapper, so each operation the
 * wrapper creates maps the request body again.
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
import com.evtevia.kit.api.mapper.EvdaRixCatalogResponseMapper;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequestMapper;

/**
  Implementation of the http service {@link EvdaRixHttpService}.
 */
public final class EvdaRixHttpService_ItchImplementation implements EvdaRixHttpService {
    /**
     * Source of every collaborator and mapper, and of the property resolver used for the base URL.
     */
    private final ItchScope itchScope;
    /**
     * Resolved through the scope's property resolver each time an operation is built, not here.
     */
    private String baseUrl;

    public EvdaRixHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Builds a POST to {path} whose body is the request mapped as JSON, and maps the response to a
     * EvdaRixCatalog. A bound error handling strategy wraps the operation; otherwise a plain
     * operation is returned.
     */
    @Override
    public SCRATCHOperation<EvdaRixCatalog> catalog(String path, EvdaRixCatalogRequest request) {
        // With empty qualifiers, every lookup in this method uses the unqualified binding.
        ItchQualifierValues __qualifiers__ = ItchQualifierValues.empty();
        SCRATCHOperation<EvdaRixCatalog> __result__;
        // When this lookup returns null, the plain operation in the else branch is returned.
        SCRATCHErrorHandlingStrategy __errorHandlingStrategy__ = itchScope.get(SCRATCHErrorHandlingStrategy.class, __qualifiers__);
        if (__errorHandlingStrategy__ != null) {
            // The factory captures path and request, so each new operation serializes the same
            // request object again.
            __result__ = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<EvdaRixCatalog>() {
                @Override
                public SCRATCHOperation<EvdaRixCatalog> createNewOperation() {
                    // The path fills the "{path}" template with QUERY encoding. The body is
                    // produced by the request mapper with the "application/json" content type and
                    // the two flags exactly as given.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .body(getEvdaRixCatalogRequestMapper().mapBody(request, "application/json", false, true))
                            .build(itchScope);

                    // Unlike the etag call, this uses USE_PROTOCOL_CACHE_POLICY and sets no
                    // explicit timeout, so the builder's default applies.
                    return SCRATCHHttpOperation.builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, __qualifiers__))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, __qualifiers__))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, __qualifiers__))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, __qualifiers__))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, __qualifiers__))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getEvdaRixCatalogResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, __qualifiers__))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, __errorHandlingStrategy__);
        } else {
            // Same request as in the factory branch; both branches must be changed together.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                    .body(getEvdaRixCatalogRequestMapper().mapBody(request, "application/json", false, true))
                    .build(itchScope);

            __result__ = SCRATCHHttpOperation.builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, __qualifiers__))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, __qualifiers__))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, __qualifiers__))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, __qualifiers__))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, __qualifiers__))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getEvdaRixCatalogResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, __qualifiers__))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        return __result__;
    }

    /**
     * Prefers a scope-bound request mapper; without a binding, a new one is made on every call.
     */
    private EvdaRixCatalogRequestMapper getEvdaRixCatalogRequestMapper() {
        EvdaRixCatalogRequestMapper instance = itchScope.get(EvdaRixCatalogRequestMapper.class);
        if (instance == null) {
            instance = new EvdaRixCatalogRequestMapper();
        }
        return instance;
    }

    /**
     * Same lookup-or-create rule, applied to the response mapper.
     */
    private EvdaRixCatalogResponseMapper getEvdaRixCatalogResponseMapper() {
        EvdaRixCatalogResponseMapper instance = itchScope.get(EvdaRixCatalogResponseMapper.class);
        if (instance == null) {
            instance = new EvdaRixCatalogResponseMapper();
        }
        return instance;
    }
}
