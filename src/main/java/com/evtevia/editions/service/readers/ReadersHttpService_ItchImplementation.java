/*
 * Implements the readers HTTP service by turning each call into a SCRATCH HTTP operation against a
 * configurable base URL, covering email and provider login, logout, password reset, fetching the
 * current user and requesting an edition ticket. Every public method follows the same path. It
 * looks up an optional error-handling strategy in the Itch scope and builds a request parameter
 * from a path, an optional path variable, a header or a JSON body. It then assembles an operation
 * from queues, request factory, header provider, response mapper and error mapping strategy, all
 * fetched from that same scope. When a strategy exists the operation is produced through a factory
 * inside SCRATCHOperationErrorHandling; otherwise it is built directly, and body and response
 * mappers fall back to new default instances when the scope has none.
 */
package com.evtevia.editions.service.readers;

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
import com.evtevia.editions.model.readers.ReadersForgotPasswordBody;
import com.evtevia.editions.model.readers.ReadersForgotPasswordBodyMapper;
import com.evtevia.editions.model.readers.ReadersLoginByEmailBody;
import com.evtevia.editions.model.readers.ReadersLoginByEmailBodyMapper;
import com.evtevia.editions.model.readers.ReadersLoginByProviderBody;
import com.evtevia.editions.model.readers.ReadersLoginByProviderBodyMapper;
import com.evtevia.editions.model.readers.ReadersEvdaRixEditionTicketBody;
import com.evtevia.editions.model.readers.ReadersEvdaRixEditionTicketBodyMapper;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.service.readers.impl.ReadersEvdaRixEditionTicketMapper;
import com.evtevia.editions.service.readers.impl.ReadersUserWithAuthenticationTokenMapper;

/**
 * Keeps only the scope and the base URL as state, and every one of the six endpoint methods reads
 * both, so changing either affects all requests this instance builds.
 */
public final class ReadersHttpService_ItchImplementation implements ReadersHttpService {
    /**
     * Source of every collaborator used here, including queues, request factory, header provider,
     * error strategies, property resolver and mappers. Lookups happen when an operation is built,
     * not in the constructor, so each request uses whatever the scope returns at that moment.
     */
    private final ItchScope itchScope;
    /**
     * Raw base URL as given at construction; nothing in this class assigns it again. Each
     * operation passes it through the scope's property resolver, so the URL actually requested is
     * the resolver's output, not this stored value.
     */
    private String baseUrl;

