/*
 * Replaces the parent's bare list with a vertical layout holding a single-line search field above
 * the list, and reacts to each edit once it is complete. It reuses the parent's mAdapter and
 * createRecyclerView. setAdapter must therefore come before show, because the list takes the
 * adapter only when the view is built.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.view.paging.FilterablePaginationAdapter;

/**
 * A list dialog with a search field above the list: typing filters a FilterablePaginationAdapter,
 * an empty field shows the whole list again.
 */
public class FilterableRecyclerViewBuilder extends RecyclerViewBuilder {

    public FilterableRecyclerViewBuilder(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText filter = new EditText(mContext);
        filter.setSingleLine(true);
        filter.setHint(android.R.string.search_go);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An adapter that cannot filter is left untouched, so the field then has no
                // effect.
                if (mAdapter instanceof FilterablePaginationAdapter) {
                    FilterablePaginationAdapter adapter = (FilterablePaginationAdapter) mAdapter;
                    // Text made only of whitespace takes the cancel branch. Any other text is
                    // passed trimmed, so typing "  bbc " filters by "bbc".
                    if (s.toString().trim().isEmpty()) {
                        adapter.cancel();
                    } else {
                        adapter.filter(s.toString().trim());
                    }
                }
            }
        });
        layout.addView(filter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Both children wrap their height, so the field stays on top and the list grows below it
        // inside the dialog.
        layout.addView(createRecyclerView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
