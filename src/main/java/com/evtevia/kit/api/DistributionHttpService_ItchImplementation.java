/*
 * Builds HTTP request operations that fetch a Distribution or a KITRelease from a caller-supplied
 * path under a configured base URL. The queues, request factory, header provider and error mapping
 * for each request are looked up from the shared ItchScope with empty qualifiers. The response
 * mapper comes from the scope, or is a fresh default instance when the scope has none. When the
 * scope supplies an SCRATCHErrorHandlingStrategy, the operation is wrapped in
 * SCRATCHOperationErrorHandling with a factory that builds it on demand; otherwise the built
 * operation is returned directly.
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
import com.evtevia.kit.api.mapper.KITReleaseMapperWithEtag;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.distribution.DistributionMapper;
import com.evtevia.kit.model.release.KITRelease;

/**
 * Holds only the scope and an unresolved base URL; every other dependency is fetched from the
 * scope per request, so later calls see the scope's bindings as they are at that time.
 */
public final class DistributionHttpService_ItchImplementation implements DistributionHttpService {
    private final ItchScope itchScope;
    /**
     * Stored unresolved; it goes through the scope's property resolver each time an operation is
     * built, so the effective URL is whatever the resolver returns at that moment.
     */
    private String baseUrl;

    public DistributionHttpService_ItchImplementation(final ItchScope itchScope,
                                                      final String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Both branches configure identical operations and differ only in whether building is deferred
     * behind the error-handling wrapper. A null strategy from the scope selects the direct branch.
     */
    @Override
    public SCRATCHOperation<Distribution> getDistribution(final String path
    ) {
        // Empty qualifiers make every lookup below use the scope's unqualified bindings; the
        // factory captures this same instance.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(
                    new SCRATCHOperationErrorHandling.OperationFactory<Distribution>() {
                        @Override
                        public SCRATCHOperation<Distribution> createNewOperation() {
                            // Built inside the factory, so each created operation gets its own
                            // request parameter. The whole request target is the caller's path
                            // substituted into the {path} template, encoded with the QUERY
                            // path-variable encoding.
                            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                    .build(itchScope);

                            // These lookups run when createNewOperation is called, not when
                            // getDistribution ran, so an operation created later reflects the
                            // scope's bindings at that later time.
                            return SCRATCHHttpOperation.<Distribution>builder()
                                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                                    .httpRequestParameter(requestParameter)
                                    .httpResponseMapper(getDistributionMapper())
                                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                    },
                    errorHandlingStrategy
            );
        } else {
            // Same request parameter and operation the factory would build, but created once,
            // immediately, and returned without any error-handling wrapper.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                    .build(itchScope);

            return SCRATCHHttpOperation.<Distribution>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getDistributionMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Mirrors getDistribution step for step; only the result type and the response mapper differ,
     * so a change to the request setup in one has to be repeated in the other to keep them
     * matching.
     */
    @Override
    public SCRATCHOperation<KITRelease> getRelease(final String path) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<>(
                    new SCRATCHOperationErrorHandling.OperationFactory<KITRelease>() {
                        @Override
                        public SCRATCHOperation<KITRelease> createNewOperation() {
                            // Fresh request parameter per created operation, with the path
                            // substituted into the {path} template exactly as for distributions.
                            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                    .build(itchScope);

                            // Same builder setup as for distributions except for the mapper, which
                            // turns the response into a KITRelease.
                            return SCRATCHHttpOperation.<KITRelease>builder()
                                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                                    .httpRequestParameter(requestParameter)
                                    .httpResponseMapper(getKitReleaseMapperWithEtag())
                                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                    },
                    errorHandlingStrategy
            );
        } else {
            // Built once, immediately, for the unwrapped operation returned when no error-handling
            // strategy is bound.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                    .build(itchScope);

            return SCRATCHHttpOperation.<KITRelease>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getKitReleaseMapperWithEtag())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Uses the unqualified get overload, unlike the request collaborators. When the scope has no
     * DistributionMapper, a new default instance is created, so each operation built without a
     * binding gets its own mapper.
     */
    private DistributionMapper getDistributionMapper() {
        final DistributionMapper distributionMapper = itchScope.get(DistributionMapper.class);

        return distributionMapper == null ? new DistributionMapper() : distributionMapper;
    }

    /**
     * Same fallback as getDistributionMapper: the scope's bound instance if present, otherwise a
     * new default KITReleaseMapperWithEtag per call.
     */
    private KITReleaseMapperWithEtag getKitReleaseMapperWithEtag() {
        final KITReleaseMapperWithEtag kitReleaseMapperWithEtag = itchScope.get(KITReleaseMapperWithEtag.class);
        return kitReleaseMapperWithEtag == null ? new KITReleaseMapperWithEtag() : kitReleaseMapperWithEtag;
    }
}
