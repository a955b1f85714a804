/*
 * Static helper that decides where app data and cache files live and keeps them tidy. init stores
 * the context and registers a receiver for media mount and unmount broadcasts; that receiver
 * refreshes the two storage flags and notifies the registered listeners. getStorageDir combines
 * those flags with user settings to choose external or internal storage. Most path methods rely on
 * init having run, because they use the stored context and the data directory name. The class also
 * reports free and total space, moves or deletes trees recursively, and prunes cache files by age.
 */
package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import kotlin.io.FilesKt;

public class DataStorageHelper
{
    /**
     * Copy buffer size for moveData: 32 KB per read.
     */
    private static final int BUFFER_LENGTH = 32 * 1024;
    /**
     * Seven days in milliseconds, 604,800,000, which still fits in an int, so the multiplication
     * does not overflow.
     */
    private static final long CACHE_MAX_TIME = 7 * 24 * 60 * 60 * 1000;
    private static final List<OnExternalStorageStateChangedListener> mOnExternalStorageStateChangedListeners = new LinkedList<>();
    /**
     * Build.MODEL values that are sent to the system media folder instead of the app files
     * directory.
     */
    private static final String[] NOOK_COLOR = {"NookColor", "NOOKColor", "LogicPD Zoom2"};
    private static final String NOOK_DATA_DIR_NAME = "media";
    /**
     * Stays null until init runs, so every path built from it before then is wrong.
     */
    public static String DATA_DIR_NAME;
    private static BroadcastReceiver mExternalStorageReceiver;
    /**
     * Both flags are written only by updateExternalStorageState.
     */
    private static boolean mExternalStorageAvailable = false;
    private static boolean mExternalStorageWriteable = false;
    private static Context mContext;

    public static boolean isExternalStorageAvailable()
    {
        return mExternalStorageAvailable;
    }

    public static boolean isExternalStorageWriteable()
    {
        return mExternalStorageWriteable;
    }

    /**
     * Returns the same callback so the caller can keep it for later removal. Adding the same
     * callback twice makes it notified twice, and each remove takes out one occurrence.
     */
    public static OnExternalStorageStateChangedListener addOnExternalStorageStateChangedListener(OnExternalStorageStateChangedListener callback)
    {
        mOnExternalStorageStateChangedListeners.add(callback);
        return callback;
    }

    public static void removeOnExternalStorageStateChangedListener(OnExternalStorageStateChangedListener callback)
    {
        mOnExternalStorageStateChangedListeners.remove(callback);
    }

    /**
     * Must run before any storage path method, since those read mContext and DATA_DIR_NAME.
     */
    public static void init(Context context)
    {
        mContext = context;
        startWatchingExternalStorage(context);
        DATA_DIR_NAME = AppConfiguration.databaseName;
    }

    /**
     * Gives the device a fresh id, then wipes the user settings.
     */
    public static void clearAll(){
        ServiceLocator.getInstance().getGeneralInfo().resetDeviceId();
        ServiceLocator.getInstance().getGeneralInfo().initDeviceId();
        ServiceLocator.getInstance().getUserSettings().clear();
    }

