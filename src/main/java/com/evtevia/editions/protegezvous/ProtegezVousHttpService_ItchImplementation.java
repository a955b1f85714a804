/*
 * Builds and starts HTTP operations for three calls: a service login, a user login, and a
 * subscriber lookup by email, each returning a promise of the mapped response. Each method first
 * picks qualifier values. The service login uses empty values, and the other two use a named
 * "protegezVous_http_authenticated" qualifier. The method then fetches every collaborator from the
 * shared ItchScope under those values and builds a SCRATCHHttpOperation against the base URL,
 * resolved through the scope's property resolver. When the scope holds an error handling strategy
 * for the qualifier, the operation is wrapped in SCRATCHOperationErrorHandling with a factory;
 * otherwise one operation is built directly. Request and response mappers come from the scope when
 * bound, or else from new default instances.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchNamedExclusive;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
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
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationCredentials;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationCredentialsMapper;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfo;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfoMapper;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationCredentials;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationCredentialsMapper;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationInfo;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationInfoMapper;

/**
 * Holds no per-request state; every call builds its request, mappers and operation from scratch,
 * so the only state shared between calls is the scope and the base URL.
 */
public final class ProtegezVousHttpService_ItchImplementation implements ProtegezVousHttpService {
    /**
     * Single source of queues, request factory, header provider, error strategies and mappers for
     * every operation built here.
     */
    private final ItchScope itchScope;
    /**
     * Kept unresolved and passed through the scope's property resolver each time an operation is
     * built, so the resolver sees this exact string on every call.
     */
    private String baseUrl;

