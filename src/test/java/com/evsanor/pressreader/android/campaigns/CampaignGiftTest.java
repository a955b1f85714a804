package com.evsanor.pressreader.android.campaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A gift campaign, opened by the SDK's {@code campaign} command, against its stand-in: its offer
 * shows, the reader's claim goes through (its title becomes a favourite) and the gifted issue
 * opens; with its one gift claimed, the campaign then shows that none is left.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.campaigns.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class CampaignGiftTest extends ReaderSdk.Job {
    @Test
    public void aCampaignsGiftIsClaimedAndItsIssueOpensThenNoneIsLeft() throws Exception {
        Activity campaign = ReaderSdk.execute("campaign", "id", "1");
        // The claimed issue downloads once the user agrees to a large download.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(campaign).contains("Proceed")));
        assertEquals("La Bibliothèque centrale vous offre l'édition du 12 décembre du Quotidien.",
                ((TextView) campaign.findViewById(R.id.userCustom1)).getText().toString());
        assertTrue(ReaderSdk.tap(campaign, "Proceed"));
        assertTrue("the gifted issue opens", ReaderSdk.idleUntil(campaign::isFinishing));
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewspaperView.class.getName(), reader.getComponent().getClassName());
        assertEquals("29402026121200000001", reader.getStringExtra("issue_id"));
        assertTrue("its title is a favourite", new PublicationFavoriteService()
                .getFavorites(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), null).blockingGet().contains("2940"));

        Activity again = ReaderSdk.execute("campaign", "id", "1");
        assertTrue("no gift is left", ReaderSdk.idleUntil(() -> ReaderSdk.texts(again).contains("Campaign all issues claimed")));
    }
}
