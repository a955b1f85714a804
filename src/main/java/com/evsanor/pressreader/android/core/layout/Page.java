package com.evsanor.pressreader.android.core.layout;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import java.io.File;
import java.util.List;

/**
 * A page of an issue layout: number (1-based), name, section, size in layout units, zoom levels,
 * and the articles, links, media and expunges placed on it.
 */
public class Page {
    public IssueLayout mIssueLayout;
    public MyLibraryItem mItem;
    public int mNumber;
    public String mName;
    public String mSection;
    public LayoutRect mRect;
    public int[] mZoomScales;
    public List<Link> mLinks;
    public List<MediaContent> mMediaContent;
    public List<Article> mArticles;
    public List<Expunge> mExpunges;
    private boolean mHasPageSet;

    public Page() {
    }

    public Page(int number) {
        mNumber = number;
    }

    /**
     * The size of the first page of the item's layout, or null when it has no layout.
     */
    public static LayoutRect getFirstPageRect(MyLibraryItem item) {
        IssueLayout layout = item.getLayout() != null ? item.getLayout() : IssueLayout.load(item);
        if (layout == null || layout.getPages() == null || layout.getPages().isEmpty()) {
            return null;
        }
        return layout.getPages().get(0).getRect();
    }

    public IssueLayout getLayout() {
        return mIssueLayout;
    }

    public void setIssue(IssueLayout issueLayout) {
        mIssueLayout = issueLayout;
    }

    public MyLibraryItem getItem() {
        if (mItem == null && mIssueLayout != null) {
            return mIssueLayout.getMyLibraryItem();
        }
        return mItem;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

    public LayoutRect getRect() {
        return mRect;
    }

    public void setRect(LayoutRect rect) {
        mRect = rect;
    }

    public int getWidth() {
        return mRect == null ? 0 : mRect.width;
    }

    public int getHeight() {
        return mRect == null ? 0 : mRect.height;
    }

    public int[] getZoomScales() {
        return mZoomScales;
    }

    public void setZoomScales(int[] zoomScales) {
        mZoomScales = zoomScales;
    }

    public String getZoomScalesString() {
        StringBuilder sb = new StringBuilder();
        if (mZoomScales != null) {
            for (int i = 0; i < mZoomScales.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(mZoomScales[i]);
            }
        }
        return sb.toString();
    }

    public List<Link> getLinks() {
        return mLinks;
    }

    public List<MediaContent> getMediaContent() {
        return mMediaContent;
    }

    public void setMediaContent(List<MediaContent> mediaContent) {
        mMediaContent = mediaContent;
    }

    public List<Article> getArticles() {
        return mArticles;
    }

    public void setArticles(List<Article> articles) {
        mArticles = articles;
    }

    public List<Expunge> getExpunges() {
        return mExpunges;
    }

    public boolean hasPageSet() {
        return mHasPageSet;
    }

    public void setHasPageSet(boolean hasPageSet) {
        mHasPageSet = hasPageSet;
    }

    /**
     * Both pages have the same, non-empty section name.
     */
    public boolean isSameSection(Page other) {
        return other != null && mSection != null && mSection.length() > 0 && mSection.equals(other.getSection());
    }

    /**
     * Where to scroll to show the article (page units): the top-left of its title, or of its area
     * when it has no title rectangle; the given point when the article has no rectangles.
     */
    public android.graphics.PointF moveToArticleTitle(Article article, android.graphics.PointF point) {
        if (article != null) {
            TextBlock title = article.getTitle(false);
            if (title != null && !title.getRects().isEmpty()) {
                LayoutRect r = title.getRects().get(0);
                return new android.graphics.PointF(r.x, r.y);
            }
            android.graphics.Rect area = article.getAreaRect(false);
            if (area != null) {
                return new android.graphics.PointF(area.left, area.top);
            }
        }
        return new android.graphics.PointF(point.x, point.y);
    }

    private int getPagesCount() {
        return mIssueLayout == null || mIssueLayout.getPages() == null ? 0 : mIssueLayout.getPages().size();
    }

    public boolean isFirstPage() {
        return mNumber == 1;
    }

    public boolean isLastPage() {
        return mNumber == getPagesCount();
    }

    /**
     * True when this page or its facing page is the last one of the issue.
     */
    public boolean isLastPages() {
        if (isLastPage()) {
            return true;
        }
        Page next = getNextPage();
        return next != null && isLeftPage() && next.isLastPage();
    }

    public boolean isBannerPage() {
        return false;
    }

    /**
     * In a spread the first page stands alone on the right; after it even pages sit on the left
     * (mirrored for right-to-left issues).
     */
    public boolean isLeftPage() {
        boolean rtl = mIssueLayout != null && mIssueLayout.isRightToLeft();
        if (mNumber <= 1) {
            return false;
        }
        return rtl ? mNumber % 2 == 1 : mNumber % 2 == 0;
    }

    public boolean isRightPage() {
        return !isLeftPage();
    }

    public Page getPrevPage() {
        return mIssueLayout == null ? null : mIssueLayout.getPage(mNumber - 1);
    }

    public Page getNextPage() {
        return mIssueLayout == null ? null : mIssueLayout.getPage(mNumber + 1);
    }

    public void setAsCurrent() {
        MyLibraryItem item = getItem();
        if (item != null) {
            item.setCurrentPageNumber(mNumber);
        }
    }

    /**
     * The file of the page's search index, unzipped on demand from the issue's index archive.
     */
    public File getIndexFile() {
        return new File(new File(getItem().getDataDir(true), "index"), mNumber + ".xml");
    }

    /**
     * The article rectangle to snap to after a zoomed fling: among the rectangles crossing the row
     * y (page units), the one whose left edge is closest to x; null when none crosses it.
     */
    public LayoutRect getNearLayout(BaseRenderView view, float scale, float x, float y) {
        if (mArticles == null) {
            return null;
        }
        LayoutRect best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Article article : mArticles) {
            for (LayoutRect rect : article.getRects()) {
                if (y < rect.y || y > rect.y + rect.height) {
                    continue;
                }
                float distance = Math.abs(rect.x - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = rect;
                }
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return "Page " + mNumber + " " + mName;
    }
}
