/*
 * Keeps a per-process cache folder under the app cache dir and hands out random file paths for
 * string keys. The single instance empties the folder and adds a .nomedia marker when it is built.
 * getCachedPath then maps each key to a UUID-named path inside the folder and remembers it in
 * memory, so a repeated key gets the same path. Both public methods lock on the instance.
 */
package com.evdarix.lib.pdfreader.device.io;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FileCache {

    private static final String TAG = "a";

    private static final String CACHE_DIRECTORY_NAME = "d5de27cf248f963c6be4904d";
    /**
     * Created lazily by getInstance, and the first Context passed decides the cache root.
     */
    private static FileCache instance = null;

    private final Map<String, String> pathsByKey = new HashMap<>();
    private File directory;

    private FileCache(Context context) {
        directory = new File(context.getCacheDir(), CACHE_DIRECTORY_NAME);
        prepareDirectory();
    }

    public static FileCache getInstance(Context context) {
        if (instance == null) {
            instance = new FileCache(context);
        }
        return instance;
    }

    public void prepareDirectory() {
        synchronized (this) {
            if (!directory.isDirectory()) {
                if (!directory.mkdirs()) {
                    Log.e(TAG, "Failed to create: " + directory.getAbsolutePath());
                }
            }

            // This runs on every call, deleting files left from earlier runs; nested folders are
            // emptied but kept.
            clearDirectory(directory);

            try {
                // A .nomedia file makes Android's media scanner skip the folder; a failure to
                // create it is only printed.
                File ignoreFile = new File(directory, ".nomedia");
                if (!ignoreFile.createNewFile()) {
                    throw new IOException("Failed to createNewFile()");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Maps a key to a random file path in the cache directory, keeping the key's extension
    public String getCachedPath(String key) {
        synchronized (this) {
            String cached = pathsByKey.get(key);
            if (cached == null) {
                String extension = "";
                // Everything from the last dot is kept: key "docs/page1.pdf" gives ".pdf" and a
                // path <folder>/<uuid>.pdf, while a key without a dot gets a bare UUID. The key
                // must not be null.
                if (key.contains(".")) {
                    extension = key.substring(key.lastIndexOf('.'));
                }
                String uuid = UUID.randomUUID().toString() + extension;
                File file = new File(directory, uuid);
                cached = file.getAbsolutePath();
                pathsByKey.put(key, cached);
            }
            return cached;
        }
    }

    /**
     * Deletes files depth-first and ignores the results of delete().
     */
    private void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            Log.e(TAG, "emptyDirectory() failure on IOException listFiles() is null");
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            } else {
                file.delete();
            }
        }
    }
}
