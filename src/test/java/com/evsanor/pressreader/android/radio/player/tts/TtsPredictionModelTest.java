package com.evsanor.pressreader.android.radio.player.tts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Seeking in an article read aloud: the position asked for is turned into the sentence to play from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsPredictionModelTest {

    @Test
    public void seekingBackLandsOnTheSentenceStartClosestToTheTarget() {
        Context context = RuntimeEnvironment.getApplication();
        TtsPredictionModel model = new TtsPredictionModel();
        model.setModelImage(new TtsModelImage("en", Pace.REGULAR,
                context.getSharedPreferences(TtsModelImage.PREF_NAME, Context.MODE_PRIVATE), context.getAssets()));
        // Five paragraph pauses of 250 ms each; joined portions add 200 ms for each separating comma.
        model.processNewPortion(Collections.nCopies(5, TtsPlayer.PARAGRAPH_PAUSE));
        model.predict(4);
        model.setTotalTimePlayed(1600);

        // Counting back from 1600 ms, sentence 3 starts at 1350 ms and sentence 2 at 900 ms: 1200 ms is
        // nearer the start of sentence 3.
        assertEquals(3, model.findPosition(1200));
    }
}
