/*
 * Obtains access tokens by building a POST to the token path relative to a configured base URL,
 * taking its collaborators from an ItchScope. GoogleAccessTokenRequestBodyMapper serializes the
 * request body as application/json, and GoogleAccessTokenResponseMapper parses the reply. Each
 * mapper is taken from the scope when one is bound and created fresh otherwise. As in the
 * publisher service, a bound SCRATCHErrorHandlingStrategy causes the operation to be wrapped so
 * that it is rebuilt on each createNewOperation call, and without one a single operation is
 * returned.
 */
package com.evtevia.kit.google;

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

public final class GoogleOAuth2HttpService_ItchImplementation implements GoogleOAuth2HttpService {
  private final ItchScope itchScope;

  /**
   * Passed through the scope's property resolver at each build, and the token path is appended to
   * the result.
   */
  private String baseUrl;

  public GoogleOAuth2HttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  @Override
  public SCRATCHOperation<GoogleAccessTokenResponse> fetchAccessToken(
      final GoogleAccessTokenRequestBody requestBody) {
    // Every scope lookup in this method is unqualified.
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
    // A null result means no error handling strategy is bound, so the else branch returns the
    // operation unwrapped.
    if (errorHandlingStrategy != null) {
      return new SCRATCHOperationErrorHandling<GoogleAccessTokenResponse>(new SCRATCHOperationErrorHandling.OperationFactory<GoogleAccessTokenResponse>() {
        @Override
        public SCRATCHOperation<GoogleAccessTokenResponse> createNewOperation() {
          // The body is serialized again inside every createNewOperation call from the captured
          // requestBody, so each rebuilt request carries a fresh serialization of the same object.
          final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("token").body(getMapper_com_evtevia_kit_google_GoogleAccessTokenRequestBodyMapper().mapBody(requestBody, "application/json", false, true)).build(itchScope);
          // Uses the protocol cache policy and the optional error mapping strategy exactly as the
          // publisher calls do. Only the request and the response mapper differ.
          return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getMapper_com_evtevia_kit_google_GoogleAccessTokenResponseMapper()).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
      }, errorHandlingStrategy);
    }
    else {
      // Serialized once here, since no wrapper will ask for another operation.
      final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("token").body(getMapper_com_evtevia_kit_google_GoogleAccessTokenRequestBodyMapper().mapBody(requestBody, "application/json", false, true)).build(itchScope);
      return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getMapper_com_evtevia_kit_google_GoogleAccessTokenResponseMapper()).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
    }
  }

  /**
   * Uses the scope-bound mapper if there is one, else creates a new one on each call.
   */
  private GoogleAccessTokenResponseMapper getMapper_com_evtevia_kit_google_GoogleAccessTokenResponseMapper(
      ) {
    GoogleAccessTokenResponseMapper mapper = itchScope.get(GoogleAccessTokenResponseMapper.class);
    if (mapper == null) {
      mapper = new GoogleAccessTokenResponseMapper();
    }
    return mapper;
  }

  /**
   * Same fallback for the request body mapper that serializes requestBody.
   */
  private GoogleAccessTokenRequestBodyMapper getMapper_com_evtevia_kit_google_GoogleAccessTokenRequestBodyMapper(
      ) {
    GoogleAccessTokenRequestBodyMapper mapper = itchScope.get(GoogleAccessTokenRequestBodyMapper.class);
    if (mapper == null) {
      mapper = new GoogleAccessTokenRequestBodyMapper();
    }
    return mapper;
  }
}
