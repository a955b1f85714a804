/*
 * Places a page label and an arrow glyph at a given horizontal position. The label reads either "n
 * of total" or the latest-news abbreviation. init inflates the layout and binds the two TextViews
 * and the margin. update measures the glyphs once, picks the text and arrow shape, and translates
 * both views. Near the left or right edge a corner arrow is used so it stays inside the parent;
 * otherwise the middle arrow is centred. The label is centred on x and, except in the latest-item
 * case, clamped between the margins.
 */
package com.evtevia.editions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtevia.editions.R;

public class ProgressIndicatorTextView extends FrameLayout {

    private final String leftSideArrow = "◤";
    private final String middleArrow = "▼";
    private final String rightSideArrow = "◥";

    /**
     * Glyph widths in pixels from the arrow TextView's paint; 0 means not yet measured.
     */
    private int leftArrowMeasure;
    private int middleArrowMeasure;
    private int rightArrowMeasure;

    @BindDimen(R.dimen.progress_bar_text_margin)
    int progressBarTextMargin;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.progress_arrow)
    TextView progressArrow;

    public ProgressIndicatorTextView(Context context) {
        super(context);
        init();
    }

    public ProgressIndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressIndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProgressIndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so both TextViews are bound once construction finishes.
     */
    private void init() {
        inflate(getContext(), R.layout.progress_indicator_text, this);
        ButterKnife.bind(this);
    }

    public void update(int currentPageNumber, int totalPageNumber, int currentArrowX, boolean isOnLatestItemAndScrolling) {
        measureArrowsIfNeeded();
        if (isOnLatestItemAndScrolling) {
            progressText.setText(getResources().getString(R.string.latest_news_abbreviation));
            progressArrow.setText(middleArrow);
            // Integer division: with a 120-pixel label and x 300, the label starts at 240. No
            // clamping is applied in this case.
            progressText.setTranslationX(currentArrowX - progressText.getWidth() / 2);
            translateMiddleArrow(currentArrowX);
        }
        else {
            // For example, 3 and 10 give "3 of 10", with the middle word taken from a string
            // resource.
            progressText.setText(currentPageNumber + " " + getResources().getString(R.string.of) + " " + totalPageNumber);
            updateArrowAndTranslateLayout(currentArrowX);
        }
    }

    private void measureArrowsIfNeeded() {
        // Only the left width is tested, so measuring repeats on later calls while it still comes
        // out 0.
        if (leftArrowMeasure <= 0) {
            leftArrowMeasure = (int) progressArrow.getPaint().measureText(leftSideArrow);
            middleArrowMeasure = (int) progressArrow.getPaint().measureText(middleArrow);
            rightArrowMeasure = (int) progressArrow.getPaint().measureText(leftSideArrow);
        }
    }

    private void updateArrowAndTranslateLayout(int currentArrowX) {
        // With a 20-pixel middle arrow, x below 10 uses the left arrow. In a 1080-pixel parent, x
        // above 1070 uses the right arrow.
        if (currentArrowX < middleArrowMeasure / 2) {
            progressArrow.setText(leftSideArrow);
            translateLeftArrow(currentArrowX);
        }
        else if (currentArrowX > ((View) getParent()).getWidth() - middleArrowMeasure / 2) {
            progressArrow.setText(rightSideArrow);
            translateRightArrow(currentArrowX);
        }
        else {
            progressArrow.setText(middleArrow);
            translateMiddleArrow(currentArrowX);
        }

        // Clamps the label between margins: with width 1080, margin 16, label 100 and x 20, x - 50
        // = -30 is raised to 16. If the view is too narrow for both bounds, the left margin wins
        // because max is applied last.
        progressText.setTranslationX(Math.max(Math.min(currentArrowX - progressText.getWidth() / 2,
                getWidth() - progressBarTextMargin - progressText.getWidth()),
                progressBarTextMargin));
    }

    private void translateLeftArrow(int currentArrowX) {
        // The left corner arrow starts at x, so its edge sits on the point.
        progressArrow.setTranslationX(currentArrowX);
    }

    private void translateMiddleArrow(int currentArrowX) {
        progressArrow.setTranslationX(currentArrowX - middleArrowMeasure / 2);
    }

    private void translateRightArrow(int currentArrowX) {
        // The right corner arrow ends at x.
        progressArrow.setTranslationX(currentArrowX - rightArrowMeasure);
    }
}
