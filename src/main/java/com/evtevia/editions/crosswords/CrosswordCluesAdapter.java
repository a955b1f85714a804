/*
 * Shows crossword clues as RecyclerView rows, tracking one selected row by index and a per-clue
 * state that picks the text colours. A row click reports the clue to the listener and moves the
 * selection, while setSelectedClue moves it from outside, with -1 meaning none. States live in a
 * map keyed by the clue objects and rebuilt by resetCluesState, so lookups depend on the clues'
 * equals and hashCode. setClueState changes one entry and redraws only that row.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtevia.editions.R;
import com.evtevia.editions.viewdata.CrosswordViewData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrosswordCluesAdapter extends RecyclerView.Adapter<CrosswordCluesAdapter.ViewHolder> {
    public enum ClueState {
        COMPLETE,
        INCOMPLETE,
        ERROR
    }

    public interface OnCluesClickListener {
        void onClueSelected(CrosswordViewData.ClueViewData clue);
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.crossword_clue_position) TextView position;
        @BindView(R.id.crossword_clue_text) TextView text;

        View root;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    private final Context context;
    private final List<CrosswordViewData.ClueViewData> clueViewDataList;
    private final OnCluesClickListener onCluesClickListener;
    /**
     * Starts at 0, so the first row is drawn as selected on its first bind, before any click; -1
     * means no row is selected.
     */
    private int currentSelectedItem = 0;

    /**
     * Not final, because resetCluesState swaps in a new map. onBindViewHolder reads it without a
     * null check, so it must be built before the first bind.
     */
    private Map<CrosswordViewData.ClueViewData, ClueState> cluesStates;

    public CrosswordCluesAdapter(final Context context, final List<CrosswordViewData.ClueViewData> clues, final OnCluesClickListener onCluesClickListener) {
        this.clueViewDataList = clues;
        this.onCluesClickListener = onCluesClickListener;
        this.context = context;

        // Fills every clue with INCOMPLETE so that each row has a state before it is first bound.
        resetCluesState();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crossword_clues, viewGroup, false);
        final ViewHolder vh = new ViewHolder(v);
        // The click listener is attached once per created holder. Holders are recycled across
        // rows, so the row is resolved from getAdapterPosition at click time rather than captured
        // here.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = vh.getAdapterPosition();
                // getAdapterPosition returns -1 (NO_POSITION) while the holder has no current
                // adapter position; such clicks are ignored.
                if (position >= 0) {
                    // Selection moves only inside this branch, so with a null listener a click
                    // changes nothing at all.
                    if (onCluesClickListener != null) {
                        onCluesClickListener.onClueSelected(clueViewDataList.get(position));

                        final int previous = currentSelectedItem;
                        currentSelectedItem = position;
                        // Rebinding the old row lets onBindViewHolder clear its selected flag; the
                        // clicked row is marked directly instead of being rebound. If the same row
                        // is clicked twice, previous equals position and the rebind keeps it
                        // selected.
                        notifyItemChanged(previous); // Deselect old item
                        vh.root.setSelected(true);   // Select current item
                    }
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (clueViewDataList != null) {
            final CrosswordViewData.ClueViewData item = clueViewDataList.get(position);
            // The state is looked up by equality of the clue; a clue missing from the map gives
            // null.
            final ClueState state = cluesStates.get(item);

            viewHolder.position.setText(item.displayCoordinates());
            viewHolder.text.setText(item.value());

            // Set on every bind, because a recycled holder still carries the selected flag of the
            // row it showed before.
            viewHolder.root.setSelected(currentSelectedItem == position);

            // Each text view gets its colour from CrosswordHelper for the state, with its own
            // default: dark gray for the clue text and black for the position label.
            viewHolder.text.setTextColor(CrosswordHelper.colorForState(this.context, state,
                    this.context.getResources().getColor(R.color.dark_gray)));
            viewHolder.position.setTextColor(CrosswordHelper.colorForState(this.context, state,
                    this.context.getResources().getColor(R.color.black)));

        }
    }

    public void setClueState(final CrosswordViewData.ClueViewData clue, final ClueState state) {
        final int position = clueViewDataList.indexOf(clue);
        if (position != -1) {
            // Enum values compare by identity. A state that is already set causes no redraw, and a
            // clue that is not in the list is ignored entirely, leaving the map unchanged.
            if (cluesStates.get(clue) != state) {
                cluesStates.put(clue, state);

                notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return clueViewDataList.size();
    }

    /**
     * Returns null for a clue that was not in the list at the last reset.
     */
    public ClueState getClueState(final CrosswordViewData.ClueViewData clue) {
        return cluesStates.get(clue);
    }

    public void resetCluesState() {
        // A fresh map drops every earlier state. Clues that are equal to each other share a single
        // entry.
        this.cluesStates = new HashMap<>();

        // Reset all to INCOMPLETE
        for (CrosswordViewData.ClueViewData clue : clueViewDataList) {
            cluesStates.put(clue, ClueState.INCOMPLETE);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when the last setSelectedClue was given a clue not in the list.
     */
    public int getSelectedCluePosition() {
        return currentSelectedItem;
    }

    /**
     * Example: with row 3 selected and the clue at index 5, rows 3 and 5 are rebound, so 3 loses
     * its highlight and 5 gains it. A clue not in the list, including null, clears the selection
     * to -1 and redraws only the old row.
     */
    public void setSelectedClue(final CrosswordViewData.ClueViewData clue) {
        if (clueViewDataList.contains(clue)) {
            final int position = clueViewDataList.indexOf(clue);
            if (position != -1) {
                final int previous = currentSelectedItem;
                currentSelectedItem = position;
                notifyItemChanged(previous);
                notifyItemChanged(currentSelectedItem);
            }
        } else {
            // Deselect
            final int previous = currentSelectedItem;
            currentSelectedItem = -1;
            notifyItemChanged(previous);
        }
    }
}
