/*
 * Shows the fixed layout R.layout.search_nothing as a flow item with no data of its own. The class
 * extends the raw FlowItemViewHolder type, so bind receives a plain FlowBlock. Both bind and clean
 * do nothing because the inflated view never changes between items. Its constructor is public, so
 * it can also wrap a view that was inflated elsewhere.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class EmptyResultViewHolder extends FlowItemViewHolder {

    public EmptyResultViewHolder(View itemView) {
        super(itemView);
    }

    public static EmptyResultViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, so the caller attaches the view to the parent.
        View article = inflater.inflate(R.layout.search_nothing, parent, false);
        return new EmptyResultViewHolder(article);
    }

    /**
     * Nothing to bind: the layout's content is static and every argument is ignored.
     */
    @Override
    public void bind(Service service,
                     FlowBlock flowBlock,
                     FlowListener listener,
                     PdfDocumentController modelIssueController,
                     ArticlePreviewLayoutManager layoutManager,
                     ArticleHtmlController.Mode mode) {
    }

    @Override
    public void clean() {
    }
}
