/*
 * Lays out an article's text views and lets the reader highlight, copy and share their text. A
 * long press on a registered TextView clears old highlights and gives that view a grey background
 * span. It then opens a ContextActionPopupDialog with Copy, Select all and, unless the
 * configuration hides sharing, Share. Selected text is read back from whichever views carry a
 * background span. Dismissing the dialog removes the highlights. setArticleViews must supply the
 * four header views before any selection runs.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class ArticleText extends LinearLayout {
    /**
     * Set when any view is highlighted, so clearSelection can return at once when nothing is
     * selected.
     */
    private boolean mHasSelection;
    private Listener mListener;

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mAuthor;
    private TextView mCopyright;

    public ArticleText(Context context) {
        super(context);
    }

    public ArticleText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four header fields are used without null checks, so setArticleViews must have been
     * called first.
     */
    public void clearSelection() {
        if (!mHasSelection)
            return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                clearSelection((TextView) child);
            }
        }
        clearSelection(mTitle);
        clearSelection(mSubTitle);
        clearSelection(mAuthor);
        clearSelection(mCopyright);
    }

    /**
     * For a SpannableString only the first background span is removed. Any other text is replaced
     * by its plain string, which drops all of its spans.
     */
    private void clearSelection(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof SpannableString) {
            SpannableString spannableString = (SpannableString) text;
            BackgroundColorSpan[] objs = spannableString.getSpans(0, text.length(),
                    BackgroundColorSpan.class);
            if (objs.length > 0) {
                spannableString.removeSpan(objs[0]);
            }
        } else
            textView.setText(text.toString());
        mHasSelection = false;
    }

    @Override
    public void addView(View child) {
        // Only children added through this one-argument overload get the long-press listener.
        if (child instanceof TextView)
            initTextSelectionListener((TextView) child);
        super.addView(child);
    }

    private void initTextSelectionListener(TextView textView) {
        textView.setOnLongClickListener(v -> {
            changeTextSelection(textView);
            // Returning false leaves the long click unconsumed, so the view's own long-click
            // handling still runs.
            return false;
        });
    }

    private void changeTextSelection(TextView textView) {
        clearSelection();
        selectText(textView);

        String[] allActions = new String[]{getString(R.string.menu_copy), getString(R.string.select_all), getString(R.string.btn_share)};
        // With sharing hidden the Share entry is left off. Positions 0 and 1 keep their meaning in
        // the switch below.
        String[] actions = ServiceLocator.getInstance().getAppConfiguration().getFeatures().isHideSharing() ? new String[]{getString(R.string.menu_copy), getString(R.string.select_all)} : allActions;
        ContextActionPopupDialog dialog = new ContextActionPopupDialog(textView.getContext(), actions) {
            @Override
            protected void onActionItemSelected(AdapterView<?> parent, View view, int position, long id, AdapterView.OnItemClickListener click) {
                // Selections go straight to the click listener currently set on the dialog.
                click.onItemClick(parent, view, position, id);
            }
        };
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the actions array: 0 Copy, 1 Select all, 2 Share.
                switch (position) {
                    case 0:
                        doCopySelection();
                        break;
                    case 1:
                        selectAll();
                        // After Select all, the menu becomes Copy and Share, and a new listener
                        // maps the positions again to 0 copy and 1 share.
                        dialog.setActions(new String[]{getString(R.string.menu_copy), getString(R.string.btn_share)});
                        dialog.setOnItemClickListener((parent1, view12, position1, id1) -> {
                            switch (position1) {
                                case 0:
                                    doCopySelection();
                                    break;
                                case 1:
                                    doShareSelection();
                                    break;
                            }
                        });
                        break;
                    case 2:
                        doShareSelection();
                        break;
                }
            }

            private void doShareSelection() {
                dialog.dismiss();
                if (mListener != null)
                    mListener.doShare(getSelectedText());
            }

            private void doCopySelection() {
                dialog.dismiss();
                ArticleUtils.copyClipData(getSelectedText());
            }

            private void selectAll() {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof TextView) {
                        selectText((TextView) child);
                    }
                }
                selectText(mTitle);
                selectText(mSubTitle);
                selectText(mAuthor);
                selectText(mCopyright);
            }
        });
        // Any dismissal, including after copy or share, removes the highlights.
        dialog.setOnDismissListener(dialogInterface -> clearSelection());
        dialog.show(textView);
    }

    /**
     * Header views come first, then child TextViews, and each highlighted view adds its whole text
     * and a newline.
     */
    private String getSelectedText() {
        StringBuilder sb = new StringBuilder();
        sb.append(readSelectedText(mTitle));
        sb.append(readSelectedText(mSubTitle));
        sb.append(readSelectedText(mAuthor));
        sb.append(readSelectedText(mCopyright));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                sb.append(readSelectedText((TextView) child));
            }
        }
        return sb.toString();
    }

    /**
     * A view counts as selected when its Spanned text has any BackgroundColorSpan; otherwise it
     * adds an empty string. With an ImageSpan present the last two characters are dropped, so
     * "Hello!" becomes "Hell" and then a newline.
     */
    private String readSelectedText(TextView textView) {
        CharSequence text = textView.getText();
        String selectedText = "";
        if (text instanceof Spanned) {
            Spanned spannableString = (Spanned) text;
            BackgroundColorSpan[] objs = spannableString.getSpans(0, text.length(),
                    BackgroundColorSpan.class);
            if (objs.length > 0) {
                ImageSpan[] images = spannableString.getSpans(0, text.length(),
                        ImageSpan.class);

                selectedText = images.length > 0 ? text.toString().substring(0, (text.length() - 2)) : text.toString();
                selectedText += "\n";
            }
        }
        return selectedText;
    }

    /**
     * The whole current text is wrapped in a new SpannableString and highlighted from 0 to its
     * length.
     */
    private void selectText(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());
        BackgroundColorSpan span = new BackgroundColorSpan(getResources().getColor(R.color.grey_10));
        spannableString.setSpan(span, 0, textView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        mHasSelection = true;
    }

    /**
     * Strings come from the ServiceLocator context, not this view's context.
     */
    private String getString(int res) {
        return ServiceLocator.getInstance().getContext().getString(res);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Header views may sit outside this layout, so they are stored and given the long-press
     * listener here.
     */
    public void setArticleViews(TextView title, TextView subTitle, TextView author, TextView copyright) {
        mTitle = title;
        mSubTitle = subTitle;
        mAuthor = author;
        mCopyright = copyright;

        initTextSelectionListener(mTitle);
        initTextSelectionListener(mSubTitle);
        initTextSelectionListener(mAuthor);
        initTextSelectionListener(mCopyright);
    }

    /**
     * Receives the combined selected text when Share is chosen.
     */
    public interface Listener {
        void doShare(String selectedText);
    }
}
