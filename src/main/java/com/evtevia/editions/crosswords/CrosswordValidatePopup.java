/*
 * A vertical popup with five crossword actions: validate word, validate grid, reveal letter,
 * reveal word and clear grid. It inflates its own layout, binds the views with Butter Knife and
 * passes each action's click to one ValidateMenuListener, which the host sets afterwards.
 * setSectionColor tints the container, the arrow and every action from one base colour.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.evtevia.editions.R;
import com.evtevia.editions.util.ColorHelper;
import com.evtevia.editions.util.PressOverlayHelper;

import java.util.List;

public class CrosswordValidatePopup extends LinearLayout {

    @BindView(R.id.crossword_menu_container) View menuContainer;
    @BindView(R.id.crossword_validate_popup_arrow) ImageView arrow;

    /**
     * The order of these ids fixes the order of menuActions. BACKGROUND_SETTER receives that
     * position as index but does not use it.
     */
    @BindViews({R.id.crossword_validate_word,
            R.id.crossword_validate_grid,
            R.id.crossword_reveal_letter,
            R.id.crossword_reveal_word,
            R.id.crossword_clear_grid}) List<View> menuActions;

    /**
     * Null until setValidateMenuListener is called. Clicks before then, or after it is set back to
     * null, are ignored.
     */
    private ValidateMenuListener validateMenuListener;

    public CrosswordValidatePopup(Context context) {
        super(context);
        init();
    }

    public CrosswordValidatePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrosswordValidatePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CrosswordValidatePopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks up the ids among the children and throws if a required one is missing.
        inflate(getContext(), R.layout.widget_crossword_validate_box, this);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this);
    }

    public void setSectionColor(@ColorInt int color) {
        // The container and the arrow share this one darker shade, so the arrow matches the box it
        // belongs to.
        int darkerColor = ColorHelper.colorDarker(color, 0.6f);
        menuContainer.setBackgroundColor(darkerColor);
        // Gives every action its own background built from color, which relies on init having
        // already bound menuActions.
        ViewCollections.set(menuActions, BACKGROUND_SETTER, color);
        // SRC_ATOP paints darkerColor over the arrow image only where the image is opaque, so the
        // arrow keeps its shape.
        arrow.setColorFilter(new PorterDuffColorFilter(darkerColor, PorterDuff.Mode.SRC_ATOP));
    }

    public void setValidateMenuListener(ValidateMenuListener validateMenuListener) {
        this.validateMenuListener = validateMenuListener;
    }


    /// CLICK ///
    @OnClick(R.id.crossword_validate_word)
    void validateWordClicked() {
        // Each click handler checks for a listener first, so a popup tapped before the host
        // registers one does nothing.
        if (validateMenuListener != null) {
            validateMenuListener.onValidateWordClicked();
        }
    }
    @OnClick(R.id.crossword_validate_grid)
    void validateGridClicked() {
        if (validateMenuListener != null) {
            validateMenuListener.onValidateGridClicked();
        }
    }
    @OnClick(R.id.crossword_reveal_letter)
    void revealLetterClicked() {
        if (validateMenuListener != null) {
            validateMenuListener.onRevealLetterClicked();
        }
    }
    @OnClick(R.id.crossword_reveal_word)
    void revealWordClicked() {
        if (validateMenuListener != null) {
            validateMenuListener.onRevealWordClicked();
        }
    }
    @OnClick(R.id.crossword_clear_grid)
    void clearGridClicked() {
        if (validateMenuListener != null) {
            validateMenuListener.onClearGridClicked();
        }
    }

    public interface ValidateMenuListener {

        void onValidateWordClicked();

        void onValidateGridClicked();

        void onRevealLetterClicked();

        void onRevealWordClicked();

        void onClearGridClicked();
    }

    /// SETTER ///
    static final Setter<View, Integer> BACKGROUND_SETTER = new Setter<View, Integer>() {
        @Override
        public void set(View view, Integer color, int index) {
            // Builds a separate drawable for each view from two darker shades of color, using the
            // factors 0.4 and 0.2.
            view.setBackground(PressOverlayHelper.createPressOverlayDrawable(ColorHelper.colorDarker(color, 0.4f),
                    ColorHelper.colorDarker(color, 0.2f)));
        }
    };
}
