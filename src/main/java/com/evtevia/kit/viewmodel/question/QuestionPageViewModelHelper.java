/*
 * Stores which answer was picked for each question as one JSON array string under a single key in
 * key-value storage. Every call re-reads and parses the whole array. Saving appends a new
 * questionId/answerId entry and writes the array back. Lookups map the array to answered-question
 * objects and scan them in stored order. Because saving never removes earlier entries, a question
 * saved twice appears twice, and lookups return its first entry.
 */
package com.evtevia.kit.viewmodel.question;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.model.KITAnsweredQuestion;
import com.evtevia.kit.model.KITAnsweredQuestionImpl;
import com.evtevia.kit.model.KITAnsweredQuestionMapper;
import com.evtevia.kit.model.KITQuestion;

import java.util.List;

import javax.annotation.Nullable;

public class QuestionPageViewModelHelper {

    private static final SCRATCHJsonParser jsonParser = SCRATCHConfiguration.createNewJsonParser();

    private final static String ANSWERED_QUESTIONS_LIST_KEY = "ANSWERED_QUESTIONS_LIST_KEY";

    /**
     * Returns a new mutable array. It stays empty when nothing is stored or the stored string is
     * empty; otherwise it receives each node of the parsed root array in stored order.
     */
    private static SCRATCHMutableJsonArray getAnsweredQuestions(SCRATCHKeyValueStorage sharedPreferences) {
        String rawValue = sharedPreferences.getString(ANSWERED_QUESTIONS_LIST_KEY, null);
        SCRATCHMutableJsonArray answeredQuestions = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        if(SCRATCHStringUtils.isNotEmpty(rawValue)) {
            SCRATCHJsonRootNode jsonRoot = jsonParser.parse(rawValue);

            for (int i = 0; i < jsonRoot.getArray().size(); i++) {
                answeredQuestions.addNode(jsonRoot.getArray().getNode(i));
            }
        }

        return answeredQuestions;
    }

    public static void saveAnsweredQuestion(SCRATCHKeyValueStorage sharedPreferences, String questionId, String answerId) {
        SCRATCHMutableJsonArray answeredQuestions = getAnsweredQuestions(sharedPreferences);
        KITAnsweredQuestion newAnswer = KITAnsweredQuestionImpl.builder()
                .questionId(questionId)
                .answerId(answerId)
                .build();

        // Appended at the end without checking whether the same questionId is already present.
        answeredQuestions.addNode(KITAnsweredQuestionMapper.fromObject(newAnswer));

        // The string form of the whole array replaces the stored value, so each save re-serializes
        // every earlier entry.
        sharedPreferences.putString(ANSWERED_QUESTIONS_LIST_KEY, answeredQuestions.toString());
    }

    public static boolean isQuestionAlreadyAnswered(SCRATCHKeyValueStorage sharedPreferences, String questionId) {
        SCRATCHMutableJsonArray answeredQuestionsData = getAnsweredQuestions(sharedPreferences);
        List<KITAnsweredQuestion> answeredQuestions = KITAnsweredQuestionMapper.toList(answeredQuestionsData);

        for (KITAnsweredQuestion answeredQuestion : answeredQuestions) {
            // questionId() is the receiver of equals, so a null questionId argument never matches
            // and the method returns false.
            if (answeredQuestion.questionId().equals(questionId)) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    public static String getUserAnswerId(SCRATCHKeyValueStorage sharedPreferences, String questionId) {
        SCRATCHMutableJsonArray answeredQuestionsData = getAnsweredQuestions(sharedPreferences);
        List<KITAnsweredQuestion> answeredQuestions = KITAnsweredQuestionMapper.toList(answeredQuestionsData);

        for (KITAnsweredQuestion answeredQuestion : answeredQuestions) {
            if (answeredQuestion.questionId().equals(questionId)) {
                return answeredQuestion.answerId();
            }
        }

        return null;
    }

    @Nullable
    public static String getUserAnswerId(SCRATCHKeyValueStorage sharedPreferences, KITQuestion question) {
        return getUserAnswerId(sharedPreferences, question.id());
    }
}
