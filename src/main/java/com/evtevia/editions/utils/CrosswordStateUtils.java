/*
 * Converts a crossword's saved progress to and from a JSON string. serialize writes the selected
 * cell, orientation, answers and duration as flat keys. serializeAnswers packs the answers into
 * one delimited string rather than a JSON array. deserialize reverses the process and unpacks that
 * string with deserializeAnswers. Both directions share the key constants, so renaming one makes
 * that field unreadable in previously saved states.
 */
package com.evtevia.editions.utils;

import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.editions.model.CrosswordAnswer;
import com.evtevia.editions.model.CrosswordState;
import com.evtevia.editions.viewdata.CrosswordAnswerViewData;
import com.evtevia.editions.viewdata.CrosswordViewData;

import java.util.ArrayList;
import java.util.List;

public class CrosswordStateUtils {
    private static final String SELECTED_X_KEY = "selectedX";
    private static final String SELECTED_Y_KEY = "selectedY";
    private static final String ORIENTATION_KEY = "orientation";
    private static final String ANSWERS_KEY = "answers";
    private static final String DURATION_KEY = "duration";

    /**
     * A null coordinate, orientation or answer list is left out of the JSON entirely, while
     * duration is always written.
     */
    public static String serialize(CrosswordState crosswordState, SCRATCHJsonFactory jsonFactory) {
        SCRATCHMutableJsonNode jsonNode = jsonFactory.newMutableJsonNode();

        if (crosswordState.getSelectedCoordinate() != null) {
            jsonNode.setInt(SELECTED_X_KEY, crosswordState.getSelectedCoordinate().x());
            jsonNode.setInt(SELECTED_Y_KEY, crosswordState.getSelectedCoordinate().y());
        }

        if (crosswordState.getOrientation() != null) {
            jsonNode.setString(ORIENTATION_KEY, crosswordState.getOrientation().toValue());
        }

        if (crosswordState.getAnswers() != null) {
            jsonNode.setString(ANSWERS_KEY, serializeAnswers(crosswordState.getAnswers()));
        }

        jsonNode.setInt(DURATION_KEY, crosswordState.getDuration());

        return jsonNode.toString();
    }

    /**
     * Returns null when the parser yields no root node. Otherwise it builds a state with the given
     * id, and the coordinate and answers stay unset when their keys are absent.
     */
    public static CrosswordState deserialize(String serializedCrossword, String id, SCRATCHJsonParser jsonParser) {
        CrosswordState crosswordState = null;
        SCRATCHJsonRootNode jsonRootNode = jsonParser.parse(serializedCrossword);
        if (jsonRootNode != null) {
            crosswordState = new CrosswordState(id);

            SCRATCHJsonNode jsonNode = jsonRootNode.getObject();

            // Deserialize selected coordinate
            Integer selectedX = jsonNode.getNullableInt(SELECTED_X_KEY);
            Integer selectedY = jsonNode.getNullableInt(SELECTED_Y_KEY);
            // The coordinate is restored only when both x and y are present; a lone x or y is
            // ignored.
            if (selectedX != null && selectedY != null) {
                crosswordState.setSelectedCoordinate(new CrosswordViewData.Coordinate(selectedX, selectedY));
            }

            // Deserialize orientation
            CrosswordViewData.Orientation orientation = CrosswordViewData.Orientation.fromValue(jsonNode.getNullableString(ORIENTATION_KEY));
            crosswordState.setOrientation(orientation);

            // Deserialize answers
            String serializedAnswers = jsonNode.getNullableString(ANSWERS_KEY);
            if (serializedAnswers != null) {
                List<CrosswordAnswerViewData> answers = deserializeAnswers(serializedAnswers);
                crosswordState.setAnswers(answers);
            }

            // Deserialize duration
            int duration = jsonNode.getInt(DURATION_KEY);
            crosswordState.setDuration(duration);
        }
        return crosswordState;
    }

    /**
     * Example: answers at (2,3) with letter A and (4,5) with letter B give "2,3,A#4,5,B#", where
     * every entry ends in '#'. A null or empty list gives an empty string.
     */
    public static String serializeAnswers(List<CrosswordAnswerViewData> answers) {
        // Serializing format used: {answer1-X},{answer1-Y},{answer1-LETTER}#{answer2-X},{answer2-Y},{answer2-LETTER}#...#
        StringBuilder stringBuilder = new StringBuilder();
        if (answers != null && !answers.isEmpty()) {

            for (CrosswordAnswerViewData answerViewData : answers) {
                stringBuilder.append(answerViewData.getCoordinate().x()).append(",").append(answerViewData.getCoordinate().y()).append(",").append(answerViewData.getLetter()).append("#");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Tracing "2,3,A#4,5,B#": split drops the trailing empty piece and leaves two entries, each of
     * which splits into three parts. Letters therefore must not contain ',' or '#'. A non-numeric
     * x or y makes Integer.valueOf throw NumberFormatException.
     */
    public static List<CrosswordAnswerViewData> deserializeAnswers(String serializedAnswer) {
        List<CrosswordAnswerViewData> answers = new ArrayList<>();

        if (serializedAnswer != null && serializedAnswer.length() > 0) {
            String[] separatedAnswers = serializedAnswer.split("#");

            if (separatedAnswers.length > 0) {
                for (String answer : separatedAnswers) {

                    if (answer != null && answer.length() > 0) {
                        String[] coordinateAndLetter = answer.split(",");

                        // Entries with fewer than three parts are skipped, and parts beyond the
                        // third are ignored; the letter is trimmed.
                        if (coordinateAndLetter.length >= 3) {
                            Integer x = Integer.valueOf(coordinateAndLetter[0].trim());
                            Integer y = Integer.valueOf(coordinateAndLetter[1].trim());
                            CrosswordViewData.Coordinate coordinate = new CrosswordViewData.Coordinate(x, y);
                            CrosswordAnswerViewData crosswordAnswerViewData = new CrosswordAnswer(coordinate, coordinateAndLetter[2].trim());
                            answers.add(crosswordAnswerViewData);
                        }
                    }
                }
            }
        }

        return answers;
    }
}
