/*
 * Opens a filterable, paged dialog listing the followers or followed users of one profile, chosen
 * by the title resource. It starts from an already loaded PartialCollection. A
 * FilterablePaginationProvider fetches further pages or filtered results from UserService and
 * appends parsed SimpleUserProfile items on the main thread. A FilterablePaginationAdapter binds
 * each row to a SimpleUserViewHolder. A tap closes the dialog and reports the profile id, but only
 * when the network is available.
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
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.reading.nativeflow.model.PartialCollection;
import com.evsanor.pressreader.android.view.paging.FilterablePaginationAdapter;
import com.evsanor.pressreader.android.view.paging.FilterablePaginationProvider;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class UsersDialog {

    public UsersDialog(Context context, final String profileId, final int title, final PartialCollection<SimpleUserProfile> partialCollection, final ShowProfileListener listener) {

        // The header count comes from the initial collection and is fixed once set in the title,
        // even if later pages change totalItemCount.
        final int totalCount = partialCollection.total();

        RecyclerViewBuilder builder = new FilterableRecyclerViewBuilder(context);
        builder.setTitle(String.format(Locale.getDefault(), "%d %s", totalCount, context.getResources().getString(title)));

        FilterablePaginationProvider provider = new FilterablePaginationProvider<SimpleUserProfile>(totalCount, partialCollection) {
            @Override
            public Completable filter(String substring) {
                // A filter request starts again from offset 0 with the typed substring.
                return loadData(0, substring);
            }

            @Override
            public Completable loadMore() {
                // Paging continues from the number of items already held and sends no filter text.
                return loadData(mItems.size(), "");
            }

            protected Completable loadData(int skip, String filter) {

                // The title resource decides the endpoint: R.string.followers uses getFollowers
                // and R.string.following uses getFollows.
                return (title == R.string.followers ? UserService.getFollowers(profileId, skip, PAGE_SIZE, filter)
                        : title == R.string.following ? UserService.getFollows(profileId, skip, PAGE_SIZE, filter) : null)
                        // mItems and totalItemCount are changed on the main thread, which the list
                        // reads them from.
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(element -> {
                            final JsonObject obj = element.getAsJsonObject();
                            // The list count excludes "OtherCount". For example, Total 50 and
                            // OtherCount 3 give 47 items to page through.
                            totalItemCount = obj.get("Total").getAsInt() - obj.get("OtherCount").getAsInt();
                            JsonArray itemsJson = obj.getAsJsonArray("Items");
                            for (JsonElement itemJson : itemsJson) {
                                mItems.add(new SimpleUserProfile(itemJson));
                            }

                            return true;
                        })
                        .toCompletable();
            }
        };

        final SimpleUserViewHolder.OnUserListener localCloseDialog = new SimpleUserViewHolder.OnUserListener() {
            @Override
            public void showUser(String profileId) {
                // When offline, the tap is ignored and the dialog stays open.
                if (NetworkConnectionManager.isNetworkAvailable()) {
                    builder.dismissDialog();
                    listener.showProfile(profileId);
                }
            }
        };

        FilterablePaginationAdapter adapter = new FilterablePaginationAdapter<SimpleUserProfile, SimpleUserViewHolder>(provider) {
            @Override
            protected SimpleUserViewHolder createViewHolderInstance(ViewGroup parent, int viewType) {
                // Inflating against the parent without attaching gives the row layout params from
                // the list.
                return new SimpleUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_user_layout, parent, false));
            }

            @Override
            protected void bindViewHolderInstance(final SimpleUserProfile item, final SimpleUserViewHolder viewHolder, int position) {

                viewHolder.bind(item, localCloseDialog);
            }
        };

        builder.setAdapter(adapter);
        builder.show();
    }

    public interface ShowProfileListener {
        void showProfile(String profileId);
    }

}
