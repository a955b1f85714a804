/*
 * Builds HTTP operations that fetch cinema information for a path supplied by the caller,
 * resolving every collaborator through an ItchScope. Each getCinema call fills the path into a
 * one-variable request template and configures the queues, request factory, header provider, error
 * mapping and cache policy from scope lookups. It then attaches a response mapper taken from the
 * scope or newly created. When the scope yields an error handling strategy, the operation is
 * produced by a factory handed to an error-handling wrapper; otherwise the bare operation is
 * returned.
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
import com.evtevia.kit.model.cinema.KITCinemaInfo;
import com.evtevia.kit.model.cinema.KITCinemaInfoMapper;

public final class CinemaHttpService_ItchImplementation implements CinemaHttpService {

    private final ItchScope itchScope;
    /**
     * Held in its unresolved form; every operation build passes it through the scope's property
     * resolver, so the resolved value is read when an operation is built, not at construction.
     */
    private String baseUrl;

    public CinemaHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
      this.itchScope = itchScope;
      this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<KITCinemaInfo> getCinema(String path) {
      // Empty qualifiers mean each lookup below that takes qualifierValues asks the scope for the
      // unqualified binding of that type.
      final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

      final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
      // The result of this lookup alone decides whether the operation is wrapped. Both branches
      // configure the HTTP operation the same way, so any change to one branch must be repeated in
      // the other.
      if (errorHandlingStrategy != null) {
        return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITCinemaInfo>() {
          @Override
          public SCRATCHOperation<KITCinemaInfo> createNewOperation() {
            // Because this runs inside createNewOperation, each operation the wrapper requests
            // gets its own request parameter, a freshly resolved base URL and fresh scope lookups,
            // all capturing the same path argument.
            final ItchRequestParameter httpRequestParameter1 = ItchRequestParameter.get("{path}")
            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
            .build(itchScope);
            // The explicit type argument pins the builder's result to KITCinemaInfo so it matches
            // the factory's declared return type.
            return SCRATCHHttpOperation.<KITCinemaInfo>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(httpRequestParameter1)
            .httpResponseMapper(getMapper_com_evtevia_kit_model_cinema_KITCinemaInfoMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
          }
        }, errorHandlingStrategy);
      }
      else {
        // Reached when the scope gave no strategy: the operation is built once, immediately, and
        // returned without a wrapper.
        final ItchRequestParameter httpRequestParameter1 = ItchRequestParameter.get("{path}")
        .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
        .build(itchScope);
        return SCRATCHHttpOperation.<KITCinemaInfo>builder()
        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
        .httpRequestParameter(httpRequestParameter1)
        .httpResponseMapper(getMapper_com_evtevia_kit_model_cinema_KITCinemaInfoMapper())
        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
        .build();
      }
    }

    /**
     * The mapper lookup passes no qualifier values. If the scope returns null, a new default
     * mapper is created on every call, so operations built in that case share no mapper instance.
     */
    private KITCinemaInfoMapper getMapper_com_evtevia_kit_model_cinema_KITCinemaInfoMapper() {
            KITCinemaInfoMapper mapper = itchScope.get(KITCinemaInfoMapper.class);
            if (mapper != null) {
                return mapper;
            } else {
                return new KITCinemaInfoMapper();
            }
        }
}
