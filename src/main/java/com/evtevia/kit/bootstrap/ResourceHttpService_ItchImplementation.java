/*
 * Builds a new GET operation on each call that fetches a resource path relative to a base URL. The
 * network, operation and dispatch queues, request factory, header provider, error mapping and
 * error handling are all looked up from the scope given to the constructor, each time getResource
 * runs. The response is turned into a string by a mapper taken from that scope or, when it has
 * none, by the default mapper, which returns the body as is.
 */
package com.evtevia.kit.bootstrap;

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
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public final class ResourceHttpService_ItchImplementation implements ResourceHttpService {
    private final ItchScope itchScope;
    private String baseUrl;
    public ResourceHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHHttpOperation<String> getResource(String baseUrl, String resourcePath) {
        // Empty qualifiers make each lookup below ask the scope for its unqualified binding of the
        // type.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{resourcePath}")
                .pathVariable("baseUrl", baseUrl, ItchPathVariable.Encoding.QUERY)
                .pathVariable("resourcePath", resourcePath, ItchPathVariable.Encoding.QUERY)
                .build(itchScope);

        SCRATCHHttpOperation<String> operation = SCRATCHHttpOperation.<String>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.RELOAD_IGNORING_CACHE_DATA)
                .build();

        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // The error-handling strategy is optional: when the scope has none, the operation is
        // returned without one being set.
        if (errorHandlingStrategy != null) {
            operation.setErrorHandlingStrategy(errorHandlingStrategy);
        }

        return operation;
    }

    private ResourceHttpService.Mapper getMapper() {
        ResourceHttpService.Mapper mapper = itchScope.get(ResourceHttpService.Mapper.class);
        return mapper != null ? mapper : new ResourceHttpService.Mapper();
    }
}
