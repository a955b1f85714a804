/*
 * Draws a horizontal bar split into coloured segments, one per section and sized by its share of
 * the pages, and slides a marker and a text bubble along it as pages scroll. setSections adds up
 * the page counts. Once the view has a width, it builds the segment and separator views and
 * records each segment's start and width in sectionsInfos. updateScrollPosition reads those
 * records, pageCount and pageWidth to place progressAlpha and update the bubble, so setSections
 * must run first. Each scroll update also schedules a fade-out.
 */
package com.evtevia.editions.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.editions.R;
import com.evtevia.kit.viewmodel.SectionViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressIndicatorView extends FrameLayout {

    /**
     * Pixel layout of one segment, read directly by updateScrollPosition: where it starts in the
     * bar, how wide it is and how many pages it spans.
     */
    public class SectionInfo {
        private int sectionPagesCount;
        private int sectionStartOffset;
        private int sectionWidth;

        public void setSectionPagesCount(int sectionPagesCount) {
            this.sectionPagesCount = sectionPagesCount;
        }

        public void setSectionStartOffset(int sectionStartOffset) {
            this.sectionStartOffset = sectionStartOffset;
        }

        public void setSectionWidth(int sectionWidth) {
            this.sectionWidth = sectionWidth;
        }
    }

    /**
     * Pixel width of the gray separator between neighbouring segments.
     */
    private static final int SEPARATOR_SIZE = 4;

    @BindView(R.id.progress_indicator_container)
    LinearLayout progressIndicatorContainer;

    @BindView(R.id.progress_alpha)
    View progressAlpha;

    @BindView(R.id.progress_indicator_text_bubble)
    ProgressIndicatorTextView bubble;

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private List<SectionViewModel> sections;

    private boolean hasLatestNewsSection;

    /**
     * Keyed by the section's index in sections. A section with a null page count gets no entry, so
     * a lookup for it returns null.
     */
    private final Map<Integer, SectionInfo> sectionsInfos = new HashMap<>();

    /**
     * pageCount is the total of all sections' page counts. pageWidth is one page's pixel share,
     * set in setSections and used to move the marker within a page.
     */
    private int pageCount;
    private int pageWidth;
    private Runnable hideRunnable;

    public ProgressIndicatorView(Context context) {
        super(context);
        init();
    }

    public ProgressIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.progress_indicator, this);
        ButterKnife.bind(this);

        hasLatestNewsSection = false;

        setVisibility(INVISIBLE);

        // Fades the indicator out. updateScrollPosition cancels it and restores alpha on each
        // call, so it fires only after a second without scrolling.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                animate().alpha(0);
            }
        };
    }

    public void setSections(final List<SectionViewModel> sections) {
        this.sections = sections;
        final int sectionCount = sections.size();

        for (SectionViewModel section : sections) {
            pageCount += section.getPageCount();
        }

        // Posted so that getWidth() is read after layout; before layout it is 0 and every width
        // would come out as 0 or negative.
        post(new Runnable() {
            @Override
            public void run() {
                // With a latest-news section the segments fill only 90% of the width, leaving the
                // last 10% for that section.
                float sectionMaxWithRatio = hasLatestNewsSection ? 0.9f : 1.0f;
                int containerWidth = (int) (getWidth() * sectionMaxWithRatio);
                // Example: width 1000 with sections of 3 and 2 pages. One 4px separator leaves
                // 996, and dividing by 5 pages gives a pageWidth of 199.
                pageWidth = (containerWidth - ((sectionCount - 1) * SEPARATOR_SIZE));

                if (pageCount > 0) {
                    pageWidth /= pageCount;
                }

                int startOffset = 0;

                for (int i = 0; i < sectionCount; i++) {
                    SectionInfo sectionInfo = new SectionInfo();

                    SectionViewModel section = sections.get(i);
                    Integer sectionPagesCount = section.getPageCount();

                    if (sectionPagesCount == null) {
                        continue;
                    }
                    sectionInfo.setSectionPagesCount(sectionPagesCount);

                    View sectionView = new View(getContext());
                    int width = getWidthForPageCount(sectionPagesCount, containerWidth, sectionCount);
                    sectionView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

                    ComponentRGBColor componentColor = section.getColor();

                    if (componentColor != null) {
                        sectionView.setBackgroundColor(Color.parseColor(componentColor.rgb()));
                    }

                    sectionInfo.setSectionWidth(width);
                    sectionInfo.setSectionStartOffset(startOffset);

                    // Offsets add segment width plus one separator: in the example the 595px first
                    // segment starts at 0 and the second at 599.
                    startOffset += width + SEPARATOR_SIZE;

                    progressIndicatorContainer.addView(sectionView);

                    if (i < sectionCount - 1) {
                        View separator = new View(getContext());
                        LinearLayout.LayoutParams sepLayoutParams = new LinearLayout.LayoutParams(SEPARATOR_SIZE, ViewGroup.LayoutParams.MATCH_PARENT);
                        separator.setLayoutParams(sepLayoutParams);
                        separator.setBackgroundColor(Color.parseColor("#CCCCCC"));

                        progressIndicatorContainer.addView(separator);
                    }

                    sectionsInfos.put(i, sectionInfo);
                }
            }
        });
    }

    /**
     * Gives the section its share of the container, minus one separator per section, truncated.
     * With 3 of 5 pages, 1000px and two sections: 0.6 × 992 = 595; the 2-page section gets 396.
     */
    private int getWidthForPageCount(int sectionPagesCount, int containerWidth, int sectionCount) {
        return (int) ((((float) sectionPagesCount) / pageCount) * (containerWidth - sectionCount * SEPARATOR_SIZE));
    }

    /**
     * Places the marker at the segment's start plus the read fraction of that segment, plus the
     * in-page offset times pageWidth. Example: position 3 becomes page 4, which is page 1 of the
     * second section, giving 599 + 1/2 × 396 = 797, plus offset × 199. An offset of 1.0 leaves the
     * position unchanged.
     */
    public void updateScrollPosition(int currentPage, float currentPageOffset) { // offset is 0.0 -> 1.0
        removeCallbacks(hideRunnable);

        if (getAlpha() < 1.0f) {
            setAlpha(1.f);
        }

        int newCurrentPage = currentPage + 1; // 0-based position to 1-based page

        if (currentPageOffset < 1.0f) {
            float sectionMaxWithRatio = hasLatestNewsSection ? 0.9f : 1.0f;
            int sectionWidth = (int) (getWidth() * sectionMaxWithRatio);

            if (newCurrentPage >= pageCount - 1 && hasLatestNewsSection) {
                updateScrollPositionForDH(newCurrentPage, currentPageOffset, sectionWidth);
            } else {

                // A page past all sections maps to index -1, which has no record, so the marker
                // stays put while the bubble still updates.
                SectionInfo section = sectionsInfos.get(getSectionForCurrentPage(newCurrentPage));
                if (section != null) {
                    float sectionTranslationPercent = (((float) getSectionPageForCurrentPage(newCurrentPage))) / section.sectionPagesCount;
                    float newTransition = section.sectionStartOffset +  sectionTranslationPercent * section.sectionWidth;
                    progressAlpha.setTranslationX(newTransition + (currentPageOffset * pageWidth));
                }

                bubble.update(getIndexInSection(newCurrentPage), getSectionPageCount(newCurrentPage), (int) progressAlpha.getTranslationX(), false);
            }
        }

        setVisibility(VISIBLE);
        postDelayed(hideRunnable, 1000);
    }

    /**
     * Walks cumulative page totals with a 1-based page, and a page equal to a running total
     * belongs to that section. With sizes 3 and 2, page 3 is section 0 and page 4 is section 1.
     * Returns -1 when there are no sections or the page is past the total.
     */
    private int getSectionForCurrentPage(int page) {
        if (sections == null) {
            return -1;
        }
        int sectionStart = 0;
        int sectionIndex = 0;
        for (SectionViewModel section : sections) {
            sectionStart += section.getPageCount();
            if (page <= sectionStart) {
                return sectionIndex;
            }
            sectionIndex++;
        }

        return -1;
    }

    /**
     * Same walk, but returns the 1-based page within the section: page 4 with sizes 3 and 2 gives
     * 4 - 3 = 1.
     */
    private int getSectionPageForCurrentPage(int page) {
        int sectionStart = 0;
        int pageBeforeSection = 0;
        for (SectionViewModel section : sections) {
            sectionStart += section.getPageCount();
            if (page <= sectionStart) {
                return page - pageBeforeSection;
            }
            pageBeforeSection += section.getPageCount();
        }

        return -1;
    }

    /**
     * Subtracts the page counts of all earlier sections. A page past the total maps to section 0
     * and is returned unchanged.
     */
    private int getIndexInSection(int page) {
        int sectionIndex = getSectionIndexForPage(page);

        for (int i = 0; i < sectionIndex; i++) {
            page -= sections.get(i).getPageCount();
        }

        return page;
    }

    private int getSectionPageCount(int newCurrentPage) {
        int sectionIndex = getSectionIndexForPage(newCurrentPage);
        return sections != null && sections.size() > sectionIndex ? sections.get(sectionIndex).getPageCount() : 0;
    }

    /**
     * Converts to 0-based and returns the first section whose cumulative end passes the page. Page
     * 4 becomes 3: 0 + 3 > 3 fails, 3 + 2 > 3 holds, giving 1. Falls back to 0, not -1, when
     * nothing matches or sections is null.
     */
    private int getSectionIndexForPage(int page) {
        page -= 1;
        int offset = 0;

        int sectionIndex = 0;

        if (sections != null) {
            for (SectionViewModel section : sections) {
                if (offset + section.getPageCount() > page) {
                    return sectionIndex;
                }

                offset += section.getPageCount();
                sectionIndex++;
            }
        }

        return 0;
    }

    /**
     * On the last page with zero offset, the marker goes to the right edge and the bubble sits
     * half a page left of the 95% mark. Otherwise the marker moves by page share plus up to 10% of
     * the width as the offset grows; width 1000 at offset 0.4 adds 40. From offset 0.5 it adds
     * pageWidth, and the bubble shows the next page at that 95% spot.
     */
    private void updateScrollPositionForDH(int newCurrentPage, float currentPageOffset, int sectionWidth) {
        if (newCurrentPage == pageCount && currentPageOffset == 0.f) {
            progressAlpha.setTranslationX(getWidth());
            bubble.update(getIndexInSection(newCurrentPage), getSectionPageCount(newCurrentPage), (int) ((getWidth() * 0.95f) - (pageWidth / 2)), true);
        } else {
            int maxOffset = (int) ((getWidth() * 0.1f) * currentPageOffset);
            if (currentPageOffset < 0.5) {
                progressAlpha.setTranslationX((((float) newCurrentPage) / pageCount) * sectionWidth + maxOffset);
                bubble.update(getIndexInSection(newCurrentPage), getSectionPageCount(newCurrentPage), (int) progressAlpha.getTranslationX(), false);
            } else {
                progressAlpha.setTranslationX((((float) newCurrentPage) / pageCount) * sectionWidth + maxOffset + pageWidth);
                bubble.update(getIndexInSection(newCurrentPage + 1), getSectionPageCount(newCurrentPage + 1), (int) ((getWidth() * 0.95f) - (pageWidth / 2)), true);
            }
        }
    }
}
