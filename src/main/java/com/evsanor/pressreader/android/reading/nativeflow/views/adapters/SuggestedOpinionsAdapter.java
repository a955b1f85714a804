/*
 * Shows one flat list of opinions in a RecyclerView, copied from a SuggestedOpinions into a list
 * the adapter owns. Positions index that copy, so the reader's own opinions take the lowest
 * positions. A tap is posted as a message on the given Handler rather than handled here, so the
 * reaction runs on that handler's thread.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.opinion.OpinionHolder;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.model.SuggestedOpinions;

import java.util.ArrayList;
import java.util.List;

/**
 * The opinions suggested while a comment is written: the reader's own opinions first, then the
 * others. A tap tells the handler which opinion to add (MSG_OPINION_ADDED with the opinion).
 */
public class SuggestedOpinionsAdapter extends RecyclerView.Adapter<OpinionHolder> {
    private final Handler mHandler;
    private final List<Opinion> mItems = new ArrayList<>();

    public SuggestedOpinionsAdapter(SuggestedOpinions opinions, Handler handler) {
        mHandler = handler;
        setItems(opinions);
    }

    /**
     * Does not notify observers, so a caller changing the items of an attached adapter must call
     * notifyDataSetChanged itself for the list to redraw.
     */
    public void setItems(SuggestedOpinions opinions) {
        mItems.clear();
        // Null just clears the list and gives an item count of 0.
        if (opinions != null) {
            mItems.addAll(opinions.getMyOpinions());
            mItems.addAll(opinions.getAllOpinions());
        }
    }

    @NonNull
    @Override
    public OpinionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OpinionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.opinion_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OpinionHolder holder, int position) {
        final Opinion opinion = mItems.get(position);
        holder.setOpinion(opinion);
        // The click listener is replaced on every bind, so a recycled holder sends the opinion it
        // currently shows.
        holder.itemView.setOnClickListener(v ->
                mHandler.sendMessage(mHandler.obtainMessage(BaseCommentsThreadView.MSG_OPINION_ADDED, opinion)));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
