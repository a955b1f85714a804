/*
 * Declares the operations to fetch a question by id and to submit a vote on its answers, each
 * returning the result type.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITQuestion;
import com.evtevia.kit.model.KITQuestionAnswerVote;
import com.evtevia.kit.model.KITQuestionAnswerVoteResponse;

public interface QuestionService {
    SCRATCHOperation<KITQuestion> getQuestion(String questionId);

    SCRATCHOperation<KITQuestionAnswerVoteResponse> vote(
            String questionId,
            KITQuestionAnswerVote vote);
}
