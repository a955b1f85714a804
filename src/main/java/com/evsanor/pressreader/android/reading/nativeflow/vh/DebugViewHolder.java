/*
 * Shows a DebugString flow block by copying its string into a single text view. create inflates
 * R.layout.debug_string_block and the constructor looks up the text view once, so bind only sets
 * the text. bind ignores the service, listener, controller, layout manager and mode.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.DebugString;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class DebugViewHolder extends FlowItemViewHolder<DebugString> {
    /**
     * Looked up once in the constructor; the inflated layout must contain R.id.text, or bind fails
     * on a null view.
     */
    private TextView mDebugText;

    private DebugViewHolder(View view) {
        super(view);
        mDebugText = view.findViewById(R.id.text);
    }

    public static DebugViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, so the caller attaches the view to the parent.
        View cell = inflater.inflate(R.layout.debug_string_block, parent, false);
        return new DebugViewHolder(cell);
    }

    @Override
    public void bind(Service service,
                     DebugString debugString,
                     FlowListener listener,
                     PdfDocumentController modelIssueController,
                     ArticlePreviewLayoutManager layoutManager,
                     ArticleHtmlController.Mode mode) {
        mDebugText.setText(debugString.getString());
    }

    /**
     * Nothing to release, since bind only sets text that the next bind replaces.
     */
    @Override
    public void clean() {
    }
}
