/*
 * Builds the HTTP HEAD operation that fetches an entity tag for a path under a configurable base
 * URL and maps the response into a KITEtag. Collaborators such as the network, operation and
 * dispatch queues, the request factory, the header provider and the error mapping come from the
 * ItchScope each time an operation is built. getEtag first checks whether an error handling
 * strategy is bound. If one is, the operation is built inside a factory that the error handling
 * wrapper calls. If not, the operation is built directly. Both paths skip cached data and set a
 * two-second timeout.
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
import com.evtevia.kit.api.mapper.EtagResponseMapper;
import com.evtevia.kit.model.KITEtag;

/**
  Implementation of the http service {@link EtagHttpService}.
 */
public final class EtagHttpService_ItchImplementation implements EtagHttpService {
    /**
     * Used to look up every collaborator and the response mapper, and to resolve the base URL.
     */
    private final ItchScope itchScope;
    /**
     * Holds the unresolved form, which goes through the scope's property resolver each time an
     * operation is built, so a property change is seen by later operations.
     */
    private String baseUrl;

    public EtagHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<KITEtag> getEtag(String path) {
        // Empty qualifiers make every lookup below use the unqualified binding of each type.
        ItchQualifierValues __qualifiers__ = ItchQualifierValues.empty();
        SCRATCHOperation<KITEtag> __result__;
        // A null result means no strategy is bound, and the unwrapped branch below is taken.
        SCRATCHErrorHandlingStrategy __errorHandlingStrategy__ = itchScope.get(SCRATCHErrorHandlingStrategy.class, __qualifiers__);
        if (__errorHandlingStrategy__ != null) {
            // The anonymous factory captures path and the qualifiers, and every call to
            // createNewOperation builds a new request and a new operation with fresh scope
            // lookups.
            __result__ = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITEtag>() {
                @Override
                public SCRATCHOperation<KITEtag> createNewOperation() {
                    // HEAD request whose whole relative URL is the caller's path, substituted into
                    // the "{path}" template with QUERY encoding.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.head("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .build(itchScope);

                    // RELOAD_IGNORING_CACHE_DATA bypasses cached data, and the timeout is two
                    // seconds.
                    return SCRATCHHttpOperation.builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, __qualifiers__))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, __qualifiers__))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, __qualifiers__))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, __qualifiers__))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, __qualifiers__))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getEtagResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, __qualifiers__))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.RELOAD_IGNORING_CACHE_DATA)
                            .optionalHttpTimeoutInSeconds(2)
                            .build();
                }
            }, __errorHandlingStrategy__);
        } else {
            // Mirrors the factory branch step for step, so a change to the request or operation
            // settings must be made in both branches.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.head("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                    .build(itchScope);

            __result__ = SCRATCHHttpOperation.builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, __qualifiers__))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, __qualifiers__))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, __qualifiers__))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, __qualifiers__))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, __qualifiers__))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getEtagResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, __qualifiers__))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.RELOAD_IGNORING_CACHE_DATA)
                    .optionalHttpTimeoutInSeconds(2)
                    .build();
        }
        return __result__;
    }

    /**
     * Uses the scope's EtagResponseMapper binding when there is one; otherwise a new mapper is
     * created on each call.
     */
    private EtagResponseMapper getEtagResponseMapper() {
        EtagResponseMapper instance = itchScope.get(EtagResponseMapper.class);
        if (instance == null) {
            instance = new EtagResponseMapper();
        }
        return instance;
    }
}
