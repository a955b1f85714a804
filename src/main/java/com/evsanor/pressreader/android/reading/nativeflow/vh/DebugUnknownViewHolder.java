/*
 * Shows a DebugUnknown flow block as plain text by putting its JSON into a single text view.
 * create inflates R.layout.unknown_block and the constructor looks up the text view once. bind
 * then only sets the text and ignores the service, listener, controller, layout manager and mode.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.DebugUnknown;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class DebugUnknownViewHolder extends FlowItemViewHolder<DebugUnknown> {

    /**
     * Looked up once in the constructor; the inflated layout must contain R.id.text, or bind fails
     * on a null view.
     */
    private TextView mDebugText;

    private DebugUnknownViewHolder(View view) {
        super(view);
        mDebugText = view.findViewById(R.id.text);
    }

    public static DebugUnknownViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, so the caller attaches the view to the parent.
        View cell = inflater.inflate(R.layout.unknown_block, parent, false);
        return new DebugUnknownViewHolder(cell);
    }

    @Override
    public void bind(Service service,
                     DebugUnknown unknownBlock,
                     FlowListener listener,
                     PdfDocumentController modelIssueController,
                     ArticlePreviewLayoutManager layoutManager,
                     ArticleHtmlController.Mode mode) {
        mDebugText.setText(unknownBlock.getJson());
    }

    /**
     * Nothing to release, since bind only sets text that the next bind replaces.
     */
    @Override
    public void clean() {
    }
}
