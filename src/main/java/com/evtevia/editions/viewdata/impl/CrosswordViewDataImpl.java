/*
 * Builds crossword view data from a KITCrossword and persists the player's progress for each
 * edition. The constructor first wraps and sorts the clues for each orientation. It then wraps
 * each word and attaches the clue that starts on the word's first cell, numbering that clue with
 * the word's index; words with no such clue are dropped. Progress is kept as a serialized string
 * in the CoreScope key-value storage, under a key built from the edition id. formatDate renders
 * the edition date in Canadian French.
 */
package com.evtevia.editions.viewdata.impl;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.CoreScope;
import com.evtevia.editions.model.CrosswordState;
import com.evtevia.editions.utils.CrosswordStateUtils;
import com.evtevia.editions.viewdata.CrosswordStateViewData;
import com.evtevia.editions.viewdata.CrosswordViewData;
import com.evtevia.kit.model.game.KITCrossword;
import com.evtevia.kit.model.game.KITGame;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CrosswordViewDataImpl extends InjectableViewData implements CrosswordViewData, Serializable {
    /**
     * Wraps one KITCrossword word with its clue and its cells, which are converted once at
     * construction. The order of the cell list matches the order of the word's letters, and the
     * lookups below rely on that.
     */
    public static class WordViewDataImpl implements WordViewData {
        private final KITCrossword.Word word;
        private final ClueViewData clueViewData;
        private final List<Coordinate> coordinates;

        public WordViewDataImpl(KITCrossword.Word word, ClueViewData clueViewData) {
            this.word = word;
            this.clueViewData = clueViewData;
            coordinates = CrosswordViewDataImpl.from(word.coordinates());
        }

        @Override
        public String word() {
            return word.word();
        }

        @Override
        public ClueViewData clue() {
            return clueViewData;
        }

        @Override
        public Orientation orientation() {
            return CrosswordViewDataImpl.from(word.orientation());
        }

        @Override
        public List<Coordinate> coordinates() {
            return coordinates;
        }

        @Override
        public String letterAtCoordinate(Coordinate coordinate) {
            // The cell's position in the list picks the letter at the same position: the third
            // cell gives the third character, upper-cased. A cell outside the word returns null.
            int index = coordinates.indexOf(coordinate);
            if (index != -1) {
                return String.valueOf(word().charAt(index)).toUpperCase();
            }
            return null;
        }

        @Override
        public boolean contains(Coordinate coordinate) {
            return coordinates.contains(coordinate);
        }

        @Override
        public Coordinate nextCoordinate(Coordinate coordinate) {
            // Returns the following cell, or null when the cell is the word's last or is not in
            // the word.
            int index = coordinates.indexOf(coordinate);
            if (index != -1 && index < coordinates.size() - 1) {
                return coordinates.get(index + 1);
            }
            return null;
        }

        @Override
        public Coordinate previousCoordinate(Coordinate coordinate) {
            // indexOf gives -1 for an absent cell and 0 for the first cell, so both fall through
            // to null.
            int index = coordinates.indexOf(coordinate);
            if (index > 0) {
                return coordinates.get(index - 1);
            }
            return null;
        }
    }

    /**
     * Wraps one clue with its start cell and orientation converted up front. wordIndex stays 0
     * until buildWordsViewData sets it from the matching word.
     */
    public static class ClueViewDataImpl implements ClueViewData {
        private final KITCrossword.Clue clue;
        private final Coordinate coordinate;
        private final Orientation orientation;
        private int wordIndex;

        public ClueViewDataImpl(KITCrossword.Clue clue) {
            this.clue = clue;
            this.coordinate = from(clue.coordinate());
            this.orientation = from(clue.orientation());
        }

        public void setWordIndex(int wordIndex) {
            this.wordIndex = wordIndex;
        }

        @Override
        public String value() {
            return clue.value();
        }

        @Override
        public Coordinate coordinates() {
            return coordinate;
        }

        @Override
        public String displayCoordinates() {
            // A horizontal clue is numbered by its row (y) and a vertical clue by its column (x),
            // one-based, followed by the word index. Example: a horizontal clue at (4, 2) with
            // word index 3 gives "3.3".
            int index = orientation() == Orientation.HORIZONTAL ? coordinates().y() : coordinates().x();
            return (index + 1) + "." + wordIndex;
        }

        @Override
        public Orientation orientation() {
            return orientation;
        }

        /**
         * Equality uses the wrapped clue and wordIndex, so the result of a comparison can change
         * after setWordIndex.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ClueViewDataImpl that = (ClueViewDataImpl) o;

            if (wordIndex != that.wordIndex) return false;
            return clue != null ? clue.equals(that.clue) : that.clue == null;
        }

        @Override
        public int hashCode() {
            int result = clue != null ? clue.hashCode() : 0;
            result = 31 * result + wordIndex;
            return result;
        }
    }

    private KITCrossword crossword;
    private List<ClueViewData> horizontalClues;
    private List<ClueViewData> verticalClues;
    private List<WordViewData> words;
    private String editionId;
    private Date editionDate;

    /**
     * The edition id is appended to this prefix, so each edition keeps its own saved state.
     */
    private static String CROSSWORD_STATE_PREFIX = "CROSSWORD_STATE_";

    public CrosswordViewDataImpl(KITCrossword crossword, String editionId, Date editionDate) {
        this.crossword = crossword;
        // The clue lists must be built before the words, because buildWordsViewData looks up each
        // word's clue in these fields.
        this.horizontalClues = buildCluesViewData(crossword.horizontalClues(), Orientation.HORIZONTAL);
        this.verticalClues = buildCluesViewData(crossword.verticalClues(), Orientation.VERTICAL);
        this.words = buildWordsViewData(crossword);
        this.editionId = editionId;
        this.editionDate = editionDate;
    }

    @Override
    public void saveCrosswordState(CrosswordStateViewData answersViewData) {
        // Any implementation other than CrosswordState throws ClassCastException here.
        CrosswordState crosswordState = (CrosswordState) answersViewData;
        CoreScope.get().get(SCRATCHKeyValueStorage.class).putString(CROSSWORD_STATE_PREFIX + editionId, CrosswordStateUtils.serialize(crosswordState, SCRATCHConfiguration.jsonFactory()));
    }

    @Override
    public CrosswordStateViewData loadCrosswordState() {
        CrosswordStateViewData result;

        SCRATCHKeyValueStorage keyValueStorage = CoreScope.get().get(SCRATCHKeyValueStorage.class);
        // A null result means no state has been saved for this edition yet.
        String crosswordStateSerialized = keyValueStorage.getString(CROSSWORD_STATE_PREFIX + editionId, null);

        if (crosswordStateSerialized == null) {
            // With no saved string, a fresh state for the edition is returned instead of null.
            result = new CrosswordState(editionId);
        } else {
            result = CrosswordStateUtils.deserialize(crosswordStateSerialized, editionId, SCRATCHConfiguration.createNewJsonParser());
        }

        return result;
    }

    private List<ClueViewData> buildCluesViewData(List<KITCrossword.Clue> clues, Orientation orientation) {
        List<ClueViewData> viewData = new ArrayList<>();
        for (KITCrossword.Clue clue : clues) {
            viewData.add(new ClueViewDataImpl(clue));
        }
        // Horizontal clues are sorted row by row and vertical clues column by column; see
        // compareCoordinates.
        Collections.sort(viewData, new ClueComparator(orientation));
        return viewData;
    }

    private List<WordViewData> buildWordsViewData(KITCrossword crossword) {
        List<WordViewData> viewData = new ArrayList<>();
        for (KITCrossword.Word word : crossword.words()) {
            // A word is kept only when a clue of its orientation starts on its first cell. That
            // clue then gets the one-based word index, so index 0 becomes 1.
            ClueViewData clueViewData = clueForWord(word);
            if (clueViewData != null) {
                ((ClueViewDataImpl) clueViewData).setWordIndex(word.index() + 1);
                viewData.add(new WordViewDataImpl(word, clueViewData));
            }
        }
        Collections.sort(viewData, new WordComparator());
        return viewData;
    }

    private ClueViewData clueForWord(KITCrossword.Word word) {
        // Any orientation other than VERTICAL searches the horizontal clues, matching the mapping
        // in from(KITCrossword.Orientation).
        List<ClueViewData> clues = word.orientation() == KITCrossword.Orientation.VERTICAL
                ? this.verticalClues
                : this.horizontalClues;

        // A clue matches when its start cell equals the word's first cell; the first such clue in
        // sorted order is returned.
        for (ClueViewData clue : clues) {
            if (clue.coordinates().x() == word.coordinates().get(0).x()
                    && clue.coordinates().y() == word.coordinates().get(0).y()) {
                return clue;
            }
        }
        return null;
    }

    private static class ClueComparator implements Comparator<ClueViewData> {
        private final Orientation orientation;

        private ClueComparator(Orientation orientation) {
            this.orientation = orientation;
        }

        @Override
        public int compare(ClueViewData o1, ClueViewData o2) {
            return compareCoordinates(orientation, o1.coordinates(), o2.coordinates());
        }
    }

    private static class WordComparator implements Comparator<WordViewData> {
        @Override
        public int compare(WordViewData o1, WordViewData o2) {
            // Orientation compares by declaration order, which puts every horizontal word before
            // every vertical one. Within one orientation the first cells decide the order, as they
            // do for clues.
            int comparison = o1.orientation().compareTo(o2.orientation());
            return comparison == 0 ? compareCoordinates(o1.orientation(), o1.coordinates().get(0), o2.coordinates().get(0)) : comparison;
        }
    }

    @Override
    public int rows() {
        return crossword.rows();
    }

    @Override
    public int cols() {
        return crossword.columns();
    }

    @Override
    public List<ClueViewData> horizontalClues() {
        return horizontalClues;
    }

    @Override
    public List<ClueViewData> verticalClues() {
        return verticalClues;
    }

    @Override
    public List<WordViewData> words() {
        return words;
    }

    @Override
    public WordViewData wordFromCoordinate(Coordinate coordinate, Orientation orientation) {
        // A word in the requested orientation wins. Only when none covers the cell is a crossing
        // word of the other orientation returned; otherwise the result is null. Example: a cell
        // that lies only in a vertical word, asked for with HORIZONTAL, yields that vertical word.
        for (WordViewData word : words) {
            if (orientation == word.orientation() && word.contains(coordinate)) {
                return word;
            }
        }
        for (WordViewData word : words) {
            if (orientation != word.orientation() && word.contains(coordinate)) {
                return word;
            }
        }
        return null;
    }

    @Override
    public String date() {
        return formatDate(editionDate);
    }

    /**
     * Returns null for a null date.
     */
    public String formatDate(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA_FRENCH);
        format.setTimeZone(TimeZone.getDefault());
        Calendar calendarOfDate = Calendar.getInstance();
        calendarOfDate.setTimeZone(TimeZone.getDefault());
        calendarOfDate.setTime(date);
        Calendar calendarOfNow = Calendar.getInstance();
        calendarOfNow.setTime(new Date());
        String result;

        // The formatter and the calendar are both switched to UTC, so the day that is tested and
        // the day that is printed agree.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendarOfDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The first day of a month gets the ordinal suffix "er", giving "1er" before the month
        // name and year; other days print as plain numbers.
        if (calendarOfDate.get(Calendar.DAY_OF_MONTH) == 1) {
            format.applyLocalizedPattern("d'er' MMMM yyyy");
        } else {
            format.applyLocalizedPattern("d MMMM yyyy");
        }

        result = format.format(date);

        return result;
    }

    @Override
    public KITGame.Type gameType() {
        return KITGame.Type.CROSSWORD;
    }

    /**
     * VERTICAL orders by column x and then by row y; any other orientation orders by row y and
     * then by column x. Example: horizontally, (5, 1) comes before (0, 2) because row 1 precedes
     * row 2.
     */
    private static int compareCoordinates(Orientation orientation, Coordinate coordinate1, Coordinate coordinate2) {
        int compareX = compare(coordinate1.x(), coordinate2.x());
        int compareY = compare(coordinate1.y(), coordinate2.y());
        if (orientation == Orientation.VERTICAL) {
            return compareX == 0 ? compareY : compareX;
        } else {
            return compareY == 0 ? compareX : compareY;
        }
    }

    private static int compare(int i1, int i2) {
        // Compares with relational operators and returns -1, 0 or 1. A subtraction could overflow
        // at extreme values; this cannot.
        return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
    }

    /**
     * Any KIT orientation other than VERTICAL, null included, maps to HORIZONTAL.
     */
    private static Orientation from(KITCrossword.Orientation orientation) {
        return orientation == KITCrossword.Orientation.VERTICAL
                ? Orientation.VERTICAL
                : Orientation.HORIZONTAL;
    }

    private static Coordinate from(KITCrossword.Coordinate coordinate) {
        return new Coordinate(coordinate.x(), coordinate.y());
    }

    /**
     * Converts the cells in order, so each cell keeps its position aligned with the word's
     * letters.
     */
    private static List<Coordinate> from(List<KITCrossword.Coordinate> coordinates) {
        List<Coordinate> impl = new ArrayList<>();
        for (KITCrossword.Coordinate coordinate : coordinates) {
            impl.add(from(coordinate));
        }
        return impl;
    }
}
