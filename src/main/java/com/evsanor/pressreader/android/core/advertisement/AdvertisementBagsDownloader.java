package com.evsanor.pressreader.android.core.advertisement;

import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Class which is responsible for downloading advertisement bags.
 */
public class AdvertisementBagsDownloader {

    /**
     * Created eagerly; the in-progress set below is shared by every caller through this one
     * instance.
     */
    private static AdvertisementBagsDownloader sInstance = new AdvertisementBagsDownloader();
    /**
     * Issue ids whose bags are being downloaded, used to turn away a second request for the same
     * issue.
     */
    private Set<String> mCurrentlyDownloadingAdvertisement = Collections.synchronizedSet(new HashSet<String>());

    private AdvertisementBagsDownloader() {
    }

    public static AdvertisementBagsDownloader getInstance() {
        return sInstance;
    }

    /**
     * Downloads advertisement bag icons for given myLibraryItem. If bag
     * is already downloading, return false.
     *
     * @param item my library item for which advertisement has to be downloaded.
     * @return true if download was performed; else false.
     */
    public boolean downloadAdvertisementBag(MyLibraryItem item) {
        // An issue already in progress returns false without touching its files.
        if (mCurrentlyDownloadingAdvertisement.contains(item.getIssueId())) {
            return false;
        }

        // Marks the issue as in progress so other calls for it return false until it is removed
        // below.
        mCurrentlyDownloadingAdvertisement.add(item.getIssueId());

        AdvertisementPlasticBag advertisementPlasticBag = item.getAdvertisementPlasticBag();
        if (advertisementPlasticBag == null) {
            mCurrentlyDownloadingAdvertisement.remove(item.getIssueId());
            return false;
        }

        downloadPlasticBags(item, advertisementPlasticBag);

        mCurrentlyDownloadingAdvertisement.remove(item.getIssueId());

        System.out.println(":::::::::: advertisement display is downloaded for " + item.getTitle());
        return true;
    }

    /**
     * Each of the six icons is fetched only when its URL is set; overwrite is false, so icons
     * already on disk are kept.
     */
    private void downloadPlasticBags(MyLibraryItem item, AdvertisementPlasticBag advertisementPlasticBag) {
        if (advertisementPlasticBag.isCustomBag()) {
            downloadIcon(item.getAdvertisementBag(), advertisementPlasticBag.getUrl(), false);
        }

        if (advertisementPlasticBag.isCustomAdviceBag()) {
            downloadIcon(item.getAdvertisementAdviceBag(), advertisementPlasticBag.getAdviceUrl(), false);
        }

        if (advertisementPlasticBag.isCustomUnreadBag()) {
            downloadIcon(item.getAdvertisementUnreadBag(), advertisementPlasticBag.getUnreadUrl(), false);
        }

        if (advertisementPlasticBag.isCustomNewstandBag()) {
            downloadIcon(item.getAdvertisementNewstandBag(), advertisementPlasticBag.getNewstandUrl(), false);
        }

        if (advertisementPlasticBag.isCustomNewstandAdviceBag()) {
            downloadIcon(item.getAdvertisementNewstandAdviceBag(), advertisementPlasticBag.getNewstandAdviceUrl(), false);
        }

        if (advertisementPlasticBag.isCustomNewstandUnreadBag()) {
            downloadIcon(item.getAdvertisementNewstandUnreadBag(), advertisementPlasticBag.getNewstandUnreadUrl(), false);
        }
    }

    /**
     * Downloads advertisement file.
     *
     * @param outputFile           file where advertisement has to be loaded.
     * @param advertisementUrl     advertisement data source.
     * @param overwriteIfLocalFile indicates whether existing file must be overwritten
     * @return true unless the file already exists (and is not overwritten), the URL is malformed
     * or reading fails
     */
    public boolean downloadIcon(File outputFile, String advertisementUrl, boolean overwriteIfLocalFile) {
        // An existing file is left as is and nothing is fetched unless overwriting is requested.
        if (outputFile.exists() && !overwriteIfLocalFile) {
            return false;
        }

        URL url;
        try {
            url = new URL(advertisementUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

        ReadableByteChannel rbc = null;
        FileOutputStream fos = null;
        try {
            rbc = Channels.newChannel(url.openStream());
            fos = new FileOutputStream(outputFile);
            // Copies through a 16 KiB buffer (16 * 1024 = 16384 bytes): flip to drain what was
            // read, then clear before the next read.
            ByteBuffer buffer = ByteBuffer.allocate(16 * 1024);
            while (rbc.read(buffer) != -1) {
                buffer.flip();
                fos.getChannel().write(buffer);
                buffer.clear();
            }
            buffer.flip();
        } catch (IOException e) {
            e.printStackTrace();
            FileUtil.closeStream(fos);
            outputFile.delete();
            return false;
        } finally {
            FileUtil.closeStream(rbc);
            FileUtil.closeStream(fos);
        }

        return true;
    }

    /**
     * Downloads bags asynchronously.
     *
     * @param item     library item for which bags must be loaded.
     * @param listener callback which is called after the download attempt, whatever
     *                 downloadAdvertisementBag(...) returned
     */
    public void downloadBagsAsync(final MyLibraryItem item, final AdvertisementLoadedListener listener) {
        // Returns without calling the listener when the issue is already downloading.
        if (mCurrentlyDownloadingAdvertisement.contains(item.getIssueId())) {
            return;
        }

        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("Download advertisement for : " + item.getCid()) {
            @Override
            public void run() {
                // Runs on a pool thread, so the listener is called there and not on the caller's
                // thread.
                sInstance.downloadAdvertisementBag(item);
                if (listener != null) {
                    listener.advertisementLoaded();
                }
            }
        });
    }

    /**
     * Callback called from a pool thread once a bag download attempt has finished.
     */
    public interface AdvertisementLoadedListener {
        void advertisementLoaded();
    }
}
