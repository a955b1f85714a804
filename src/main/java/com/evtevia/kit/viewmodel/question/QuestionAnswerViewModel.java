/*
 * Read contract for one answer: its title, percentage text, raw percentage and answered-by-user
 * flag.
 */
package com.evtevia.kit.viewmodel.question;

import com.evtevia.kit.viewmodel.BaseViewModel;

public interface QuestionAnswerViewModel extends BaseViewModel {

    String getPercentage();

    String getTitle();

    Boolean answeredByUser();

    Integer rawPercentage();
}
