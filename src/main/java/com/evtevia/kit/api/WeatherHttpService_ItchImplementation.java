/*
 * Builds the operation that fetches weather data for a caller-supplied path relative to a
 * configured base URL. Every collaborator (queues, request factory, header provider, error mapping
 * strategy and response mapper) is looked up from the injected scope with empty qualifiers each
 * time a request is built, not stored in fields. When the scope supplies an error handling
 * strategy, the HTTP operation is wrapped in an error handling operation that builds it through a
 * factory. Otherwise the bare HTTP operation is returned. Both branches configure the request
 * identically.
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
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.model.weather.KITWeatherMapper;

public final class WeatherHttpService_ItchImplementation implements WeatherHttpService {
    private final ItchScope itchScope;
    /**
     * Kept unresolved: the scope's property resolver turns it into the real base URL each time an
     * operation is built, rather than once in the constructor.
     */
    private String baseUrl;

    public WeatherHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<KITWeather> getWeather(String path) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // The strategy is optional, and a null result from the scope selects the unwrapped branch
        // below.
        final SCRATCHErrorHandlingStrategy optionalErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (optionalErrorHandlingStrategy != null) {
            // The wrapper receives a factory instead of a finished operation so that it can create
            // the HTTP operation itself. The factory's configuration duplicates the else branch,
            // so any change to one must be made to the other.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITWeather>() {
                        @Override
                        public SCRATCHOperation<KITWeather> createNewOperation() {
                            // The template is only "{path}", so the whole request target is the
                            // caller's path, filled in with query encoding and taken relative to
                            // the resolved base URL.
                            final ItchRequestParameter httpRequestParameter = ItchRequestParameter
                                    .get("{path}")
                                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                    .build(itchScope);
                            // Each dependency is fetched from the scope anew on every call to the
                            // factory, and the response body is mapped to KITWeather by the mapper
                            // chosen in getWeatherMapper.
                            return SCRATCHHttpOperation.<KITWeather>builder()
                                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                                    .httpRequestParameter(httpRequestParameter)
                                    .httpResponseMapper(getWeatherMapper())
                                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                                    .build();
                        }
                    },
                    optionalErrorHandlingStrategy
            );
        } else {
            // Same request parameter as in the factory branch, built once here because there is no
            // wrapper to ask for a new operation.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter
                    .get("{path}")
                    .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                    .build(itchScope);
            return SCRATCHHttpOperation.<KITWeather>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getWeatherMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Prefers a KITWeatherMapper registered in the scope and falls back to a new default instance
     * when the scope returns null, so the service still works without that binding.
     */
    private KITWeatherMapper getWeatherMapper() {
        KITWeatherMapper mapper = itchScope.get(KITWeatherMapper.class);
        return mapper != null ? mapper : new KITWeatherMapper();
    }
}
