/*
 * Creates HTTP operations that retrieve a crossword for a caller-given path against a base URL
 * resolved through an ItchScope's property resolver. For each getCrossword call, the queues,
 * request factory, header provider and error mapping strategy are looked up in the scope with
 * empty qualifiers. The path fills the sole variable of the request template, and the response
 * goes through a KITCrosswordMapper from the scope or a new one. An error handling strategy found
 * in the scope causes the build to be wrapped in a factory passed to
 * SCRATCHOperationErrorHandling; without one, the operation is built directly.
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
import com.evtevia.kit.model.game.KITCrossword;
import com.evtevia.kit.model.game.KITCrosswordMapper;

public final class CrosswordHttpService_ItchImplementation implements CrosswordHttpService {

    /**
     * All lookups go through this scope at build time; changing its bindings changes what later
     * operations receive.
     */
    private final ItchScope itchScope;
    /**
     * Stored unresolved and handed to the property resolver every time an operation is built.
     */
    private String baseUrl;

    public CrosswordHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
      this.itchScope = itchScope;
      this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<KITCrossword> getCrossword(String path) {
      // Empty qualifier values make each qualified lookup in this method request the unqualified
      // binding.
      final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

      final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
      // The two branches differ only in wrapping: with a strategy, the wrapper owns creation
      // through the factory; without one, the builder runs once. Their builder chains must be kept
      // identical.
      if (errorHandlingStrategy != null) {
        return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITCrossword>() {
          @Override
          public SCRATCHOperation<KITCrossword> createNewOperation() {
            // Everything is rebuilt per createNewOperation call, so no request parameter or
            // resolved URL is shared between the operations the wrapper obtains.
            final ItchRequestParameter httpRequestParameter1 = ItchRequestParameter.get("{path}")
            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
            .build(itchScope);
            // Uses the protocol cache policy and an optional error mapping strategy, both set the
            // same way in the direct branch below.
            return SCRATCHHttpOperation.builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(httpRequestParameter1)
            .httpResponseMapper(getMapper_com_evtevia_kit_model_game_KITCrosswordMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
          }
        }, errorHandlingStrategy);
      }
      else {
        // Taken when the scope provides no error handling strategy; the operation is assembled
        // once and returned as is.
        final ItchRequestParameter httpRequestParameter1 = ItchRequestParameter.get("{path}")
        .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
        .build(itchScope);
        return SCRATCHHttpOperation.builder()
        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
        .httpRequestParameter(httpRequestParameter1)
        .httpResponseMapper(getMapper_com_evtevia_kit_model_game_KITCrosswordMapper())
        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
        .build();
      }
    }

    /**
     * Looks up the mapper with no qualifier. A null result yields a newly created
     * KITCrosswordMapper, so the response mapper passed to the builder is never null.
     */
    private KITCrosswordMapper getMapper_com_evtevia_kit_model_game_KITCrosswordMapper() {
            KITCrosswordMapper mapper = itchScope.get(KITCrosswordMapper.class);
            if (mapper != null) {
                return mapper;
            } else {
                return new KITCrosswordMapper();
            }
        }
}
