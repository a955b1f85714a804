/*
 * Builds the HTTP operation that posts an analytics event to "/{name}" under a configurable base
 * URL. Every dependency (queues, request factory, header provider, error mapping) is looked up in
 * the Itch scope with empty qualifiers. If the scope supplies an error-handling strategy, the
 * request is wrapped in SCRATCHOperationErrorHandling with a factory that builds a fresh operation
 * each time it is called. Otherwise a single operation is built directly. The two branches build
 * identical requests, so a change to one must be repeated in the other.
 */
package com.evtevia.kit.analytics;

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

import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public final class EvteviaAnalyticsV1HttpService_ItchImplementation implements EvteviaAnalyticsV1HttpService {

  private final ItchScope itchScope;

  // May contain property placeholders; it is resolved through the scope's property resolver each
  // time a request is built, not in the constructor.
  private String baseUrl;

  public EvteviaAnalyticsV1HttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  public SCRATCHOperation<Void> createEvent(final String eventName, final Map<CharSequence, Object> body) {
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    // A null result selects the plain, unwrapped operation in the else branch below.
    SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

    if (errorHandlingStrategy != null) {
      // The factory builds the request parameters inside createNewOperation, so headers, base URL
      // and body are re-resolved each time a new operation is created.
      return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Void>() {
        public SCRATCHOperation<Void> createNewOperation() {
          // POST to "/{name}", with the API key and Origin headers resolved from the
          // "{evteviaAnalyticsApiKey}" and "{evteviaAnalyticsOrigin}" properties; the event name
          // is filled into the path with query encoding and the map is serialized as
          // "application/json".
          ItchRequestParameter itchRequestParameter = ItchRequestParameter.post("/{name}")
              .header("X-Api-Key", itchScope.getPropertyResolver().resolve("{evteviaAnalyticsApiKey}"))
              .header("Origin", itchScope.getPropertyResolver().resolve("{evteviaAnalyticsOrigin}"))
              .pathVariable("name", eventName, ItchPathVariable.Encoding.QUERY)
              .body(getMapper_com_evtevia_kit_analytics_EvteviaAnalyticsEventBodyMapper().mapBody(body, "application/json", false, true))
              .build(itchScope);

          // No response mapper is set, which matches the Void result type; error mapping is
          // optional and uses whatever the scope provides.
          return SCRATCHHttpOperation.<Void>builder()
              .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
              .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
              .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
              .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
              .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
              .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
              .httpRequestParameter(itchRequestParameter)
              .httpResponseMapper(null)
              .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
              .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
              .build();
        }
      }, errorHandlingStrategy);
    }
    else {
      // Same request as in the factory above, but built once, at the time createEvent is called.
      ItchRequestParameter itchRequestParameter = ItchRequestParameter.post("/{name}")
          .header("X-Api-Key", itchScope.getPropertyResolver().resolve("{evteviaAnalyticsApiKey}"))
          .header("Origin", itchScope.getPropertyResolver().resolve("{evteviaAnalyticsOrigin}"))
          .pathVariable("name", eventName, ItchPathVariable.Encoding.QUERY)
          .body(getMapper_com_evtevia_kit_analytics_EvteviaAnalyticsEventBodyMapper().mapBody(body, "application/json", false, true))
          .build(itchScope);

      return SCRATCHHttpOperation.<Void>builder()
          .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
          .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
          .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
          .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
          .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
          .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
          .httpRequestParameter(itchRequestParameter)
          .httpResponseMapper(null)
          .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
          .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
          .build();
    }
  }

  // Uses a mapper registered in the scope if there is one, else a new default instance on each
  // call.
  private EvteviaAnalyticsEventBodyMapper getMapper_com_evtevia_kit_analytics_EvteviaAnalyticsEventBodyMapper() {
    EvteviaAnalyticsEventBodyMapper mapper = itchScope.get(EvteviaAnalyticsEventBodyMapper.class);
    return mapper == null ? new EvteviaAnalyticsEventBodyMapper() : mapper;
  }
}
