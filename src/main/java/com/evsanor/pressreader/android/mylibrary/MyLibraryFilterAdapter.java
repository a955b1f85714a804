/*
 * Groups library items by their cid into one row per title and shows each row as its title
 * followed by its issue count in parentheses. filterItems builds the rows from raw items, and the
 * caller hands the result to setData, which replaces the whole list and refreshes it. Taps go to
 * the listener if one is set, and the popup flag makes every bound row single line.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The titles of the library, one row each with the number of its issues; a click opens the
 * title.
 */
public class MyLibraryFilterAdapter extends RecyclerView.Adapter<MyLibraryFilterAdapter.ViewHolder> {

    /**
     * The only view type, passed to the base Item constructor for every row.
     */
    public static final int TYPE_TITLE = 0;

    /** A title of the library: its newest item and how many issues it has. */
    public static class Item extends com.evsanor.pressreader.android.mylibrary.Item {
        /**
         * The title comes from the given item; filterItems passes the first item of each cid group
         * here.
         */
        public Item(MyLibraryItem item, int count) {
            super(TYPE_TITLE, item.getTitle());
            this.item = item;
            this.count = count;
        }
    }

    public interface Listener {
        void onItemClicked(Item item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    private final Context context;
    private final List<Item> data = new ArrayList<>();
    private Listener listener;
    private boolean isPopup;

    public MyLibraryFilterAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setIsPopup(boolean isPopup) {
        this.isPopup = isPopup;
        notifyDataSetChanged();
    }

    public void setData(List<Item> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    /** One entry per title (cid), in the order the titles first appear. */
    public List<Item> filterItems(List<MyLibraryItem> items) {
        // LinkedHashMap keeps the order in which each cid is first met; for example items with
        // cids A, B, A give rows A (count 2) then B (count 1).
        Map<String, List<MyLibraryItem>> byCid = new LinkedHashMap<>();
        for (MyLibraryItem item : items) {
            String cid = item.getCid();
            List<MyLibraryItem> list = byCid.get(cid);
            if (list == null) {
                list = new ArrayList<>();
                byCid.put(cid, list);
            }
            list.add(item);
        }
        List<Item> result = new ArrayList<>();
        for (List<MyLibraryItem> list : byCid.values()) {
            // Each group holds at least one item, because a list is only created when an item is
            // about to be added to it.
            result.add(new Item(list.get(0), list.size()));
        }
        return result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // 16 dp in pixels for the screen density, e.g. 32 px at density 2; the vertical padding is
        // half of that.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = data.get(position);
        holder.text.setText(item.title + " (" + item.count + ")");
        // Set on each bind because holders are reused; setIsPopup triggers a full rebind so the
        // new flag reaches every row.
        holder.text.setSingleLine(isPopup);
        holder.text.setOnClickListener(v -> {
            if (listener != null) listener.onItemClicked(item);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
