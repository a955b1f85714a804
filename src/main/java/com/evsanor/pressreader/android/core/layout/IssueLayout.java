/*
 * Builds an in-memory model of one issue's pages, articles, media, expunges and page sets for a
 * library item. The static load method drives the main path: it parses layout.xml from the item's
 * zipped layout file when one is present and consistent, falls back to the database for pages
 * otherwise, and then prunes articles, adjusts section names and attaches expunges. Articles are
 * reachable both through a UUID-keyed map filled by addArticle and through a flat list that is
 * built lazily from the pages. Page sets come later and asynchronously through loadPageSets, which
 * also flags each page that belongs to a set.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.LoaderFromDatabase;
import com.evsanor.pressreader.android.core.layout.pages.LoaderFromLayoutXml;
import com.evsanor.pressreader.android.core.layout.pages.LoaderFromLicenseXml;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.PageSetService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.xml.sax.Attributes;

public class IssueLayout {

    private static final String LAYOUT_XML_FILE_NAME = "layout.xml";

    /**
     * Pages kept in issue order, with index i holding page number i+1; getPage and the media and
     * expunge attachment code all rely on this 1-based mapping.
     */
    protected List<Page> mPages;
    private List<PageSet> mPageSets;
    /**
     * Articles keyed by the string form of their UUID. Only addArticle fills this map, and the
     * pruning passes in this class never remove anything from it.
     */
    private final HashMap<String, Article> mArticlesUUIDMap = new HashMap<>();
    private MyLibraryItem mMyLibraryItem;

    /**
     * Lazy caches built together by getFlatArticles. Once built, index i of the key list is the
     * long id of article i, and the caches are not rebuilt when setPages later replaces the pages.
     */
    private List<Article> mArticles;
    private List<String> mArticleLongKeys;

    private boolean mIsRightToLeft;

    /**
     * Number of long keys returned by one getLongKeysPortion call.
     */
    public static final int ARTICLE_KEYS_PORTION = 40;

    protected IssueLayout() {
    }


    protected IssueLayout(MyLibraryItem myLibraryItem) {
        mMyLibraryItem = myLibraryItem;
    }


    public List<Page> getPages() {
        return getPages(false);
    }

    /**
     * Returns the stored list itself unless display order is requested for a right-to-left issue.
     * In that case it returns a reversed copy, so pages 1,2,3 come back as 3,2,1.
     */
    public List<Page> getPages(boolean displayOrder) {
        if (mPages == null || mPages.isEmpty() || !displayOrder || !isRightToLeft()) {
            return mPages;
        }

        List<Page> reversedPages = new ArrayList<>();

        for (int i = mPages.size() - 1; i >= 0; i--) {
            reversedPages.add(mPages.get(i));
        }

        return reversedPages;
    }

    public boolean isRightToLeft() {
        return mIsRightToLeft;
    }

    public void setRightToLeft(boolean isRightToLeft) {
        mIsRightToLeft = isRightToLeft;
    }

    /**
     * Page numbers are 1-based, so page 1 maps to index 0. Zero, negative numbers and numbers past
     * the last page all return null.
     */
    public Page getPage(int pageNumber) {
        return pageNumber <= mPages.size() && pageNumber > 0 ? mPages.get(pageNumber - 1) : null;
    }

    public File getLayoutFile() {
        return mMyLibraryItem.getLayoutFile();
    }

    public MyLibraryItem getMyLibraryItem() {
        return mMyLibraryItem;
    }

    public void addArticle(Article article) {
        mArticlesUUIDMap.put(String.valueOf(article.getArticleUID()), article);
    }

    public Article getArticle(UUID articleUID) {
        return articleUID == null ? null : mArticlesUUIDMap.get(String.valueOf(articleUID));
    }

    /**
     * Returns the first article in flat order whose long id, region id or UID matches. The first
     * two checks call equals on the article's values, so those values must be non-null.
     */
    public Article getArticle(String keyOrId) {
        if (TextUtils.isEmpty(keyOrId)) {
            return null;
        }
        for (Article a : getFlatArticles()) {
            if (a.getLongArticleId().equals(keyOrId) || a.getRegionId().equals(keyOrId) || keyOrId.equals(a.getArticleUID())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Same matching as getArticle(String), but it collects every match instead of stopping at the
     * first. An empty or null key gives an empty list rather than null.
     */
    public List<Article> getAllArticlesById(String keyOrId) {
        LinkedList<Article> articles = new LinkedList<>();
        if (TextUtils.isEmpty(keyOrId)) {
            return articles;
        }

        for (Article a : getFlatArticles()) {
            if (keyOrId.equals(a.getLongArticleId()) || keyOrId.equals(a.getRegionId()) || keyOrId.equals(a.getArticleUID())) {
                articles.add(a);
            }
        }
        return articles;
    }

    /**
     * The file path runs only when the item reports a layout that passes its consistency check. If
     * parsing leaves mPages null (no layout.xml entry or a parse error), pages are loaded from the
     * database instead. Returns null when neither source produced pages.
     */
    public static IssueLayout load(MyLibraryItem myLibraryItem) {
        final IssueLayout issueLayout = new IssueLayout(myLibraryItem);
        issueLayout.setRightToLeft(myLibraryItem.isRightToLeft());

        if (myLibraryItem.hasLayout() && myLibraryItem.checkLayoutFileConsistency()) {
            issueLayout.loadFromFile();

            // Text pruning runs before title pruning, and it also loads each article's text from
            // the zip.
            issueLayout.removeItemsWithEmptyTextLines();
            issueLayout.removeItemsWithoutTitles();
        }

        if (issueLayout.mPages == null) {
            issueLayout.loadPagesFromDb();
        }
        issueLayout.fixSectionNames();

        // Each expunge is attached to the page at its 1-based number; for example, pageNumber 3
        // goes to mPages index 2.
        List<Expunge> expunges = LoaderFromDatabase.loadFromDb(issueLayout);

        if (expunges != null && !expunges.isEmpty()) {
            for (Expunge expunge : expunges) {
                int pageNumber = expunge.getPageNumber();
                Page page = issueLayout.mPages.get(pageNumber - 1);
                if (page.mExpunges == null) {
                    page.mExpunges = new ArrayList<>();
                }
                page.mExpunges.add(expunge);
            }
        }


        return issueLayout.mPages != null ? issueLayout : null;
    }

    /**
     * When every page falls into one section but there are several pages, each page's name becomes
     * its section, so getSections yields a new entry whenever adjacent page names differ.
     */
    private void fixSectionNames() {
        if (getSections().size() == 1 && getPages().size() > 1) {
            for (Page p : mPages) {
                p.setSection(p.getName());
            }
        }
    }

    /**
     * Creates a fresh, unloaded layout bound to the item and hands it to the license-XML loader
     * together with the user name and the SAX root element, which the loader is expected to
     * populate.
     */
    public static LoaderFromLicenseXml getPagesLoaderFromLicenseXml(MyLibraryItem myLibraryItem, String userName, Element rootElement) {
        IssueLayout issueLayout = new IssueLayout(myLibraryItem);

        return new LoaderFromLicenseXml(issueLayout, userName, rootElement);
    }


    public void loadPagesFromDb() {
        final com.evsanor.pressreader.android.core.layout.pages.LoaderFromDatabase pagesLoader =
                new com.evsanor.pressreader.android.core.layout.pages.LoaderFromDatabase(this);
        mPages = pagesLoader.getPages();
    }


    /**
     * Uses android.sax listeners: the root start reads issue attributes, and the page loader
     * handles each page child element. At the root end, the pages are collected and media content
     * is either cached to, or restored from, the media_content file in the item's data directory.
     */
    private void loadFromFile() {
        final RootElement root = new RootElement("issue");
        final File mediaFile = new File(mMyLibraryItem.getDataDir(true), "media_content");
        // Whether the cache exists is decided once, before parsing. The loader is told about it,
        // and the end listener then chooses between writing and reading the cache.
        final boolean cached = mediaFile.exists();
        final LoaderFromLayoutXml pagesLoader = new LoaderFromLayoutXml(this, root.getChild("page"), cached);

        root.setStartElementListener(new StartElementListener() {
            public void start(Attributes attrs) {
                String issueId = attrs.getValue("ID");
                String title = attrs.getValue("title");
                String language = attrs.getValue("language");
                // Throws NumberFormatException when the version attribute is missing or not
                // numeric. The catch around the parse then logs it, and the pages stay unset.
                int layoutVersion = Integer.parseInt(attrs.getValue("version"));

                // Issue metadata is set only if the item does not already have an issue, so an
                // existing issue is never overwritten.
                if (mMyLibraryItem.getIssue() == null) {
                    mMyLibraryItem.setIssue(new Issue(issueId, title, language, layoutVersion));
                }
            }
        });

        root.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                mPages = pagesLoader.getPages();
                // The pages are taken before reset is called on the loader.
                pagesLoader.reset();

                if (!cached) {
                    List<MediaContent> mediaContent = pagesLoader.getMediaContent();
                    if (mediaContent != null && mediaContent.size() > 0) {
                        // Each media item is stored as a JSON string element inside the array; the
                        // read branch below reverses this by parsing each string element again as
                        // an object.
                        JSONArray mcFile = new JSONArray();
                        for (MediaContent content : mediaContent) {
                            mcFile.put(content.getJsonString());
                        }
                        FileUtil.writeToFile(mcFile.toString(), mediaFile);
                    }
                } else {
                    try {
                        JsonParser parser = new JsonParser();
                        FileInputStream stream = new FileInputStream(mediaFile);
                        String mcString = FileUtil.readStream(stream).toString();
                        JsonArray array = parser.parse(mcString).getAsJsonArray();
                        for (JsonElement element : array) {
                            MediaContent mc = new MediaContent(parser.parse(element.getAsString()).getAsJsonObject());
                            // Media content is attached by 1-based page number; for example, page
                            // 5 goes to index 4. Video items are rebuilt through the media content
                            // builder before they are added.
                            Page page = mPages.get(mc.getPageNumber() - 1);
                            if (page.getMediaContent() == null)
                                page.setMediaContent(new ArrayList<MediaContent>());

                            if (mc.isVideoContent())
                                page.getMediaContent().add(ServiceLocator.getInstance().getMediaContentBuilder().createVideoContent(mc));
                            else
                                page.getMediaContent().add(mc);
                        }
                    } catch (Exception exc) {
                        // Any read or parse failure stops the restore at that point; media already
                        // attached to pages stays there.
                        exc.printStackTrace();
                    }

                }
            }
        });

        ZipFile layoutFile = null;
        InputStream stream = null;

        try {
            layoutFile = new ZipFile(mMyLibraryItem.getLayoutFile());
            final ZipEntry entry = layoutFile.getEntry(LAYOUT_XML_FILE_NAME);

            if (entry != null) {
                stream = layoutFile.getInputStream(entry);
                // The XML is decoded as UTF-8. Without a layout.xml entry nothing is parsed and
                // mPages stays null, which triggers the database fallback in load.
                Xml.parse(new InputStreamReader(stream, StandardCharsets.UTF_8), root.getContentHandler());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the entry stream and the zip are closed on every path, and close failures are
            // ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }

            if (layoutFile != null) {
                try {
                    layoutFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns the first page of each run of pages that share a section title, plus every page
     * whose section is empty. For sections A, A, B, empty it gives pages 1, 3 and 4. Empty-section
     * pages do not reset the current title, so A, empty, A gives only pages 1 and 2.
     */
    public List<Page> getSections() {
        List<Page> sections = new LinkedList<>();
        String currentSectionTitle = "";
        List<Page> pages = getPages(false);
        for (Page p : pages) {
            if (p.getSection() == null || p.getSection().length() == 0) {
                // Inserting at the front makes the result reverse order for right-to-left issues;
                // in the example above, that gives 4, 3, 1.
                if (isRightToLeft()) {
                    sections.add(0, p);
                } else {
                    sections.add(p);
                }
                continue;
            }
            if (currentSectionTitle.equals(p.getSection())) {
                continue;
            }

            currentSectionTitle = p.getSection();

            if (isRightToLeft()) {
                sections.add(0, p);
            } else {
                sections.add(p);
            }
        }
        return sections;
    }

    public boolean containsArticles() {
        return !mArticlesUUIDMap.isEmpty();
    }

    public int getArticleCount() {
        return mArticlesUUIDMap.size();
    }

    /**
     * Returns a copy in reading direction, so reversing it never disturbs the cached flat list.
     */
    public List<Article> getFlatArticlesOrdered() {
        List<Article> articles = new ArrayList<>(getFlatArticles());

        if (mIsRightToLeft) {
            Collections.reverse(articles);
        }
        return articles;
    }

    /**
     * The flat list follows page order, then each page's article order. It is built once from the
     * pages as they are at the first call, which in load comes after both pruning passes.
     */
    public List<Article> getFlatArticles() {
        if (mArticles == null) {
            mArticles = new ArrayList<>(getArticleCount());
            mArticleLongKeys = new ArrayList<>(getArticleCount());

            if (getPages() != null) {
                for (Page page : getPages()) {
                    if (page.getArticles() != null) {
                        for (Article article : page.getArticles()) {
                            mArticles.add(article);
                            mArticleLongKeys.add(article.getLongArticleId());
                        }
                    }
                }
            }
        }

        return mArticles;
    }

    public List<Article> getDisplayArticles() {
        return getFlatArticles();
    }

    public List<String> getArticleLongKeys() {
        if (mArticleLongKeys == null) {
            getFlatArticles();
        }

        return mArticleLongKeys;
    }

    /**
     * Returns a view of up to 40 keys starting at offset. With 95 keys and offset 80, it returns
     * the subList from 80 to 95, which holds 15 keys. An offset greater than the key count makes
     * subList throw.
     */
    public List<String> getLongKeysPortion(int offset) {
        if (mArticleLongKeys == null) {
            getFlatArticles();
        }

        int to = offset + ARTICLE_KEYS_PORTION;

        return mArticleLongKeys.subList(offset, to > mArticleLongKeys.size() ? mArticleLongKeys.size() : to);
    }


    /**
     * Joins keys with commas and no spaces: ["a","b"] gives "a,b", and an empty list gives "".
     */
    public String joinKeys(List<String> keys) {
        StringBuilder sb = new StringBuilder();

        for (String key : keys) {
            sb.append(key).append(",");
        }

        // drop the trailing separator, if any
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public Disposable loadPageSets() {
        return loadPageSets(null);
    }

    /**
     * Fetches the issue's page sets, gathers their unique ids, fetches the collections map for
     * those ids, and assigns each set its collections before the subscriber runs. The returned
     * Disposable lets the caller cancel the chain.
     */
    public Disposable loadPageSets(Runnable onSuccess) {
        final Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(getMyLibraryItem().getServiceName());
        return PageSetService.getIssuePageSets(service, getMyLibraryItem().getIssueId())
                .flatMap(pageSets -> {
                            Set<String> ids = new HashSet<>();
                            for (PageSet ps : pageSets) {
                                ids.add(ps.getId());
                            }
                            return PageSetService.getPageSetsCollections(service, ids)
                                    .map(collectionsMap -> {
                                        for (PageSet ps : pageSets) {
                                            ps.setCollections(collectionsMap.get(ps.getId()));
                                        }
                                        return pageSets;
                                    });

                        }

                ).subscribe(new Consumer<List<PageSet>>() {
                    @Override
                    public void accept(List<PageSet> pageSets) throws Exception {
                        // Every page number that appears in any set is flagged on its page, and
                        // every other page is cleared. onSuccess runs only after this step, and
                        // failures are only logged, so onSuccess is not called then.
                        mPageSets = pageSets;
                        Set<Integer> pages = new HashSet<>();
                        for (PageSet pageSet : mPageSets) {
                            pages.addAll(pageSet.getPages());
                        }
                        for (Page page : mPages) {
                            page.setHasPageSet(pages.contains(page.getNumber()));
                        }
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.d("IssueLayout", throwable.getMessage());
                    }
                });
    }

    /**
     * Returns the first loaded page set whose pages match the given numbers, or null when none
     * match or the sets have not loaded yet.
     */
    public PageSet getPageSet(Set<Integer> pageNumbers) {
        if (mPageSets == null) {
            return null;
        }
        for (PageSet pageSet : mPageSets) {
            if (pageSet.isTheSamePages(pageNumbers)) {
                return pageSet;
            }
        }
        return null;
    }

    public List<PageSet> getPageSets() {
        return mPageSets;
    }

    /**
     * Keeps only articles that have a non-null title. The page's list is replaced only when at
     * least one article was dropped.
     */
    private void removeItemsWithoutTitles() {
        if (getPages() == null) {
            return;
        }

        for (Page p : getPages()) {
            List<Article> articles = p.getArticles();
            List<Article> tmpArticles = new ArrayList<>();

            if (articles != null && !articles.isEmpty()) {
                for (Article a : articles) {
                    if (a.getTitle() == null) {
                        continue;
                    }
                    tmpArticles.add(a);
                }
                if (tmpArticles.size() != articles.size()) {
                    p.setArticles(tmpArticles);
                }
            }
        }
    }

    /**
     * Two passes. The first loads every article's text from the layout zip, and any failure is
     * logged and the zip closed. The second keeps an article only once the total length of its
     * non-empty text lines exceeds the configured minimum article width.
     */
    private void removeItemsWithEmptyTextLines() {
        if (getPages() == null) {
            return;
        }

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(getLayoutFile());

            for (Page p : getPages()) {
                List<Article> articles = p.getArticles();

                if (articles != null && !articles.isEmpty()) {
                    for (Article a : articles) {
                        a.loadText(zipFile);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            FileUtil.closeStream(zipFile);
        }

        for (Page p : getPages()) {
            List<Article> articles = p.getArticles();
            List<Article> tmpArticles = new ArrayList<>();

            if (articles != null && !articles.isEmpty()) {
                for (Article a : articles) {
                    int len = 0;
                    for (String textLine : a.getTextLines(true, true, false)) {
                        if (!TextUtils.isEmpty(textLine)) {
                            len += textLine.length();
                        }
                        // The check runs after each line and stops at the first line that crosses
                        // the threshold. With a threshold of 20 and lines of 12 and 10 characters,
                        // the total reaches 22 on the second line and the article is kept. An
                        // article with no lines is dropped.
                        if (len > ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().getMinArticleWidth()) {
                            tmpArticles.add(a);
                            break;
                        }
                    }
                }
                if (tmpArticles.size() != articles.size()) {
                    p.setArticles(tmpArticles);
                }
            }
        }
    }


    /**
     * Reports the same result as containsArticles, which is based on the UUID map.
     */
    @Deprecated
    public boolean containsSmartInfo() {
        return containsArticles();
    }

    public void setPages(List<Page> pages) {
        mPages = pages;
    }
}
