/*
 * Checks UiThreadDispatchQueue under Robolectric, where the test thread is the main looper's
 * thread. A task added from another thread is only posted; it runs on the main thread once the
 * main looper's pending work is processed. A task added on the main thread runs inside add()
 * itself.
 */
package com.dralanor.scratch.core.operation;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UiThreadDispatchQueueTest {

    @Test
    public void aTaskAddedFromAnotherThreadRunsLaterOnTheMainThread() throws InterruptedException {
        final SCRATCHDispatchQueue queue = UiThreadDispatchQueue.newInstance();
        final List<Thread> ranOn = Collections.synchronizedList(new ArrayList<Thread>());
        final SCRATCHQueueTask task = new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
            @Override
            public void run() {
                ranOn.add(Thread.currentThread());
            }
        };

        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                queue.add(task);
            }
        });
        background.start();
        // join() ensures add() has returned before the check, so an empty list shows the task was
        // posted rather than run.
        background.join();
        assertTrue(ranOn.isEmpty());
        // Processing the main looper's pending work is what finally executes the posted task.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), ranOn);
    }

    @Test
    public void aTaskAddedOnTheMainThreadRunsAtOnce() {
        final List<String> ran = new ArrayList<>();
        UiThreadDispatchQueue.newInstance().add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
            @Override
            public void run() {
                ran.add("ran");
            }
        });

        // No looper work was processed here, so the task ran during add() itself.
        assertEquals(Collections.singletonList("ran"), ran);
    }
}
