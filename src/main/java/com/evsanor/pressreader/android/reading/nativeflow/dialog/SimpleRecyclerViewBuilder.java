/*
 * Supplies a RecyclerViewBuilder whose list is a plain vertical RecyclerView backed by the
 * builder's adapter.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleRecyclerViewBuilder extends RecyclerViewBuilder {

    public SimpleRecyclerViewBuilder(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        // The list uses whatever mAdapter the base builder holds when this factory method is
        // called.
        final RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        return recyclerView;
    }

}
