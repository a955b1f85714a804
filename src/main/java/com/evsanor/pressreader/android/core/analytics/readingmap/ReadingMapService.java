/*
 * Delivers reading-map statistics to ReadArticlesApi, or stores them through ReadingMapDbAdapter
 * when no network is available at call time, running each push or store on the default ThreadPool.
 * Stored rows hold only the type and the frame or data payload. sendOfflineStatistics later wraps
 * each row in a fresh entity of the same type with an updated date, pushes it, and then deletes
 * the stored rows.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity;
import com.evsanor.pressreader.android.core.analytics.readingmap.trx.ReadingMapDbAdapter;
import com.evsanor.pressreader.android.core.net.ReadArticlesApi;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReadingMapService {

    private static final String TAG = "ReadingMapService";

    private final ReadArticlesApi mApi;

    @Inject
    ReadingMapService(ReadArticlesApi api) {
        mApi = api;
    }

    /**
     * Processes analytics asynchroniously
     *
     * @param type        - statistics type
     * @param data - statistics message; stored as is when the network is unavailable.
     */

    public void processStatisticsAsync(int type, String data) {
        // Network state is sampled once here, so a connection lost afterwards only affects the
        // queued push, which has no fallback to storage.
        if (NetworkConnectionManager.isNetworkAvailable()) {
            ReadingMapEntity entity = ReadingMapEntity.createEntity(type);
            entity.updateDateBeforePush();
            // Online, the single data string becomes a one-element list enveloped by a new entity
            // of the given type. Offline, data is stored raw and enveloped only at replay.
            final String message = entity.serialize(new ArrayList<String>() {{
                add(data);
            }});
            pushStatisticsAsync(type, message);
        } else {
            storeStatisticsAsync(type, data);
        }
    }

    /**
     * Processes analytics asynchroniously
     *
     * @param entity - Page reading statistics.  If <code>entity.isValid()</code> is false, entity will be dropped
     */

    void processStatisticsAsync(ReadingMapEntity entity) {
        // Invalid entities are neither pushed nor stored.
        if (entity.isValid()) {
            if (NetworkConnectionManager.isNetworkAvailable()) {
                pushStatisticsAsync(entity);
            } else {
                storeStatisticsAsync(entity);
            }
        }
    }

    /**
     * Sends all previous entries stored in Db
     */
    public void sendOfflineStatistics() {
        // Without a network nothing is read, so stored rows remain for a later call.
        if (!NetworkConnectionManager.isNetworkAvailable())
            return;

        final ThreadPool.TagedRunnable task = new ThreadPool.TagedRunnable(TAG) {

            @Override
            public void run() {
                Cursor c = ReadingMapDbAdapter.getData();
                if (c != null) {
                    try {
                        String message;
                        int type;
                        ReadingMapEntity entity;

                        int typeIdx = c.getColumnIndex("type");
                        int messageIdx = c.getColumnIndex("message");

                        // A failing row is printed and skipped so the remaining rows still go out,
                        // and a row is sent only if its stored message parses as JSON.
                        while (c.moveToNext()) {
                            try {
                                entity = ReadingMapEntity.createEntity(type = c.getInt(typeIdx));
                                entity.updateDateBeforePush();
                                message = entity.serialize(new JsonParser().parse(c.getString(messageIdx)));
                                mApi.pushStatistics(type, message);
                            } catch (Throwable o_O) {
                                o_O.printStackTrace();
                            }
                        }
                    } finally {
                        c.close();
                    }

                    // Runs only when a cursor was obtained, and only after the cursor is closed.
                    ReadingMapDbAdapter.delete();
                }
            }
        };

        ThreadPool.getDefault().execute(task);
    }

    private void pushStatistics(ReadingMapEntity entity) {
        if (!entity.isValid()) {
            return;
        }
        entity.updateDateBeforePush();
        mApi.pushStatistics(entity.getType(), entity.serialize());
    }

    private void pushStatisticsAsync(final ReadingMapEntity entity) {
        ThreadPool.getDefault()
                .execute(pushStatisticsTask(entity));
    }

    private ThreadPool.TagedRunnable pushStatisticsTask(final ReadingMapEntity entity) {
        return new ThreadPool.TagedRunnable(TAG) {

            @Override
            public void run() {
                pushStatistics(entity);
            }
        };
    }

    private void pushStatisticsAsync(final int type, final String message) {
        ThreadPool.getDefault()
                .execute(pushStatisticsTask(type, message));
    }

    private ThreadPool.TagedRunnable pushStatisticsTask(final int type, final String message) {
        return new ThreadPool.TagedRunnable(TAG) {

            @Override
            public void run() {
                mApi.pushStatistics(type, message);
            }
        };
    }

    private void storeStatisticsAsync(final ReadingMapEntity entity) {
        ThreadPool.getDefault()
                .execute(storeStatisticsTask(entity));
    }

    private ThreadPool.TagedRunnable storeStatisticsTask(final ReadingMapEntity entity) {
        return new ThreadPool.TagedRunnable(TAG) {

            @Override
            public void run() {
                storeStatistics(entity);
            }
        };
    }

    private void storeStatistics(final ReadingMapEntity entity) {
        // Stores just the serialized frames with the type, which is the layout
        // sendOfflineStatistics parses back and re-envelopes.
        ReadingMapDbAdapter.insert(entity.getType(), entity.serializeFrames());
    }

    private void storeStatisticsAsync(final int type, final String message) {
        ThreadPool.getDefault()
                .execute(storeStatisticsTask(type, message));
    }

    private ThreadPool.TagedRunnable storeStatisticsTask(final int type, final String message) {
        return new ThreadPool.TagedRunnable(TAG) {

            @Override
            public void run() {
                storeStatistics(type, message);
            }
        };
    }

    private void storeStatistics(final int type, final String message) {
        // Keeps the caller's data unchanged, and it is enveloped only when replayed.
        ReadingMapDbAdapter.insert(type, message);
    }
}
