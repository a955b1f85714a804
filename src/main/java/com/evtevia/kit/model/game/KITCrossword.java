/*
 * Read-only model of a crossword puzzle. It holds the grid size in columns and rows, the placed
 * words and two separate lists of horizontal and vertical clues. Each word carries an orientation,
 * its cell coordinates and an index, and each clue is anchored at one coordinate.
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.io.Serializable;
import java.util.List;

public interface KITCrossword extends KITGame, Serializable {
    enum Orientation implements SCRATCHKeyType, Serializable {
        HORIZONTAL("horizontal"), VERTICAL("vertical");
        private final String type;

        Orientation(final String type) {
            this.type = type;
        }

        @Override
        public String getKey() {
            // Returns the lowercase key given to the constant, e.g. VERTICAL yields "vertical".
            return this.type;
        }

    }

    interface Clue extends Serializable {
        String value();

        Coordinate coordinate();

        Orientation orientation();
    }

    interface Word extends Serializable {
        String word();

        Orientation orientation();

        List<Coordinate> coordinates();

        int index();

    }

    interface Coordinate extends Serializable {
        int x();

        int y();

    }


    int columns();

    int rows();

    List<Word> words();

    List<Clue> horizontalClues();

    List<Clue> verticalClues();

    @Override
    Type gameType();

}
