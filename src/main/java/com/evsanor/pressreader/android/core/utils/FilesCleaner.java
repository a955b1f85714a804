package com.evsanor.pressreader.android.core.utils;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.File;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the issue storage tidy: drops temporary downloads, and moves the library when the reader
 * picks another storage.
 */
public final class FilesCleaner {

    private static final String TAG = "FilesCleaner";

    private FilesCleaner() {
    }

    /**
     * Drops the temporary files of interrupted downloads (PDF chunks and the like). Runs on the
     * calling thread (Bootstrap calls it from the thread pool).
     */
    public static void cleanFiles() {
        File temp = DataStorageHelper.getCacheDir("temp");
        File[] files = temp != null ? temp.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory() ? !FileUtil.deleteDirectory(file) : !file.delete()) {
                Timber.w(TAG, "Can't remove " + file);
            }
        }
    }

    /**
     * Moves every downloaded issue into the library folder of the selected storage.
     */
    public static Completable moveNewspapersAsync(File selected) {
        return Completable.fromAction(() -> {
            File target = new File(selected, DataStorageHelper.DATA_DIR_NAME);
            List<MyLibraryItem> items = ServiceLocator.getInstance().getMyLibraryCatalog().getItems();
            for (MyLibraryItem item : items) {
                File src = item.getDataDir(false);
                File dst = item.makeDir(target, false);
                if (src.exists() && !src.getAbsolutePath().equals(dst.getAbsolutePath())) {
                    dst.getParentFile().mkdirs();
                    if (!DataStorageHelper.moveData(src, dst)) {
                        Timber.w(TAG, "Moving " + src + " to " + dst + " failed");
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
