/*
 * Wraps a modal ListPopupWindow whose ArrayAdapter reads the shared titles list and reports each
 * row's id from the parallel ids list. Both constructors fill these lists before init attaches the
 * adapter and listeners, and setActions can refill them later. An item click reaches the caller's
 * listener through onActionItemSelected, with the id looked up by position. The popup's own
 * dismissal is passed on as a DialogInterface dismiss.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A small menu of text actions shown at a view. An item's id is its key when the actions come
 * with keys, otherwise its position.
 */
public class ContextActionPopupDialog {

    private final Context context;
    private final ListPopupWindow popup;
    /**
     * Kept parallel to ids: index i in both lists describes the same row, so they are always
     * cleared and filled together.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public ContextActionPopupDialog(Context context, String[] actions) {
        this.context = context;
        this.popup = new ListPopupWindow(context);
        setActions(actions);
        init();
    }

    /**
     * Titles and keys are copied in the SparseArray's key order, so {3: "Share", 7: "Delete"} puts
     * ids 3 and 7 at positions 0 and 1.
     */
    public ContextActionPopupDialog(Context context, SparseArray<String> actions) {
        this.context = context;
        this.popup = new ListPopupWindow(context);
        for (int i = 0; i < actions.size(); i++) {
            titles.add(actions.valueAt(i));
            ids.add((long) actions.keyAt(i));
        }
        init();
    }

    private void init() {
        popup.setModal(true);
        // 200dp wide; at density 3.0 that is 600 px.
        popup.setWidth((int) (200 * context.getResources().getDisplayMetrics().density));
        popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {
            @Override
            public long getItemId(int position) {
                // Stable ids taken from the list let a row report its key instead of its position.
                return ids.get(position);
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }
        });
        popup.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) {
                // The id is read from ids by position, so the listener gets the SparseArray key,
                // or the index for plain string actions.
                onActionItemSelected(parent, view, position, ids.get(position), onItemClickListener);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // There is no DialogInterface behind this popup, so the listener receives null.
                if (onDismissListener != null) onDismissListener.onDismiss(null);
            }
        });
    }

    /** Runs the click of the chosen action; subclasses may wrap it. */
    protected void onActionItemSelected(AdapterView<?> parent, View view, int position, long id, AdapterView.OnItemClickListener click) {
        click.onItemClick(parent, view, position, id);
    }

    public void setActions(String[] actions) {
        titles.clear();
        ids.clear();
        for (int i = 0; i < actions.length; i++) {
            titles.add(actions[i]);
            // Plain string actions are numbered 0, 1, 2 and so on, so each id equals its position.
            ids.add((long) i);
        }
        // The list view does not exist until the popup has been shown; the adapter reads titles
        // directly, so the new items appear on the next show.
        if (popup.getListView() != null && popup.getListView().getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) popup.getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show(View anchor) {
        popup.setAnchorView(anchor);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.show();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
