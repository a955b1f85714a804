/*
 * Builds the reader's top bar: a centred title with the document's date below it, a back button
 * that closes the reader, an articles button shown only when the reader has articles, and a
 * one-pixel divider along the bottom. All children are created in the constructor from the
 * reader's configuration and document info, then sized and placed by hand in layoutChildren.
 * onMeasure calls layoutChildren whenever the measured width changes, then forces the bar's own
 * size to that width and a fixed height.
 */
package com.evdarix.lib.pdfreader.ui.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.document.DocumentInfo;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ReaderToolbar extends FrameLayout {

    private final PdfReader reader;

    private final ImageView backButton;
    private final ImageView articlesButton;
    private final TextView titleView;
    private final TextView dateView;
    private final View divider;

    /**
     * -1 means not yet measured, so the first onMeasure always lays out the children.
     */
    private int lastWidth = -1;
    private int toolbarHeight = -1;


    public ReaderToolbar(Context context, PdfReader reader) {
        super(context);
        this.reader = reader;
        final DocumentInfo materialInfo = reader.getMaterial();


        setBackgroundColor(reader.getConfiguration().getNavigationTintColor(context));

        titleView = new TextView(getContext());
        // The configured title overrides the document's own; without document info, the title
        // stays empty.
        String title = "";
        if (materialInfo != null) {
            String titleForDocument = reader.getConfiguration().getNavigationTitleForDocument();
            title = titleForDocument != null ? titleForDocument : materialInfo.getTitle();
        }
        titleView.setText(title);
        titleView.setTextColor(reader.getConfiguration().getNavigationTextColor());
        titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        titleView.setTextSize(18.0f);
        titleView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(titleView);


        dateView = new TextView(getContext());
        // Keeps only the first ten characters, the length of yyyy-MM-dd, so a value with a time
        // part still parses; shorter values are used whole. The date is parsed with a US locale
        // and shown in the device's full date style, and a null date leaves the text empty.
        String dateValue = "";
        if (materialInfo != null) {
            try {
                if (materialInfo.getDate() != null) {
                    String date = materialInfo.getDate().substring(0,
                            Math.min(materialInfo.getDate().length(), "yyyy-MM-dd".length()));

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    final Date parse = formatter.parse(date);
                    dateValue = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(parse);
                }
            } catch (ParseException e) {
                // When the string does not parse, the date is built from the separate year, month
                // and day values. The calendar keeps the current time of day, which the date-only
                // format does not show.
                final Calendar instance = Calendar.getInstance();
                instance.set(materialInfo.getYear(), materialInfo.getMonth(), materialInfo.getDay());

                dateValue = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault())
                        .format(instance.getTime());
            }
        }
        dateView.setText(dateValue);
        dateView.setTextColor(this.reader.getConfiguration().getNavigationTextColor());
        dateView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        dateView.setTextSize(14.0f);
        dateView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        dateView.setGravity(Gravity.CENTER);
        dateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(dateView);


        backButton = new ImageView(getContext());
        backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable backIcon =
                ResourcesCompat.getDrawable(getResources(), this.reader.getConfiguration().getBackIcon(), null);
        backButton.setImageDrawable(backIcon);
        // Paints a light translucent black behind the icon while pressed and clears it on release
        // or cancel. Returning false lets the click listener still fire.
        backButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // pressed-state highlight
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setBackgroundColor(0x19000000);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                        motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reader.close();
            }
        });
        // The icon is tinted with the text colour unless that colour is black, so it matches the
        // title.
        if (this.reader.getConfiguration().getNavigationTextColor() != Color.BLACK) {
            backButton.setColorFilter(this.reader.getConfiguration().getNavigationTextColor());
        }
        addView(backButton);


        // Shown only when articles mode is on and the summary exists and has articles. Otherwise
        // the field is null, and layoutChildren skips it.
        if (this.reader.getConfiguration().isArticlesModeEnabled() && this.reader.getSummary() != null &&
                this.reader.getSummary().hasArticles()) {
            articlesButton = new ImageView(getContext());
            articlesButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable articlesIcon =
                    ResourcesCompat.getDrawable(getResources(), this.reader.getConfiguration().getArticlesIcon(),
                            null);
            articlesButton.setImageDrawable(articlesIcon);
            articlesButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // pressed-state highlight
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        articlesButton.setBackgroundColor(0x19000000);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                            motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        articlesButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return false;
                }
            });
            articlesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing if the reader has no activity. When
                    // DisplayHelper.isNotRestricted returns false, the activity resets the page
                    // instead of showing the summary.
                    PdfReaderActivity activity = reader.getActivity();
                    if (activity != null) {
                        if (!DisplayHelper.isNotRestricted(activity)) {
                            activity.resetPage();
                        } else {
                            activity.showSummary();
                        }
                    }
                }
            });
            if (this.reader.getConfiguration().getNavigationTextColor() != Color.BLACK) {
                articlesButton.setColorFilter(this.reader.getConfiguration().getNavigationTextColor());
            }
            addView(articlesButton);
        } else {
            articlesButton = null;
        }


        // Full width and one pixel tall; layoutChildren puts it on the bar's last pixel row.
        divider = new View(getContext());
        divider.setBackgroundColor(0xFFCFCFCF);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(divider);
    }


    /**
     * 64 dp in portrait and 56 dp otherwise, converted to pixels and rounded: at density 2.0,
     * portrait gives 128.
     */
    protected int getToolbarHeight() {
        int targetHeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 64
                : 56;

        return Math.round(targetHeight * DisplayHelper.getDisplayMetrics().density);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the reader is closed, the bar falls back to default measuring and leaves its
        // children where they were.
        if (reader.isClosed()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Children are re-laid and the height recomputed only when the width changes. A height or
        // orientation change at the same width keeps the old height.
        if (lastWidth != width) {
            lastWidth = width;
            toolbarHeight = getToolbarHeight();

            layoutChildren();
        }

        // super measures the children with the layout params just set; the bar's own size is then
        // overridden to the full width and the fixed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(lastWidth, toolbarHeight);
    }


    protected void layoutChildren() {
        if (reader.isClosed()) {
            return;
        }
        // Positions use integer division. With a 128 px bar, the title sits at y 6 and is 64 high,
        // and the date sits at y 64 - 6 = 58 and is 64 high, so the two rows overlap slightly. The
        // buttons are 128 px squares with 25 px padding, and the divider sits at y 127.
        titleView.setY(toolbarHeight / 20);
        titleView.getLayoutParams().width = lastWidth;
        titleView.getLayoutParams().height = toolbarHeight / 2;

        dateView.setY(toolbarHeight / 2 - toolbarHeight / 20);
        dateView.getLayoutParams().width = lastWidth;
        dateView.getLayoutParams().height = toolbarHeight / 2;

        backButton.setPadding(toolbarHeight / 5, toolbarHeight / 5, toolbarHeight / 5, toolbarHeight / 5);
        // These layout params take effect in the same pass because onMeasure calls this method
        // before super measures the children.
        backButton.getLayoutParams().height = toolbarHeight;
        backButton.getLayoutParams().width = toolbarHeight;

        if (articlesButton != null) {
            articlesButton.setPadding(backButton.getLayoutParams().width / 5, backButton.getLayoutParams().width / 5,
                    backButton.getLayoutParams().width / 5, backButton.getLayoutParams().width / 5);
            articlesButton.getLayoutParams().height = toolbarHeight;
            articlesButton.getLayoutParams().width = toolbarHeight;
            // The back button stays at x 0 on the left, while the articles button is moved to the
            // right edge, at the bar width minus its own width.
            articlesButton.setX(lastWidth - articlesButton.getLayoutParams().width);
        }

        divider.setY(toolbarHeight - 1);
    }

}
