/*
 * Sends the password-reset request as a POST to forgot-password, with the email in the
 * retrieve-email parameter and a base URL resolved through the scope's property resolver. Each
 * call looks up an error-handling strategy in the scope. When one exists, the HTTP operation is
 * wrapped so that the strategy can rebuild and rerun it; otherwise a single operation is built.
 * The queues, request factory, header provider, error mapping and response mapper all come from
 * the scope, and the promise of the started operation is returned.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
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
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousForgotPasswordResponse;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousForgotPasswordResponseMapper;

public final class ProtegezVousForgotPasswordHttpService_ItchImplementation implements ProtegezVousForgotPasswordHttpService {
  private final ItchScope itchScope;

  /**
   * Holds the unresolved base URL. It goes through the property resolver on every build, so each
   * request uses the current property value.
   */
  private String baseUrl;

  /**
   * baseUrl is stored as given and is only resolved when a request is built.
   */
  public  ProtegezVousForgotPasswordHttpService_ItchImplementation (ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;

    this.baseUrl = baseUrl;
  }

  @Override
  public SCRATCHPromise<ProtegezVousForgotPasswordResponse> forgotPassword(String email) {
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    // Looked up on every call with empty qualifiers; a null result selects the plain path in the
    // else branch.
    final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
    final SCRATCHOperation<ProtegezVousForgotPasswordResponse> operation;
    if (errorHandlingStrategy != null) {
      // The factory builds a new operation each time it is invoked, so a rerun request re-resolves
      // the base URL and fetches the header provider and queues again.
      operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<ProtegezVousForgotPasswordResponse>() {
        @Override
        public SCRATCHOperation<ProtegezVousForgotPasswordResponse> createNewOperation() {
          ItchRequestParameter param = ItchRequestParameter.post("forgot-password")
          .param("retrieve-email", email)
          .build(itchScope);
          // Uses the protocol cache policy and an error mapping strategy that the scope may not
          // provide.
          return SCRATCHHttpOperation.builder()
          .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
          .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
          .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
          .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
          .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
          .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
          .httpRequestParameter(param)
          .httpResponseMapper(getMapper_com_evtevia_editions_protegezvous_model_authentication_ProtegezVousForgotPasswordResponseMapper())
          .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
          .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
          .build();
        }
      }, errorHandlingStrategy);
    } else {
      // Builds the same request as the factory, but only once, with no error-handling wrapper.
      ItchRequestParameter param = ItchRequestParameter.post("forgot-password")
      .param("retrieve-email", email)
      .build(itchScope);
      operation = SCRATCHHttpOperation.builder()
      .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
      .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
      .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
      .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
      .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
      .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
      .httpRequestParameter(param)
      .httpResponseMapper(getMapper_com_evtevia_editions_protegezvous_model_authentication_ProtegezVousForgotPasswordResponseMapper())
      .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
      .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
      .build();
    }
    // Starts whichever operation was chosen, wrapped or plain, and returns a promise for its
    // mapped response.
    return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
  }

  /**
   * Prefers a mapper registered in the scope and falls back to a default instance, so the request
   * still works without a binding.
   */
  private ProtegezVousForgotPasswordResponseMapper getMapper_com_evtevia_editions_protegezvous_model_authentication_ProtegezVousForgotPasswordResponseMapper() {
    final ProtegezVousForgotPasswordResponseMapper mapper = itchScope.get(ProtegezVousForgotPasswordResponseMapper.class);
    return mapper != null ? mapper : new ProtegezVousForgotPasswordResponseMapper();
  }
}
