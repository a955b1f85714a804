/*
 * Builds the white toolbar row for the article reading mode and lays out its children by hand in
 * onMeasure. The constructor creates square icon buttons whose clicks reach the reader's activity,
 * or the current article web view, through the PdfReader passed in. The
 * DisplayHelper.isNotRestricted test chooses between a menu button with a left divider and an
 * expand toggle with a right divider. A share button exists only when the configuration enables
 * article sharing. onMeasure sizes each button to the toolbar height, keeps close and menu on the
 * left, stacks the font, share and expand buttons from the right edge, and puts a one-pixel line
 * along the bottom.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.model.article.Article;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.lib.pdfreader.ui.PdfReaderView;

public class ArticleToolbar extends FrameLayout
{

    private final ImageView closeButton;
    private final ImageView expandButton;
    private final ImageView menuButton;
    private final ImageView decreaseFontButton;
    private final ImageView increaseFontButton;
    /**
     * Not final because it is assigned only when sharing is enabled; otherwise it stays null, and
     * onMeasure then reserves no space for it.
     */
    private ImageView shareButton;
    /**
     * Exactly one of leftDivider and rightDivider is non-null. The same isNotRestricted test that
     * picks menuButton or expandButton decides which one.
     */
    private final View leftDivider;
    private final View rightDivider;
    private final View bottomDivider;
    /**
     * Supplies the icons, the sharing flag, the activity and the reader view. onMeasure also
     * checks it so that a closed reader skips the custom layout.
     */
    private final PdfReader reader;

    public ArticleToolbar(Context context, PdfReader reader)
    {
        super(context);
        this.reader = reader;

        setBackgroundColor(Color.WHITE);

        closeButton = new ImageView(getContext());
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), reader.getConfiguration().getCloseIcon(), null));
        // Press feedback shows a faint black tint on ACTION_DOWN and clears it on up or cancel.
        // Returning false leaves the event to the view's normal handling, so the click listener
        // still fires. Every button below repeats this pattern.
        closeButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    closeButton.setBackgroundColor(0x19000000);
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    closeButton.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The activity may be absent, and the tap then does nothing.
                PdfReaderActivity activity =  reader.getActivity();
                if(activity!= null){
                    activity.closeArticles();
                }
            }
        });
        addView(closeButton);

        // Unrestricted displays get a menu button to the right of close. Restricted ones get the
        // expand toggle further down instead.
        if (DisplayHelper.isNotRestricted(context))
        {
            menuButton = new ImageView(getContext());
            menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            menuButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), reader.getConfiguration().getMenuIcon(), null));
            menuButton.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        menuButton.setBackgroundColor(0x19000000);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                    {
                        menuButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return false;
                }
            });
            // Collapses the articles through the activity, with the same null check as close.
            menuButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PdfReaderActivity activity = reader.getActivity();
                    if(activity!= null){
                       activity.collapseArticles();
                    }
                }
            });
            addView(menuButton);
        }
        else
        {
            // Assigned null so the final field is set on every path; onMeasure skips it when null.
            menuButton = null;
        }

        decreaseFontButton = new ImageView(getContext());
        decreaseFontButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Uses the same capital icon as the increase button. onMeasure gives this button extra top
        // and bottom padding so the icon draws smaller.
        decreaseFontButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), reader.getConfiguration().getCapitalIcon(), null));
        decreaseFontButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    decreaseFontButton.setBackgroundColor(0x19000000);
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    decreaseFontButton.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        // Walks from the reader view to the articles pager to the current article web view and
        // stops silently at the first null. Only when all three exist is the text made smaller.
        decreaseFontButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PdfReaderView readerView = reader.getReaderView();
                if(readerView != null){
                    ArticlesPager articlesPager = readerView.getArticlesViewPager();
                    if(articlesPager != null){
                        ArticleWebView currentArticleWebView = articlesPager.getCurrentArticleWebView();
                        if(currentArticleWebView != null){
                            currentArticleWebView.decreaseFontSize();
                        }
                    }
                }
            }
        });
        addView(decreaseFontButton);

        increaseFontButton = new ImageView(getContext());
        increaseFontButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        increaseFontButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), reader.getConfiguration().getCapitalIcon(), null));
        increaseFontButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    increaseFontButton.setBackgroundColor(0x19000000);
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    increaseFontButton.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        // Same null-checked path as the decrease button, ending in a larger font size.
        increaseFontButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PdfReaderView readerView = reader.getReaderView();
                if(readerView != null){
                    ArticlesPager articlesPager = readerView.getArticlesViewPager();
                    if(articlesPager != null){
                        ArticleWebView currentArticleWebView = articlesPager.getCurrentArticleWebView();
                        if(currentArticleWebView != null){
                            currentArticleWebView.increaseFontSize();
                        }
                    }
                }
            }
        });
        addView(increaseFontButton);

        if (reader.getConfiguration().isArticlesSharingEnabled())
        {
            shareButton = new ImageView(getContext());
            shareButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            shareButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), reader.getConfiguration().getShareArticleIcon(), null));
            shareButton.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        shareButton.setBackgroundColor(0x19000000);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                    {
                        shareButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return false;
                }

            });
            shareButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Needs both an activity and a current article; otherwise the tap is ignored.
                    if(reader.getActivity() != null
                            && reader.getActivity().getCurrentArticle() != null)
                    {
                        Article currentArticle = reader.getActivity().getCurrentArticle();
                        // Copies the mid, uri and title into a PdfReader.Article. The edition
                        // title and subtitle are filled only when a material is loaded; otherwise
                        // those fields keep their defaults.
                        PdfReader.Article article = new PdfReader.Article();
                        article.mid = currentArticle.getMid();
                        article.uri = currentArticle.getUri();
                        article.title = currentArticle.getTitle();
                        if (reader.getMaterial() != null)
                        {
                            article.editionTitle = reader.getMaterial().getTitle();
                            article.editionSubtitle = reader.getMaterial().getSubtitle();
                        }
                        // The configuration receives the filled article together with the activity
                        // and performs the sharing.
                        reader.getConfiguration().shareArticleContent(article, reader.getActivity());
                    }
                }
            });
            addView(shareButton);
        }

        // Complement of the menu-button test, so exactly one of menuButton and expandButton is
        // created.
        if (!DisplayHelper.isNotRestricted(context))
        {
            expandButton = new ImageView(getContext());
            expandButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The initial icon follows the current expanded state. With no activity, the button
            // starts without an image until its first tap.
            if (reader.getActivity() != null) {
                expandButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), reader.getActivity().isArticlesExpanded() ? reader.getConfiguration().getCollapseIcon() : reader.getConfiguration().getExpandIcon(), null));
            }
            expandButton.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        expandButton.setBackgroundColor(0x19000000);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                    {
                        expandButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return false;
                }
            });
            // Toggles the expanded state, then reads isArticlesExpanded again after the change to
            // choose the icon: the collapse icon while expanded, the expand icon otherwise.
            expandButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (reader.getActivity() == null)
                    {
                        return;
                    }
                    if (reader.getActivity().isArticlesExpanded())
                    {
                        reader.getActivity().collapseArticles();
                    }
                    else
                    {
                        reader.getActivity().expandArticles();
                    }
                    expandButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), reader.getActivity().isArticlesExpanded() ? reader.getConfiguration().getCollapseIcon() : reader.getConfiguration().getExpandIcon(), null));
                }
            });
            addView(expandButton);
        }
        else
        {
            expandButton = null;
        }

        if (DisplayHelper.isNotRestricted(context))
        {
            rightDivider = null;
            leftDivider = new View(getContext());
            // A vertical line one pixel wide and full height. Its x position is set in onMeasure.
            leftDivider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            leftDivider.setBackgroundColor(0xFFDDDDDD);
            addView(leftDivider);
        }
        else
        {
            leftDivider = null;
            rightDivider = new View(getContext());
            rightDivider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            rightDivider.setBackgroundColor(0xFFDDDDDD);
            addView(rightDivider);
        }

        // Added last, so FrameLayout draws it over the earlier children. onMeasure moves it to the
        // bottom pixel row.
        bottomDivider = new View(getContext());
        bottomDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bottomDivider.setBackgroundColor(0xFFDDDDDD);

        addView(bottomDivider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Once the reader is closed, the custom sizing is skipped and FrameLayout measures with
        // whatever params remain.
        if(reader.isClosed()){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Each button is a square as tall as the toolbar, inset by a quarter of the height on
        // every side. For a height of 48 the padding is 12, leaving a 24x24 icon area.
        int padding = (height / 4);

        closeButton.setPadding(padding, padding, padding, padding);
        // The layout params are changed before the super.onMeasure call at the end, so FrameLayout
        // measures the children at these sizes.
        closeButton.getLayoutParams().width = height;
        closeButton.getLayoutParams().height = height;

        if (menuButton != null)
        {
            menuButton.setPadding(padding, padding, padding, padding);
            menuButton.getLayoutParams().width = height;
            menuButton.getLayoutParams().height = height;
            // Placed directly right of the close button, which stays at x 0.
            menuButton.setX(0 + height);
        }

        // Space taken on the right by the expand and share buttons
        int buttonLeftSpace = 0;
        if (expandButton != null)
        {
            buttonLeftSpace += height;
        }
        if (shareButton != null)
        {
            buttonLeftSpace += height;
        }

        increaseFontButton.setPadding(padding, padding, padding, padding);
        increaseFontButton.getLayoutParams().width = height;
        increaseFontButton.getLayoutParams().height = height;
        // From the right edge the order is expand, share, increase, decrease. For example, width
        // 400, height 48, with both expand and share present: buttonLeftSpace is 96, so increase
        // sits at 256, decrease at 208, share at 304 and expand at 352.
        increaseFontButton.setX((width - height) - buttonLeftSpace);

        // The extra vertical inset shrinks the icon. With padding 12 the top inset becomes 21 and
        // the bottom 14 (13.56 rounded). That leaves 13 pixels of height instead of 24, centred
        // slightly below the middle.
        decreaseFontButton.setPadding(padding, Math.round(1.77f * padding), padding, Math.round(1.13f * padding));
        decreaseFontButton.getLayoutParams().width = height;
        decreaseFontButton.getLayoutParams().height = height;
        decreaseFontButton.setX(((width - height) - height) - buttonLeftSpace);

        if (shareButton != null)
        {
            shareButton.setPadding(padding, padding, padding, padding);
            shareButton.getLayoutParams().width = height;
            shareButton.getLayoutParams().height = height;
            // Sits just left of expand when expand exists; otherwise it sits at the right edge.
            shareButton.setX((width - height) - (expandButton != null ? height : 0));
        }

        if (expandButton != null)
        {
            expandButton.setPadding(padding, padding, padding, padding);
            expandButton.getLayoutParams().width = height;
            expandButton.getLayoutParams().height = height;
            expandButton.setX((width - height));
        }

        // x equal to height marks the boundary between the close and menu buttons.
        if (leftDivider != null)
            leftDivider.setX(0 + height);

        // width minus height is the left edge of the expand button, which exists whenever this
        // divider does.
        if (rightDivider != null)
            rightDivider.setX(width - height);

        // height minus one places the one-pixel line on the last row of the toolbar.
        bottomDivider.setY(height - 1);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
