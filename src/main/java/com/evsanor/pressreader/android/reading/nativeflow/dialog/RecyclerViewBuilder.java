/*
 * Collects a title and an adapter through chained setters. show then builds an AlertDialog in the
 * light dialog theme, whose view comes from createContentView, the hook a subclass overrides to
 * wrap the list. The builder keeps only the most recently shown dialog, so dismissDialog acts on
 * that one alone.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;

/**
 * Builds and shows a dialog with a title and a vertical list of the given adapter.
 */
public class RecyclerViewBuilder {
    protected final Context mContext;
    /**
     * Protected so subclasses can reach it. It is read when show builds the view, not when it is
     * set.
     */
    protected RecyclerView.Adapter mAdapter;
    private CharSequence mTitle;
    private Dialog mDialog;

    public RecyclerViewBuilder(Context context) {
        mContext = context;
    }

    public RecyclerViewBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public RecyclerViewBuilder setTitle(int titleResId) {
        mTitle = mContext.getString(titleResId);
        return this;
    }

    public RecyclerViewBuilder setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        return this;
    }

    protected RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    /**
     * The dialog's content; subclasses may wrap the list.
     */
    protected View createContentView() {
        return createRecyclerView();
    }

    public Dialog show() {
        mDialog = new AlertDialog.Builder(mContext, R.style.Theme_Pressreader_Light_Dialog_NoActionBar)
                .setTitle(mTitle)
                .setView(createContentView())
                .setCancelable(true)
                .show();
        return mDialog;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a second call does nothing.
        mDialog = null;
    }
}
