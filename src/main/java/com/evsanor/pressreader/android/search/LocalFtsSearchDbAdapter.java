/*
 * Keeps a local SQLite FTS4 index of downloaded issue articles and of search history, and answers
 * search, statistics, suggestion and history queries from it. fill loads an issue layout and walks
 * its pages, calling insert for each article. insert writes one row to the porter-stemmed
 * full-text table and a paired row to the suggestions table under the same docid, and delete
 * removes both by that docid. The constructor creates any missing tables. Most reads go through
 * readCursor, which turns rows into column-name-to-string maps. History, suggestion and
 * clear-history work is wrapped in Rx types on the io scheduler; the other methods run on the
 * caller's thread.
 */
package com.evsanor.pressreader.android.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.FTSHistoryService;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class LocalFtsSearchDbAdapter {

    /**
     * Column names shared by the CREATE statements, the inserts and the queries. The two history
     * columns belong only to the history table.
     */
    public static final class Columns {

        public static final String ISSUE_ID = "issue_id";
        public static final String ISSUE_TITLE = "issue_title";
        public static final String PUBLISH_DATE = "issue_publish_date";
        public static final String LANGUAGE_CODE = "language_code";
        public static final String ARTICLE_ID = "article_id";
        public static final String ARTICLE_TITLE = "article_title";
        public static final String ARTICLE_SUBTITLE = "article_subtitle";
        public static final String ARTICLE_ANNOTATION = "article_annotation";
        public static final String ARTICLE_TEXT = "article_text";

        public static final String HISTORY_TEXT = "history_text";
        public static final String HISTORY_TIME = "history_time";
    }

    static final String FULL_TEXT_TABLE_NAME = "full_text_search";

    static final String SUGGESTIONS_TABLE_NAME = "suggestions";

    static final String HISTORY_TABLE_NAME = "full_text_search_history";

    static final String FTS_INDEX_TABLE_NAME = "full_text_search_index";

    /**
     * An fts4aux table over the suggestions index, which exposes that index's terms and their
     * counts as rows.
     */
    private static final String CREATE_INDEX = "CREATE VIRTUAL TABLE full_text_search_index " +
            "USING FTS4AUX (suggestions);";

    /**
     * The porter tokenizer stems words, so a search for "running" also matches "run". Issue and
     * article ids are stored as text in the same table as the searchable fields.
     */
    private static final String CREATE_TABLE = "CREATE VIRTUAL TABLE "
            + FULL_TEXT_TABLE_NAME
            + " USING FTS4 ("
            + Columns.ISSUE_ID + " TEXT NOT NULL,"
            + Columns.ISSUE_TITLE + " TEXT NOT NULL,"
            + Columns.PUBLISH_DATE + " TEXT NOT NULL,"
            + Columns.LANGUAGE_CODE + " TEXT,"
            + Columns.ARTICLE_ID + " TEXT NOT NULL,"
            + Columns.ARTICLE_TITLE + " TEXT,"
            + Columns.ARTICLE_SUBTITLE + " TEXT,"
            + Columns.ARTICLE_ANNOTATION + " TEXT,"
            + Columns.ARTICLE_TEXT + " TEXT, tokenize=porter);";

    /**
     * The simple tokenizer does no stemming. Prefix queries in getSuggestion therefore match the
     * words as written, and snippet returns them unchanged.
     */
    private static final String CREATE_SUGGESTIONS_TABLE = "CREATE VIRTUAL TABLE "
            + SUGGESTIONS_TABLE_NAME
            + " USING FTS4 ("
            + Columns.ARTICLE_TITLE + " TEXT,"
            + Columns.ARTICLE_TEXT + " TEXT, tokenize=simple);";

    private static final String CREATE_HISTORY_TABLE = "CREATE VIRTUAL TABLE "
            + HISTORY_TABLE_NAME
            + " USING FTS4 ("
            + Columns.HISTORY_TEXT + " TEXT, "
            + Columns.HISTORY_TIME + " LONG);";

    /**
     * The single connection used by every method in this class, including the Rx callables that
     * run on io threads.
     */
    final SQLiteDatabase mDb;

    /**
     * Tables are created here, so the helper's database must already be open and writable when the
     * adapter is built.
     */
    public LocalFtsSearchDbAdapter(DatabaseHelper dbHelper) {
        this.mDb = dbHelper.getDatabase();
        createTables();
    }

    /**
     * Each table is cleared inside its own try, so a failure on one table is logged and the
     * remaining tables are still emptied.
     */
    public void clearDatabase() {
        String[] tables = new String[]{FTS_INDEX_TABLE_NAME, HISTORY_TABLE_NAME, SUGGESTIONS_TABLE_NAME, FULL_TEXT_TABLE_NAME};
        for (String table : tables) {
            try {
                mDb.delete(table, null, null);
            } catch (SQLiteException e) {
                Timber.e("FTS clear", e);
            }
        }
    }

    private List<HashMap<String, String>> readCursor(String sqiReqult) {
        return readCursor(sqiReqult, -1);
    }

    /**
     * A limit of zero or less means all rows. The limit is tested before moveToNext, so the cursor
     * is not advanced past the last row kept; for example, limit 2 over 5 rows yields 2 maps.
     */
    private List<HashMap<String, String>> readCursor(String sqiReqult, int limit) {
        Cursor cursor = mDb.rawQuery(sqiReqult, null);
        final List<HashMap<String, String>> result = new ArrayList<>();
        final String[] columnNames = cursor.getColumnNames();

        while ((limit <= 0 || limit > result.size()) && cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>(columnNames.length);
            for (int j = 0; j < columnNames.length; j++) {
                map.put(columnNames[j], getAsString(cursor, j));
            }
            result.add(map);
        }
        cursor.close();
        return result;
    }

    /**
     * SQL NULL becomes the four-letter string "null" rather than Java null. A blob column throws a
     * RuntimeException that names the type code.
     */
    private String getAsString(Cursor cursor, int col) {
        switch (cursor.getType(col)) {
            case Cursor.FIELD_TYPE_NULL:
                return "null";
            case Cursor.FIELD_TYPE_INTEGER:
                return String.valueOf(cursor.getInt(col));
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(col);
            case Cursor.FIELD_TYPE_FLOAT:
                return String.valueOf(cursor.getFloat(col));
            default:
                throw new RuntimeException("Conversion not supported (" + cursor.getType(col) + ")");
        }
    }

    /**
     * Single quotes are doubled so the search text stays inside the MATCH literal, and a null text
     * is searched as the word "null". Results are capped at 1000, both in SQL and in readCursor.
     */
    private List<HashMap<String, String>> getArticlesInternal(SearchParams searchParams) {
        return readCursor("SELECT " + Columns.ISSUE_ID + ", " +
                Columns.ISSUE_TITLE + ", " +
                Columns.PUBLISH_DATE + ", " +
                Columns.LANGUAGE_CODE + ", " +
                Columns.ARTICLE_ID + ", " +
                Columns.ARTICLE_TITLE + ", " +
                Columns.ARTICLE_SUBTITLE + ", " +
                Columns.ARTICLE_ANNOTATION + ", " +
                Columns.ARTICLE_TEXT +
                " from " + FULL_TEXT_TABLE_NAME +
                " where " + FULL_TEXT_TABLE_NAME + " MATCH '" + escape(String.valueOf(searchParams
                .getText())) + "' LIMIT 1000", 1000);
    }

    /**
     * total counts every matching article. issue counts only those whose issue id equals the
     * item's issue id. cid is counted only when, in addition, the first four characters of that id
     * equal the item's cid. With a null item, only total grows.
     */
    public SearchController.SearchStatistics searchStatistics(SearchParams searchParams, MyLibraryItem item) {
        SearchController.SearchStatistics result = new SearchController.SearchStatistics();

        for (HashMap<String, String> responce : getArticlesInternal(searchParams)) {
            String id = responce.get(Columns.ISSUE_ID);
            ++result.total;
            if (item != null && item.getIssueId().equals(id)) {
                ++result.issue;
                if (item.getCid().equals(id.substring(0, 4))) {
                    ++result.cid;
                }
            }
        }
        return result;
    }

    /**
     * Each match is resolved through the library catalog by issue id. The issue layout is loaded
     * once and stored on the item, and the article is then found by the UUID kept in the
     * article_id column. A row whose item, layout or article cannot be found is dropped without
     * error.
     */
    public List<Article> getArticles(SearchParams searchParams) {
        List<Article> result = new ArrayList<>();
        List<HashMap<String, String>> articles = getArticlesInternal(searchParams);
        if (articles != null) {
            for (HashMap<String, String> article : articles) {
                String articleId = article.get(Columns.ARTICLE_ID);
                String issueId = article.get(Columns.ISSUE_ID);

                MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog().findItem(issueId);
                if (item != null) {

                    if (item.getLayout() == null) {
                        item.setLayout(IssueLayout.load(item));
                    }
                    if (item.getLayout() != null) {
                        Article a = item.getLayout().getArticle(UUID.fromString(articleId));

                        if (a != null) {
                            result.add(a);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Empty text lists the whole history; otherwise a trailing * makes the text a prefix match.
     * GROUP BY collapses repeated entries of the same text, and the results are newest first. max
     * goes to readCursor, so zero or less returns every entry. Errors are printed and the list
     * gathered so far is returned.
     */
    public Single<List<SearchHistory>> getHistoryItem(final String text, int max) {
        return Single.fromCallable(() -> {
            List<SearchHistory> result = new ArrayList<>();
            try {
                String sql = "SELECT " + Columns.HISTORY_TEXT + ", " + Columns.HISTORY_TIME + " FROM " + HISTORY_TABLE_NAME +
                        (TextUtils.isEmpty(text) ?
                                " group by " + Columns.HISTORY_TEXT +
                                        " order by " + Columns.HISTORY_TIME + " DESC" :
                                " where " + Columns.HISTORY_TEXT + " MATCH '" + escape(text) + "*' group by " + Columns.HISTORY_TEXT +
                                        " order by " + Columns.HISTORY_TIME + " DESC");


                for (HashMap<String, String> s : readCursor(sql, max)) {
                    result.add(new SearchHistory(s.get(Columns.HISTORY_TEXT)));
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<FTSHistoryService.Recommendation>> getSuggestion(String key, int max) {
        return Single.fromCallable(() -> {
            // The trailing space is tested before cleaning, because trim removes it.
            boolean isEndWithSpace = key != null && key.length() > 0 && key.charAt(key.length() - 1) == ' ';

            // Java's \w covers only ASCII letters, digits and underscore, so punctuation and
            // accented letters are removed before the words are split.
            String cleanKey = key.replaceAll("[^\\w\\d\\s]", "");
            cleanKey = cleanKey.replaceAll("\\s+", " ").trim();

            String[] values = cleanKey.split("\\s");
            int length = values.length;


            StringBuilder builder = new StringBuilder();
            // Each word becomes a prefix term. For example, "New yor" gives "New* yor*" and a
            // token count of 2.
            for (int i = 0; i < length; i++) {
                String column = values[i];
                builder.append(column).append("*");
                if (i < length - 1) builder.append(" ");
            }

            // The token count is passed to snippet as its size. A trailing space asks for one more
            // word than was typed, so "new york " requests three tokens.
            if (isEndWithSpace) {
                length += 1;
            }

            String match = builder.toString();

            final List<FTSHistoryService.Recommendation> list = new ArrayList<>();

            // Queries shorter than three characters return nothing. "a" gives "a*", which is too
            // short, while "ab" gives "ab*", which is queried. An empty key splits to one empty
            // word and gives "*".
            if (match.length() < 3) {
                return list;
            }
            // snippet with empty markers and ellipses, column -1 for any column, and the token
            // count returns just the matched words and their neighbours. LIMIT applies after
            // DISTINCT.
            String sql = "SELECT DISTINCT (snippet(" + SUGGESTIONS_TABLE_NAME + ",'','','', -1," + " " + (length) + ")) AS term" +
                    " FROM " + SUGGESTIONS_TABLE_NAME +
                    " WHERE " + SUGGESTIONS_TABLE_NAME + " MATCH '" + match + "' LIMIT " + max + ";";

            final Set<String> set = new HashSet<>();

            Cursor cursor = mDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String r = cursor.getString(0);

                r = r.replaceAll("[^\\w\\d\\s]", "");
                r = r.replaceAll("\\s+", " ").trim();

                if (TextUtils.isEmpty(r)) {
                    continue;
                }

                // Duplicates are compared in lower case, and the first spelling seen is kept. This
                // can leave fewer than max suggestions even when SQL returned max rows.
                if (set.contains(r.toLowerCase())) {
                    continue;
                }
                set.add(r.toLowerCase());
                list.add(new FTSHistoryService.Recommendation(r));
            }
            cursor.close();

            return list;
        }).onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io());

    }

    //FTS
    private long insert(Article article) {
        // Joins the article's text lines with no separator, then writes the full-text row followed
        // by the paired suggestions row. Returns 0 when both statements ran and -1 when reading
        // the lines or running either statement threw.
        StringBuilder text = new StringBuilder();
        List<String> lines;
        // If the text lines cannot be read, nothing is written for this article.
        try {
            lines = article.getTextLines();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }

        if (lines != null) {
            for (String line : lines) {
                text.append(line);
            }
        }

        String issueId;

        Issue issue = article.getIssue();
        issueId = issue.getId();

        TextBlock title = article.getTitle();
        TextBlock subTitle = article.getSubtitle();
        TextBlock annotation = article.getAnnotation();


        // Dates are stored as yyyy-MM-dd with the US locale, so the column text does not depend on
        // the device language.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            String query =


                    "REPLACE INTO " + FULL_TEXT_TABLE_NAME + "(\n"
                            + Columns.ISSUE_ID + ", "
                            + Columns.ISSUE_TITLE + ", "
                            + Columns.PUBLISH_DATE + ", "
                            + Columns.LANGUAGE_CODE + ", "
                            + Columns.ARTICLE_ID + ", "
                            + Columns.ARTICLE_TITLE + ", "
                            + Columns.ARTICLE_SUBTITLE + ", "
                            + Columns.ARTICLE_ANNOTATION + ", "
                            + Columns.ARTICLE_TEXT + ")\n"

                            + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);";

            // A missing title, subtitle or annotation is stored as an empty string. The ids and
            // language code go through String.valueOf, so a null one becomes "null".
            mDb.execSQL(query, new Object[]{
                    String.valueOf(issueId),
                    issue.getTitle(),
                    dataFormat.format(issue.getDate()),
                    String.valueOf(issue.getLanguageCode()),
                    String.valueOf(article.getArticleUID()),
                    title == null ? "" : title.getText(),
                    subTitle == null ? "" : subTitle.getText(),
                    annotation == null ? "" : annotation.getText(),
                    text.toString()
            });

            //SUGGESTIONS

            String suggestions = "REPLACE INTO " + SUGGESTIONS_TABLE_NAME +
                    "(docid " + ", "
                    + Columns.ARTICLE_TITLE + ", "
                    + Columns.ARTICLE_TEXT + ")\n" + "VALUES(last_insert_rowid(), ?, ?);";

            // last_insert_rowid() refers to the full-text row just written on this connection,
            // which gives both rows one docid for delete to use. This statement must directly
            // follow the first one.
            mDb.execSQL(suggestions, new Object[]{
                    title == null ? "" : title.getText(),
                    text.toString()
            });


        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Only single quotes are doubled, for SQL string literals. FTS syntax such as OR or * in the
     * text keeps its query meaning inside MATCH.
     */
    private String escape(String str) {
        return str.replace("'", "''");
    }

    /**
     * No docid is given, so each call adds a new row and repeated searches pile up.
     * getHistoryItem's GROUP BY shows each text once. Errors are printed and swallowed.
     */
    void insertHistory(String text) {
        long currentTimeMillis = System.currentTimeMillis();

        String query = "REPLACE INTO " + HISTORY_TABLE_NAME +
                "(" + Columns.HISTORY_TEXT + ", " + Columns.HISTORY_TIME + ") " +
                "VALUES('" + escape(text) + "', " + currentTimeMillis + ");";

        try {
            mDb.execSQL(query);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Suggestion rows are removed first by the docids of the issue's full-text rows, because once
     * the full-text rows are deleted those docids can no longer be looked up. LIKE treats % or _
     * in an issue id as wildcards.
     */
    public void delete(MyLibraryItem item) {
        try {
            String sql = "SELECT docid " +
                    "from " + LocalFtsSearchDbAdapter.FULL_TEXT_TABLE_NAME +
                    " WHERE " + LocalFtsSearchDbAdapter.Columns.ISSUE_ID + " LIKE ?";

            Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(item.getIssueId())});
            while (cursor.moveToNext()) {
                String delete = "DELETE FROM " + LocalFtsSearchDbAdapter.SUGGESTIONS_TABLE_NAME +
                        " WHERE docid = " + cursor.getInt(0);
                mDb.execSQL(delete);
            }
            cursor.close();
            String delete = "DELETE FROM " + LocalFtsSearchDbAdapter.FULL_TEXT_TABLE_NAME +
                    " WHERE " + LocalFtsSearchDbAdapter.Columns.ISSUE_ID + " LIKE ?";

            mDb.execSQL(delete, new Object[]{String.valueOf(item.getIssueId())});

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each table is created only if sqlite_master does not already list it, so building a second
     * adapter on the same database does not fail on existing tables.
     */
    private void createTables() {
        HashSet<String> tables = getTables();

        if (!tables.contains(FULL_TEXT_TABLE_NAME)) {
            mDb.execSQL(CREATE_TABLE);
        }

        if (!tables.contains(SUGGESTIONS_TABLE_NAME)) {
            mDb.execSQL(CREATE_SUGGESTIONS_TABLE);
        }

        if (!tables.contains(HISTORY_TABLE_NAME)) {
            mDb.execSQL(CREATE_HISTORY_TABLE);
        }

        if (!tables.contains(FTS_INDEX_TABLE_NAME)) {
            mDb.execSQL(CREATE_INDEX);
        }
    }

    /**
     * The delete runs on an io thread when subscribed, and errors are printed instead of reaching
     * onError.
     */
    public Completable clearHistory() {
        return Completable.fromAction(() -> {
            try {
                mDb.delete(HISTORY_TABLE_NAME, null, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns one entry per distinct language code, including the string "null" that insert stores
     * for a missing code.
     */
    public List<String> getLanguages() {
        List<String> list = new ArrayList<>();
        String sql = "SELECT " + Columns.LANGUAGE_CODE +
                " from " + FULL_TEXT_TABLE_NAME +
                " GROUP BY " + Columns.LANGUAGE_CODE;
        Cursor cursor = mDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Walks every page and inserts each article not yet seen. Before inserting, it records the ids
     * returned by buildLinkedArticlesList(true). A later article whose id came back in such a list
     * is skipped, not inserted on its own. Any exception ends the walk, and rows already inserted
     * stay.
     */
    public void fill(MyLibraryItem item) {
        try {
            IssueLayout layout = IssueLayout.load(item);

            List<String> addedArticleId = new ArrayList<>();

            int pagesCount = layout.getPages().size();

            for (int i = 0; i < pagesCount; i++) {
                Page page = layout.getPage(i);
                if (page != null && page.getArticles() != null) {

                    int pageArticleCount = page.getArticles().size();
                    for (int k = 0; k < pageArticleCount; k++) {
                        Article article = page.getArticles().get(k);
                        if (article != null) {
                            if (addedArticleId.contains(article.getLongArticleId())) {
                                continue;
                            }

                            List<Article> articles = article.buildLinkedArticlesList(true);

                            for (Article a : articles) {
                                String id = a.getLongArticleId();
                                if (addedArticleId.contains(id)) {
                                    continue;
                                }
                                addedArticleId.add(id);
                            }

                            insert(article);

                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads table names from sqlite_master, where FTS virtual tables are also listed with type
     * 'table'.
     */
    HashSet<String> getTables() {
        HashSet<String> set = new HashSet<>();
        List<HashMap<String, String>> response = readCursor("SELECT name FROM sqlite_master WHERE type = 'table'");
        for (HashMap<String, String> table : response) {
            set.add(table.get("name"));
        }
        return set;
    }


    /**
     * After this, every method that touches mDb fails, including Rx work subscribed later.
     */
    public void closeDatabase() {
        mDb.close();
    }
}
