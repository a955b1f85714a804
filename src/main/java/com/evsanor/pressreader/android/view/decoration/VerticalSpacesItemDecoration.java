/*
 * Sets only the top offset of each item, so the gap between neighbours is mSpace and nothing is
 * added above the first item.
 */
package com.evsanor.pressreader.android.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the space above every item but the first. Items whose view is of an ignored class get no
 * space.
 */
public class VerticalSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private List<Class<?>> ignoredClasses = new ArrayList<>();

    public VerticalSpacesItemDecoration(int space) {
        mSpace = space;
    }

    public List<Class<?>> getIgnoredClasses() {
        return ignoredClasses;
    }

    public void setIgnoredClasses(List<Class<?>> ignoredClasses) {
        // Null becomes an empty list, so getItemOffsets never iterates over null; a non-null list
        // is stored as given, so later changes to it take effect.
        this.ignoredClasses = ignoredClasses != null ? ignoredClasses : new ArrayList<>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The ignored check comes first, so an ignored view gets 0 at any position, while the item
        // after it still gets its space.
        for (Class<?> ignored : ignoredClasses) {
            if (ignored.isInstance(view)) {
                outRect.top = 0;
                return;
            }
        }
        // A view being removed reports NO_POSITION (-1), not 0, so it keeps the space.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : mSpace;
    }
}
