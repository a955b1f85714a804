package com.evsanor.pressreader.android.reading.nativeflow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;

import com.evsanor.pressreader.android.core.net.GiftService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * A gift campaign's promo block is read into what the feed card and the campaign screen use: the
 * gifted issue to claim and open, the theme colours, the offer logo and the video ad to watch first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CampaignGiftItemTest {

    @Test
    public void promoBlockGivesTheIssueTheThemeAndTheVideoAd() {
        CampaignGiftItem item = GiftService.promoBlock("-1").blockingGet();

        // The claim sends the gifted issue's cid; opening it needs its date too, from the issue key.
        assertEquals("9d16", item.mNewspaper.cid);
        Calendar date = Calendar.getInstance();
        date.setTime(item.mNewspaper.date);
        assertEquals(2018, date.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, date.get(Calendar.MONTH));
        assertEquals(1, date.get(Calendar.DAY_OF_MONTH));

        // No text colour in the block: the text stays readable black.
        assertEquals(Color.BLACK, item.mTextColor);
        assertEquals("#ecb29c", item.mBackgroundColor);
        assertEquals("gifts-images/517214ea-2d4a-4637-a8a4-197301566692", item.mOfferLogoImageId);
        assertEquals("YouTube", item.mVideoAd.getProvider());
        assertEquals(10, item.mVideoAd.getMinWatchingTime());
        assertEquals(40, item.mStatus);
        assertFalse(item.mClaimed);
    }
}
