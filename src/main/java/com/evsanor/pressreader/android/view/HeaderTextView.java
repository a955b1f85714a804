/*
 * A text view that draws a grey horizontal rule on each side of its text, at half the view's
 * height, leaving a gap around the first line of text.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evsanor.pressreader.android.R;

public class HeaderTextView extends AppCompatTextView {
    private Paint mLine;

    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeaderTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLine = new Paint();
        mLine.setAntiAlias(true);
        mLine.setColor(getResources().getColor(R.color.grey_1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gap on each side equals the compound drawable padding, and only the first line's
        // width counts; for a width of 300, text of 100 and padding of 10, the left rule ends at
        // 90 and the right rule starts at 210.
        int padding = getCompoundDrawablePadding();
        // getLayout is only set once the text has been laid out, which has happened by the time
        // onDraw runs.
        int lineWidth = (int) getLayout().getLineMax(0);
        int startX = getPaddingLeft();
        int y = getHeight() / 2;
        canvas.drawLine(startX,
                y,
                getWidth() / 2 - lineWidth / 2 - padding,
                y,
                mLine);
        canvas.drawLine(getWidth() / 2 + padding + lineWidth / 2,
                y,
                getWidth() - getPaddingRight(),
                y,
                mLine);
        canvas.save();
    }
}
