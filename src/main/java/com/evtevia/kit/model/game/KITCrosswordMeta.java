/*
 * Describes the model properties of a crossword and of its nested word, clue and coordinate types
 * for SCRATCHBaseModelMeta. Each property records a name, an accessor name, a setter name and a
 * value class. Each class gathers its properties into an unmodifiable propertyFields list, which
 * its constructor hands to the base class together with the wrapped model and two flags. These
 * names follow the model accessors, so the column count is "columns" here even though the JSON
 * mapper writes it as "cols".
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITCrosswordMeta extends SCRATCHBaseModelMeta<KITCrosswordImpl> {
    public static final SCRATCHModelProperty<Integer> columns;
    public static final SCRATCHModelProperty<Integer> rows;
    public static final SCRATCHModelProperty<List<KITCrossword.Word>> words;
    public static final SCRATCHModelProperty<List<KITCrossword.Clue>> horizontalClues;
    public static final SCRATCHModelProperty<List<KITCrossword.Clue>> verticalClues;
    public static final SCRATCHModelProperty<KITGame.Type> gameType;
    public static final List<? extends SCRATCHModelProperty> propertyFields;

    static {
        columns = new SCRATCHModelProperty("columns", "columns", "setColumns", Integer.class);
        rows = new SCRATCHModelProperty("rows", "rows", "setRows", Integer.class);
        // List-typed properties pass the raw List.class, so the element type (Word, Clue or
        // Coordinate) is not carried by the class token and exists only in the generic field type.
        words = new SCRATCHModelProperty("words", "words", "setWords", List.class);
        horizontalClues = new SCRATCHModelProperty("horizontalClues", "horizontalClues", "setHorizontalClues", List.class);
        verticalClues = new SCRATCHModelProperty("verticalClues", "verticalClues", "setVerticalClues", List.class);
        gameType = new SCRATCHModelProperty("gameType", "gameType", "setGameType", KITGame.Type.class);
        // Must stay after every property assignment, because Arrays.asList captures the field
        // values as they are at this point; moving this line up would put nulls into the list.
        propertyFields = Collections.unmodifiableList(Arrays.asList(columns, rows, words, horizontalClues, verticalClues, gameType));
    }

    /**
     * Passes the static propertyFields in declaration order, so every meta for this model type
     * shares the same property list instance.
     */
    public KITCrosswordMeta(KITCrosswordImpl o, boolean includeNullFields, boolean e) {
        super(o, includeNullFields, e, propertyFields);
    }

    public static class WordMeta extends SCRATCHBaseModelMeta<KITCrosswordImpl.WordImpl> {
        public static final SCRATCHModelProperty<String> word;
        public static final SCRATCHModelProperty<KITCrossword.Orientation> orientation;
        public static final SCRATCHModelProperty<List<KITCrossword.Coordinate>> coordinates;
        public static final SCRATCHModelProperty<Integer> index;
        public static final List<? extends SCRATCHModelProperty> propertyFields;

        static {
            word = new SCRATCHModelProperty("word", "word", "setWord", String.class);
            orientation = new SCRATCHModelProperty("orientation", "orientation", "setOrientation", KITCrossword.Orientation.class);
            coordinates = new SCRATCHModelProperty("coordinates", "coordinates", "setCoordinates", List.class);
            index = new SCRATCHModelProperty("index", "index", "setIndex", Integer.class);
            // The order here (word, orientation, coordinates, index) matches the order in which
            // WordMapper reads and writes these fields.
            propertyFields = Collections.unmodifiableList(Arrays.asList(word, orientation, coordinates, index));
        }

        public WordMeta(KITCrosswordImpl.WordImpl o, boolean includeNullFields, boolean e) {
            super(o, includeNullFields, e, propertyFields);
        }
    }

    public static class ClueMeta extends SCRATCHBaseModelMeta<KITCrosswordImpl.ClueImpl> {
        public static final SCRATCHModelProperty<String> value;
        public static final SCRATCHModelProperty<KITCrossword.Coordinate> coordinate;
        public static final SCRATCHModelProperty<KITCrossword.Orientation> orientation;
        public static final List<? extends SCRATCHModelProperty> propertyFields;

        static {
            value = new SCRATCHModelProperty("value", "value", "setValue", String.class);
            // Holds a single nested Coordinate, which CoordinateMeta below describes.
            coordinate = new SCRATCHModelProperty("coordinate", "coordinate", "setCoordinate", KITCrossword.Coordinate.class);
            orientation = new SCRATCHModelProperty("orientation", "orientation", "setOrientation", KITCrossword.Orientation.class);
            propertyFields = Collections.unmodifiableList(Arrays.asList(value, coordinate, orientation));
        }

        public ClueMeta(KITCrosswordImpl.ClueImpl o, boolean includeNullFields, boolean e) {
            super(o, includeNullFields, e, propertyFields);
        }
    }

    public static class CoordinateMeta extends SCRATCHBaseModelMeta<KITCrosswordImpl.CoordinateImpl> {
        public static final SCRATCHModelProperty<Integer> x;
        public static final SCRATCHModelProperty<Integer> y;
        public static final List<? extends SCRATCHModelProperty> propertyFields;

        static {
            x = new SCRATCHModelProperty("x", "x", "setX", Integer.class);
            y = new SCRATCHModelProperty("y", "y", "setY", Integer.class);
            // As in the other metas, this list is built only after x and y are assigned, so
            // neither entry is null.
            propertyFields = Collections.unmodifiableList(Arrays.asList(x, y));
        }

        public CoordinateMeta(KITCrosswordImpl.CoordinateImpl o, boolean includeNullFields, boolean e) {
            super(o, includeNullFields, e, propertyFields);
        }
    }
}
