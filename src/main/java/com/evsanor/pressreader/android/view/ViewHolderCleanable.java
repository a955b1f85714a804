/*
 * Abstract RecyclerView.ViewHolder that requires each subclass to implement a clean() hook.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderCleanable extends RecyclerView.ViewHolder {

    public ViewHolderCleanable(View view) {
        super(view);
    }

    public abstract void clean();
}
