/*
 * Builds asynchronous HTTP GET operations that fetch site media and a section from a path under a
 * configured base URL. Queues, request factory, header provider and strategies all come from an
 * ItchScope. Each method checks the scope for an error handling strategy. If one exists, it
 * returns a wrapper around a factory that rebuilds the operation; otherwise it builds one
 * operation directly. Responses are mapped by Etag-named mappers from the scope, or new defaults
 * when the scope has none. These requests set no Content-Type header.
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
import com.evtevia.kit.api.mapper.KITMediaMapperWithEtag;
import com.evtevia.kit.api.mapper.SectionMapperWithEtag;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.section.Section;

@SuppressWarnings({"FinalClass", "ImplicitNumericConversion"})
public final class SiteHttpService_ItchImplementation implements SiteHttpService {
    // Read on every build for collaborators and for the property resolver that expands baseUrl.
    private final ItchScope itchScope;
    // May hold an unresolved value; each build resolves it through the scope's property resolver.
    private String baseUrl;

    // Stores its arguments only, so nothing is looked up until a method runs.
    public SiteHttpService_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<KITMedia> getSite(final String path) {
        // Shared by every typed lookup here, so both branches receive identical collaborators.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHOperation<KITMedia> operation;
        // Its presence alone chooses between a wrapped factory and a directly built operation.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class,  qualifierValues);
        if (errorHandlingStrategy != null) {
            // Each createNewOperation call repeats the request build, URL resolution and all scope
            // lookups, so no operation built here is reused.
            final SCRATCHOperationErrorHandling.OperationFactory<KITMedia> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<KITMedia>() {
                @Override
                public SCRATCHOperation<KITMedia> createNewOperation() {
                    // The whole relative URL comes from the caller's path, QUERY-encoded into
                    // "{path}"; a plain GET needs no body or Content-Type header.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                                                                      .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                                      .build(itchScope);
                    // The media mapper is fetched per build and may be a fresh default each time.
                    return SCRATCHHttpOperation.builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(SiteHttpService_ItchImplementation.this.baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getKITMediaMapperWithEtag())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            };

            // The strategy, not this method, decides when the factory runs.
            operation = new SCRATCHOperationErrorHandling<KITMedia>(operationFactory, errorHandlingStrategy);
        } else {
            // Built once at call time, matching the factory branch's template and encoding; change
            // both together.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                                                              .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                              .build(itchScope);
            // Lookups happen once here, so later scope changes do not affect this operation.
            operation = SCRATCHHttpOperation.builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getKITMediaMapperWithEtag())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();

        }

        // Either branch yields a SCRATCHOperation<KITMedia>, so callers see the same type.
        return operation;
    }

    // Same two-branch GET as getSite; only the response mapper and result type differ.
    @Override
    public SCRATCHOperation<Section> getSection(final String path) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHOperation<Section> operation;
        // A null result selects the plain branch below.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class,  qualifierValues);
        if (errorHandlingStrategy != null) {
            final SCRATCHOperationErrorHandling.OperationFactory<Section> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<Section>() {
                @Override
                public SCRATCHOperation<Section> createNewOperation() {
                    // The section path fills the whole "{path}" template with QUERY encoding.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                                                                      .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                                      .build(itchScope);
                    // The section mapper is read per build, falling back to a new instance.
                    return SCRATCHHttpOperation.builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(SiteHttpService_ItchImplementation.this.baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getSectionMapperWithEtag())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            };

            // The wrapper owns the factory from here on.
            operation = new SCRATCHOperationErrorHandling<Section>(operationFactory, errorHandlingStrategy);
        } else {
            // Single immediate build; keep it identical to the factory branch.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                                                              .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                              .build(itchScope);
            operation = SCRATCHHttpOperation.builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getSectionMapperWithEtag())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();

        }

        // Callers receive a SCRATCHOperation<Section> from either branch.
        return operation;
    }

    // Uses the scope's registered mapper when present; otherwise it makes a new one on every call.
    private SectionMapperWithEtag getSectionMapperWithEtag() {
        final SectionMapperWithEtag mapper = itchScope.get(SectionMapperWithEtag.class);
        return mapper == null ? new SectionMapperWithEtag() : mapper;
    }

    // Same scope-then-default rule for the media mapper.
    private KITMediaMapperWithEtag getKITMediaMapperWithEtag() {
        final KITMediaMapperWithEtag mapper = itchScope.get(KITMediaMapperWithEtag.class);
        return mapper == null ? new KITMediaMapperWithEtag() : mapper;
    }

}
