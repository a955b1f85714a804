/*
 * An on-screen crossword keyboard that inflates its own key layout when it finishes XML inflation,
 * binds its views with ButterKnife, and forwards each key press to one OnKeysListener. Letter keys
 * send the text shown on the key; each other key maps to one listener callback. Every forward is
 * skipped while no listener is set. The keys exist only when the keyboard is created by inflation
 * from XML, since onFinishInflate runs only then.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtevia.editions.R;
import com.evtevia.editions.util.RepeatListener;

public class CrosswordKeyboard extends LinearLayout {

    /**
     * Timings passed to RepeatListener for the backspace key: the first value as its initial
     * interval and the second as its normal interval.
     */
    private static int KEY_REPEAT_INITIAL_INTERVAL = 400;
    private static int KEY_REPEAT_NORMAL_INTERVAL = 100;

    @BindView(R.id.keyboard_key_backspace)
    View backspace;

    @BindView(R.id.keyboard_key_validate_word)
    TextView validateWord;

    private OnKeysListener onKeysListener;

    public CrosswordKeyboard(Context context) {
        super(context);
    }

    public CrosswordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrosswordKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CrosswordKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this as the root attaches the inflated keys as children, which must exist before
        // ButterKnife.bind looks them up.
        inflate(getContext(), R.layout.view_crossword_keyboard, this);
        ButterKnife.bind(this);

        // The icon is wrapped with DrawableCompat so the tint also works on older platforms, then
        // set as the key's top compound drawable.
        Drawable drawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.icn_key_validate_word));
        DrawableCompat.setTint(drawable, getContext().getResources().getColor(R.color.crossword_keyboard_btn));
        validateWord.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        configureRepeatableKeys();
    }

    private void configureRepeatableKeys()
    {
        // Touches on backspace go through RepeatListener, which is given the same listener
        // forwarding as a click.
        backspace.setOnTouchListener(new RepeatListener(KEY_REPEAT_INITIAL_INTERVAL, KEY_REPEAT_NORMAL_INTERVAL, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onKeysListener != null)
                {
                    onKeysListener.onBackspaceClicked();
                }
            }
        }));
    }

    @SuppressWarnings("unused")
    @OnClick(   {2131362827, 2131362828, 2131362830, 2131362832, 2131362833, 2131362834, 2131362835, 2131362836,
                 2131362837, 2131362838, 2131362839, 2131362840, 2131362841, 2131362842, 2131362844, 2131362845,
                 2131362847, 2131362848, 2131362849, 2131362850, 2131362851, 2131362852, 2131362854, 2131362855,
                 2131362856, 2131362857})
    public void onLetterClicked(TextView view)
    {
        if (onKeysListener != null)
        {
            // The key's displayed text is passed unchanged as the letter.
            onKeysListener.onLetterClicked(view.getText().toString());
        }
    }
    
    @SuppressWarnings("unused")
    @OnClick(R.id.keyboard_key_backspace)
    public void onBackspaceClicked()
    {
        if (onKeysListener != null)
        {
            onKeysListener.onBackspaceClicked();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.keyboard_key_change_orientation)
    public void onChangeLineOrientationClicked()
    {
        if (onKeysListener != null)
        {
            onKeysListener.onChangeLineOrientationClicked();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.keyboard_key_validate_word)
    public void onValidateWordClicked()
    {
        if (onKeysListener != null)
        {
            onKeysListener.onKeyValidateWordClicked();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.keyboard_key_next_word)
    public void onNextWordClicked()
    {
        if (onKeysListener != null)
        {
            onKeysListener.onNextWordClicked();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.keyboard_key_prev_word)
    public void onPrevWordClicked()
    {
        if (onKeysListener != null)
        {
            onKeysListener.onPrevWordClicked();
        }
    }

    public void setOnKeysListener(OnKeysListener onKeysListener)
    {
        // Only one listener is kept; setting another replaces it, and null stops all forwarding.
        this.onKeysListener = onKeysListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnKeysListener
    {
        void onLetterClicked(String letter);

        void onBackspaceClicked();

        void onKeyValidateWordClicked();

        void onChangeLineOrientationClicked();

        void onNextWordClicked();

        void onPrevWordClicked();
    }

}
