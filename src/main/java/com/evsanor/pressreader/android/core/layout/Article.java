package com.evsanor.pressreader.android.core.layout;

import android.graphics.Rect;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedCollection;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;

/**
 * An article of an issue: its ids, the page and rectangles it covers, its text blocks, images and
 * the social data (votes, comments, collections) the feeds show with it.
 */
public class Article implements Cloneable {
    /** Value of mAccessGranted when the reader has no access to the full text. */
    public static final int ACCESS_NONE = 0;
    /** Value of mAccessGranted when only a preview is open. */
    public static final int ACCESS_PREVIEW = 1;
    /** Value of mAccessGranted when the full text is open; articles of a downloaded issue have it. */
    public static final int ACCESS_FULL = 2;

    public int mIdx;
    public IssueLayout mIssueLayout;
    public Page mPage;
    public Page mContinuedFrom;
    public String mArticleUId;
    public String mRegionId;
    public String mLongArticleId;
    public Issue mIssue;
    public double mRate;
    public String mTextFileName;
    public List<LayoutRect> mRects = new ArrayList<>();
    public CrossArticleLink mArticleLinkTo;
    public CrossArticleLink mArticleLinkFrom;
    public CrossPageLink mPageLinkTo;
    public TextBlock mTitle;
    public TextBlock mSubtitle;
    public TextBlock mCopyright;
    public TextBlock mByline;
    public TextBlock mSubsection;
    public TextBlock mAnnotation;
    public List<Image> mImages = new ArrayList<>();
    public String mLanguageIso;
    public String mOriginalLanguageIso;
    public boolean mIsPreview;
    public ArticleSource mSource;
    public List<TextBlock> mTextLines;
    public List<ArticleVideo> mArticleVideos;
    public List<VideoPreviewImage> mArticleVideoImages;
    public List<RelatedArticle> mRelatedArticlePreviews;
    public List<Article> mRelatedArticles;
    public int mVoteHateCount;
    public int mVoteLikeCount;
    public int mVoteUser;
    public int mCommentsCount;
    public List<AnalyticProfile> mAnalyticProfiles;
    public int mSimilarsCount;
    public int mAccessGranted = ACCESS_FULL;
    public Set<String> mCollectionNames;
    public String mBookmarkId;
    public List<Comment> comments;
    /** The text searched for when the article was opened from search results, or null. */
    public String searchText;
    /** The words of that search to highlight, or null. */
    public List<String> searchTokens;

    private HomeFeedSection mDisplaySection;
    private List<Tag> mTags = new ArrayList<>();
    private List<RelatedLink> mLinks = new ArrayList<>();
    private Set<String> mCollections = new HashSet<>();
    private Image mTopImage;
    private String mPreviewText;
    private JsonElement mEnriches;
    private boolean mIsLeft;
    private boolean mRadioEnabled;
    private boolean mRadioFound;

    public Article() {
    }

    public IssueLayout getLayout() {
        return mIssueLayout;
    }

    public int getIdx() {
        return mIdx;
    }

    public Page getPage() {
        return mPage;
    }

