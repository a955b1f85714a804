/*
 * Holds the "more" row of a list, inflated from list_more, and exposes its text view so the
 * adapter can set the label.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;

public class MoreViewHolder extends ViewHolderCleanable {
    public final TextView view;

    public MoreViewHolder(Context context) {
        // With a null parent the layout's root layout_ attributes are ignored. clean below is
        // empty because the holder keeps nothing to release.
        super(LayoutInflater.from(context).inflate(R.layout.list_more, null));
        view = itemView.findViewById(R.id.text);
    }

    @Override
    public void clean() {
    }
}
