/*
 * Produces HTTP operations that load the runtime configuration from a path relative to a
 * configurable base URL. getConfig obtains networking collaborators from an ItchScope using empty
 * qualifiers, builds a request whose whole template is the supplied path, and maps the response
 * with a scope-provided or default KITRuntimeConfigMapper. If the scope holds an error handling
 * strategy, construction is deferred to a factory that an error-handling wrapper calls; otherwise
 * the operation is constructed and returned at once.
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
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.model.KITRuntimeConfigMapper;

public final class ConfigHttpService_ItchImplementation implements ConfigHttpService {

    /**
     * Source of every collaborator, the property resolver and the optional mapper; nothing is
     * cached in fields, so each build sees the scope's current bindings.
     */
    private final ItchScope itchScope;
    /**
     * Passed through the scope's property resolver at every build instead of being resolved once
     * here.
     */
    private String baseUrl;

    public ConfigHttpService_ItchImplementation(ItchScope itchScope, String baseUrl) {
      this.itchScope = itchScope;
      this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<KITRuntimeConfig> getConfig(String path) {
      // No qualifier is applied, so the lookups that take these values fetch the default binding
      // of each type.
      final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

      final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
      // Only the presence of this strategy selects between the wrapped and the direct path; the
      // builder chains in both branches are identical and must stay in step.
      if (errorHandlingStrategy != null) {
        return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<KITRuntimeConfig>() {
          @Override
          public SCRATCHOperation<KITRuntimeConfig> createNewOperation() {
            // Built inside the factory method so that every call to createNewOperation yields an
            // independent operation with its own request parameter and newly resolved base URL.
            final ItchRequestParameter httpRequestParameter1 = ItchRequestParameter.get("{path}")
            .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
            .build(itchScope);
            // The request template "{path}" has a single variable, so the caller's path value
            // forms the entire templated part of the request.
            return SCRATCHHttpOperation.builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(httpRequestParameter1)
            .httpResponseMapper(getMapper_com_evtevia_kit_model_KITRuntimeConfigMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
          }
        }, errorHandlingStrategy);
      }
      else {
        // Direct path: with no strategy from the scope, a single operation is assembled right away
        // and returned unwrapped.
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
        .httpResponseMapper(getMapper_com_evtevia_kit_model_KITRuntimeConfigMapper())
        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
        .build();
      }
    }

    /**
     * Falls back to a new KITRuntimeConfigMapper whenever the scope returns null for that type, so
     * a mapper registered in the scope always takes precedence.
     */
    private KITRuntimeConfigMapper getMapper_com_evtevia_kit_model_KITRuntimeConfigMapper() {
            KITRuntimeConfigMapper mapper = itchScope.get(KITRuntimeConfigMapper.class);
            if (mapper != null) {
                return mapper;
            } else {
                return new KITRuntimeConfigMapper();
            }
        }
}