    public String getArticleUID() {
        return mArticleUId;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public String getLongArticleId() {
        return mLongArticleId;
    }

    public void setLongArticleId(String longArticleId) {
        mLongArticleId = longArticleId;
    }

    /**
     * The key under which comments, collections and reading data of the article are stored.
     */
    public String getBaseLongArticleId() {
        return mLongArticleId;
    }

    /**
     * The id the radio playlist looks the article up by (region id, falling back to the key).
     */
    public String getRadioBaseRegionId() {
        return mRegionId != null ? mRegionId : mLongArticleId;
    }

    public Issue getIssue() {
        return mIssue;
    }

    public double getRate() {
        return mRate;
    }

    public List<LayoutRect> getRects() {
        return mRects;
    }

    /**
     * The bounds of the article's rectangles (with the title's when withTitle), or null when it has
     * none.
     */
    public Rect getAreaRect(boolean withTitle) {
        Rect area = null;
        List<LayoutRect> rects = new ArrayList<>(mRects);
        if (withTitle && mTitle != null) {
            rects.addAll(mTitle.getRects());
        }
        for (LayoutRect r : rects) {
            if (area == null) {
                area = r.getRect();
            } else {
                area.union(r.getRect());
            }
        }
        return area;
    }

    public CrossArticleLink getArticleLinkTo() {
        return mArticleLinkTo;
    }

    public CrossArticleLink getArticleLinkFrom() {
        return mArticleLinkFrom;
    }

    /**
     * The parts of a story continued across pages, first part first. Parts are joined through the
     * cross article links; with includeSelf false this article is left out.
     */
    public List<Article> buildLinkedArticlesList(boolean includeSelf) {
        LinkedList<Article> list = new LinkedList<>();
        Set<Article> seen = new HashSet<>();
        seen.add(this);
        Article prev = mArticleLinkFrom != null ? mArticleLinkFrom.getArticle() : null;
        while (prev != null && seen.add(prev)) {
            list.addFirst(prev);
            prev = prev.mArticleLinkFrom != null ? prev.mArticleLinkFrom.getArticle() : null;
        }
        if (includeSelf) {
            list.add(this);
        }
        Article next = mArticleLinkTo != null ? mArticleLinkTo.getArticle() : null;
        while (next != null && seen.add(next)) {
            list.add(next);
            next = next.mArticleLinkTo != null ? next.mArticleLinkTo.getArticle() : null;
        }
        return list;
    }

    public TextBlock getTitle() {
        return getTitle(true);
    }

    /**
     * With useSubtitle an article whose title is empty is shown under its subtitle.
     */
    public TextBlock getTitle(boolean useSubtitle) {
        if (useSubtitle && (mTitle == null || mTitle.isEmpty()) && mSubtitle != null && !mSubtitle.isEmpty()) {
            return mSubtitle;
        }
        return mTitle;
    }

    public TextBlock getSubtitle() {
        return mSubtitle;
    }

    public TextBlock getCopyright() {
        return mCopyright;
    }

    public TextBlock getByline() {
        return mByline;
    }

    public TextBlock getSubsection() {
        return mSubsection;
    }

    public TextBlock getAnnotation() {
        return mAnnotation;
    }

    public List<Image> getImages() {
        return mImages;
    }

    /**
     * The article's image of that region, or null.
     */
    public Image getImageByRegionId(String regionId) {
        if (regionId != null && mImages != null) {
            for (Image image : mImages) {
                if (regionId.equals(image.getRegionGuid())) {
                    return image;
                }
            }
        }
        return null;
    }

    public void setImages(List<Image> images) {
        mImages = images;
    }

    /**
     * Images that can be fetched (they have a source URL), then the previews of the videos.
     */
    public List<Image> getImagesForFlow() {
        List<Image> result = new ArrayList<>();
        if (mImages != null) {
            for (Image image : mImages) {
                if (image.getSrcUrl() != null && image.getSrcUrl().length() > 0) {
                    result.add(image);
                }
            }
        }
        if (mArticleVideoImages != null) {
            result.addAll(mArticleVideoImages);
        }
        return result;
    }

    public Image getTopImage() {
        if (mTopImage == null) {
            List<Image> images = getImagesForFlow();
            return images.isEmpty() ? null : images.get(0);
        }
        return mTopImage;
    }

    public void setTopImage(Image topImage) {
        mTopImage = topImage;
    }

    public String getLanguageIso() {
        return mLanguageIso;
    }

    public void setLanguageIso(String languageIso) {
        mLanguageIso = languageIso;
    }

    public String getOriginalLanguageIso() {
        return mOriginalLanguageIso;
    }

    public void setOriginalLanguageIso(String originalLanguageIso) {
        mOriginalLanguageIso = originalLanguageIso;
    }

    public boolean isPreview() {
        return mIsPreview;
    }

    public ArticleSource getSource() {
        return mSource;
    }

    public List<ArticleVideo> getArticleVideos() {
        return mArticleVideos;
    }

    public List<RelatedArticle> getRelatedArticlePreviews() {
        return mRelatedArticlePreviews;
    }

    public List<Article> getRelatedArticles() {
        return mRelatedArticles;
    }

    /**
     * True when the related preview has no fetched article with its id yet.
     */
    public boolean isRelatedArticleMissed(RelatedArticle relatedArticle) {
        if (mRelatedArticles == null || relatedArticle.getId() == null) {
            return false;
        }
        for (Article a : mRelatedArticles) {
            if (relatedArticle.getId().equals(a.getLongArticleId()) || relatedArticle.getId().equals(a.getRegionId())) {
                return false;
            }
        }
        return true;
    }

    public int getVoteHateCount() {
        return mVoteHateCount;
    }

    public int getVoteLikeCount() {
        return mVoteLikeCount;
    }

    public int getVoteUser() {
        return mVoteUser;
    }

    public void updateVoteData(int userVote, int likeCount, int hateCount) {
        mVoteUser = userVote;
        mVoteLikeCount = likeCount;
        mVoteHateCount = hateCount;
    }

    /**
     * The result of a vote as an ArticleVoteEvent carries it: {user vote, likes, hates}.
     */
    public void updateVoteData(int[] voteResult) {
        updateVoteData(voteResult[0], voteResult[1], voteResult[2]);
    }

    public int getCommentsCount() {
        return mCommentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        mCommentsCount = commentsCount;
    }

    public boolean isCommentingEnabled() {
        return !mIsPreview && mLongArticleId != null;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public boolean hasPriorityComment() {
        return comments != null && !comments.isEmpty();
    }

    public Comment getPriorityComment() {
        return hasPriorityComment() ? comments.get(0) : null;
    }

    public List<AnalyticProfile> getAnalyticProfiles() {
        return mAnalyticProfiles;
    }

    /**
     * False only when the reader has not opened the full text (see ACCESS_FULL).
     */
    public boolean accessGranted() {
        return mAccessGranted >= ACCESS_FULL;
    }

    public int getAccessGranted() {
        return mAccessGranted;
    }

    /**
     * True when the issue's radio reads this story (set when the issue's radio playlist is
     * matched against the layout).
     */
    public boolean isRadioEnabled() {
        return mRadioEnabled;
    }

    public void setRadioEnabled(boolean radioEnabled) {
        mRadioEnabled = radioEnabled;
    }

    public boolean isRadioFound() {
        return mRadioFound;
    }

    public void setRadioFound(boolean radioFound) {
        mRadioFound = radioFound;
    }

    public String getSlug() {
        return mIssue != null ? mIssue.getSlug() : null;
    }

    /**
     * Where the story comes from, for analytics: the author's channel when the article has a
     * source, else the issue's slug.
     */
    public String getSourceSlug() {
        return mSource != null ? mSource.getChannelId() : getSlug();
    }

    /**
     * The source's creation date when the article has a source, else the issue date (yyyy-MM-dd).
     */
    public String getSourceDateString() {
        if (mSource != null) {
            return mSource.getCreated() != null ? mSource.getCreatedString() : "";
        }
        return mIssue != null ? mIssue.getDateString() : "";
    }

    /**
     * Replaces the article's collection ids by those of the bookmark collections.
     */
    public void parseCollections(List<BookmarkedCollection> collections) {
        mCollections = new HashSet<>();
        mCollectionNames = new HashSet<>();
        if (collections != null) {
            for (BookmarkedCollection c : collections) {
                mCollections.add(c.getCollectionId());
                if (c.getCollectionName() != null) {
                    mCollectionNames.add(c.getCollectionName());
                }
            }
        }
    }

    public String getBookmarkId() {
        return mBookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        mBookmarkId = bookmarkId;
    }

    /**
     * Ids of the collections the article is saved in; changed in place when it is bookmarked.
     */
    public Set<String> getCollections() {
        return mCollections;
    }

    public boolean hasCollections() {
        return !mCollections.isEmpty();
    }

    /**
     * Replaces the article's collection ids (and names) by those of the JSON array.
     */
    public void parseCollections(JsonArray collections) {
        mCollections = new HashSet<>();
        mCollectionNames = new HashSet<>();
        if (collections != null) {
            for (JsonElement e : collections) {
                if (e.isJsonObject()) {
                    Collection c = Collection.parse(e.getAsJsonObject());
                    mCollections.add(c.getId());
                    if (c.getName() != null) {
                        mCollectionNames.add(c.getName());
                    }
                }
            }
        }
    }

    public boolean isTheSameCollections(Set<Collection> selected) {
        return mCollections.equals(selected == null ? new HashSet<String>() : Collection.extractIds(selected));
    }

    /**
     * The largest image that can be fetched, or null when there is none.
     */
    public Image searchBestQualityImage() {
        Image best = null;
        long bestArea = -1;
        for (Image image : getImagesForFlow()) {
            LayoutRect r = image.getRect();
            long area = r == null ? 0 : (long) r.width * r.height;
            if (area > bestArea) {
                bestArea = area;
                best = image;
            }
        }
        return best;
    }

    public String getDisplaySectionTitle() {
        if (mDisplaySection != null && mDisplaySection.getTitle() != null) {
            return mDisplaySection.getTitle();
        }
        return mPage != null ? mPage.getSection() : null;
    }

    public HomeFeedSection getDisplaySection() {
        return mDisplaySection;
    }

    public void setDisplaySection(HomeFeedSection displaySection) {
        mDisplaySection = displaySection;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public void setTags(List<Tag> tags) {
        mTags = tags;
    }

    public List<RelatedLink> getRelatedLinks() {
        return mLinks;
    }

    public void setLinks(List<RelatedLink> links) {
        mLinks = links;
    }

    public String getPreviewText() {
        if (mPreviewText != null) {
            return mPreviewText;
        }
        if (mAnnotation != null && !mAnnotation.isEmpty()) {
            return mAnnotation.getText();
        }
        List<TextBlock> blocks = mTextLines;
        if (blocks != null) {
            for (TextBlock b : blocks) {
                if (b.getRole() == 0 && !b.isEmpty()) {
                    return b.getText();
                }
            }
        }
        return null;
    }

    /**
     * The first text block that contains the searched text (ignoring case), for a search result;
     * the usual preview when none does.
     */
    public String getPreviewText(String searchText) {
        if (searchText != null && searchText.length() > 0) {
            String needle = searchText.toLowerCase();
            for (TextBlock block : readTextBlocks()) {
                if (block.getText() != null && block.getText().toLowerCase().contains(needle)) {
                    return block.getText();
                }
            }
        }
        return getPreviewText();
    }

    /**
     * The article belongs to an issue the reader has downloaded.
     */
    public boolean isFromDownloadedPublication() {
        return mIssue != null && mIssue.getMyLibraryItem() != null;
    }

    public void setPreviewText(String previewText) {
        mPreviewText = previewText;
    }

    public JsonElement getEnriches() {
        return mEnriches;
    }

    public void setEnriches(JsonElement enriches) {
        mEnriches = enriches;
    }

    public boolean isLeft() {
        return mIsLeft;
    }

    public void setLeft(boolean left) {
        mIsLeft = left;
    }

    /**
     * The text blocks of the article; for an article of a downloaded issue they are read from the
     * layout archive on first use, and an archive that can't be read throws.
     */
    public List<TextBlock> getTextBlocks() throws IOException {
        if (mTextLines == null && mIssueLayout != null && mTextFileName != null) {
            try (ZipFile zip = new ZipFile(mIssueLayout.getLayoutFile())) {
                loadText(zip);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return mTextLines == null ? new ArrayList<TextBlock>() : mTextLines;
    }

    /**
     * The text blocks, or none when they can't be read.
     */
    private List<TextBlock> readTextBlocks() {
        try {
            return getTextBlocks();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Reads the article's text file from the layout archive: {@code <text><p role="0">...</p></text>},
     * one block per p element (role 0 text, 1 annotation, 2 paragraph title, 3 html).
     */
    public void loadText(ZipFile zipFile) throws Exception {
        if (mTextLines != null || mTextFileName == null) {
            return;
        }
        ZipEntry entry = zipFile.getEntry(mTextFileName);
        if (entry == null) {
            mTextLines = new ArrayList<>();
            return;
        }
        final List<TextBlock> blocks = new ArrayList<>();
        final int[] role = new int[1];
        RootElement root = new RootElement("text");
        Element p = root.getChild("p");
        p.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                String r = attributes.getValue("role");
                role[0] = r == null ? 0 : Integer.parseInt(r);
            }
        });
        p.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                blocks.add(new TextBlock(body == null ? "" : body.trim(), role[0]));
            }
        });
        InputStream in = zipFile.getInputStream(entry);
        try {
            Xml.parse(new InputStreamReader(in, StandardCharsets.UTF_8), root.getContentHandler());
        } finally {
            in.close();
        }
        mTextLines = blocks;
    }

    /**
     * All the texts; unlike the filtered forms, an archive that can't be read throws.
     */
    public List<String> getTextLines() throws IOException {
        getTextBlocks();
        return getTextLines(true, true, true);
    }

    public List<String> getTextLines(boolean withParagraphTitles, boolean withAnnotations) {
        return getTextLines(withParagraphTitles, withAnnotations, true);
    }

    /**
     * The texts of the blocks, leaving out paragraph titles, annotations or html blocks as asked.
     */
    public List<String> getTextLines(boolean withParagraphTitles, boolean withAnnotations, boolean withHtml) {
        List<String> lines = new ArrayList<>();
        for (TextBlock block : readTextBlocks()) {
            int r = block.getRole();
            if ((r == 1 && !withAnnotations) || (r == 2 && !withParagraphTitles) || (r == 3 && !withHtml)) {
                continue;
            }
            lines.add(block.getText());
        }
        return lines;
    }

    public int getTextLength() {
        int length = 0;
        for (String line : getTextLines(true, true, true)) {
            length += line.length();
        }
        return length;
    }

    /**
     * A shallow copy: the copy shares text, images and issue but has its own related lists.
     */
    @Override
    public Article clone() {
        try {
            Article copy = (Article) super.clone();
            copy.mRelatedArticlePreviews = mRelatedArticlePreviews == null ? null : new ArrayList<>(mRelatedArticlePreviews);
            copy.mRelatedArticles = mRelatedArticles == null ? null : new ArrayList<>(mRelatedArticles);
            copy.mCollections = new HashSet<>(mCollections);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the content of the same article fetched again (e.g. the full text after a preview): its
     * texts, images, media, access and social data. What the other lacks, the place in the issue's
     * layout and the top image stay as they are.
     */
    public void fillWith(Article other) {
        if (other == null || other == this) {
            return;
        }
        if (other.mLongArticleId != null) mLongArticleId = other.mLongArticleId;
        if (other.mTitle != null) mTitle = other.mTitle;
        if (other.mSubtitle != null) mSubtitle = other.mSubtitle;
        if (other.mCopyright != null) mCopyright = other.mCopyright;
        if (other.mByline != null) mByline = other.mByline;
        if (other.mSubsection != null) mSubsection = other.mSubsection;
        if (other.mAnnotation != null) mAnnotation = other.mAnnotation;
        if (other.mTextLines != null) mTextLines = other.mTextLines;
        if (other.mImages != null && !other.mImages.isEmpty()) mImages = other.mImages;
        if (other.mLanguageIso != null) mLanguageIso = other.mLanguageIso;
        if (other.mOriginalLanguageIso != null) mOriginalLanguageIso = other.mOriginalLanguageIso;
        if (other.mSource != null) mSource = other.mSource;
        if (other.mArticleVideos != null) mArticleVideos = other.mArticleVideos;
        if (other.mArticleVideoImages != null) mArticleVideoImages = other.mArticleVideoImages;
        if (other.mRelatedArticlePreviews != null) mRelatedArticlePreviews = other.mRelatedArticlePreviews;
        if (other.mRelatedArticles != null) mRelatedArticles = other.mRelatedArticles;
        if (other.mAnalyticProfiles != null) mAnalyticProfiles = other.mAnalyticProfiles;
        if (other.comments != null) comments = other.comments;
        if (other.mTags != null && !other.mTags.isEmpty()) mTags = other.mTags;
        if (other.mLinks != null && !other.mLinks.isEmpty()) mLinks = other.mLinks;
        if (other.mEnriches != null) mEnriches = other.mEnriches;
        if (other.mPreviewText != null) mPreviewText = other.mPreviewText;
        mIsPreview = other.mIsPreview;
        mAccessGranted = other.mAccessGranted;
        mVoteUser = other.mVoteUser;
        mVoteLikeCount = other.mVoteLikeCount;
        mVoteHateCount = other.mVoteHateCount;
        mCommentsCount = other.mCommentsCount;
        mSimilarsCount = other.mSimilarsCount;
    }

    public void clearRelatedArticles() {
        mRelatedArticlePreviews = null;
        mRelatedArticles = null;
    }

    @Override
    public String toString() {
        return "Article " + mLongArticleId + " " + (mTitle != null ? mTitle.getText() : "");
    }
}
