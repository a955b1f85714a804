/*
 * Read contract for a question page. It exposes the question title, the answer view models and
 * their button components, an answers holder and a status label. It also gives alpha values and
 * view ids for the button container, the answer container and the status label, plus a flag for
 * whether answers are displayed.
 */
package com.evtevia.kit.viewmodel.question;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.pagetype.BasePage;

import java.util.List;

public interface QuestionPageViewModel extends PageViewModel, BaseViewModel, BasePage {

    // Containers alpha
    Double getButtonContainerAlpha();

    Double getAnswerContainerAlpha();

    Double getStatusLabelAlpha();

    // Views
    LabelComponent getStatusLabel();

    LinearComponent getAnswersHolder();

    List<ButtonComponent> getAnswerChoices();

    List<QuestionAnswerViewModel> getAnswers();

    // The question
    String getQuestionTitle();

    // Whether the answers are displayed
    Boolean displayAnswers();

    // View ids
    Integer getButtonContainerId();

    Integer getAnswerContainerId();

    Integer getStatusLabelId();
}
