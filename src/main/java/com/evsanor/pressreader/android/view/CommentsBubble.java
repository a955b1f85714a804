/*
 * Draws a speech-bubble bitmap showing an article's comment count, in a like or hate colour chosen
 * by the vote counts. The bitmap is cached and rebuilt only when the requested scale changes or no
 * bitmap exists. The paints are static and shared by every bubble. The title's first rectangle is
 * kept as mRect and is the only thing equals compares.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.TextBlock;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class CommentsBubble {

    protected final Article mArticle;
    protected Bitmap mCached;
    /**
     * mCount is final, so once a bitmap is built this check never triggers a rebuild; only scale
     * changes or a missing bitmap do.
     */
    protected int mCachedCount;
    protected float mCachedScale;
    protected final int mCount;
    protected RectF mRect;


    /**
     * The text size of this shared paint is reset in each createBitmap call. The static block
     * needs the ServiceLocator context ready when the class loads.
     */
    private final static TextPaint mPaint = new TextPaint();
    private final static Paint mLikeColor = new Paint();
    private final static Paint mHateColor;

    static {
        mLikeColor.setColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.comment_bubble_like));
        mLikeColor.setAntiAlias(true);

        mHateColor = new Paint();
        mHateColor.setColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.comment_bubble_hate));
        mHateColor.setAntiAlias(true);

        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public CommentsBubble(Article article) {
        mArticle = article;
        mCount = article.getCommentsCount();
        TextBlock tb = article.getTitle(false);
        // mRect stays null when the title has no rectangles.
        if (tb.getRects() != null && tb.getRects().size() > 0) {
            mRect = new RectF(tb.getRects().get(0).getRect());
        }
    }

    public Bitmap getBitmap(float scale) {
        // Can return null when the last creation was skipped or failed.
        if (mCachedScale != scale || mCachedCount != mCount || mCached == null) {
            createBitmap(scale);
        }
        return mCached;
    }

    protected void createBitmap(float scale) {
        // tail scales with zoom and SPI, and h = tail/√2 is the corner radius; for example, tail 8
        // gives h ≈ 5.66.
        float tail = 4 * scale * GlobalConfiguration.SPI;
        float h = (float) Math.sqrt(tail * tail / 2);
        float textSize = (int)ServiceLocator.getInstance().getContext().getResources().getDimension(R.dimen.bubble_text_size) * scale;

        String text = String.valueOf(mCount);
        TextPaint textPaint = mPaint;
        textPaint.setTextSize(textSize);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The text box is widened to at least its height, so short counts give a square-ish bubble
        // body.
        if (textBounds.width() < textBounds.height()) {
            textBounds.right = textBounds.left + textBounds.height();
        }
        // The size is the text box plus tail padding on each side, plus one more tail for the
        // pointer. For example, text 20x14 with tail 8 gives 36x38.
        RectF r = new RectF(0, 0, textBounds.width() + 2 * tail, textBounds.height() + 2 * tail + tail);

        // The old bitmap is freed first. If the size is under 1 pixel or allocation fails, mCached
        // stays null and the next getBitmap tries again.
        if (mCached != null) {
            mCached.recycle();
            mCached = null;
        }
        try {
            int w = (int) Math.ceil(r.width());
            int h1 = (int) Math.ceil(r.height());
            if (w < 1 || h1 < 1) {
                return;
            }
            mCached = Bitmap.createBitmap(w, h1, Bitmap.Config.ARGB_8888);
            mCachedScale = scale;
            mCachedCount = mCount;
        } catch (Throwable ext) {
            ext.printStackTrace();
            return;
        }
        Canvas c = new Canvas(mCached);

        Path rrbPath = new Path();
        RectF rectF = new RectF(0, 0, r.width(), r.height() - tail);
        // The body stops one tail above the bottom, and the triangle from there down to the
        // bottom-left corner forms the pointer.
        rrbPath.addRoundRect(rectF, h, h, Path.Direction.CCW);

        rrbPath.moveTo(0, r.height() - 2 * tail);
        rrbPath.lineTo(0, r.height());
        rrbPath.lineTo(tail, r.height() - tail);
        rrbPath.close();

        // More hate votes than like votes selects the hate colour; ties use the like colour.
        c.drawPath(rrbPath, mArticle.getVoteHateCount() > mArticle.getVoteLikeCount() ? mHateColor : mLikeColor);

        // Centre alignment puts x at the middle, and the baseline sits one tail below the top plus
        // the text height.
        c.drawText(text, r.width() / 2, tail + textBounds.height(), textPaint);

        c.save();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CommentsBubble) {
            RectF other = ((CommentsBubble) obj).mRect;
            return mRect == null ? other == null : mRect.equals(other);
        }
        return false;
    }
}