    /**
     * Stores both arguments as given, with no null or format checks.
     */
    public ProtegezVousHttpService_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Posts the service credentials to "api/login_check" and maps the reply with the service
     * authentication info mapper, using only unnamed scope bindings.
     */
    @Override
    public SCRATCHPromise<ProtegezVousServiceAuthenticationInfo> apiLogin(final ProtegezVousServiceAuthenticationCredentials credentials) {
        // Every scope lookup in this method uses these empty values, so changing them here would
        // switch all of its collaborators at once, error handling strategy included.
        final ItchQualifierValues unnamedQualifierValues = ItchQualifierValues.empty();
        // A null result selects the plain branch below; a non-null strategy selects the wrapped
        // branch.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, unnamedQualifierValues);
        final SCRATCHOperation operation;
        if (errorHandlingStrategy != null) {
            // The wrapper receives a factory rather than a built operation. Each
            // createNewOperation call therefore yields a new request and operation, all built from
            // the same captured credentials.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<ProtegezVousServiceAuthenticationInfo>() {
                @Override
                public SCRATCHOperation<ProtegezVousServiceAuthenticationInfo> createNewOperation() {
                    // The body is produced inside the factory, so each created operation
                    // serializes the credentials again through the mapper that is current in the
                    // scope at that moment.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("api/login_check")
                        .body(getServiceAuthenticationCredentialsMapper().mapBody(credentials, "application/json", false, true))
                        .build(itchScope);
                        
                    // Each builder input is looked up at build time rather than cached, so a
                    // binding replaced in the scope between two factory calls is picked up by the
                    // later operation.
                    return SCRATCHHttpOperation.builder()
                        .baseUrl(
                            itchScope
                                .getPropertyResolver()
                                .resolve(baseUrl)
                                )
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, unnamedQualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, unnamedQualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, unnamedQualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, unnamedQualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, unnamedQualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(
                            getServiceAuthenticationInfoMapper()
                        )
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, unnamedQualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as the factory branch, but built once, because no wrapper will ask for
            // another operation.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("api/login_check")
                .body(getServiceAuthenticationCredentialsMapper().mapBody(credentials, "application/json", false, true))
                .build(itchScope);
                
            // Must stay identical to the factory branch's builder; the two branches differ only in
            // whether the error handling wrapper is present.
            operation = SCRATCHHttpOperation.builder()
                .baseUrl(
                    itchScope
                        .getPropertyResolver()
                        .resolve(baseUrl)
                        )
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, unnamedQualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, unnamedQualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, unnamedQualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, unnamedQualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, unnamedQualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(
                    getServiceAuthenticationInfoMapper()
                )
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, unnamedQualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        // Starting happens here, on every call, so calling apiLogin twice sends two separate
        // requests and returns two independent promises.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }
    /**
     * Posts the user credentials to "v2/login/" and maps the reply into
     * ProtegezVousAuthenticationInfo, using the named authenticated bindings throughout.
     */
    @Override
    public SCRATCHPromise<ProtegezVousAuthenticationInfo> login(final ProtegezVousAuthenticationCredentials credentials) {
        // Unlike apiLogin, this lookup key means the queues, header provider, request factory and
        // both error strategies come from bindings registered under
        // "protegezVous_http_authenticated". If the scope binds a different header provider under
        // that name, this request carries its headers rather than the unnamed one's.
        final ItchQualifierValues namedQualifierValues = ItchQualifierValues.qualifier(ItchNamedExclusive.class).value("value", "protegezVous_http_authenticated").build();
        // The error handling strategy is also looked up under the named qualifier; a strategy
        // bound only without a qualifier does not count for this choice.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, namedQualifierValues);
        final SCRATCHOperation operation;
        if (errorHandlingStrategy != null) {
            // The factory captures credentials and namedQualifierValues, so operations it creates
            // later reuse the same input and the same bindings key.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<ProtegezVousAuthenticationInfo>() {
                @Override
                public SCRATCHOperation<ProtegezVousAuthenticationInfo> createNewOperation() {
                    // The credentials mapper is resolved without qualifier values, so the same
                    // mapper binding serves both the named and unnamed cases.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("v2/login/")
                        .body(getAuthenticationCredentialsMapper().mapBody(credentials, "application/json", false, true))
                        .build(itchScope);
                        
                    return SCRATCHHttpOperation.builder()
                        .baseUrl(
                            itchScope
                                .getPropertyResolver()
                                .resolve(baseUrl)
                                )
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, namedQualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, namedQualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, namedQualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, namedQualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, namedQualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(
                            getAuthenticationInfoMapper()
                        )
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, namedQualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Built once for the unwrapped branch, with the same path, body and content type as
            // the factory branch.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("v2/login/")
                .body(getAuthenticationCredentialsMapper().mapBody(credentials, "application/json", false, true))
                .build(itchScope);
                
            operation = SCRATCHHttpOperation.builder()
                .baseUrl(
                    itchScope
                        .getPropertyResolver()
                        .resolve(baseUrl)
                        )
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, namedQualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, namedQualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, namedQualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, namedQualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, namedQualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(
                    getAuthenticationInfoMapper()
                )
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, namedQualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        // The returned promise is bound to whichever operation was chosen above, wrapped or plain.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }
    /**
     * Reads a subscriber record by email with an empty-body GET, and parses the reply with the
     * same info mapper as login, so both calls yield one result type.
     */
    @Override
    public SCRATCHPromise<ProtegezVousAuthenticationInfo> validateAuthentication(final String email) {
        // Recreated on each call with the same name as in login, so both methods resolve to the
        // same bindings.
        final ItchQualifierValues namedQualifierValues = ItchQualifierValues.qualifier(ItchNamedExclusive.class).value("value", "protegezVous_http_authenticated").build();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, namedQualifierValues);
        final SCRATCHOperation operation;
        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<ProtegezVousAuthenticationInfo>() {
                @Override
                public SCRATCHOperation<ProtegezVousAuthenticationInfo> createNewOperation() {
                    // The email fills the {email} placeholder with PATH_SEGMENT encoding, so
                    // characters such as "/" or "@" are encoded to keep the value inside one path
                    // segment rather than splitting the path.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("v2/Subscribers/{email}/")
                        .pathVariable("email", email, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .build(itchScope);
                        
                    return SCRATCHHttpOperation.builder()
                        .baseUrl(
                            itchScope
                                .getPropertyResolver()
                                .resolve(baseUrl)
                                )
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, namedQualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, namedQualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, namedQualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, namedQualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, namedQualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(
                            getAuthenticationInfoMapper()
                        )
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, namedQualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, errorHandlingStrategy);
        } else {
            // The email is captured unchanged; a null or empty value reaches the path variable
            // builder as is, and its handling depends on that builder.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("v2/Subscribers/{email}/")
                .pathVariable("email", email, ItchPathVariable.Encoding.PATH_SEGMENT)
                .build(itchScope);
                
            // The response mapper and the named collaborators match those in the wrapped branch
            // above.
            operation = SCRATCHHttpOperation.builder()
                .baseUrl(
                    itchScope
                        .getPropertyResolver()
                        .resolve(baseUrl)
                        )
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, namedQualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, namedQualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, namedQualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, namedQualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, namedQualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(
                    getAuthenticationInfoMapper()
                )
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, namedQualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        // Returns immediately after starting; the lookup result or failure arrives only through
        // the promise.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
    }

    /**
     * Looks up the mapper without qualifier values and falls back to a fresh instance when none is
     * bound. Without a binding, each operation build therefore gets its own new mapper rather than
     * a shared one.
     */
    private ProtegezVousServiceAuthenticationInfoMapper getServiceAuthenticationInfoMapper() {
        ProtegezVousServiceAuthenticationInfoMapper mapper = itchScope.get(ProtegezVousServiceAuthenticationInfoMapper.class);
        return mapper != null ? mapper : new ProtegezVousServiceAuthenticationInfoMapper();
    }
    /**
     * Shared by login and validateAuthentication, so a mapper bound in the scope changes how both
     * parse their responses.
     */
    private ProtegezVousAuthenticationInfoMapper getAuthenticationInfoMapper() {
        ProtegezVousAuthenticationInfoMapper mapper = itchScope.get(ProtegezVousAuthenticationInfoMapper.class);
        return mapper != null ? mapper : new ProtegezVousAuthenticationInfoMapper();
    }
    /**
     * Used only by apiLogin's body serialization, inside the factory on every creation, or once in
     * the plain branch.
     */
    private ProtegezVousServiceAuthenticationCredentialsMapper getServiceAuthenticationCredentialsMapper() {
        ProtegezVousServiceAuthenticationCredentialsMapper mapper = itchScope.get(ProtegezVousServiceAuthenticationCredentialsMapper.class);
        return mapper != null ? mapper : new ProtegezVousServiceAuthenticationCredentialsMapper();
    }
    /**
     * Called while the request is built, before the operation exists. A mapper bound in the scope
     * therefore affects the outgoing login body, not the reply.
     */
    private ProtegezVousAuthenticationCredentialsMapper getAuthenticationCredentialsMapper() {
        ProtegezVousAuthenticationCredentialsMapper mapper = itchScope.get(ProtegezVousAuthenticationCredentialsMapper.class);
        return mapper != null ? mapper : new ProtegezVousAuthenticationCredentialsMapper();
    }
}
