/*
 * Holds one entered crossword letter and the grid coordinate it sits on, set once in the
 * constructor and exposed read-only through CrosswordAnswerViewData.
 */
package com.evtevia.editions.model;

import com.evtevia.editions.viewdata.CrosswordAnswerViewData;
import com.evtevia.editions.viewdata.CrosswordViewData;

public class CrosswordAnswer implements CrosswordAnswerViewData {
    private CrosswordViewData.Coordinate coordinate;
    private String letter;

    /**
     * Neither argument is checked, so a null coordinate or letter is stored as given.
     */
    public CrosswordAnswer(CrosswordViewData.Coordinate coordinate, String letter) {
        this.coordinate = coordinate;
        this.letter = letter;
    }

    @Override
    public CrosswordViewData.Coordinate getCoordinate() {
        return coordinate;
    }

    @Override
    public String getLetter() {
        return letter;
    }
}
