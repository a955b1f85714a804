/*
 * Keeps one edition's crossword progress for the view layer: the list of entered answers, the
 * selected cell with its reading orientation, and an elapsed duration counter. Answers are made
 * with the factory method, which returns CrosswordAnswer instances, and are stored only as a whole
 * list through setAnswers, since there is no per-answer add. Nothing is validated; every field is
 * stored as given.
 */
package com.evtevia.editions.model;

import com.evtevia.editions.viewdata.CrosswordAnswerViewData;
import com.evtevia.editions.viewdata.CrosswordStateViewData;
import com.evtevia.editions.viewdata.CrosswordViewData;

import java.util.List;

public class CrosswordState implements CrosswordStateViewData {
    private String editionId;
    /**
     * Null until setAnswers is called; the list passed in is kept by reference, so later changes
     * to it show here.
     */
    private List<CrosswordAnswerViewData> answers;
    private CrosswordViewData.Coordinate selectedCoordinate;
    private CrosswordViewData.Orientation orientation;
    private int duration;

    public CrosswordState(String editionId) {
        this.editionId = editionId;
    }

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    @Override
    public CrosswordAnswerViewData createCrosswordAnswerViewData(CrosswordViewData.Coordinate coordinate, String letter) {
        return new CrosswordAnswer(coordinate, letter);
    }

    @Override
    public List<CrosswordAnswerViewData> getAnswers() {
        return answers;
    }

    @Override
    public void setAnswers(List<CrosswordAnswerViewData> answers) {
        this.answers = answers;
    }

    @Override
    public CrosswordViewData.Coordinate getSelectedCoordinate() {
        return selectedCoordinate;
    }

    @Override
    public CrosswordViewData.Orientation getOrientation() {
        return orientation;
    }

    public void setSelectedCoordinate(CrosswordViewData.Coordinate selectedCoordinate) {
        this.selectedCoordinate = selectedCoordinate;
    }

    public void setOrientation(CrosswordViewData.Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Updates cell and orientation in one call, unlike the single-field setters, so a caller
     * cannot leave a new cell paired with the old orientation.
     */
    @Override
    public void setSelectedCoordinate(CrosswordViewData.Coordinate selectedCoordinate, CrosswordViewData.Orientation orientation) {
        this.selectedCoordinate = selectedCoordinate;
        this.orientation = orientation;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Adds to the total rather than replacing it: a duration of 30 followed by addToDuration(15)
     * gives 45; negative values subtract and the int sum wraps on overflow.
     */
    @Override
    public void addToDuration(int duration) {
        this.duration += duration;
    }
}
