/*
 * Row holder that shows a collection's name in its layout's username text view. It hides the
 * layout's avatar view once, when the holder is created.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public class CollectionViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTitle;

    public CollectionViewHolder(View view) {
        super(view);
        mTitle = view.findViewById(R.id.username);
        view.findViewById(R.id.avatar).setVisibility(View.GONE);

    }

    public void bind(Collection collection) {
        mTitle.setText(collection.getName());
    }
}
