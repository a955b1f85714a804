package com.evsanor.pressreader.android.core.layout;

import android.graphics.Rect;
import android.graphics.RectF;

import io.reactivex.CompletableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One word of a page's search index with the rectangles where it is printed.
 */
public class WordHighlight {
    private final String mText;
    private final List<Rect> mRects = new ArrayList<>();

    public WordHighlight(String text) {
        mText = text == null ? "" : text.toLowerCase(Locale.getDefault());
    }

    public void addRectList(Rect rect) {
        mRects.add(rect);
    }

    /**
     * True when any word of the query is a prefix of this word, ignoring case.
     */
    public boolean matched(String query) {
        if (query == null || mText.length() == 0) {
            return false;
        }
        for (String token : query.toLowerCase(Locale.getDefault()).split("\\s+")) {
            if (token.length() > 0 && mText.startsWith(token)) {
                return true;
            }
        }
        return false;
    }

    public List<RectF> getRectList(String query, CompletableEmitter emitter) {
        List<RectF> result = new ArrayList<>(mRects.size());
        for (Rect r : mRects) {
            if (emitter != null && emitter.isDisposed()) {
                break;
            }
            result.add(new RectF(r));
        }
        return result;
    }
}
