/*
 * Plants an AndroidLogcatTree with or without full request logging and reads back, through
 * Robolectric's ShadowLog, what was written under the tag NET. With the flag on, a message is
 * split at line breaks and into parts of at most 4000 characters. With the flag off, it stays one
 * entry. setUp and tearDown uproot every tree, so each test sees only the tree it plants.
 */
package com.evsanor.pressreader.android.core.logger;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidLogcatTreeTest {

    @Before
    public void setUp() {
        // Trees planted by code run earlier in the same sandbox would log the message again.
        Timber.uprootAll();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Uprooting here keeps this tree from logging the messages of tests that run later in the
        // same sandbox.
        Timber.uprootAll();
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private static List<String> loggedMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NET")) {
            // Each part must keep the INFO level of the original .i call.
            assertEquals(Log.INFO, item.type);
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void longMessageIsSplitIntoLogcatSizedPartsOnlyWithFullRequestLogging() {
        // 9000 characters split as 4000 + 4000 + 1000.
        String line = repeat('a', 9000);

        Timber.plant(new AndroidLogcatTree(true));
        Timber.tag("NET").i(line);
        List<String> parts = loggedMessages();
        assertEquals(3, parts.size());
        assertEquals(4000, parts.get(0).length());
        assertEquals(4000, parts.get(1).length());
        assertEquals(1000, parts.get(2).length());

        Timber.uprootAll();
        ShadowLog.clear();
        // With the flag off, the whole 9000-character message is written as a single entry.
        Timber.plant(new AndroidLogcatTree(false));
        Timber.tag("NET").i(line);
        assertEquals(1, loggedMessages().size());
    }

    @Test
    public void longMessageIsSplitAtLineBreaksWithoutKeepingThem() {
        String first = repeat('b', 10);
        // The message is 10 b's, a newline and 4100 c's. The b's form one part without the
        // newline, and the c's are cut into 4000 + 100.
        String second = repeat('c', 4100);

        Timber.plant(new AndroidLogcatTree(true));
        Timber.tag("NET").i(first + "\n" + second);
        List<String> parts = loggedMessages();
        assertEquals(3, parts.size());
        assertEquals(first, parts.get(0));
        assertEquals(repeat('c', 4000), parts.get(1));
        assertEquals(repeat('c', 100), parts.get(2));
    }
}
