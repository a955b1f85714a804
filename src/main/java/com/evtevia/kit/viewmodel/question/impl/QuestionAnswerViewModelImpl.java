/*
 * Creates a question answer view model, setting its display percentage, raw percentage, title and
 * whether the user chose that answer in one transaction.
 */
package com.evtevia.kit.viewmodel.question.impl;

import com.evtevia.kit.viewmodel.question.QuestionAnswerViewModel;
import com.evtevia.kit.viewmodel.question.QuestionAnswerViewModelBase;

public class QuestionAnswerViewModelImpl extends QuestionAnswerViewModelBase implements QuestionAnswerViewModel {
    /**
     * The display text appends a percent sign to the raw number, so 42 becomes "42%". apply() ends
     * the chained transaction.
     */
    public QuestionAnswerViewModelImpl(int rawPercentage, String title, boolean answeredByUser){
        startTransaction()
                .percentage(rawPercentage + "%")
                .rawPercentage(rawPercentage)
                .title(title)
                .answeredByUser(answeredByUser).apply();
    }
}
