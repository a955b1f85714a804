/*
 * Builds lazy HTTP read operations for five kinds of edition data (section, page, content,
 * calendar, breaking news), each fetched from a caller-supplied path under the configured base
 * URL. Each public method follows the same two-branch shape: when the scope supplies an error
 * handling strategy, the request is built inside a factory and wrapped in
 * SCRATCHOperationErrorHandling; otherwise the same request is built and returned directly.
 * Queues, request factory, header provider and error mapping are all looked up from the shared
 * itchScope with empty qualifiers on every build. Only the response mapper differs between
 * methods, and it comes from a private helper that prefers a scope instance and otherwise creates
 * a default one.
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
import com.evtevia.kit.api.mapper.KITCalendarMapperWithEtag;
import com.evtevia.kit.api.mapper.KITPageMapperWithEtag;
import com.evtevia.kit.api.mapper.SectionMapperWithEtag;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.KITBreakingNewsMapper;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentMapper;
import com.evtevia.kit.model.section.Section;

public final class EditionHttpService_ItchImplementation implements EditionHttpService {

    /**
     * Single source of every collaborator and of the property resolver; shared by all five request
     * methods and the mapper helpers, so what it holds decides how every request is sent and
     * decoded.
     */
    private final ItchScope itchScope;
    /**
     * Unresolved base URL, passed through the scope's property resolver each time an operation is
     * built rather than once here.
     */
    private String baseUrl;

    /**
     * Both values are stored as given; nothing is looked up or resolved until a request method
     * runs.
     */
    public EditionHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Returns an operation yielding a Section; building it does not itself send anything, the
     * request only goes out when the returned operation is run.
     */
    @Override
    public SCRATCHOperation<Section> getSection(final String path) {
        // Empty qualifiers select the default binding of each type in the scope; the same value is
        // used for every lookup in this method, including those inside the factory.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // A null result is a valid outcome meaning no strategy is configured, which selects the
        // unwrapped branch below.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // The wrapper is handed a factory instead of a finished operation, so it can obtain a
            // fresh operation by calling createNewOperation as often as its strategy needs.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Section>() {
                @Override
                public SCRATCHOperation<Section> createNewOperation() {
                    // Built inside the factory so each created operation gets its own request
                    // parameter; the path fills the "{path}" template using query-style encoding,
                    // so "news/today" becomes the whole relative request path under the base URL.
                    ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .build(itchScope);
                    // Resolving baseUrl here, per created operation, means a property change made
                    // between attempts is picked up by the next one.
                    return SCRATCHHttpOperation.builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                            .httpResponseMapper(getSectionMapperWithEtag())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as the factory branch, but built once, since no wrapper will ask for
            // further copies.
            ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY).build(itchScope);
            // Without a strategy, failures surface directly from this operation; the error mapping
            // lookup may still return null, which the builder accepts through its optional setter.
            return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(
                    baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                    .httpResponseMapper(getSectionMapperWithEtag())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
    }

    /**
     * Same flow as getSection, differing only in the result type KITPage and its ETag-aware
     * mapper.
     */
    @Override
    public SCRATCHOperation<KITPage> getPage(final String path) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // When this lookup is non-null the caller gets the wrapper type rather than a bare HTTP
        // operation, so code must treat the result only as a SCRATCHOperation.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // The anonymous factory captures path, itchScope and qualifierValues; because path is
            // final and fixed here, every operation the wrapper creates requests the same
            // resource.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITPage>() {
                @Override
                public SCRATCHOperation<KITPage> createNewOperation() {
                    // The path is taken as a full relative path, not a single segment; no checks
                    // are done here for null or empty values.
                    ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .build(itchScope);
                    // Cache behaviour is delegated to the protocol cache policy, so HTTP response
                    // headers decide reuse of stored responses.
                    return SCRATCHHttpOperation.builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                            .httpResponseMapper(getKITPageMapperWithEtag())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        } else {
            // Unwrapped branch for pages; identical to the factory body apart from being built
            // immediately.
            ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY).build(itchScope);
            return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(
                    baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                    .httpResponseMapper(getKITPageMapperWithEtag())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
    }

    /**
     * Fetches a Content item; unlike section, page and calendar, its response is decoded by the
     * plain ContentMapper rather than an ETag-aware mapper.
     */
    @Override
    public SCRATCHOperation<Content> getContent(final String path) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // Looked up before choosing a branch, so whether wrapping happens is fixed at call time,
        // not when the operation later runs.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // Wraps content requests the same way as the other methods, so retry or recovery
            // behaviour is whatever the scope's strategy provides.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Content>() {
                @Override
                public SCRATCHOperation<Content> createNewOperation() {
                    // Each call to createNewOperation rebuilds this parameter against the current
                    // scope.
                    ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .build(itchScope);
                    // Every collaborator is fetched again here rather than cached in fields, so
                    // replacing a binding in the scope affects operations built afterwards.
                    return SCRATCHHttpOperation.builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                            .httpResponseMapper(getContentMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        } else {
            // Direct branch for content; the path handling matches the wrapped branch.
            ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY).build(itchScope);
            return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(
                    baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                    .httpResponseMapper(getContentMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
    }

    /**
     * Fetches a KITCalendar at the given path, decoded by the ETag-aware calendar mapper.
     */
    @Override
    public SCRATCHOperation<KITCalendar> getCalendar(final String path) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // Same strategy gate as the other request methods; a strategy registered under a non-empty
        // qualifier would not be found by this lookup.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // The factory type parameter ties the wrapper's result to KITCalendar, matching the
            // mapper chosen below.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITCalendar>() {
                @Override
                public SCRATCHOperation<KITCalendar> createNewOperation() {
                    // Template and encoding are the same for all five resource kinds, so the base
                    // URL plus path alone decides which endpoint is hit.
                    ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .build(itchScope);
                    // Network, operation and dispatch queues are taken from the scope, so
                    // threading and scheduling are controlled there, not here.
                    return SCRATCHHttpOperation.builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                            .httpResponseMapper(getKITCalendarMapperWithEtag())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        } else {
            // Unwrapped calendar request, built once with the same settings as the factory branch.
            ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY).build(itchScope);
            return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(
                    baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                    .httpResponseMapper(getKITCalendarMapperWithEtag())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
    }

    /**
     * Fetches breaking news, decoded by KITBreakingNewsMapper, which is not one of the ETag-named
     * mappers.
     */
    @Override
    public SCRATCHOperation<KITBreakingNews> getBreakingNews(final String path) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // Null selects the direct branch; non-null selects the wrapped branch.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // Wrapped branch for breaking news, following the same factory pattern as the other
            // methods.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITBreakingNews>() {
                @Override
                public SCRATCHOperation<KITBreakingNews> createNewOperation() {
                    // Path substitution uses query-style encoding here as well.
                    ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                            .build(itchScope);
                    return SCRATCHHttpOperation.builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                            .httpResponseMapper(getKITBreakingNewsMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
                }
            }, errorHandlingStrategy);
        } else {
            // Direct breaking news request; the mapper helper is called during building, so a
            // default mapper may be created even if the operation never runs.
            ItchRequestParameter _httpRequestParameter = ItchRequestParameter.get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY).build(itchScope);
            return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(
                    baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(_httpRequestParameter)
                    .httpResponseMapper(getKITBreakingNewsMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
    }

    /**
     * Mapper helpers share one rule: use the scope's instance if bound, else create a new default
     * instance on every call.
     */
    private KITBreakingNewsMapper getKITBreakingNewsMapper() {
        // Looked up without qualifiers, unlike the queue and request lookups above, which pass
        // qualifierValues.
        KITBreakingNewsMapper instance = itchScope.get(KITBreakingNewsMapper.class);
        // The fallback is not stored, so two requests built without a bound mapper each get their
        // own instance.
        return instance == null ? new KITBreakingNewsMapper() : instance;
    }


    /**
     * Page mapper with the same scope-first, new-instance fallback.
     */
    private KITPageMapperWithEtag getKITPageMapperWithEtag() {
        KITPageMapperWithEtag instance = itchScope.get(KITPageMapperWithEtag.class);
        return instance == null ? new KITPageMapperWithEtag() : instance;
    }

    /**
     * Section mapper resolved the same way; it is called inside the factory, so each created
     * operation looks it up again.
     */
    private SectionMapperWithEtag getSectionMapperWithEtag() {
        SectionMapperWithEtag instance = itchScope.get(SectionMapperWithEtag.class);
        return instance == null ? new SectionMapperWithEtag() : instance;
    }

    /**
     * Content mapper, chosen by getContent, resolved scope-first with a new default otherwise.
     */
    private ContentMapper getContentMapper() {
        ContentMapper instance = itchScope.get(ContentMapper.class);
        return instance == null ? new ContentMapper() : instance;
    }

    /**
     * Calendar mapper, resolved scope-first and otherwise newly created for each operation built.
     */
    private KITCalendarMapperWithEtag getKITCalendarMapperWithEtag() {
        KITCalendarMapperWithEtag instance = itchScope.get(KITCalendarMapperWithEtag.class);
        return instance == null ? new KITCalendarMapperWithEtag() : instance;
    }

}
