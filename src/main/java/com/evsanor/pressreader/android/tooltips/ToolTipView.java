package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

import java.util.List;

/**
 * A tip bubble placed beside a target rectangle of the screen: it takes the first side (in the
 * order asked) where it fits inside the screen without covering the rectangles to leave free, and
 * hides itself when no side fits.
 */
public class ToolTipView extends FrameLayout {

    /** The side of the target the tip is placed on. */
    public enum LocationEnum {
        Top, TopStart, TopEnd, Bottom, BottomStart, BottomEnd, Left, Right
    }

    private static final LocationEnum[] DEFAULT_ORDER = {
            LocationEnum.Bottom, LocationEnum.Top, LocationEnum.Right, LocationEnum.Left,
            LocationEnum.BottomEnd, LocationEnum.BottomStart, LocationEnum.TopEnd, LocationEnum.TopStart
    };

    private final TextView mTextView;
    private final View mArrow;
    private final int mGap = GlobalConfiguration.getDimensionSize(8);
    private boolean[] mArrowSides = {true, true, true, true};

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        int padding = GlobalConfiguration.getDimensionSize(10);
        mTextView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0202020);
        background.setCornerRadius(GlobalConfiguration.getDimensionSize(4));
        mTextView.setBackground(background);
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mArrow = new View(context);
        mArrow.setBackgroundColor(0xE0202020);
        addView(mArrow, new LayoutParams(mGap, mGap));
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
        measure(widthSpec, heightSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        for (LocationEnum location : order) {
            Rect r = place(location, target, w, h);
            if (!screen.contains(r) || intersectsAny(omit, r)) {
                continue;
            }
            setX(r.left);
            setY(r.top);
            mArrow.setX(Math.max(0, Math.min(w - mGap, target.centerX() - r.left - mGap / 2)));
            mArrow.setY(location.name().startsWith("Top") ? h - mGap : 0);
            mArrow.setVisibility(mArrowSides[arrowSide(location)] ? VISIBLE : GONE);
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
