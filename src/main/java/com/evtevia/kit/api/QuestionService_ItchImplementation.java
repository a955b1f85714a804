/*
 * Builds asynchronous HTTP operations that fetch a question and post an answer vote, taking every
 * collaborator from an ItchScope. Both public methods follow one path. Each reads an error
 * handling strategy from the scope. If there is one, it wraps an operation factory in
 * SCRATCHOperationErrorHandling; otherwise it builds a single SCRATCHHttpOperation directly.
 * Requests go to a caller-supplied path under the resolved base URL. Responses go through a mapper
 * from the scope, or a new default when the scope has none. The scope and base URL set in the
 * constructor are the only shared state.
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
import com.evtevia.kit.model.KITQuestion;
import com.evtevia.kit.model.KITQuestionAnswerVote;
import com.evtevia.kit.model.KITQuestionAnswerVoteMapper;
import com.evtevia.kit.model.KITQuestionAnswerVoteResponse;
import com.evtevia.kit.model.KITQuestionAnswerVoteResponseMapper;
import com.evtevia.kit.model.KITQuestionMapper;

@SuppressWarnings({"FinalClass", "ImplicitNumericConversion"})
public final class QuestionService_ItchImplementation implements QuestionService {
    // Supplies queues, request factory, header provider, strategies and mappers; these lookups
    // happen each time an operation is built, not once at construction.
    private final ItchScope itchScope;
    // Stored unresolved: each build passes it through the scope's property resolver, so the value
    // here may need resolving before it is a usable URL.
    private String baseUrl;

    // Only stores its arguments, so the scope's contents are first read when a service method
    // runs.
    public QuestionService_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    @Override
    public SCRATCHOperation<KITQuestion> getQuestion(final String path) {
        // One empty qualifier set is shared by every typed lookup in this method, so both branches
        // draw the same collaborators from the scope.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHOperation<KITQuestion> operation;
        // A non-null strategy makes the method return a wrapper around a factory; null falls
        // through to building one bare HTTP operation.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class,  qualifierValues);
        if (errorHandlingStrategy != null) {
            // The wrapper receives a factory rather than a finished operation. Each
            // createNewOperation call therefore rebuilds the request, re-resolves the base URL and
            // repeats every scope lookup.
            final SCRATCHOperationErrorHandling.OperationFactory<KITQuestion> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<KITQuestion>() {
                @Override
                public SCRATCHOperation<KITQuestion> createNewOperation() {
                    // The template "{path}" is filled entirely by the caller's path with QUERY
                    // encoding, so the relative URL is just the encoded argument; the Content-Type
                    // value also passes through the property resolver.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                                                                      .header("Content-Type", itchScope.getPropertyResolver().resolve("application/json"))
                                                                                      .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                                      .build(itchScope);
                    // The base URL is resolved at this moment, and getQuestionMapper may return a
                    // fresh default mapper for each operation built.
                    return SCRATCHHttpOperation.builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(QuestionService_ItchImplementation.this.baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getQuestionMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            };

            // From here the wrapper alone decides when the factory is called; this method never
            // invokes it.
            operation = new SCRATCHOperationErrorHandling<KITQuestion>(operationFactory, errorHandlingStrategy);
        } else {
            // The same header, template and encoding as the factory branch, built once at call
            // time; keep the two branches in step when changing either.
            final ItchRequestParameter requestParameter = ItchRequestParameter.get("{path}")
                                                                              .header("Content-Type", itchScope.getPropertyResolver().resolve("application/json"))
                                                                              .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                              .build(itchScope);
            // Collaborators are looked up once here, so later changes to the scope do not reach
            // this operation.
            operation = SCRATCHHttpOperation.builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(QuestionService_ItchImplementation.this.baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getQuestionMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();

        }

        // Both branches yield a SCRATCHOperation<KITQuestion>, so callers cannot tell whether
        // error handling wraps it.
        return operation;
    }

    // Posts the vote to the given path and maps the reply to KITQuestionAnswerVoteResponse, with
    // the same strategy check and two-branch shape as getQuestion.
    @Override
    public SCRATCHOperation<KITQuestionAnswerVoteResponse> vote(final String path, final KITQuestionAnswerVote body) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        SCRATCHOperation<KITQuestionAnswerVoteResponse> operation;
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class,  qualifierValues);
        if (errorHandlingStrategy != null) {
            final SCRATCHOperationErrorHandling.OperationFactory<KITQuestionAnswerVoteResponse> operationFactory = new SCRATCHOperationErrorHandling.OperationFactory<KITQuestionAnswerVoteResponse>() {
                @Override
                public SCRATCHOperation<KITQuestionAnswerVoteResponse> createNewOperation() {
                    // The body is mapped as JSON inside the factory, so every new operation calls
                    // mapBody again on the same vote object.
                    final ItchRequestParameter requestParameter = ItchRequestParameter.post("{path}")
                                                                                      .header("Content-Type", itchScope.getPropertyResolver().resolve("application/json"))
                                                                                      .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                                      .body(getQuestionAnswerVoteMapper().mapBody(body, "application/json", false, true))
                                                                                      .build(itchScope);
                    // The response mapper differs from the body mapper: one reads the reply, the
                    // other writes the request.
                    return SCRATCHHttpOperation.builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(QuestionService_ItchImplementation.this.baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getQuestionAnswerVoteResponseMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            };

            // Wraps the factory so the strategy controls when operations are created.
            operation = new SCRATCHOperationErrorHandling<KITQuestionAnswerVoteResponse>(operationFactory, errorHandlingStrategy);
        } else {
            // A single POST built immediately, with the body mapped once now rather than per
            // operation.
            final ItchRequestParameter requestParameter = ItchRequestParameter.post("{path}")
                                                                              .header("Content-Type", itchScope.getPropertyResolver().resolve("application/json"))
                                                                              .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
                                                                              .body(getQuestionAnswerVoteMapper().mapBody(body, "application/json", false, true))
                                                                              .build(itchScope);
            // The plain field is the same baseUrl the factory branch reads through the
            // outer-instance reference.
            operation = SCRATCHHttpOperation.builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getQuestionAnswerVoteResponseMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();

        }

        return operation;
    }


    // Prefers a mapper registered in the scope; otherwise a new instance is created on each call,
    // since this class caches no mapper.
    private KITQuestionAnswerVoteResponseMapper getQuestionAnswerVoteResponseMapper() {
        final KITQuestionAnswerVoteResponseMapper mapper = itchScope.get(KITQuestionAnswerVoteResponseMapper.class);
        return mapper == null ? new KITQuestionAnswerVoteResponseMapper() : mapper;
    }

    // Same scope-then-default rule, for the mapper that writes the vote body.
    private KITQuestionAnswerVoteMapper getQuestionAnswerVoteMapper() {
        final KITQuestionAnswerVoteMapper mapper = itchScope.get(KITQuestionAnswerVoteMapper.class);
        return mapper == null ? new KITQuestionAnswerVoteMapper() : mapper;
    }

    // Same rule for the mapper that turns a response into a KITQuestion.
    private KITQuestionMapper getQuestionMapper() {
        final KITQuestionMapper mapper = itchScope.get(KITQuestionMapper.class);
        return mapper == null ? new KITQuestionMapper() : mapper;
    }

}
