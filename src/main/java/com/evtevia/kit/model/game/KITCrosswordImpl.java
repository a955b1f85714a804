/*
 * Mutable, copyable implementation of the crossword model, with nested mutable implementations of
 * coordinates, clues and words and a fluent Builder for each. Values come in through setters or
 * builders, which store list and coordinate references as given, and go out through the interface
 * accessors. Copying runs through copyFrom, which rebuilds every list and turns each non-null
 * word, clue and coordinate into a fresh Impl object. A copy therefore shares only strings, enum
 * constants and the game type with its source. equals and hashCode cover every field and treat
 * only objects of the same concrete class as equal.
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITCrosswordImpl implements KITCrossword, SCRATCHMutableCopyable<KITCrossword> {

    /**
     * Package-private, so code in this package can write these fields directly without the
     * setters; the ints start at 0 and the references at null until set or copied.
     */
    int columns;
    int rows;
    List<Word> words;
    List<Clue> horizontalClues;
    List<Clue> verticalClues;
    Type gameType;

    /**
     * Starts empty, then fills every field from source through copyFrom, so the new instance owns
     * its lists and their elements; source must be non-null because copyFrom calls its accessors
     * directly.
     */
    public KITCrosswordImpl(KITCrossword source) {
        this();
        copyFrom(source);
    }

    public KITCrosswordImpl() {
    }

    @Override
    public int columns() {
        return this.columns;
    }

    @Override
    public int rows() {
        return this.rows;
    }

    @Override
    public List<Word> words() {
        return this.words;
    }

    @Override
    public List<Clue> horizontalClues() {
        return this.horizontalClues;
    }

    @Override
    public List<Clue> verticalClues() {
        return this.verticalClues;
    }

    @Override
    public Type gameType() {
        return this.gameType;
    }


    public void setColumns(final int columns) {
        this.columns = columns;
    }

    public void setRows(final int rows) {
        this.rows = rows;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * words(); the clue setters below behave the same way.
     */
    public void setWords(final List<Word> words) {
        this.words = words;
    }

    public void setHorizontalClues(final List<Clue> horizontalClues) {
        this.horizontalClues = horizontalClues;
    }

    public void setVerticalClues(final List<Clue> verticalClues) {
        this.verticalClues = verticalClues;
    }

    public void setGameType(final Type gameType) {
        this.gameType = gameType;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The getClass() test means an instance can only equal another KITCrosswordImpl, never a
        // different KITCrossword implementation holding the same values.
        if (o == null || getClass() != o.getClass()) return false;

        final KITCrossword that = (KITCrossword) o;

        if (columns() != that.columns()) return false;
        if (rows() != that.rows()) return false;
        // Lists compare with List.equals, element by element in order, so the same words in
        // another order make two crosswords unequal; two null lists count as equal.
        if (words() != null ? !words().equals(that.words()) : that.words() != null) return false;
        if (horizontalClues() != null ? !horizontalClues().equals(that.horizontalClues()) : that.horizontalClues() != null)
            return false;
        if (verticalClues() != null ? !verticalClues().equals(that.verticalClues()) : that.verticalClues() != null)
            return false;
        if (gameType() != null ? !gameType().equals(that.gameType()) : that.gameType() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into result by multiplying by 31 and adding, in the same order as
        // equals, with a null field counting as 0; it reads only fields that equals compares, so
        // equal instances get equal hashes.
        int result = 0;
        result = 31 * result + columns();
        result = 31 * result + rows();
        result = 31 * result + (words() != null ? words().hashCode() : 0);
        result = 31 * result + (horizontalClues() != null ? horizontalClues().hashCode() : 0);
        result = 31 * result + (verticalClues() != null ? verticalClues().hashCode() : 0);
        result = 31 * result + (gameType() != null ? gameType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Snapshots each field into a local, then concatenates; lists print through their own
        // toString, so nested words and clues appear in full.
        final int columns = this.columns;
        final int rows = this.rows;
        final List<Word> words = this.words;
        final List<Clue> horizontalClues = this.horizontalClues;
        final List<Clue> verticalClues = this.verticalClues;
        final Type gameType = this.gameType;
        return "KITCrossword{" +
                "columns=" + columns +
                ", rows=" + rows +
                ", words=" + words +
                ", horizontalClues=" + horizontalClues +
                ", verticalClues=" + verticalClues +
                ", gameType=" + gameType +
                "}";
    }

    @Nonnull
    public KITCrossword validateNonnull() {
        final java.util.List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    public KITCrosswordImpl newCopy() {


        // Returns an independent deep copy via the copy constructor; changing the copy's lists or
        // their elements leaves this instance untouched.
        return new KITCrosswordImpl(this);

    }

    /**
     * Returns null for a null list, otherwise a new ArrayList holding one WordImpl copy per
     * element in the same order, with null elements kept as null. Since the WordImpl copy
     * constructor also copies its coordinates, the copy reaches every cell. Example: a source of
     * [w1, null] gives [copy of w1, null].
     */
    private List<Word> deepCopyjava_util_List_com_evtevia_kit_model_game_KITCrossword_Word_(final java.util.List<Word> source) {
        if (source == null) {
            return null;
        }
        final List<Word> semiDeepCopy = new ArrayList<Word>();
        for (final KITCrossword.Word sourceItem : source) {
            semiDeepCopy.add((sourceItem == null ? null : new WordImpl(sourceItem)));
        }
        return semiDeepCopy;
    }

    /**
     * Same pattern for clues: a null list stays null, and each non-null clue becomes a ClueImpl
     * whose coordinate is copied as well.
     */
    private List<Clue> deepCopyjava_util_List_com_evtevia_kit_model_game_KITCrossword_Clue_(final java.util.List<Clue> source) {
        if (source == null) {
            return null;
        }
        final List<Clue> semiDeepCopy = new ArrayList<Clue>();
        for (final KITCrossword.Clue sourceItem : source) {
            semiDeepCopy.add((sourceItem == null ? null : new ClueImpl(sourceItem)));
        }
        return semiDeepCopy;
    }

    @Override
    public void copyFrom(@Nonnull final KITCrossword source) {
        // Overwrites every field of this instance; the three lists are rebuilt by the helpers
        // above, so this instance never shares a list with source.
        this.columns = source.columns();
        this.rows = source.rows();
        this.words = deepCopyjava_util_List_com_evtevia_kit_model_game_KITCrossword_Word_(source.words());
        this.horizontalClues = deepCopyjava_util_List_com_evtevia_kit_model_game_KITCrossword_Clue_(source.horizontalClues());
        this.verticalClues = deepCopyjava_util_List_com_evtevia_kit_model_game_KITCrossword_Clue_(source.verticalClues());
        // The game type is taken as the same reference, not copied.
        this.gameType = source.gameType();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final KITCrossword source) {
        // The builder starts from a deep copy of source, so builder calls never change source.
        return new Builder(source);
    }

    public KITCrosswordImpl applyDefaults() {


        // Hands back this same instance with no field changed; each build() returns whatever this
        // returns.
        return this;
    }

    /**
     * Mutable grid coordinate; x and y stay 0 until set.
     */
    public static class CoordinateImpl implements Coordinate, SCRATCHMutableCopyable<Coordinate> {
        int x;
        int y;

        public CoordinateImpl(Coordinate source) {
            this();
            copyFrom(source);
        }

        public CoordinateImpl() {
        }

        @Override
        public int x() {
            return this.x;
        }

        @Override
        public int y() {
            return this.y;
        }

        public void setX(final int x) {
            this.x = x;
        }

        public void setY(final int y) {
            this.y = y;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            // Only another CoordinateImpl can be equal, even when a different Coordinate
            // implementation has the same x and y.
            if (o == null || getClass() != o.getClass()) return false;

            final Coordinate that = (Coordinate) o;

            if (x() != that.x()) return false;
            if (y() != that.y()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Example: x = 2, y = 3 gives 31 * 0 + 2 = 2, then 31 * 2 + 3 = 65; order matters, so
            // x = 3, y = 2 gives 95.
            int result = 0;
            result = 31 * result + x();
            result = 31 * result + y();
            return result;
        }

        @Override
        public String toString() {
            final int x = this.x;
            final int y = this.y;
            return "Coordinate{" +
                    "x=" + x +
                    ", y=" + y +
                    "}";
        }

        @Nonnull
        public Coordinate validateNonnull() {
            final java.util.List<String> nullFields = new ArrayList<String>();
            if (!nullFields.isEmpty()) {
                throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
            }

            return this;
        }

        @Override
        @Nonnull
        public CoordinateImpl newCopy() {


            return new CoordinateImpl(this);

        }


        @Override
        public void copyFrom(@Nonnull final Coordinate source) {
            // Copies both ints; source must be non-null.
            this.x = source.x();
            this.y = source.y();
        }

        @Nonnull
        public static Builder builder() {
            return new Builder();
        }

        @Nonnull
        public static Builder builder(@Nonnull final Coordinate source) {
            return new Builder(source);
        }

        public CoordinateImpl applyDefaults() {


            return this;
        }

        /**
         * Wraps one instance created up front. Each setter writes straight into it, and build()
         * returns that same object. Calls made after build() therefore still change the coordinate
         * already returned, and repeated build() calls return one shared object.
         */
        public static class Builder {
            private final CoordinateImpl instance;

            public Builder() {
                this.instance = new CoordinateImpl();
            }

            public Builder(@Nonnull final Coordinate source) {
                this.instance = new CoordinateImpl(source);
            }

            public Builder x(final int x) {
                this.instance.setX(x);
                return this;
            }

            public Builder y(final int y) {
                this.instance.setY(y);
                return this;
            }

            @Nonnull
            public CoordinateImpl build() {
                return this.instance.applyDefaults();
            }
        }
    }

    /**
     * Clue text anchored at a grid coordinate with an orientation; any of the three fields may be
     * null.
     */
    public static class ClueImpl implements Clue, SCRATCHMutableCopyable<Clue> {
        String value;
        Coordinate coordinate;
        Orientation orientation;

        public ClueImpl(Clue source) {
            this();
            copyFrom(source);
        }

        public ClueImpl() {
        }

        @Override
        public String value() {
            return this.value;
        }

        @Override
        public Coordinate coordinate() {
            return this.coordinate;
        }

        @Override
        public Orientation orientation() {
            return this.orientation;
        }

        public void setValue(final String value) {
            this.value = value;
        }

        public void setCoordinate(final Coordinate coordinate) {
            this.coordinate = coordinate;
        }

        public void setOrientation(final Orientation orientation) {
            this.orientation = orientation;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Clue that = (Clue) o;

            if (value() != null ? !value().equals(that.value()) : that.value() != null) return false;
            // Coordinate equality needs the same concrete class, so a clue holding a
            // CoordinateImpl never equals one holding another Coordinate implementation with the
            // same x and y.
            if (coordinate() != null ? !coordinate().equals(that.coordinate()) : that.coordinate() != null)
                return false;
            if (orientation() != null ? !orientation().equals(that.orientation()) : that.orientation() != null)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (value() != null ? value().hashCode() : 0);
            result = 31 * result + (coordinate() != null ? coordinate().hashCode() : 0);
            result = 31 * result + (orientation() != null ? orientation().hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            final String value = this.value;
            final Coordinate coordinate = this.coordinate;
            final Orientation orientation = this.orientation;
            return "Clue{" +
                    "value=" + value +
                    ", coordinate=" + coordinate +
                    ", orientation=" + orientation +
                    "}";
        }

        @Nonnull
        public Clue validateNonnull() {
            final java.util.List<String> nullFields = new ArrayList<String>();
            if (!nullFields.isEmpty()) {
                throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
            }

            return this;
        }

        @Override
        @Nonnull
        public ClueImpl newCopy() {


            return new ClueImpl(this);

        }


        @Override
        public void copyFrom(@Nonnull final Clue source) {
            this.value = source.value();
            // The coordinate is copied into a new CoordinateImpl so the clue does not share it
            // with source; null stays null.
            this.coordinate = source.coordinate() == null ? null : new CoordinateImpl(source.coordinate());
            this.orientation = source.orientation();
        }

        @Nonnull
        public static Builder builder() {
            return new Builder();
        }

        @Nonnull
        public static Builder builder(@Nonnull final Clue source) {
            return new Builder(source);
        }

        public ClueImpl applyDefaults() {


            return this;
        }

        public static class Builder {
            private final ClueImpl instance;

            public Builder() {
                this.instance = new ClueImpl();
            }

            public Builder(@Nonnull final Clue source) {
                this.instance = new ClueImpl(source);
            }

            public Builder value(final String value) {
                this.instance.setValue(value);
                return this;
            }

            /**
             * Stores the given coordinate as is, unlike copyFrom, which copies it.
             */
            public Builder coordinate(final Coordinate coordinate) {
                this.instance.setCoordinate(coordinate);
                return this;
            }

            public Builder orientation(final Orientation orientation) {
                this.instance.setOrientation(orientation);
                return this;
            }

            @Nonnull
            public ClueImpl build() {
                return this.instance.applyDefaults();
            }
        }
    }

    /**
     * Placed word: its text, orientation, the ordered cells it covers and an int index that stays
     * 0 until set.
     */
    public static class WordImpl implements Word, SCRATCHMutableCopyable<Word> {
        String word;
        Orientation orientation;
        List<Coordinate> coordinates;
        int index;

        public WordImpl(Word source) {
            this();
            copyFrom(source);
        }

        public WordImpl() {
        }

        @Override
        public String word() {
            return this.word;
        }

        @Override
        public Orientation orientation() {
            return this.orientation;
        }

        @Override
        public List<Coordinate> coordinates() {
            return this.coordinates;
        }

        @Override
        public int index() {
            return this.index;
        }

        public void setWord(final String word) {
            this.word = word;
        }

        public void setOrientation(final Orientation orientation) {
            this.orientation = orientation;
        }

        public void setCoordinates(final List<Coordinate> coordinates) {
            this.coordinates = coordinates;
        }

        public void setIndex(final int index) {
            this.index = index;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Word that = (Word) o;

            if (word() != null ? !word().equals(that.word()) : that.word() != null) return false;
            if (orientation() != null ? !orientation().equals(that.orientation()) : that.orientation() != null)
                return false;
            // Coordinates compare in list order, so the same cells listed in reverse make two
            // words unequal.
            if (coordinates() != null ? !coordinates().equals(that.coordinates()) : that.coordinates() != null)
                return false;
            if (index() != that.index()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (word() != null ? word().hashCode() : 0);
            result = 31 * result + (orientation() != null ? orientation().hashCode() : 0);
            result = 31 * result + (coordinates() != null ? coordinates().hashCode() : 0);
            result = 31 * result + index();
            return result;
        }

        @Override
        public String toString() {
            final String word = this.word;
            final Orientation orientation = this.orientation;
            final List<Coordinate> coordinates = this.coordinates;
            final int index = this.index;
            return "Word{" +
                    "word=" + word +
                    ", orientation=" + orientation +
                    ", coordinates=" + coordinates +
                    ", index=" + index +
                    "}";
        }

        @Nonnull
        public Word validateNonnull() {
            final java.util.List<String> nullFields = new ArrayList<String>();
            if (!nullFields.isEmpty()) {
                throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
            }

            return this;
        }

        @Override
        @Nonnull
        public WordImpl newCopy() {


            return new WordImpl(this);

        }

        /**
         * Returns null for a null list, otherwise a new ArrayList with a CoordinateImpl copy of
         * each non-null cell in the same order; null elements stay null.
         */
        private List<Coordinate> deepCopyjava_util_List_com_evtevia_kit_model_game_KITCrossword_Coordinate_(final java.util.List<Coordinate> source) {
            if (source == null) {
                return null;
            }
            final List<Coordinate> semiDeepCopy = new ArrayList<Coordinate>();
            for (final KITCrossword.Coordinate sourceItem : source) {
                semiDeepCopy.add((sourceItem == null ? null : new CoordinateImpl(sourceItem)));
            }
            return semiDeepCopy;
        }

        @Override
        public void copyFrom(@Nonnull final Word source) {
            this.word = source.word();
            this.orientation = source.orientation();
            // Rebuilding the list means this word never shares its coordinate list or its
            // coordinate objects with source.
            this.coordinates = deepCopyjava_util_List_com_evtevia_kit_model_game_KITCrossword_Coordinate_(source.coordinates());
            this.index = source.index();
        }

        @Nonnull
        public static Builder builder() {
            return new Builder();
        }

        @Nonnull
        public static Builder builder(@Nonnull final Word source) {
            return new Builder(source);
        }

        public WordImpl applyDefaults() {


            return this;
        }

        public static class Builder {
            private final WordImpl instance;

            public Builder() {
                this.instance = new WordImpl();
            }

            public Builder(@Nonnull final Word source) {
                this.instance = new WordImpl(source);
            }

            public Builder word(final String word) {
                this.instance.setWord(word);
                return this;
            }

            public Builder orientation(final Orientation orientation) {
                this.instance.setOrientation(orientation);
                return this;
            }

            /**
             * Stores the caller's list itself, so later changes to it show in the built word.
             */
            public Builder coordinates(final List<Coordinate> coordinates) {
                this.instance.setCoordinates(coordinates);
                return this;
            }

            /**
             * Builds a new ArrayList from the current coordinates plus source and swaps it in
             * instead of appending in place. A list passed earlier to coordinates(...) is
             * therefore left unchanged and may even be unmodifiable. Example: after
             * coordinates(listA) with two cells, this call leaves listA at two and sets a new
             * three-cell list. Each call copies the whole list, so adding n cells one at a time
             * copies about n * n / 2 elements.
             */
            public Builder addCoordinatesElement(@Nonnull final Coordinate source) {
                final List<Coordinate> coordinatesAppendList = new ArrayList<Coordinate>();
                if (this.instance.coordinates() != null) {
                    coordinatesAppendList.addAll(this.instance.coordinates());
                }
                coordinatesAppendList.add(source);
                this.instance.setCoordinates(coordinatesAppendList);
                return this;
            }

            public Builder index(final int index) {
                this.instance.setIndex(index);
                return this;
            }

            @Nonnull
            public WordImpl build() {
                return this.instance.applyDefaults();
            }
        }
    }

    /**
     * Works like the nested builders: one instance created up front, written by each call and
     * returned itself by build(), so calls made after build() still change the returned crossword.
     */
    public static class Builder {
        private final KITCrosswordImpl instance;

        public Builder() {
            this.instance = new KITCrosswordImpl();
        }

        public Builder(@Nonnull final KITCrossword source) {
            this.instance = new KITCrosswordImpl(source);
        }

        public Builder columns(final int columns) {
            this.instance.setColumns(columns);
            return this;
        }

        public Builder rows(final int rows) {
            this.instance.setRows(rows);
            return this;
        }

        public Builder words(final List<Word> words) {
            this.instance.setWords(words);
            return this;
        }

        /**
         * Same copy-then-append pattern as addCoordinatesElement: the current words, if any, go
         * into a fresh list with source added last, and a list handed to words(...) earlier is
         * never modified.
         */
        public Builder addWordsElement(@Nonnull final Word source) {
            final List<Word> wordsAppendList = new ArrayList<Word>();
            if (this.instance.words() != null) {
                wordsAppendList.addAll(this.instance.words());
            }
            wordsAppendList.add(source);
            this.instance.setWords(wordsAppendList);
            return this;
        }

        public Builder horizontalClues(final List<Clue> horizontalClues) {
            this.instance.setHorizontalClues(horizontalClues);
            return this;
        }

        /**
         * Same copy-then-append pattern, applied only to the horizontal clue list; the vertical
         * list is untouched.
         */
        public Builder addHorizontalCluesElement(@Nonnull final Clue source) {
            final List<Clue> horizontalCluesAppendList = new ArrayList<Clue>();
            if (this.instance.horizontalClues() != null) {
                horizontalCluesAppendList.addAll(this.instance.horizontalClues());
            }
            horizontalCluesAppendList.add(source);
            this.instance.setHorizontalClues(horizontalCluesAppendList);
            return this;
        }

        public Builder verticalClues(final List<Clue> verticalClues) {
            this.instance.setVerticalClues(verticalClues);
            return this;
        }

        /**
         * Same copy-then-append pattern for the vertical clue list.
         */
        public Builder addVerticalCluesElement(@Nonnull final Clue source) {
            final List<Clue> verticalCluesAppendList = new ArrayList<Clue>();
            if (this.instance.verticalClues() != null) {
                verticalCluesAppendList.addAll(this.instance.verticalClues());
            }
            verticalCluesAppendList.add(source);
            this.instance.setVerticalClues(verticalCluesAppendList);
            return this;
        }

        public Builder gameType(final Type gameType) {
            this.instance.setGameType(gameType);
            return this;
        }

        @Nonnull
        public KITCrosswordImpl build() {
            // Returns the builder's own instance rather than a copy.
            return this.instance.applyDefaults();
        }
    }
}
