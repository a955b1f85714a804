/*
 * Builds the network operation that fetches the latest Accent translations for one locale. Every
 * collaborator (the queues, request factory, header provider, error mapping strategy and response
 * mapper) is looked up from the ItchScope with empty qualifiers at call time. When the scope holds
 * a SCRATCHErrorHandlingStrategy, the request is wrapped in SCRATCHOperationErrorHandling, which
 * gets its operations from a factory; otherwise the bare HTTP operation is returned. Both branches
 * build the same GET request, and nothing here starts the returned operation.
 */
package com.dralanor.circumflex.accent;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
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

import java.util.Map;

public final class AccentHttpService_ItchImplementation implements AccentHttpService {

    /**
     * Source of every dependency and of the property resolver used for the API key, the format and
     * the base URL.
     */
    private final ItchScope itchScope;
    /**
     * Resolved through the scope's property resolver each time an operation is built, rather than
     * stored already resolved.
     */
    private String baseUrl;

    public AccentHttpService_ItchImplementation(final ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<Map<String, String>> translations(final String locale) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy optionalErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // The strategy is looked up once per translations call, and its presence alone decides
        // which of the two branches builds the request.
        if (optionalErrorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<Map<String, String>>(new SCRATCHOperationErrorHandling.OperationFactory<Map<String, String>>() {
                // Each call builds a new request and operation from scratch, reading the scope
                // again, so no operation instance is shared between calls of the factory.
                @Override public SCRATCHOperation<Map<String, String>> createNewOperation() {

                    // The query is render_format=json and language=<locale>, for example
                    // language=fr; the Authorization header value comes from resolving the
                    // accentApiKey property.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("/public_api/latest_revision")
                            .header("Authorization", itchScope.getPropertyResolver().resolve("{accentApiKey}"))
                            .param("render_format", itchScope.getPropertyResolver().resolve("json"))
                            .param("language", locale)
                            .build(itchScope);
                    // The response body is turned into a key-to-text map by the scope's
                    // AccentRevisionMapper or by a new default one, and caching follows the
                    // protocol's cache policy.
                    return SCRATCHHttpOperation.<Map<String, String>>builder()
                                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                                .httpRequestParameter(requestParameter)
                                .httpResponseMapper(getMapper_com_dralanor_circumflex_accent_AccentRevisionMapper())
                                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                }
            }, optionalErrorHandlingStrategy);
        } else {
            // Same request as the factory branch, built once and returned directly, so failures
            // reach the operation's result with no error-handling wrapper.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("/public_api/latest_revision")
                        .header("Authorization", itchScope.getPropertyResolver().resolve("{accentApiKey}"))
                        .param("render_format", itchScope.getPropertyResolver().resolve("json"))
                        .param("language", locale)
                        .build(itchScope);
            return SCRATCHHttpOperation.<Map<String, String>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getMapper_com_dralanor_circumflex_accent_AccentRevisionMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Prefers a mapper registered in the scope, so a custom one can be supplied there; a null
     * lookup falls back to a new AccentRevisionMapper.
     */
    private AccentRevisionMapper getMapper_com_dralanor_circumflex_accent_AccentRevisionMapper() {
        final AccentRevisionMapper mapper = itchScope.get(AccentRevisionMapper.class);
        if (mapper == null) {
            return new AccentRevisionMapper();
        }

        return mapper;
    }
}
