/*
 * Implements the stats service by building, per call, an HTTP operation that requests the given
 * path against a base URL resolved through the scope's property resolver, and maps the response
 * into a SportConfig. Queues, request factory, header provider and error mapping are all looked up
 * from the ItchScope with empty qualifiers each time a call builds an operation. When the scope
 * holds an error-handling strategy, the HTTP operation is wrapped in an error-handling operation
 * that obtains it through a factory; otherwise the bare HTTP operation is returned.
 */
package com.evtevia.editions.service.sohostats;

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
import com.evtevia.editions.model.SportConfig;
import com.evtevia.editions.model.SportConfigMapper;

public final class SohoStatsService_ItchImplementation implements SohoStatsService
{
	/**
	 * Source of every collaborator and of the property resolver; nothing is cached, so each
	 * request sees the scope's current bindings.
	 */
	private final ItchScope itchScope;

	/**
	 * Kept unresolved; it is passed through the property resolver each time an operation is built,
	 * not at construction.
	 */
	private String baseUrl;

	public SohoStatsService_ItchImplementation(final ItchScope itchScope, final String baseUrl)
	{
		this.itchScope = itchScope;
		this.baseUrl = baseUrl;
	}

	@Override
	public SCRATCHOperation<SportConfig> getSohoConfig(final String path)
	{
		// The same empty qualifiers are reused for every lookup in this call, including the
		// strategy lookup that picks the branch below.
		final ItchQualifierValues qualifiers = ItchQualifierValues.empty();
		final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);

		// A null strategy from the scope means no wrapping: the else branch returns the plain
		// operation built from the same settings.
		if (errorHandlingStrategy != null)
		{
			return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SportConfig>()
			{
				// Each call of the factory builds a new request parameter and a new HTTP
				// operation, so no operation shares parameter state with another.
				public SCRATCHOperation<SportConfig> createNewOperation()
				{
					// The caller's path fills the "{path}" template, encoded with the QUERY
					// encoding, and forms the request relative to the base URL.
					final ItchRequestParameter httpRequestParameters = ItchRequestParameter.get("{path}")
																						   .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
																						   .build(itchScope);

					return SCRATCHHttpOperation.<SportConfig>builder()
											   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
											   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
											   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
											   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
											   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
											   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
											   .httpRequestParameter(httpRequestParameters)
											   .httpResponseMapper(getSportConfigMapper())
											   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
											   .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
											   .build();
				}
			}, errorHandlingStrategy);
		}
		else
		{
			// Same construction as the factory body above, built once and returned directly.
			final ItchRequestParameter httpRequestParameters = ItchRequestParameter.get("{path}")
																				   .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
																				   .build(itchScope);

			return SCRATCHHttpOperation.<SportConfig>builder()
									   .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
									   .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
									   .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
									   .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
									   .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
									   .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
									   .httpRequestParameter(httpRequestParameters)
									   .httpResponseMapper(getSportConfigMapper())
									   .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
									   .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
									   .build();
		}
	}

	/**
	 * Looks the mapper up without qualifiers, unlike the other lookups; on a null result it
	 * allocates a new SportConfigMapper for each operation.
	 */
	private SportConfigMapper getSportConfigMapper()
	{
		SportConfigMapper sportConfigMapper = itchScope.get( SportConfigMapper.class);
		return sportConfigMapper != null ? sportConfigMapper : new SportConfigMapper();
	}
}
