/*
 * Builds one deferred HTTP operation per account or subscription call, aimed at a base URL that is
 * resolved through the scope's property resolver each time an operation is built. Every public
 * method follows the same steps: it creates a qualifier named "ledevoir" and looks up an error
 * handling strategy with it. When a strategy exists, the method hands
 * SCRATCHOperationErrorHandling a factory, and the request is only built inside
 * createNewOperation. Otherwise the request and operation are built at once and returned bare.
 * Queues, request factory, header provider and error mapping all come from the scope under that
 * same qualifier, while body and response mappers come from the private getters, which look them
 * up unqualified and fall back to new instances.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchNamedExclusive;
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
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionInfo;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionInfoMapper;

import java.util.List;

/**
 * Keeps no per-call state: each method builds its own qualifier and operation, so one instance can
 * serve many calls, and the two fields are written only by the constructor.
 */
public final class LeDevoirHttpService_ItchImplementation implements LeDevoirHttpService {
    /**
     * Source of every queue, factory, strategy, mapper and property used below; each method
     * queries it again instead of caching results.
     */
    private final ItchScope itchScope;
    /**
     * Never used as a URL directly; every build passes it through the scope's property resolver,
     * so the request targets whatever resolve returns at that moment.
     */
    private String baseUrl;

    /**
     * Stores both arguments as given with no checks; a null scope only fails later, when a method
     * first calls get or getPropertyResolver on it.
     */
    public LeDevoirHttpService_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<LeDevoirLoginResponse> login(final String email, final String password) {
        // Every dependency lookup in this method uses this ItchNamedExclusive qualifier with value
        // "ledevoir", so the scope is asked for the instances bound to that name.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.qualifier(ItchNamedExclusive.class)
                .value("value", "ledevoir")
                .build();
        // A null result is allowed and selects the unwrapped path in the else branch.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // The wrapper gets a factory rather than a finished operation, so the request
            // parameters, base URL resolution and all scope lookups run again each time it calls
            // createNewOperation, not when login returns.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<LeDevoirLoginResponse>() {
                @Override
                public SCRATCHOperation<LeDevoirLoginResponse> createNewOperation() {
                    // Credentials are sent as the "email" and "password" parameters of a POST to
                    // "sessions", not as a serialized body.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("sessions")
                            .param("email", email)
                            .param("password", password)
                            .build(itchScope);
                    // The login mapper turns the response into a LeDevoirLoginResponse; the error
                    // mapping strategy is passed even if the scope returns null for it.
                    return SCRATCHHttpOperation.<LeDevoirLoginResponse>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(LeDevoirHttpService_ItchImplementation.this.baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
                            .httpResponseMapper(getLoginResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Without a strategy the same request is built once, immediately, and the operation is
            // returned without the error handling wrapper.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("sessions")
                    .param("email", email)
                    .param("password", password)
                    .build(itchScope);
            // Uses the same builder settings as the wrapped path, so the two branches differ only
            // in when the operation is built and whether it is wrapped.
            return SCRATCHHttpOperation.<LeDevoirLoginResponse>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getLoginResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    @Override
    public SCRATCHOperation<Void> logout(final LeDevoirAuthenticationInfo authenticationInfo) {
        // The qualifier is rebuilt on every call; nothing is shared with the other methods except
        // the scope and base URL.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.qualifier(ItchNamedExclusive.class)
                .value("value", "ledevoir")
                .build();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // As in login, the factory defers serializing the body and all lookups until the
            // wrapper asks for an operation.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Void>() {
                @Override
                public SCRATCHOperation<Void> createNewOperation() {
                    // Sends a DELETE to "session" whose body is the authentication info serialized
                    // as "application/json", with the same two flags the purchase body uses.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.delete("session")
                            .body(LeDevoirHttpService_ItchImplementation.this.getAuthenticationInfoMapper().mapBody(authenticationInfo, "application/json", false, true))
                            .build(itchScope);
                    // A null response mapper leaves the response body unmapped, matching the Void
                    // result type.
                    return SCRATCHHttpOperation.<Void>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(LeDevoirHttpService_ItchImplementation.this.baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Eager variant: the body is serialized now, so an exception from the mapper is thrown
            // out of logout itself instead of from createNewOperation later.
            final ItchRequestParameter requestParameter = ItchRequestParameter.delete("session")
                    .body(getAuthenticationInfoMapper().mapBody(authenticationInfo, "application/json", false, true))
                    .build(itchScope);
            return SCRATCHHttpOperation.<Void>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    @Override
    public SCRATCHOperation<List<LeDevoirSubscriptionInfo>> validateAuthenticationToken(final String authenticationToken) {
        // Qualifier for this call's lookups, built the same way as in the other methods.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.qualifier(ItchNamedExclusive.class)
                .value("value", "ledevoir")
                .build();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // Deferred path: the token parameter and the list mapper are read only when the
            // wrapper builds the operation.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<List<LeDevoirSubscriptionInfo>>() {
                @Override
                public SCRATCHOperation<List<LeDevoirSubscriptionInfo>> createNewOperation() {
                    // The token is sent as the "token" parameter of a GET to "abonnement/valides";
                    // a null token is passed to the builder unchanged.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("abonnement/valides")
                            .param("token", authenticationToken)
                            .build(itchScope);
                    // The list mapper decides how the response becomes a List of
                    // LeDevoirSubscriptionInfo, including what an empty response yields.
                    return SCRATCHHttpOperation.<List<LeDevoirSubscriptionInfo>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(LeDevoirHttpService_ItchImplementation.this.baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
                            .httpResponseMapper(getSubscriptionInfoListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Immediate path: the request is built now, and the mapper is fetched while the
            // builder chain below runs.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("abonnement/valides")
                    .param("token", authenticationToken)
                    .build(itchScope);
            return SCRATCHHttpOperation.<List<LeDevoirSubscriptionInfo>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(getSubscriptionInfoListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    @Override
    public SCRATCHOperation<Void> forgotPassword(final String email) {
        // Qualifier for this call's lookups, built the same way as in the other methods.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.qualifier(ItchNamedExclusive.class)
                .value("value", "ledevoir")
                .build();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // Deferred path: the request is built inside createNewOperation, not when
            // forgotPassword returns.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Void>() {
                @Override
                public SCRATCHOperation<Void> createNewOperation() {
                    // The address goes under the parameter name "courriel" on a GET, whereas login
                    // sends it as "email" on a POST.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("session/motdepasseoublie")
                            .param("courriel", email)
                            .build(itchScope);
                    // No response mapper is set, so only success or failure of the request matters
                    // to the Void result.
                    return SCRATCHHttpOperation.<Void>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(LeDevoirHttpService_ItchImplementation.this.baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Immediate path: same GET and parameter, built once at call time.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("session/motdepasseoublie")
                    .param("courriel", email)
                    .build(itchScope);
            return SCRATCHHttpOperation.<Void>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    @Override
    public SCRATCHOperation<Void> registerPurchase(final LeDevoirRegisterPurchaseInfo purchaseInfo) {
        // Qualifier for this call's lookups, built the same way as in the other methods.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.qualifier(ItchNamedExclusive.class)
                .value("value", "ledevoir")
                .build();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if (errorHandlingStrategy != null) {
            // Deferred path: the purchase info is captured by the factory and serialized only when
            // an operation is built.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<Void>() {
                @Override
                public SCRATCHOperation<Void> createNewOperation() {
                    // POST to "abonnements/achats" with the purchase serialized as
                    // "application/json"; getRegisterPurchaseInfoMapper runs on each build, so a
                    // mapper bound to the scope later is picked up.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("abonnements/achats")
                            .body(getRegisterPurchaseInfoMapper().mapBody(purchaseInfo, "application/json", false, true))
                            .build(itchScope);
                    // Void result with no response mapper, as in logout and forgotPassword.
                    return SCRATCHHttpOperation.<Void>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(LeDevoirHttpService_ItchImplementation.this.baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(requestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Immediate path: a serialization failure here is thrown from registerPurchase itself.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("abonnements/achats")
                    .body(getRegisterPurchaseInfoMapper().mapBody(purchaseInfo, "application/json", false, true))
                    .build(itchScope);
            return SCRATCHHttpOperation.<Void>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(requestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Looks the mapper up without the "ledevoir" qualifier, unlike the queues and strategies; when
     * none is bound, every call creates a fresh default instance, so nothing is cached here.
     */
    private LeDevoirAuthenticationInfoMapper getAuthenticationInfoMapper() {
        final LeDevoirAuthenticationInfoMapper parameter = this.itchScope.get(LeDevoirAuthenticationInfoMapper.class);
        if (parameter == null) {
            return new LeDevoirAuthenticationInfoMapper();
        }
        return parameter;
    }

    /**
     * Same fallback rule as the other mapper getters: the scope's instance if any, else a new
     * ListMapper for each operation built.
     */
    private LeDevoirSubscriptionInfoMapper.ListMapper getSubscriptionInfoListMapper() {
        final LeDevoirSubscriptionInfoMapper.ListMapper parameter = this.itchScope.get(LeDevoirSubscriptionInfoMapper.ListMapper.class);
        if (parameter == null) {
            return new LeDevoirSubscriptionInfoMapper.ListMapper();
        }
        return parameter;
    }

    /**
     * Called once per login operation built, so the deferred path can pick up a different scope
     * binding on each build.
     */
    private LeDevoirLoginResponseMapper getLoginResponseMapper() {
        final LeDevoirLoginResponseMapper parameter = this.itchScope.get(LeDevoirLoginResponseMapper.class);
        if (parameter == null) {
            return new LeDevoirLoginResponseMapper();
        }
        return parameter;
    }

    /**
     * Same unqualified lookup with a new default instance as fallback, called each time a purchase
     * request body is serialized.
     */
    private LeDevoirRegisterPurchaseInfoMapper getRegisterPurchaseInfoMapper() {
        final LeDevoirRegisterPurchaseInfoMapper parameter = this.itchScope.get(LeDevoirRegisterPurchaseInfoMapper.class);
        if (parameter == null) {
            return new LeDevoirRegisterPurchaseInfoMapper();
        }
        return parameter;
    }
}