    private static void startWatchingExternalStorage(Context context)
    {
        mExternalStorageReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                updateExternalStorageState();
            }
        };


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount broadcasts carry a file: URI, and a filter with no data scheme would not match
        // them.
        filter.addDataScheme("file");
        try{
            context.registerReceiver(mExternalStorageReceiver, filter);
        } catch (Exception e) {
            Timber.e("DataStorage", e);
        }

        // Reads the state once right away, so the flags are correct before any broadcast arrives.
        updateExternalStorageState();
    }

    public static void stopWatchingExternalStorage(Context context)
    {
        try{
            // Errors are logged, for example when no receiver is registered.
            context.unregisterReceiver(mExternalStorageReceiver);
        } catch (Exception e) {
            Timber.e("DataStorage", e);
        }
    }

    private static void updateExternalStorageState()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // Only MEDIA_MOUNTED counts as writable. A read-only mount is available but not
            // writable, and every other state clears both flags.
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        else
        {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Listeners are called synchronously, in the order they were added, on the calling thread.
        for (OnExternalStorageStateChangedListener callback : mOnExternalStorageStateChangedListeners)
        {
            callback.onExternalStorageStateChanged(mExternalStorageAvailable, mExternalStorageWriteable);
        }
    }

    private static boolean isNookColor()
    {
        return Arrays.asList(NOOK_COLOR).contains(Build.MODEL);
    }

    public static File getInternalDir(Context context)
    {
        // On the listed models, the result is the media folder under the system root directory,
        // not the app files directory.
        return isNookColor() ? new File(Environment.getRootDirectory(), NOOK_DATA_DIR_NAME) : context.getFilesDir();
    }

    public static File getStorageDir(boolean isWritable)
    {
        return getStorageDir(isWritable, true);
    }
    /**
     * Deletes the legacy data folder at the root of external storage, on a pool thread. It waits
     * first only when initialDelay is above 0. If the wait is interrupted, the folder is left in
     * place.
     */
    public static void cleanupOldStorageDir(long initialDelay){
        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("DataStorageHelper cleanupOldStorageDir"){
            @Override
            public void run() {
                File extDir = Environment.getExternalStorageDirectory();
                if(extDir != null){
                    File oldPath = new File(extDir, DATA_DIR_NAME);
                    if(oldPath.exists()) {
                        try {
                            if (initialDelay > 0) Thread.sleep(initialDelay);
                            FileUtil.deleteDirectory(oldPath);
                        }catch(InterruptedException ee){
                            // interrupted while waiting: leave the old directory in place
                        }
                    }
                }
            }
        });
    }

    public static File getStorageDir(boolean isWritable, boolean checkOldDir)
    {
        File dir;

        // The old directory is checked only when the caller asks for it and the user setting also
        // allows it.
        if(checkOldDir) checkOldDir = ServiceLocator.getInstance().getUserSettings().isCheckOldDataDir();

        // External storage is picked when the requested access matches the current flags, or
        // whenever settings mark internal storage unavailable. Example: a writable request during
        // a read-only mount goes to internal storage, unless internal storage is disabled.
        if (isWritable && mExternalStorageWriteable ||
                !isWritable && mExternalStorageAvailable ||
                !ServiceLocator.getInstance().getUserSettings().isInternalStorageAvailable())
        {
            dir = Environment.getExternalStorageDirectory();
            // If the legacy folder already exists at the external root, that root is kept so
            // existing data is still found. Otherwise the app-specific external files directory is
            // used.
            if(checkOldDir){
                File oldPath = new File(dir, DATA_DIR_NAME);
                if(!oldPath.exists()) dir = mContext.getExternalFilesDir(null);
            } else {
                dir = mContext.getExternalFilesDir(null);
            }
            // getExternalFilesDir returns null when the storage is not ready, so the external root
            // serves as the fallback.
            if (dir == null){
                dir = Environment.getExternalStorageDirectory();
            }

        }
        else
        {
            dir = getInternalDir(mContext);
        }

        // Whichever base is chosen, the returned path always ends in DATA_DIR_NAME.
        return new File(dir, DATA_DIR_NAME);
    }

    public static File getDataDir(boolean isWritable)
    {
        File store = getStorageDir(isWritable);

        // The directory is created only for writable requests, so read-only callers may get a path
        // that does not exist yet.
        if (store != null && isWritable && !store.exists())
            store.mkdirs();

        return store;
    }

    public static File getCacheDir(String subCache)
    {
        // A null or empty name returns the base cache directory as is. Any other name gets a
        // subdirectory, and the result of mkdirs is not checked.
        if (subCache == null || subCache.length() == 0)
            return getCacheDir();

        File dir = new File(getCacheDir(), subCache);
        dir.mkdirs();
        return dir;
    }

    private static File getCacheDir()
    {
        try
        {
            // Prefers the external cache when it exists. Any failure falls back to the internal
            // cache directory.
            File externalCacheDir = mContext.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists())
                return externalCacheDir;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return mContext.getCacheDir();
    }

    public static File getInternalDataDir()
    {
        return new File(getInternalDir(mContext), DATA_DIR_NAME);
    }

    public static boolean isInternalContentAvailable()
    {
        // Returns true only when settings allow internal storage and the internal data folder has
        // at least one entry.
        if(!ServiceLocator.getInstance().getUserSettings().isInternalStorageAvailable()) return false;

        File directory = getInternalDataDir();

        if(directory == null || !directory.exists()) return false;

        String[] children = directory.list();

        return children.length > 0;
    }

    public static long getTotalSpaceBytes(File path)
    {
        return getSpace(true, path);
    }

    public static long getAvailableSpaceBytes(File path)
    {
        return getSpace(false, path);
    }

    /**
     * Returns 0 when the path is missing or StatFs rejects it. Example: 1000 available blocks of
     * 4096 bytes give 4,096,000, computed as a long.
     */
    private static long getSpace(boolean getTotalSpace, File path)
    {
        long result = 0;
        if (path.exists())
        {
            StatFs stat = null;
            try
            {
                stat = new StatFs(path.getPath());
            }
            catch (IllegalArgumentException ignore) {}

            if (stat != null)
            {
                result = getTotalSpace ?
                        stat.getBlockCountLong() * stat.getBlockSizeLong() :
                        stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            }
        }
        return result;
    }

    /**
     * Moves a file or tree by copying it and then deleting the source. Returns false only when src
     * is missing or a single-file copy fails. Failures inside nested calls are ignored, so a
     * directory move still returns true.
     */
    public static boolean moveData(File src, File dst)
    {
        if(!src.exists())
            return false;

        if(src.isDirectory())
        {
            if(!dst.exists()) dst.mkdir();
            String[] children = src.list();
            if (children != null)
            {
                for(String subdir : children)
                {
                    moveData(new File(src, subdir), new File(dst, subdir));
                }
            }
        }
        else
        {
            int readLen = 0;
            byte[] buffer = new byte[BUFFER_LENGTH];
            InputStream in = null;
            OutputStream out = null;
            try
            {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                // read returns -1 at end of stream, which ends the loop.
                while ((readLen = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, readLen);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if(in != null)
                    try
                    {
                        in.close();
                    }
                    catch (IOException ignored) {}
                if(out != null)
                    try
                    {
                        out.close();
                    }
                    catch (IOException ignored) {}
            }
        }
        // Reached only after a successful copy. A directory is deleted only once all its children
        // are gone.
        src.delete();
        return true;
    }

    public static void clearData(File directory)
    {
        // Children are deleted before their parent, because a non-empty directory cannot be
        // deleted.
        if(directory.isDirectory())
        {
            for(String subdir : directory.list())
            {
                clearData(new File(directory, subdir));
            }
        }
        directory.delete();
    }

    public static void clearCache()
    {
            // Removes only files older than CACHE_MAX_TIME; directories, even empty ones, are
            // kept.
            DataStorageHelper.cleanupDirectory(DataStorageHelper.getCacheDir());
    }

    public static void clearAllCache(){
       // Unlike clearCache, this removes the internal and external cache trees entirely, roots
       // included, whatever the file ages.
       FilesKt.deleteRecursively(mContext.getCacheDir());
       if(mContext.getExternalCacheDir() != null) {
           FilesKt.deleteRecursively(mContext.getExternalCacheDir());
       }
    }

    private static void cleanupDirectory(File file){
        if (file != null && file.exists()) {
            if (file.isFile()) {
                deleteOldCacheFile(file);
            } else {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        if (child.isDirectory()) {
                            cleanupDirectory(child);
                        } else {
                            deleteOldCacheFile(child);
                        }
                    }
                }
            }
        }
    }

    private static void deleteOldCacheFile(File file) {
        // The absolute value also removes files whose timestamp is more than seven days in the
        // future. Example: a file changed 8 days ago differs by 691,200,000 ms, which is over the
        // limit, so it is deleted.
        if (file.isFile() && Math.abs(System.currentTimeMillis() - file.lastModified()) > CACHE_MAX_TIME) {
            file.delete();
        }
    }

    public interface OnExternalStorageStateChangedListener
    {
        /**
         * mounted carries the availability flag, so it is also true for a read-only mount.
         */
        void onExternalStorageStateChanged(boolean mounted, boolean writeable);
    }
}
