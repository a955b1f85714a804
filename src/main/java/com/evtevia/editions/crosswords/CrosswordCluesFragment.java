/*
 * Displays one direction's clues from a crossword in a vertical RecyclerView. FragmentArgs fills
 * crosswordViewData and type in onCreate, so the fragment must be created with its arguments set,
 * for example through CrosswordCluesFragmentBuilder. The adapter exists only from onViewCreated
 * on, at which point the optional listener is handed it. The hosting activity is cast to the
 * adapter's click listener, so it must implement that interface.
 */
package com.evtevia.editions.crosswords;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.evtevia.editions.R;
import com.evtevia.editions.viewdata.CrosswordViewData;

import java.util.List;

public class CrosswordCluesFragment extends Fragment {
     /**
      * Any type value other than VERTICAL_CLUES (0) selects the horizontal clues.
      */
     public static final int VERTICAL_CLUES = 0;
     public static final int HORIZONTAL_CLUES = 1;

    CrosswordViewData crosswordViewData;
    int type;

    @BindView(R.id.crosswords_clues) RecyclerView cluesRecyclerView;

    private CrosswordCluesAdapter cluesAdapter;
    private CluesAdapterListener cluesAdapterListener;

    public CrosswordCluesFragment() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crossword_clues, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        cluesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pick the clue list matching the requested direction
        final List<CrosswordViewData.ClueViewData> clues =
                (type == VERTICAL_CLUES) ? crosswordViewData.verticalClues():
                crosswordViewData.horizontalClues();
        // The cast throws ClassCastException if the hosting activity does not implement
        // OnCluesClickListener.
        cluesAdapter = new CrosswordCluesAdapter(getActivity(), clues, (CrosswordCluesAdapter.OnCluesClickListener) getActivity());
        cluesRecyclerView.setAdapter(cluesAdapter);

        // The listener is told only here, so it must be set before the view is created; one set
        // later has to call getAdapter instead.
        if (cluesAdapterListener != null) {
            cluesAdapterListener.onAdapterLoaded(cluesAdapter);
        }
    }

    public void setSelectedClue(final CrosswordViewData.ClueViewData clue) {
        // Calls made before onViewCreated are dropped, because no adapter exists yet.
        if (cluesAdapter != null) {
            cluesAdapter.setSelectedClue(clue);
            // Scrolls to the index the adapter reports after the update, so the newly selected row
            // comes into view.
            cluesRecyclerView.scrollToPosition(cluesAdapter.getSelectedCluePosition());
        }
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public CrosswordCluesAdapter getAdapter() {
        return cluesAdapter;
    }

    public void setCluesAdapterListener(final CluesAdapterListener listener) {
        this.cluesAdapterListener = listener;
    }

    public interface CluesAdapterListener {
        void onAdapterLoaded(final CrosswordCluesAdapter adapter);
    }
}
