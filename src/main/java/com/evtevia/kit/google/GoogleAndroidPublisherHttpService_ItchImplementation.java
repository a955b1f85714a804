/*
 * Implements the publisher lookups by building HTTP GET operations from collaborators held in an
 * ItchScope. Each method fills a URL template from its four arguments. It then configures a
 * SCRATCHHttpOperation with the resolved base URL, the scope's queues, request factory and header
 * provider, an optional error mapping strategy and the matching response mapper. When the scope
 * provides a SCRATCHErrorHandlingStrategy, the operation is wrapped in
 * SCRATCHOperationErrorHandling, whose factory rebuilds the request and the operation on every
 * createNewOperation call. Otherwise a single operation is built directly. Both branches build the
 * same request, so any change to the URL or the builder chain must be made in both.
 */
package com.evtevia.kit.google;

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

public final class GoogleAndroidPublisherHttpService_ItchImplementation implements GoogleAndroidPublisherHttpService {
  /**
   * Source of every collaborator: the strategies, queues, request factory, header provider,
   * property resolver and mappers.
   */
  private final ItchScope itchScope;

  /**
   * Stored unresolved. It passes through the scope's property resolver each time an operation is
   * built.
   */
  private String baseUrl;

  public GoogleAndroidPublisherHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  @Override
  public SCRATCHOperation<GooglePurchasedProduct> fetchPurchasedProduct(
      final String packageName, final String productId, final String token,
      final String accessToken) {
    // Every scope lookup in this method uses these same empty qualifiers.
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
    // A null result means no strategy is bound, and the else branch returns the operation
    // unwrapped.
    if (errorHandlingStrategy != null) {
      // The anonymous factory captures the final arguments, so each operation it creates repeats
      // the same request.
      return new SCRATCHOperationErrorHandling<GooglePurchasedProduct>(new SCRATCHOperationErrorHandling.OperationFactory<GooglePurchasedProduct>() {
        @Override
        public SCRATCHOperation<GooglePurchasedProduct> createNewOperation() {
          // Each {name} placeholder is filled by the pathVariable call of the same name, and all
          // four use QUERY encoding. For example, packageName pkg, productId sku1, token t1 and
          // accessToken a1 give pkg/purchases/products/sku1/tokens/t1?access_token=a1, relative to
          // the base URL.
          final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{packageName}/purchases/products/{productId}/tokens/{token}?access_token={accessToken}").pathVariable("packageName", packageName, ItchPathVariable.Encoding.QUERY).pathVariable("productId", productId, ItchPathVariable.Encoding.QUERY).pathVariable("token", token, ItchPathVariable.Encoding.QUERY).pathVariable("accessToken", accessToken, ItchPathVariable.Encoding.QUERY).build(itchScope);
          // Collaborators are fetched from the scope when the operation is built rather than held
          // in fields, so each new operation sees the scope's current bindings. The error mapping
          // strategy is passed as optional, and responses are parsed by
          // GooglePurchasedProductMapper.
          return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getMapper_com_evtevia_kit_google_GooglePurchasedProductMapper()).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
      }, errorHandlingStrategy);
    }
    else {
      // Same request as the wrapped branch, built only once because no wrapper will ask for
      // another operation.
      final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{packageName}/purchases/products/{productId}/tokens/{token}?access_token={accessToken}").pathVariable("packageName", packageName, ItchPathVariable.Encoding.QUERY).pathVariable("productId", productId, ItchPathVariable.Encoding.QUERY).pathVariable("token", token, ItchPathVariable.Encoding.QUERY).pathVariable("accessToken", accessToken, ItchPathVariable.Encoding.QUERY).build(itchScope);
      return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getMapper_com_evtevia_kit_google_GooglePurchasedProductMapper()).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
    }
  }

  /**
   * Mirrors fetchPurchasedProduct. Only the subscriptions path segment, the subscriptionId
   * variable and the response mapper differ.
   */
  @Override
  public SCRATCHOperation<GooglePurchasedSubscription> fetchPurchasedSubscription(
      final String packageName, final String subscriptionId, final String token,
      final String accessToken) {
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
    if (errorHandlingStrategy != null) {
      return new SCRATCHOperationErrorHandling<GooglePurchasedSubscription>(new SCRATCHOperationErrorHandling.OperationFactory<GooglePurchasedSubscription>() {
        @Override
        public SCRATCHOperation<GooglePurchasedSubscription> createNewOperation() {
          // For example, pkg, sub1, t1 and a1 give
          // pkg/purchases/subscriptions/sub1/tokens/t1?access_token=a1 before the base URL is
          // applied.
          final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}?access_token={accessToken}").pathVariable("packageName", packageName, ItchPathVariable.Encoding.QUERY).pathVariable("subscriptionId", subscriptionId, ItchPathVariable.Encoding.QUERY).pathVariable("token", token, ItchPathVariable.Encoding.QUERY).pathVariable("accessToken", accessToken, ItchPathVariable.Encoding.QUERY).build(itchScope);
          // Responses are parsed by GooglePurchasedSubscriptionMapper, and the rest of the chain
          // matches the product call.
          return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getMapper_com_evtevia_kit_google_GooglePurchasedSubscriptionMapper()).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
        }
      }, errorHandlingStrategy);
    }
    else {
      // Unwrapped counterpart of the request above, built once.
      final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}?access_token={accessToken}").pathVariable("packageName", packageName, ItchPathVariable.Encoding.QUERY).pathVariable("subscriptionId", subscriptionId, ItchPathVariable.Encoding.QUERY).pathVariable("token", token, ItchPathVariable.Encoding.QUERY).pathVariable("accessToken", accessToken, ItchPathVariable.Encoding.QUERY).build(itchScope);
      return SCRATCHHttpOperation.builder().baseUrl(itchScope.getPropertyResolver().resolve(baseUrl)).networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues)).operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues)).dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues)).httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues)).httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues)).httpRequestParameter(httpRequestParameter).httpResponseMapper(getMapper_com_evtevia_kit_google_GooglePurchasedSubscriptionMapper()).optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues)).httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
    }
  }

  /**
   * Prefers a mapper bound in the scope, looked up without qualifiers. Otherwise it creates a new
   * default mapper on every call, so an unbound mapper is not shared between operations.
   */
  private GooglePurchasedProductMapper getMapper_com_evtevia_kit_google_GooglePurchasedProductMapper(
      ) {
    GooglePurchasedProductMapper mapper = itchScope.get(GooglePurchasedProductMapper.class);
    if (mapper == null) {
      mapper = new GooglePurchasedProductMapper();
    }
    return mapper;
  }

  /**
   * Same fallback as the product mapper, applied to subscription responses.
   */
  private GooglePurchasedSubscriptionMapper getMapper_com_evtevia_kit_google_GooglePurchasedSubscriptionMapper(
      ) {
    GooglePurchasedSubscriptionMapper mapper = itchScope.get(GooglePurchasedSubscriptionMapper.class);
    if (mapper == null) {
      mapper = new GooglePurchasedSubscriptionMapper();
    }
    return mapper;
  }
}
