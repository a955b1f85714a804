/*
 * Shows an article as one styled block of text with a back button and a select-all button.
 * showArticle waits for the content view's next global layout and then calls buildArticleView.
 * buildArticleView joins the title, the annotation, an issue/byline header and the indented text
 * lines into one SpannableStringBuilder. Each of those ranges gets its own size and color spans.
 * The back button reports dismissal through DismissListener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.view.LineSpan;

public class CopyArticleView extends LinearLayout {
    private TextView mContent;

    public CopyArticleView(Context context, DismissListener dismissListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_copy_layout, this);

        mContent = findViewById(R.id.content);

        findViewById(R.id.dialog_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListener.onDismiss();
            }
        });
        findViewById(R.id.select_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection.selectAll needs the TextView's current text to be a Spannable, so the
                // cast requires the view to hold spannable text. The long click is performed only
                // after the whole range is selected.
                Selection.selectAll((Spannable) mContent.getText());
                mContent.performLongClick();
            }
        });
    }

    public void showArticle(final Article article) {
        ViewTreeObserver treeObserver = mContent.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each showArticle call builds the text
                // once. The build runs after layout, when the content view's getWidth(), which
                // LineSpan receives, is no longer the pre-layout 0.
                mContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                buildArticleView(article);
            }
        });
    }

    /**
     * Builds the text with offsets recorded as it goes. For example, title "Hi" gives "Hi\n\n"
     * (0..4, bold, 26sp). Annotation "Ab" then adds "Ab\n\n" (4..8, 22sp), so the header starts at
     * 8 with a LineSpan space. Title and annotation appear only when present and non-empty.
     */
    private void buildArticleView(Article article) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (article.getTitle() != null && !article.getTitle().isEmpty()) {
            sb.append(article.getTitle().getText()).append("\n\n");
        }
        // EXCLUSIVE_EXCLUSIVE spans do not grow when text is appended after them. The bold and
        // 26sp styles therefore stay on the title range 0..length as it is at this point. With no
        // title that range is empty.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, getResources().getDisplayMetrics())), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        int beforeLength = sb.length();

        if (article.getAnnotation() != null && !article.getAnnotation().isEmpty()) {
            sb.append(article.getAnnotation().getText()).append("\n\n");
            sb.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics())), beforeLength, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // beforeLength now marks where the header starts. The gray color and 12sp size are applied
        // from here to beforeHeaderEnd.
        beforeLength = sb.length();

        // A single space is appended only to carry a LineSpan built from the content view's width.
        // A second such space follows the issue/byline line, so that line sits between the two.
        sb.append(" ");
        sb.setSpan(new LineSpan(mContent.getWidth()), sb.length() - 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The issue title and byline are appended back to back with no separator. Either one is
        // skipped when absent, and an empty byline is skipped too.
        if (article.getIssue() != null)
            sb.append(article.getIssue().getTitle());
        if (article.getByline() != null && !article.getByline().isEmpty())
            sb.append(article.getByline().getText());
        sb.append("\n");

        sb.append(" ");
        sb.setSpan(new LineSpan(mContent.getWidth()), sb.length() - 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append("\n");

        // The header range ends here. The two blank lines that follow take neither the gray color
        // nor the 12sp size.
        int beforeHeaderEnd = sb.length();

        sb.append("\n");
        sb.append("\n");

        int beforeContentLength = sb.length();

        // Lines appended before an exception stay in the text. The remaining lines are dropped and
        // the method carries on with styling.
        try {
            for (String item : article.getTextLines()) {
                sb.append("\t\t").append(item).append("\n");
            }
        } catch (Exception e) {

        }

        // The 18sp size covers only the body lines, from beforeContentLength to the end.
        sb.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics())), beforeContentLength, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Black is set over the whole text first. Gray and 12sp are then added over just the
        // header range, from beforeLength to beforeHeaderEnd.
        sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.GRAY), beforeLength, beforeHeaderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())), beforeLength, beforeHeaderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mContent.setText(sb);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
