/*
 * Read model of one crossword grid: its size, clues split by orientation, words linked to their
 * clues, the edition date as text, and saving and loading of the player's progress. Coordinate and
 * Orientation are value types shared by the clue, word and state contracts. Coordinate's value
 * equality is what lets words be searched by cell.
 */
package com.evtevia.editions.viewdata;

import java.io.Serializable;
import java.util.List;

public interface CrosswordViewData extends GameViewData, Serializable {
    enum Orientation implements Serializable {
        HORIZONTAL("H"),
        VERTICAL("V");

        private final String value;

        Orientation(String value) {
            this.value = value;
        }

        public String toValue() {
            return value;
        }

        /**
         * Maps the stored code "H" or "V" back to its constant; null or any other string yields
         * null.
         */
        public static Orientation fromValue(String value) {
            if (value != null) {
                for (Orientation orientation : Orientation.values()) {
                    if (orientation.value.equals(value)) {
                        return orientation;
                    }
                }
            }
            return null;
        }
    }

    class Coordinate implements Serializable {
        private final int x;
        private final int y;

        public Coordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        /**
         * Two coordinates are equal when x and y both match, so a newly built Coordinate finds the
         * same cell in lists and hash sets.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Coordinate that = (Coordinate) o;

            if (x != that.x) return false;
            return y == that.y;
        }

        @Override
        public int hashCode() {
            // Example: (2, 3) hashes to 31*2+3 = 65, and equal coordinates always share a hash.
            int result = x;
            result = 31 * result + y;
            return result;
        }

        @Override
        public String toString() {
            return "Coordinate{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    interface ClueViewData extends Serializable {
        String value();

        Coordinate coordinates();

        String displayCoordinates();

        Orientation orientation();
    }

    interface WordViewData extends Serializable {
        String word();

        ClueViewData clue();

        Orientation orientation();

        String letterAtCoordinate(Coordinate coordinate);

        boolean contains(Coordinate coordinate);

        Coordinate nextCoordinate(Coordinate coordinate);

        Coordinate previousCoordinate(Coordinate coordinate);

        List<Coordinate> coordinates();
    }

    int rows();

    int cols();

    List<ClueViewData> horizontalClues();

    List<ClueViewData> verticalClues();

    List<WordViewData> words();

    WordViewData wordFromCoordinate(Coordinate coordinate, Orientation orientation);

    String date();

    /**
     * The implementation shown casts the state to CrosswordState, so pass the object that
     * loadCrosswordState returns.
     */
    void saveCrosswordState(CrosswordStateViewData answersViewData);

    CrosswordStateViewData loadCrosswordState();
}
