/*
 * Shows a vertical, scrolling table of contents for the reader's summary: article rows grouped
 * under section headers, with one header for each change of first page or one for each change of
 * rubric. buildItems flattens the summary once, at construction, into items, where each
 * ListRow.position equals its index. The adapter binds headers and article rows from that list,
 * and each row view looks at its neighbouring rows to choose its decorations. Tapping a row asks
 * the reader's activity to show an article. Article rows are recoloured against the activity's
 * current article on every measure pass and before each scroll, through the holders kept in
 * boundHolders.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.R;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.device.utils.HolderList;
import com.evdarix.lib.pdfreader.model.article.Article;
import com.evdarix.lib.pdfreader.model.page.Page;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.lib.pdfreader.ui.PdfReaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArticleSummaryList extends RecyclerView {

    /**
     * Rows in display order. They are built once in the constructor and then read by the adapter
     * and by row views that inspect their neighbours.
     */
    private final List<ListRow> items = new ArrayList<>();
    /**
     * Every article-row holder the adapter has created, added in onCreateViewHolder. This lets
     * highlights be refreshed on all of them, whether or not they are on screen.
     */
    private final HolderList<PageViewHolder> boundHolders = new HolderList<>();
    private final PdfReader reader;
    /**
     * True gives a header for each first page, false a header for each rubric. The constructor
     * sets it before buildItems reads it.
     */
    private boolean groupByPage = true;

    /**
     * Refreshes all article highlights, then finds the article's row by key. If that row is at or
     * above the first fully visible row and is not row 0, it scrolls to the row before it, so the
     * header or previous row stays in view. For example, row 5 with row 8 first fully visible
     * scrolls to row 4, while row 5 with rows 2 onward visible scrolls to row 5. An unknown
     * article or a missing adapter does nothing.
     */
    public void scrollToArticle(Article a, boolean smooth) {
        if (getAdapter() == null) return;
        for (PageViewHolder v : boundHolders) {
            v.pageView.refreshHighlight();
        }
        int index = indexOfArticle(a);
        if (index == -1) return;
        if (index <= ((LinearLayoutManager)getLayoutManager()).findFirstCompletelyVisibleItemPosition() && index > 0) {
            if (smooth) {
                smoothScrollToPosition(index - 1);
            } else {
                scrollToPosition(index - 1);
            }
        } else {
            if (smooth) {
                smoothScrollToPosition(index);
            } else {
                scrollToPosition(index);
            }
        }
    }

    public void smoothScrollToArticle(Article a) {
        scrollToArticle(a, true);
    }

    /**
     * One entry of items. position is the row's index in items when it was created. Type 0 carries
     * a Page, a rubric String or null, and type 1 carries an Article.
     */
    private static class ListRow {
        public int type; //0: section header, 1: article
        public Object payload; //Page, rubric String or Article
        public int position;

        public ListRow(int position, int type, Object payload) {
            this.type = type;
            this.payload = payload;
            this.position = position;
        }
    }

    /**
     * Once the reader is closed, the adapter is dropped so no row is bound against it. Otherwise
     * each measure pass recolours the created article rows to follow the current article.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (reader.isClosed()) {
            setAdapter(null);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        for(PageViewHolder holder : boundHolders){
            holder.pageView.refreshHighlight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final SectionHeaderView sectionView;
        public SectionViewHolder(SectionHeaderView v) {
            super(v);
            sectionView = v;
        }
    }

    private static class PageViewHolder extends RecyclerView.ViewHolder {
        private PageItemView pageView;
        public PageViewHolder(PageItemView v) {
            super(v);
            pageView = v;
        }
    }

    /**
     * Header row showing a page label or a rubric. A tap opens the first article listed after it.
     */
    private class SectionHeaderView extends FrameLayout implements OnClickListener {

        private final TextView labelView;
        private final View divider;
        private Article firstArticle;
        /**
         * 18dp in pixels. It is the horizontal inset and, scaled by 0.84, the label's top offset.
         */
        private final int padding = Math.round(DisplayHelper.getDisplayMetrics().density * 18f);
        private int measuredWidth = -1;
        private int measuredHeight = -1;

        protected void setLabel(String label) {
            labelView.setText(label);
            measuredWidth = -1;
        }

        /**
         * The label is the localized page word followed by the page's own label. The null locale
         * means format applies no localization.
         */
        protected void setPageLabel(Page page) {
            labelView.setText(
                    String.format((Locale) null, "%s %s", getContext().getString(R.string.reader_legacy_page), page.getLabel()));
            measuredWidth = -1;
        }

        public SectionHeaderView(Context context) {
            super(context);
            setBackgroundColor(0xffffffff);
            labelView = new TextView(getContext());
            labelView.setTextSize(15);
            labelView.setTextColor(0xff000000);
            labelView.setBackgroundColor(0);
            labelView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            labelView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(labelView);
            divider = new View(getContext());
            divider.setBackgroundColor(0xffdddddd);
            divider.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            addView(divider);
            setOnClickListener(this);
        }

        /**
         * Does nothing for a closed reader or a null payload. A Page payload comes from grouping
         * by page; any other payload comes from grouping by rubric and is cast to String.
         */
        protected void bind(ListRow listRow){
            if(reader.isClosed())
                return;
            if (listRow.payload == null)
                return;
            if(listRow.payload instanceof Page)
                setPageLabel((Page) listRow.payload);
            else
                setLabel((String) listRow.payload);
            // Scans forward from the next row to the first article row. If no article follows,
            // firstArticle stays null and taps are ignored.
            firstArticle = null;
            for (int k = listRow.position + 1; k<items.size(); k++) {
                ListRow following = items.get(k);
                if (following.type == 1) {
                    firstArticle = (Article) following.payload;
                    break;
                }
            }

        }

        /**
         * When DisplayHelper.isNotRestricted allows it, the activity moves to the article without
         * smooth scrolling and then switches the overlay to fullscreen. Otherwise it only scrolls
         * smoothly to the article.
         */
        @Override
        public void onClick(View v) {
            PdfReaderActivity activity = reader.getActivity();
            if (firstArticle != null && activity != null) {
                if (DisplayHelper.isNotRestricted(activity)){
                    activity.showArticle(firstArticle, false);
                    activity.showSummary();
                }
                else
                    activity.showArticle(firstArticle, true);
            }
        }

        /**
         * Header height is fixed at PdfReaderView.ARTICLE_BAR_HEIGHT, whatever the label needs,
         * and the label is inset by padding on both sides. At density 2, padding is 36 px, the
         * label sits at x 36 and y round(30.24) = 30, and the divider takes the bottom pixel row.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if(reader.isClosed()){
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            labelView.getLayoutParams().width = measuredWidth - padding * 2;
            measuredHeight = PdfReaderView.ARTICLE_BAR_HEIGHT;
            labelView.setX(padding);
            labelView.setY(Math.round(padding * 0.84f));
            divider.setY(measuredHeight - 1);
            // super.onMeasure measures the children, then setMeasuredDimension replaces the
            // frame's own size with the fixed one.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    /**
     * Article row made of the title text, a gradient strip shown only on the first row under a
     * header, a bottom divider and a one-pixel line on the right edge.
     */
    private class PageItemView extends FrameLayout implements OnClickListener {
        private final TextView titleView;
        private final View gradientBar;
        private final int padding = Math.round(DisplayHelper.getDisplayMetrics().density * 15f);
        private final int gradientHeight = Math.round(DisplayHelper.getDisplayMetrics().density * 5f);

        private final View divider;
        private final View edgeLine;
        private Article article;
        private int measuredWidth = -1;
        private int measuredHeight = -1;
        /**
         * True when the next row is another article, which makes onMeasure inset the divider
         * instead of drawing it full width.
         */
        private boolean hasNextPage;

        public PageItemView(Context context) {
            super(context);
            gradientBar = new View(getContext());
            gradientBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{0xffececec,0xfffafafa}));
            gradientBar.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, gradientHeight));
            addView(gradientBar);
            titleView = new TextView(getContext());
            titleView.setTextSize(13f);
            titleView.setBackgroundColor(0);
            titleView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            titleView.setLineSpacing(0f, 1.1f);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(titleView);
            divider = new View(getContext());
            divider.setBackgroundColor(0xffdddddd);
            divider.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            addView(divider);
            edgeLine = new View(getContext());
            edgeLine.setBackgroundColor(0xffececec);
            edgeLine.setLayoutParams(new ViewGroup.LayoutParams(1, LayoutParams.MATCH_PARENT));
            addView(edgeLine);
            setOnClickListener(this);
        }

        /**
         * Reads neighbouring rows by position. The gradient shows only after a header, the divider
         * is hidden on the last row, and hasNextPage is set here before onMeasure uses it. For
         * example, with [header, A, B, header, C]: A gets the gradient and an inset divider, B a
         * full-width divider, and C no divider.
         */
        protected void bind(ListRow listRow) {
            if (reader.isClosed()) return;
            if (listRow.payload == null) return;
            setArticle((Article) listRow.payload);
            if (listRow.position > 0 && items.get(listRow.position - 1).type == 0) {
                gradientBar.setVisibility(View.VISIBLE);
            } else {
                gradientBar.setVisibility(View.INVISIBLE);
            }
            if (listRow.position < items.size() - 1) {
                divider.setVisibility(View.VISIBLE);
                hasNextPage = items.get(listRow.position + 1).type != 0;
            } else {
                divider.setVisibility(View.INVISIBLE);
                hasNextPage = false;
            }
            refreshHighlight();
        }

        /**
         * Same branching as a header tap, but for this row's own article.
         */
        @Override
        public void onClick(View v) {
            PdfReaderActivity r = reader.getActivity();
            if (r == null) return;
            if(DisplayHelper.isNotRestricted(r)){
                r.showArticle(article, false);
                r.showSummary();
            } else {
                r.showArticle(article, true);
            }
        }

        /**
         * Height follows the wrapped title: its measured height plus padding above and below. At
         * density 2, padding is 30 px, so a 52 px title gives a 112 px row.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (reader.isClosed()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            titleView.getLayoutParams().width = measuredWidth - padding * 2;
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
            measuredHeight = titleView.getMeasuredHeight() + padding * 2;
            titleView.setX(padding);
            titleView.setY(padding);
            // Between two articles the divider is inset by padding on both sides. Before a header
            // it spans the whole row.
            if (hasNextPage) {
                divider.getLayoutParams().width = measuredWidth - padding * 2;
                divider.setX(padding);
            } else {
                divider.getLayoutParams().width = measuredWidth;
                divider.setX(0);
            }
            divider.setY(measuredHeight - 1);
            // edgeLine goes on the last pixel column and is stretched to the row height.
            edgeLine.setX(measuredWidth - 1);
            edgeLine.getLayoutParams().height = measuredHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

        /**
         * Compares this row's article with the activity's current article by key, not by identity.
         * The gradient colours change with the background so the strip matches the highlighted or
         * plain row. The cast holds because the constructor gave gradientBar a GradientDrawable.
         */
        protected void refreshHighlight() {
            if (reader.isClosed() || reader.getActivity() == null) return;
            Article current = reader.getActivity().getCurrentArticle();
            if (article != null && current != null && current.getKey().equals(article.getKey())) {
                setBackgroundColor(0xffdfdfdf);
                titleView.setTextColor(0xff666666);
                ((GradientDrawable)gradientBar.getBackground()).setColors(new int[]{0xffcccccc, 0xffdfdfdf});
            } else {
                setBackgroundColor(0xfffafafa);
                titleView.setTextColor(0xff888888);
                ((GradientDrawable)gradientBar.getBackground()).setColors(new int[]{0xffececec, 0xfffafafa});
            }
        }

        /**
         * Called from bind each time a recycled view is rebound. It replaces the article used by
         * clicks and highlighting.
         */
        protected void setArticle(Article a) {
            article = a;
            titleView.setText(a.getTitle());
            measuredWidth = -1;
        }
    }

    /**
     * Items are built before the adapter is set, so the first layout already sees every row.
     */
    public ArticleSummaryList(Context context, PdfReader reader, boolean groupByPage) {
        super(context);
        this.reader = reader;
        this.groupByPage = groupByPage;
        setBackgroundColor(0xffffffff);
        buildItems();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setAdapter(new RecyclerView.Adapter() {

            @Override
            public int getItemCount() {
                return items.size();
            }

            // View types are the ListRow types: 0 for a header, 1 for an article.
            @Override
            public int getItemViewType(int position) {
                return items.get(position).type;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof SectionViewHolder) {
                    ((SectionViewHolder) holder).sectionView.bind(items.get(position));
                } else {
                    ((PageViewHolder) holder).pageView.bind(items.get(position));
                }
            }

            // Only article holders are tracked in boundHolders, since headers have no highlight.
            // They are added when created, not when bound.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new SectionViewHolder(new SectionHeaderView(getContext()));
                } else {
                    PageViewHolder h = new PageViewHolder(new PageItemView(getContext()));
                    boundHolders.add(h);
                    return h;
                }
            }
        });
    }

    /**
     * Linear search by key over article rows, skipping null payloads. Returns the row's position,
     * or -1 when the article is absent.
     */
    private int indexOfArticle(Article a) {
        for (ListRow listRow : items) {
            if(listRow.payload == null)
                continue;
            if(listRow.type == 1 && ((Article)listRow.payload).getKey().equals(a.getKey())) {
                return listRow.position;
            }
        }
        return -1;
    }

    /**
     * Walks the summary's articles in order; with no summary or no articles the list stays empty.
     * A header is added only when the grouping value differs from the previous header's, so groups
     * form by runs. First pages 1, 1, 2, 1 give headers for pages 1, 2 and 1 again. Rubrics
     * "News", "news", "Sport" give headers News and Sport, and an article with an empty rubric
     * joins the previous section.
     */
    private void buildItems() {
        // Starts at -1 so the first article opens a page header unless its first page is also -1.
        int pageIndex = -1;
        Article[] articles = null;
        if (reader.getSummary() != null)
            articles = reader.getSummary().getArticles();
        String currentSectionTitle = "";
        if(articles != null)
            for (Article article : articles) {
                try {
                    if (!groupByPage) {
                        if (!TextUtils.isEmpty(article.getRubric()) && !currentSectionTitle.equalsIgnoreCase(article.getRubric())) {
                            currentSectionTitle = article.getRubric();
                            items.add(new ListRow(items.size(), 0, currentSectionTitle));
                        }
                    } else {
                        int articlePageIndex = article.getFirstPage();
                        if (articlePageIndex != pageIndex) {
                            pageIndex = articlePageIndex;
                            Page page = materialPageAt(pageIndex);
                            items.add(new ListRow(items.size(), 0, page));
                        }
                    }
                    items.add(new ListRow(items.size(), 1, article));
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
    }


    /**
     * Treats first-page numbers as 1-based and maps them to the material's 0-based getPage.
     * Without material the header payload is null, and bind then skips that header.
     */
    private Page materialPageAt(int index) {
        if (reader.getMaterial() != null)
            return reader.getMaterial().getPage(index - 1);
        return null;
    }
}
