/*
 * Mutable progress on a crossword: entered answers, the selected cell with its orientation, and
 * elapsed duration. createCrosswordAnswerViewData builds the entries that setAnswers takes.
 */
package com.evtevia.editions.viewdata;

import java.util.List;

public interface CrosswordStateViewData {
    List<CrosswordAnswerViewData> getAnswers();

    CrosswordViewData.Orientation getOrientation();

    CrosswordViewData.Coordinate getSelectedCoordinate();

    void setSelectedCoordinate(CrosswordViewData.Coordinate coordinate, CrosswordViewData.Orientation orientation);

    void setAnswers(List<CrosswordAnswerViewData> answers);

    void addToDuration(int duration);

    void setDuration(int duration);

    int getDuration();

    CrosswordAnswerViewData createCrosswordAnswerViewData(CrosswordViewData.Coordinate coordinate, String letter);
}
