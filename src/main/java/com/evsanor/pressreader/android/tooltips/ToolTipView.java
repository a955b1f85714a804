package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

import java.util.List;

/**
 * A tip bubble placed beside a target rectangle of the screen: it takes the first side (in the
 * order asked) where it fits inside the screen without covering the rectangles to leave free, and
 * hides itself when no side fits. The text sits in a column between an up and a down arrow, and
 * that column between a left and a right arrow.
 */
public class ToolTipView extends LinearLayout {

    /** The side of the target the tip is placed on. */
    public enum LocationEnum {
        Top, TopStart, TopEnd, Bottom, BottomStart, BottomEnd, Left, Right
    }

    private static final LocationEnum[] DEFAULT_ORDER = {
            LocationEnum.Bottom, LocationEnum.Top, LocationEnum.Right, LocationEnum.Left,
            LocationEnum.BottomEnd, LocationEnum.BottomStart, LocationEnum.TopEnd, LocationEnum.TopStart
    };

    private final TextView mTextView;
    public final View toolTipArrowUp;
    /** The arrows by edge: left, top, right, bottom. */
    private final View[] mArrows;
    private final int mGap = GlobalConfiguration.getDimensionSize(8);
    private boolean[] mArrowSides = {true, true, true, true};

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        int padding = GlobalConfiguration.getDimensionSize(10);
        mTextView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0202020);
        background.setCornerRadius(GlobalConfiguration.getDimensionSize(4));
        mTextView.setBackground(background);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        View arrowLeft = addArrow(this);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View arrowRight = addArrow(this);
        toolTipArrowUp = addArrow(column);
        column.addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View arrowDown = addArrow(column);
        mArrows = new View[]{arrowLeft, toolTipArrowUp, arrowRight, arrowDown};
        showArrows(mArrowSides);
    }

    private View addArrow(LinearLayout parent) {
        View arrow = new View(getContext());
        arrow.setBackgroundColor(0xE0202020);
        parent.addView(arrow, new LayoutParams(mGap, mGap));
        return arrow;
    }

    private void showArrows(boolean[] sides) {
        for (int i = 0; i < mArrows.length; i++) {
            mArrows[i].setVisibility(sides[i] ? VISIBLE : GONE);
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * Which edges of the bubble (left, top, right, bottom) may show the arrow pointing at the
     * target.
     */
    public void setArrowVisibility(boolean left, boolean top, boolean right, boolean bottom) {
        mArrowSides = new boolean[]{left, top, right, bottom};
        showArrows(mArrowSides);
    }

    public void locate(List<Rect> omit, Rect target, Rect screen) {
        locate(omit, target, screen, DEFAULT_ORDER);
    }

    /**
     * Places the tip beside target on the first side of order where it fits in screen and overlaps
     * none of omit; a placed tip is added to omit so the next tip avoids it.
     */
    public void locate(List<Rect> omit, Rect target, Rect screen, LocationEnum[] order) {
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, screen.width()), MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, screen.height()), MeasureSpec.AT_MOST);
        for (LocationEnum location : order) {
            int side = arrowSide(location);
            boolean[] shown = new boolean[4];
            shown[side] = mArrowSides[side];
            showArrows(shown);
            measure(widthSpec, heightSpec);
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            Rect r = place(location, target, w, h);
            if (!screen.contains(r) || intersectsAny(omit, r)) {
                continue;
            }
            setX(r.left);
            setY(r.top);
            if (side == 1 || side == 3) {
                mArrows[side].setTranslationX(Math.max(0, Math.min(w - mGap, target.centerX() - r.left - mGap / 2)));
            } else {
                mArrows[side].setTranslationY(Math.max(0, Math.min(h - mGap, target.centerY() - r.top - mGap / 2)));
            }
            setVisibility(VISIBLE);
            if (omit != null) {
                omit.add(r);
            }
            return;
        }
        setVisibility(GONE);
    }

    private Rect place(LocationEnum location, Rect target, int w, int h) {
        int left;
        int top;
        switch (location) {
            case Top:
                left = target.centerX() - w / 2;
                top = target.top - h - mGap;
                break;
            case TopStart:
                left = target.left;
                top = target.top - h - mGap;
                break;
            case TopEnd:
                left = target.right - w;
                top = target.top - h - mGap;
                break;
            case BottomStart:
                left = target.left;
                top = target.bottom + mGap;
                break;
            case BottomEnd:
                left = target.right - w;
                top = target.bottom + mGap;
                break;
            case Left:
                left = target.left - w - mGap;
                top = target.centerY() - h / 2;
                break;
            case Right:
                left = target.right + mGap;
                top = target.centerY() - h / 2;
                break;
            case Bottom:
            default:
                left = target.centerX() - w / 2;
                top = target.bottom + mGap;
                break;
        }
        return new Rect(left, top, left + w, top + h);
    }

    /** Index in mArrowSides of the bubble edge that faces the target. */
    private static int arrowSide(LocationEnum location) {
        switch (location) {
            case Left:
                return 2;
            case Right:
                return 0;
            case Top:
            case TopStart:
            case TopEnd:
                return 3;
            default:
                return 1;
        }
    }

    private static boolean intersectsAny(List<Rect> rects, Rect r) {
        if (rects != null) {
            for (Rect o : rects) {
                if (Rect.intersects(o, r)) {
                    return true;
                }
            }
        }
        return false;
    }
}
