/*
 * Opens a paged list dialog of opinions for one profile, titled with the total count. A
 * PaginationProvider fetches pages from UserService using a continuation token. It appends parsed
 * Opinion objects and updates the total on the main thread. A PaginationAdapter shows each opinion
 * in an OpinionHolder controlled by OpinionController. Row events go through one shared listener
 * that either closes the dialog and opens the opinion, or reports a data change to the caller.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.opinion.OpinionController;
import com.evsanor.pressreader.android.opinion.OpinionHolder;
import com.evsanor.pressreader.android.view.paging.PaginationAdapter;
import com.evsanor.pressreader.android.view.paging.PaginationProvider;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Locale;

public class OpinionsDialog {

    public OpinionsDialog(Context context, final String profileId, int totalCount, final ShowOpinionListener listener) {

        RecyclerViewBuilder builder = new RecyclerViewBuilder(context);
        // The title is the count followed by the localized word. For example, totalCount 12 gives
        // "12 " plus the R.string.opinions text.
        builder.setTitle(String.format(Locale.getDefault(), "%d %s", totalCount, context.getResources().getString(R.string.opinions)));

        final PaginationProvider provider = new PaginationProvider<Opinion>(totalCount, new ArrayList<Opinion>()) {
            // The token is sent with the next request. It stays null until a response supplies
            // one, so the first call asks for the first page.
            private String mContinuationToken;

            @Override
            public Completable loadMore() {

                // The mapping runs on the main thread, so mItems and totalItemCount are changed
                // on the same thread that the list reads them from.
                return UserService.getOpinions(profileId, mContinuationToken, PAGE_SIZE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(element -> {
                            final JsonObject obj = element.getAsJsonObject();
                            // The server's "Total" replaces the count passed to the constructor on
                            // every page.
                            totalItemCount = obj.get("Total").getAsInt();
                            // The token is overwritten only when the response carries a non-null
                            // one. Otherwise the previous token is reused for the next load.
                            if (obj.has("ContinuationToken") && !obj.get("ContinuationToken").isJsonNull()) {
                                mContinuationToken = obj.get("ContinuationToken").getAsString();
                            }

                            JsonArray itemsJson = obj.getAsJsonArray("Items");
                            for (JsonElement itemJson : itemsJson) {
                                // Each page is appended after the items already held, never
                                // replacing them.
                                mItems.add(new Opinion(itemJson.getAsJsonObject()));
                            }

                            return true;
                        })
                        .toCompletable();
            }
        };

        final OpinionController.Listener localCloseDialog = new OpinionController.Listener() {
            @Override
            public void open(Opinion opinion) {
                // Without a network connection a tap does nothing: the dialog stays open and the
                // caller is not called.
                if (NetworkConnectionManager.isNetworkAvailable()) {
                    builder.dismissDialog();
                    listener.showOpinion(opinion);
                }
            }

            @Override
            public void notifyDataSetChanged() {
                listener.dataChanged();
            }
        };

        final PaginationAdapter adapter = new PaginationAdapter<Opinion, OpinionHolder>(provider) {
            @Override
            protected OpinionHolder createViewHolderInstance(ViewGroup parent, int viewType) {
                // The row is inflated without a parent, so the layout's root attributes are not
                // resolved against the list.
                return new OpinionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.opinion_listview_item, null));
            }

            @Override
            protected void bindViewHolderInstance(final Opinion item, final OpinionHolder viewHolder, int position) {

                viewHolder.setOpinion(item);

                // A new controller listener is attached on every bind. This listener captures the
                // current item and holder, so events refer to the row as it is now bound.
                OpinionController.takeControfOf(viewHolder, new OpinionController.Listener() {
                    @Override
                    public void open(Opinion opinion) {
                        localCloseDialog.open(opinion);
                    }

                    @Override
                    public void notifyDataSetChanged() {
                        // The holder is refreshed with the same item before the caller is told, so
                        // the row shows the change without waiting for the whole list.
                        viewHolder.setOpinion(item);
                        localCloseDialog.notifyDataSetChanged();
                    }
                });
            }
        };

        builder.setAdapter(adapter);
        builder.show();
    }

    public interface ShowOpinionListener {
        void showOpinion(final Opinion opinion);

        void dataChanged();
    }

}