    /**
     * Stores both arguments without checks; a null scope is only noticed at the first endpoint
     * call, when itchScope is dereferenced.
     */
    public ReadersHttpService_ItchImplementation(ItchScope itchScope,
                                                       String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<ReadersUser>  login(final ReadersLoginByEmailBody body) {
        // Every scope lookup in this method uses this one empty qualifier set, so all
        // collaborators are requested with no qualifier.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // May be null; the check below uses it to choose between a wrapped operation and a plain
        // one.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation<ReadersUser> operation;

        // With a strategy, the request is built through a factory handed to
        // SCRATCHOperationErrorHandling together with that strategy; without one, the same request
        // is built immediately and returned unwrapped.
        if (errorHandlingStrategy != null) {
            // The anonymous factory captures body, qualifierValues and this instance. Each call to
            // createNewOperation builds a new request parameter and a new HTTP operation,
            // resolving the base URL and fetching every collaborator from the scope again.
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<ReadersUser>() {
                @Override
                public SCRATCHOperation<ReadersUser> createNewOperation() {
                    // The body is mapped inside the factory, so each operation it builds
                    // serializes body afresh rather than reusing a payload mapped earlier.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/login")
                        .body(getReadersLoginByEmailBodyMapper().mapBody(body, "application/json", false, true))
                        .build(itchScope);
                    // The user-with-token mapper converts the reply into the ReadersUser result,
                    // and the error mapping strategy, possibly null from the scope, is passed
                    // through the optional setter.
                    return SCRATCHHttpOperation.<ReadersUser>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(getReadersUserWithAuthenticationTokenMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
                }, errorHandlingStrategy);
        } else {
            // Same request as the factory builds, but built once, right now, so the returned
            // operation is the HTTP operation itself; both branches must be kept in step when the
            // path, body or headers change.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/login")
                .body(getReadersLoginByEmailBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);
            // Collaborators here are fetched once, when login is called, whereas the wrapped
            // branch fetches them on each factory call.
            operation = SCRATCHHttpOperation.<ReadersUser>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getReadersUserWithAuthenticationTokenMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        // Either branch yields the same declared type, so a caller cannot tell from the signature
        // whether the error-handling wrapper is present.
        return operation;
    }

    @Override
    public SCRATCHOperation<ReadersUser>  providerLogin(final String provider, final ReadersLoginByProviderBody body) {
        // Same construction as login, with the provider name added as a path variable and a
        // provider-specific body mapper.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation<ReadersUser> operation;

        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<ReadersUser>() {
                @Override
                public SCRATCHOperation<ReadersUser> createNewOperation() {
                    // The {provider} placeholder is filled from the provider argument with QUERY
                    // encoding; for a provider of "abc" the path becomes /oauth/abc/login. The
                    // body is mapped by the provider-login mapper each time the factory runs.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/{provider}/login")
                        .pathVariable("provider", provider, ItchPathVariable.Encoding.QUERY)
                        .body(getReadersLoginByProviderBodyMapper().mapBody(body, "application/json", false, true))
                        .build(itchScope);
                    return SCRATCHHttpOperation.<ReadersUser>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(getReadersUserWithAuthenticationTokenMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
                }, errorHandlingStrategy);
        } else {
            // Direct branch: identical path variable, encoding and body to the factory version,
            // built once at call time.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/{provider}/login")
                .pathVariable("provider", provider, ItchPathVariable.Encoding.QUERY)
                .body(getReadersLoginByProviderBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);
            operation = SCRATCHHttpOperation.<ReadersUser>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getReadersUserWithAuthenticationTokenMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        return operation;
    }

    /**
     * Logout sends no body; the token travels only in a header, and the operation's result type is
     * Void.
     */
    @Override
    public SCRATCHOperation<Void>  logout(final String authenticationToken) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation<Void> operation;

        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Void>() {
                @Override
                public SCRATCHOperation<Void> createNewOperation() {
                    // The authentication token is passed unchanged to the x-access-token header;
                    // this is the only request-specific input to logout.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/logout")
                        .header("x-access-token", authenticationToken)
                        .build(itchScope);
                    // No response mapper is set, since a Void result carries no mapped payload;
                    // error replies still go through the optional error mapping strategy.
                    return SCRATCHHttpOperation.<Void>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(null)
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
                }, errorHandlingStrategy);
        } else {
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/logout")
                .header("x-access-token", authenticationToken)
                .build(itchScope);
            // Direct branch, built once with the same header and the same null response mapper as
            // the factory version.
            operation = SCRATCHHttpOperation.<Void>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(null)
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        return operation;
    }

    @Override
    public SCRATCHOperation<Void>  forgotPassword(final ReadersForgotPasswordBody body) {
        // Password reset is a POST whose only request-specific input is a JSON body; like logout,
        // it maps no response.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation<Void> operation;

        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Void>() {
                @Override
                public SCRATCHOperation<Void> createNewOperation() {
                    // Unlike logout and user, no x-access-token header is attached here; the body
                    // produced by the forgot-password mapper is the only data sent.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/forgot-password")
                        .body(getReadersForgotPasswordBodyMapper().mapBody(body, "application/json", false, true))
                        .build(itchScope);
                    return SCRATCHHttpOperation.<Void>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(null)
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
                }, errorHandlingStrategy);
        } else {
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/oauth/forgot-password")
                .body(getReadersForgotPasswordBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);
            // Direct branch with a null response mapper, matching the wrapped branch, so the
            // operation completes with a Void result either way.
            operation = SCRATCHHttpOperation.<Void>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(null)
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        return operation;
    }

    @Override
    public SCRATCHOperation<ReadersUser>  user(final String authenticationToken) {
        // Fetches the reader identified by the token with a GET; the token header is the only
        // request-specific input.
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation<ReadersUser> operation;

        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<ReadersUser>() {
                @Override
                public SCRATCHOperation<ReadersUser> createNewOperation() {
                    // GET /me carries no body. The reply is read by the same mapper the two login
                    // methods use, so all three produce a ReadersUser converted the same way.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/me")
                        .header("x-access-token", authenticationToken)
                        .build(itchScope);
                    return SCRATCHHttpOperation.<ReadersUser>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(getReadersUserWithAuthenticationTokenMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
                }, errorHandlingStrategy);
        } else {
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/me")
                .header("x-access-token", authenticationToken)
                .build(itchScope);
            // Direct branch: same path, header and response mapper, built once when user is
            // called.
            operation = SCRATCHHttpOperation.<ReadersUser>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getReadersUserWithAuthenticationTokenMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        return operation;
    }

    /**
     * Requests an edition ticket and yields it as a String through the ticket response mapper.
     */
    @Override
    public SCRATCHOperation<String>  evdaRixEditionTicket(final ReadersEvdaRixEditionTicketBody body) {
        ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        SCRATCHOperation<String> operation;

        if (errorHandlingStrategy != null) {
            operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<String>() {
                @Override
                public SCRATCHOperation<String> createNewOperation() {
                    // POSTs to /evdarix/ticket with a body from the ticket-body mapper; no token
                    // header is added to this request.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/evdarix/ticket")
                        .body(getReadersEvdaRixEditionTicketBodyMapper().mapBody(body, "application/json", false, true))
                        .build(itchScope);
                    // The ticket mapper, a different type from the body mapper above, converts the
                    // reply into the String result.
                    return SCRATCHHttpOperation.<String>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(httpRequestParameter)
                        .httpResponseMapper(getReadersEvdaRixEditionTicketMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
                }, errorHandlingStrategy);
        } else {
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/evdarix/ticket")
                .body(getReadersEvdaRixEditionTicketBodyMapper().mapBody(body, "application/json", false, true))
                .build(itchScope);
            // Direct branch using the same body mapper and ticket response mapper as the wrapped
            // one.
            operation = SCRATCHHttpOperation.<String>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getReadersEvdaRixEditionTicketMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
        }
        return operation;
    }

    /**
     * Asks the scope for this mapper without a qualifier argument. When the scope returns null, a
     * new default mapper is created, and since the fallback is not stored, every call allocates
     * another one.
     */
    private ReadersForgotPasswordBodyMapper getReadersForgotPasswordBodyMapper() {
        final ReadersForgotPasswordBodyMapper mapper = itchScope.get(ReadersForgotPasswordBodyMapper.class);
        return mapper == null ? new ReadersForgotPasswordBodyMapper() : mapper;
    }

    /**
     * Used only by providerLogin to serialize its body, with the same null fallback to a newly
     * created default instance.
     */
    private ReadersLoginByProviderBodyMapper getReadersLoginByProviderBodyMapper() {
        final ReadersLoginByProviderBodyMapper mapper = itchScope.get(ReadersLoginByProviderBodyMapper.class);
        return mapper == null ? new ReadersLoginByProviderBodyMapper() : mapper;
    }

    /**
     * Used only by login; the scope's instance wins when present, otherwise a new default mapper
     * is created for this call.
     */
    private ReadersLoginByEmailBodyMapper getReadersLoginByEmailBodyMapper() {
        final ReadersLoginByEmailBodyMapper mapper = itchScope.get(ReadersLoginByEmailBodyMapper.class);
        return mapper == null ? new ReadersLoginByEmailBodyMapper() : mapper;
    }

    /**
     * Converts the ticket reply into a String; it is distinct from the ticket body mapper, which
     * serializes the outgoing request instead.
     */
    private ReadersEvdaRixEditionTicketMapper getReadersEvdaRixEditionTicketMapper() {
        final ReadersEvdaRixEditionTicketMapper mapper = itchScope.get(ReadersEvdaRixEditionTicketMapper.class);
        return mapper == null ? new ReadersEvdaRixEditionTicketMapper() : mapper;
    }

    /**
     * Shared by login, providerLogin and user, so replacing it in the scope changes how all three
     * build their ReadersUser result.
     */
    private ReadersUserWithAuthenticationTokenMapper getReadersUserWithAuthenticationTokenMapper() {
        final ReadersUserWithAuthenticationTokenMapper mapper = itchScope.get(ReadersUserWithAuthenticationTokenMapper.class);
        return mapper == null ? new ReadersUserWithAuthenticationTokenMapper() : mapper;
    }

    /**
     * Serializes the ticket request body for evdaRixEditionTicket, falling back to a new default
     * mapper on every call when the scope has none.
     */
    private ReadersEvdaRixEditionTicketBodyMapper getReadersEvdaRixEditionTicketBodyMapper() {
        final ReadersEvdaRixEditionTicketBodyMapper mapper = itchScope.get(ReadersEvdaRixEditionTicketBodyMapper.class);
        return mapper == null ? new ReadersEvdaRixEditionTicketBodyMapper() : mapper;
    }

}
