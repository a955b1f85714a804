/*
 * Provides the loading rows of the flow. Three static factories inflate a regular, full-screen or
 * manual layout into this same class, and the constructor looks up a show-more button in whichever
 * layout was inflated. bind and clean do nothing, so the row shows its layout unchanged, and any
 * reaction to the button must be wired by code that reads the public field.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class LoadingViewHolder extends FlowItemViewHolder {

    /**
     * Null when the inflated layout has no view with the id show_more_button, because findViewById
     * returns null in that case. Check it before use.
     */
    public TextView showMoreButton;

    public LoadingViewHolder(View v) {
        super(v);
        showMoreButton = (TextView) v.findViewById(R.id.show_more_button);
    }

    @Override
    public void bind(Service service, FlowBlock flowBlock, FlowListener flowListener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode cropMode) {
        // do nothing
    }

    public static LoadingViewHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_loading, parent, false);
        return new LoadingViewHolder(v);
    }

    public static LoadingViewHolder createFullScreen(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_loading_full, parent, false);
        return new LoadingViewHolder(v);
    }

    public static LoadingViewHolder createManualLoading(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_loading_manual, parent, false);
        return new LoadingViewHolder(v);
    }

    @Override
    public void clean() {

    }
}
