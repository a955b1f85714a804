/*
 * One entered answer: a grid coordinate paired with its letter.
 */
package com.evtevia.editions.viewdata;

public interface CrosswordAnswerViewData {
    CrosswordViewData.Coordinate getCoordinate();

    String getLetter();
}
