/*
 * Puts a single books banner into the banner row, creates the view holder for its view type
 * straight from the adapter and clicks its item view, expecting the listener's book callback
 * exactly once. The locator is initialised on the Robolectric application, and a set-up activity
 * serves as the view's context.
 */
package com.evsanor.pressreader.android.publications.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.publications.model.HubItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The promo banner row of the publications hub hands a tap on its books banner to the screen,
 * which opens the books list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannersViewTest {

    @Test
    public void tapOnTheBooksBannerReachesTheScreen() {
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannersView banners = new BannersView(activity, null);
        // A one-element array lets the anonymous listener count calls while the variable stays
        // effectively final.
        int[] opened = {0};
        banners.setListener(new BannersView.Listener() {
            @Override
            public void onGiftBannerClosed() {
            }

            @Override
            public void onBookBannerClicked() {
                opened[0]++;
            }

            @Override
            public void onActionBannerClosed() {
            }
        });
        // Bound with an empty list, the books banner is item 0 of the adapter.
        banners.bind(Collections.singletonList(new HubItem.BooksBanner(Collections.emptyList())));

        RecyclerView.Adapter<?> adapter = banners.getAdapter();
        // The holder is created without any bind or layout, so the click only counts if the
        // listener is attached when the holder is created.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(banners, adapter.getItemViewType(0));
        holder.itemView.performClick();

        assertEquals(1, opened[0]);
    }
}
