/*
 * Downloads one library item's content. It fetches a license XML from one of the item's license
 * URLs and parses it with SAX listeners. The listeners fill the download jobs' URL lists and copy
 * metadata onto the item. start() runs that fetch on an io thread and, on success, reads the
 * item's state bits to choose which jobs to put in mDownloadJobs and start. Each job holds one
 * DownloadTask in an AtomicReference; on success it sets its state bit, reports progress and posts
 * a DownloadEvent. jobFinished pauses the item once every listed job has finished and at least one
 * failed.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.catalog.MastheadInfo;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.downloading.DownloadTask;
import com.evsanor.pressreader.android.core.events.DownloadEvent;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.expunges.trx.ExpungeDbAdapter;
import com.evsanor.pressreader.android.core.layout.pages.LoaderFromLicenseXml;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.net.CatalogService;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.view.ViewUtils;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocumentController;
import ep.odyssey.PdfRange;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

public class MyLibraryItemDownloader
{
	/**
	 * Namespace URI passed to every element lookup on the license XML tree.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * The item whose files are downloaded; the SAX listeners write its license fields, and every
	 * job reads its state bits and file paths.
	 */
	protected MyLibraryItem mItem;
	private final ThreadPool mThreadPool;

	public MyLibraryItemDownloader(MyLibraryItem item, ThreadPool threadPool)
	{
		mItem = item;
		mThreadPool = threadPool;
	}

	/**
	 * Returns a copy taken under the mDownloadJobs lock. Callers can then iterate while start() or
	 * stopAndRemoveJob change the list.
	 */
	private List<DownloadJob> getDownloadJobs()
	{
		synchronized (mDownloadJobs)
		{
			return new ArrayList<DownloadJob>(mDownloadJobs);
		}
	}

	/**
	 * Keeps the current item once it has license URLs unless rewrite is true. For example, an item
	 * holding license URLs with rewrite false is left as is.
	 */
	public void updateItem(MyLibraryItem item, boolean rewrite)
	{
		if (mItem.mLicenseUrls.isEmpty() || rewrite)
			mItem = item;
	}

	/**
	 * Stops the job's task before removing it under the lock. A null job is ignored.
	 */
	protected void stopAndRemoveJob(DownloadJob job)
	{
		if (job != null)
		{
			job.stop();
			synchronized (mDownloadJobs)
			{
				mDownloadJobs.remove(job);
			}
		}
	}

	public void start()
	{
		Timber.d("MyLibraryItemDownloader", "start " + mItem);

		// When getLicenseFile returns false (no network, no license URLs, or a failed parse), the
		// chain ends here. Once pdfJob already has URLs it returns true without fetching again, so
		// a repeated start() reuses the parsed lists.
		mLicenseFile = Single.fromCallable(() -> getLicenseFile(false))
		        .subscribeOn(Schedulers.io())
		        .subscribe(
		                result -> {
		                    if (!result)
		                        return;

		                    // STATE_HAS_THUMBNAIL marks the thumbnail as done. While it is unset, the thumbnail
		                    // and masthead downloads are tried again on every start().
		                    if ((getState() & MyLibraryItem.STATE_HAS_THUMBNAIL) == 0)
		                    {
		                        startThumbnailDownloadTask();
		                        startMastHeadTask();
		                    }
		                    // Advice items only get the thumbnail and masthead images, never
		                    // content jobs.
		                    if (mItem.isAdvice())
		                        return;

		                    // If the item may not use mobile data and the network settings call
		                    // for a pause, no job is queued or started.
		                    if (!mItem.isAllowMobileInternetDownload() && NetworkConnectionManager.needPauseItemDueNetworkSettings())
		                    {
		                        return;
		                    }

		                    // All contains/add/remove decisions happen under the list lock, so
		                    // they cannot interleave with snapshots taken by getDownloadJobs.
		                    synchronized (mDownloadJobs)
		                    {
		                        // STATE_HAS_LAYOUT marks the layout as done. Without layout URLs a fake
		                        // layout is created and the bit is set, so the layout is never
		                        // requested.
		                        if ((getState() & MyLibraryItem.STATE_HAS_LAYOUT) == 0 && mItem.mEnableSmart)
		                        {
		                            if (layoutJob.mUrls.isEmpty())
		                            {
		                                stopAndRemoveJob(layoutJob);
		                                mItem.createFakeLayout();
		                                mItem.addState(MyLibraryItem.STATE_HAS_LAYOUT);
		                                mItem.updateState();
		                            }
		                            else
		                            {
		                                if (!mDownloadJobs.contains(layoutJob))
		                                    mDownloadJobs.add(layoutJob);
		                            }
		                        }
		                        else
		                        {
		                            // When the layout is already present or smart mode is off, the
		                            // layout job is dropped and the item is marked ready for text
		                            // search at once. The final progress is then reported.
		                            stopAndRemoveJob(layoutJob);
		                            mItem.addState(MyLibraryItem.STATE_TEXT_SEARCH_READY);
		                            mItem.updateState();
		                            mItem.updateDownloadProgress(getProgress(), true);
		                        }

		                        // STATE_HAS_INDEX marks the word index as done. The index is only
		                        // fetched in smart mode.
		                        if ((getState() & MyLibraryItem.STATE_HAS_INDEX) != 0 || !mItem.mEnableSmart)
		                        {
		                            // Without smart mode the index job is never kept, even when
		                            // the bit is unset.
		                            stopAndRemoveJob(indexJob);
		                        }
		                        else
		                        {
		                            if (indexJob.mUrls.isEmpty())
		                            {
		                                stopAndRemoveJob(indexJob);
		                                mItem.addState(MyLibraryItem.STATE_HAS_INDEX);
		                                mItem.updateState();
		                            }
		                            else if (!mDownloadJobs.contains(indexJob))
		                            {
		                                mDownloadJobs.add(indexJob);
		                            }
		                        }

		                        // Unlike the layout and index, empty URL lists for the page images
		                        // do not set the state bit. The bit stays unset and the job is
		                        // simply not queued.
		                        if ((getState() & MyLibraryItem.STATE_HAS_SMALL_PAGES) != 0 || pagesSmallJob.mUrls.isEmpty())
		                        {
		                            stopAndRemoveJob(pagesSmallJob);
		                        }
		                        else
		                        {
		                            if (!mDownloadJobs.contains(pagesSmallJob))
		                                mDownloadJobs.add(pagesSmallJob);
		                        }

		                        if ((getState() & MyLibraryItem.STATE_HAS_PAGES) != 0 || pagesJob.mUrls.isEmpty())
		                        {
		                            stopAndRemoveJob(pagesJob);
		                        }
		                        else
		                        {
		                            if (!mDownloadJobs.contains(pagesJob))
		                                mDownloadJobs.add(pagesJob);
		                        }

		                        // Only one of the PDF or zoom-image jobs is ever queued, chosen by
		                        // whether PDF rendering is supported.
		                        if (PdfDocument.isPDFSupported())
		                        {
		                            if ((getState() & MyLibraryItem.STATE_HAS_PDF) != 0 || pdfJob.mUrls.isEmpty())
		                            {
		                                stopAndRemoveJob(pdfJob);
		                            }
		                            else
		                            {
		                                if (!mDownloadJobs.contains(pdfJob))
		                                    mDownloadJobs.add(pdfJob);
		                            }
		                        }
		                        else
		                        {
		                            if ((getState() & MyLibraryItem.STATE_HAS_ZOOMS) != 0 || zoomJob.mUrls.isEmpty())
		                            {
		                                stopAndRemoveJob(zoomJob);
		                            }
		                            else
		                            {
		                                if (!mDownloadJobs.contains(zoomJob))
		                                    mDownloadJobs.add(zoomJob);
		                            }
		                        }

		                        // DownloadJob.start() returns at once for a job that already holds
		                        // a task. Calling start() again therefore does not create
		                        // duplicate downloads.
		                        for (DownloadJob job : mDownloadJobs)
		                        {
		                            job.start();
		                        }
		                    }
		                },
		                throwable -> {
		                    // Errors from the license fetch or the job setup are reported as
		                    // handled exceptions and printed.
		                    ServiceLocator.getInstance().getCrashReportService().sendHandledException(throwable);
		                    throwable.printStackTrace();
		                });
	}

	/**
	 * Holds the white masthead task while it is pending. It is null before the first call, after a
	 * success or after a catalog error, and a non-null value makes startMastHeadTask return.
	 */
	private final AtomicReference<DownloadTask> mMastHeadDownloadTask = new AtomicReference<>();

	/**
	 * Asks the catalog service for the masthead of the item's cid. It then builds two single-URL
	 * tasks, for the white and the color image, each at GlobalConfiguration.getDimensionSize(24).
	 * Only the white reference is checked on entry; the color task is guarded by its own
	 * compareAndSet.
	 */
	protected void startMastHeadTask()
	{
		if (mMastHeadDownloadTask.get() != null)
			return;

		CatalogService.publicationMasthead(
		        ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
		        mItem.getCid())
		        .observeOn(Schedulers.computation())
		        .subscribe(response -> {

			        List<String> urls = new ArrayList<>();
			        // blockingGet waits for the image URL on the computation thread that receives
			        // the catalog response.
			        urls.add(MastheadInfo.MastheadUrlBuilder.getUrl(response.whiteImageId, GlobalConfiguration.getDimensionSize(24)).blockingGet());
			        DownloadTask task = new DownloadTask(10, urls, mItem.getWhiteMastHeadFile(), mItem).
			                setOnDownloadCompleteListener((isSuccessful, file) -> {
				                // On success the reference is cleared. On failure the same task
				                // object is queued again, for as long as it is held and not
				                // canceled.
				                if (isSuccessful)
					                mMastHeadDownloadTask.set(null);
				                else
				                {
					                DownloadTask task1 = mMastHeadDownloadTask.get();
					                if (task1 != null && !task1.isCanceled())
						                mThreadPool.execute(task1);
				                }
			                });
			        // If another white task is already held, this one is dropped and not executed.
			        if (mMastHeadDownloadTask.compareAndSet(null, task))
				        mThreadPool.execute(task);

			        urls = new ArrayList<>();
			        urls.add(MastheadInfo.MastheadUrlBuilder.getUrl(response.colorImageId, GlobalConfiguration.getDimensionSize(24)).blockingGet());
			        DownloadTask task1 = new DownloadTask(10, urls, mItem.getColorMastHeadFile(), mItem).
			                setOnDownloadCompleteListener((isSuccessful, file) -> {
				                // Same retry rule as the white image, using the color reference.
				                if (isSuccessful)
					                mMastHeadColorDownloadTask.set(null);
				                else
				                {
					                DownloadTask task2 = mMastHeadColorDownloadTask.get();
					                if (task2 != null && !task2.isCanceled())
						                mThreadPool.execute(task2);
				                }
			                });
			        if (mMastHeadColorDownloadTask.compareAndSet(null, task1))
				        mThreadPool.execute(task1);

		        }, throwable -> {
			        // Clears the white reference so a later call can request the masthead again.
			        mMastHeadDownloadTask.set(null);

		        });
	}

	/**
	 * Color masthead counterpart of mMastHeadDownloadTask, cleared only when its download
	 * succeeds.
	 */
	private final AtomicReference<DownloadTask> mMastHeadColorDownloadTask = new AtomicReference<>();

	/**
	 * Thumbnail task while pending; cleared on success or by stop(). A non-null value blocks
	 * startThumbnailDownloadTask.
	 */
	protected final AtomicReference<DownloadTask> mThumbnailDownloadTask = new AtomicReference<>();

	/**
	 * First-page rendering task. It is only cleared by stop(), so the rendering is scheduled at
	 * most once per downloader between stops.
	 */
	private final AtomicReference<ThreadPool.TagedRunnable> mGenerateFirstPageTask = new AtomicReference<>();

	/**
	 * The item's bitmask of STATE_* flags. The jobs and start() test single bits of it.
	 */
	public int getState()
	{
		return mItem.getState();
	}

	/**
	 * One file download tied to one state bit of the item. The license parser fills mUrls, start()
	 * creates and queues the DownloadTask, and the listeners update progress, set the bit on
	 * success and call jobFinished. It is an inner class so it reaches mItem and mThreadPool.
	 */
	public abstract class DownloadJob
	{

		/**
		 * Appended to by the license listeners. An empty list means the license has not supplied
		 * URLs for this file yet.
		 */
		public final List<String> mUrls = new ArrayList<>(6);
		private final int mPriority;
		private final int mState;
		private final boolean mIsZip;
		/**
		 * The job's single task. It is null before start(), after a successful download and after
		 * stop().
		 */
		private final AtomicReference<DownloadTask> mDownloadTask = new AtomicReference<>();
		/**
		 * Allows exactly one re-download after a zip file fails the consistency check.
		 */
		private boolean mRestarted;
		/**
		 * Weight of this job when progress is estimated without byte totals. The jobs below use
		 * 34, 2, 60, 3, 60 and 1.
		 */
		private volatile long mDownloadPercentage;
		/**
		 * Byte counts from the progress listener. They are volatile because the download thread
		 * writes them and getProgress reads them.
		 */
		private volatile long mDownloadProgress;
		private volatile long mDownloadTotal;
		/**
		 * Outcome flags read by jobFinished. mIsFinished stays true once any completion callback
		 * has run.
		 */
		private boolean mFinishResult;
		private boolean mIsFinished;

		public DownloadJob(int state, boolean isZip, int priority, int percentage)
		{
			mState = state;
			mIsZip = isZip;
			mPriority = priority;
			mDownloadPercentage = percentage;
		}

		/**
		 * True once the file is marked done or a byte total has been reported. getProgress uses
		 * byte counts only when every job passes this.
		 */
		public boolean hasRealTotalSize()
		{
			return (mItem.getState() & mState) != 0 || mDownloadTotal != 0;
		}

		/**
		 * In byte mode this returns the file length when done, otherwise the bytes so far. In
		 * weight mode it returns the full weight when done, otherwise the weight scaled by the
		 * fraction. For example, weight 34 with 500 of 1000 bytes gives 34*500/1000 = 17, and no
		 * total yet gives 0.
		 */
		public long getStateProgress(boolean isRealProgress)
		{
			return isRealProgress ?
			       (mItem.getState() & mState) != 0 ? getFile().length() : mDownloadProgress :
			       (mItem.getState() & mState) != 0 ? mDownloadPercentage :
			       mDownloadTotal != 0 ? (mDownloadPercentage * mDownloadProgress) / mDownloadTotal : 0;
		}

		/**
		 * Byte total, or the file length once done, in byte mode; the fixed weight otherwise.
		 */
		public long getStateTotalProgress(boolean isRealProgress)
		{
			return isRealProgress ?
			       (mItem.getState() & mState) != 0 ? getFile().length() : mDownloadTotal :
			       mDownloadPercentage;
		}

		protected abstract File getFile();

		/**
		 * Runs after a successful download has set the state bit and cleared the task.
		 */
		protected void onComplete()
		{
		}

		/**
		 * When true, a zip that does not exist after a successful download is not checked and
		 * counts as done. indexJob uses this.
		 */
		protected boolean skipOnFailure()
		{
			return false;
		}

		/**
		 * Returns if the task was cleared by stop() or a success. With URLs it hands them to the
		 * task and queues it; without URLs it fetches the license again.
		 */
		private void getUrlsThenStart()
		{
			DownloadTask downloadTask = mDownloadTask.get();
			if (downloadTask == null)
				return;

			if (!mUrls.isEmpty())
				mThreadPool.execute(downloadTask.setUrls(mUrls));
			else
				getLicenseFileThenStartDownloading();
		}

		private void stop()
		{
			// Clears the reference and removes whatever it held from the pool, which is null when
			// no task was pending.
			mThreadPool.remove(mDownloadTask.getAndSet(null));
		}

		/**
		 * Builds the task, stores it only if none is held, then queues it or first waits for URLs
		 * from the license.
		 */
		public void start()
		{
			if (mDownloadTask.get() != null)
				return;

			DownloadTask downloadTask = new DownloadTask(mPriority, mUrls, getFile(), mItem).
					setOnProgressUpdateListener((progress, total) -> {
						mDownloadProgress = progress;
						mDownloadTotal = total;
						mItem.updateDownloadProgress(getProgress(), false);
					}).setOnDownloadCompleteListener((isSuccessful, file) -> {
						mIsFinished = true;
						mFinishResult = isSuccessful;

						if (isSuccessful)
						{
							// A successful zip download must pass the item's consistency check. A
							// failing file is deleted and the progress reset. The job then
							// re-queues the same task once and returns before jobFinished, so a
							// second failure is the one that gets reported.
							if (mIsZip && (!skipOnFailure() || file.exists()) && !mItem.checkZipFileConsistency(file))
							{
								// Removing corrupted file.
								file.delete();
								mDownloadProgress = 0;
								mFinishResult = false;

								// Trying to restart downloading only once.
								if (!mRestarted)
								{
									mRestarted = true;

									DownloadTask downloadTask1 = mDownloadTask.get();
									if (downloadTask1 != null)
									{
										mThreadPool.execute(downloadTask1);
										return;
									}
								}
							}
							else
							{
						    	// The state bit is set and stored before onComplete and the event.
						    	// Listeners of the event therefore see the file marked as
						    	// downloaded.
						    	mItem.addState(mState);
						    	mItem.updateState();
						    	mItem.updateDownloadProgress(getProgress(), true);
						    	mDownloadTask.set(null);
						    	onComplete();

						    	try
						    	{
									RxBus.getDefault().postEvent(new DownloadEvent(mItem, mState, null));
							    }
						    	catch (Throwable ex)
						    	{
							    	ServiceLocator.getInstance().getCrashReportService().sendHandledException(ex);
						    	}
						    }

						}

						// Runs after every completion except a consistency restart. A failed
						// download keeps its task in mDownloadTask, so start() will not create a
						// new one.
						jobFinished();
			        });
			// If another thread stored a task between the earlier check and here, this new task is
			// discarded unqueued.
			if (!mDownloadTask.compareAndSet(null, downloadTask))
				return;

			if (!mUrls.isEmpty())
				mThreadPool.execute(downloadTask);
			else
				getUrlsThenStart();
		}
	}

	/**
	 * Jobs chosen by start(). The list is also the lock for every change and snapshot of itself.
	 */
	protected final List<DownloadJob> mDownloadJobs = new ArrayList<>(5);

	/**
	 * Full-size page images: zip, priority 5, weight 34.
	 */
	private DownloadJob pagesJob = new DownloadJob(MyLibraryItem.STATE_HAS_PAGES, true, 5, 34)
	{

		@Override
		protected File getFile()
		{
			return mItem.getPagesFile();
		}
	};

	/**
	 * Smaller page images: zip, priority 5, weight 2.
	 */
	private DownloadJob pagesSmallJob = new DownloadJob(MyLibraryItem.STATE_HAS_SMALL_PAGES, true, 5, 2)
	{

		@Override
		protected File getFile()
		{
			return mItem.getSmallPagesFile();
		}
	};

	/**
	 * Zoom images, queued only when PDF is unsupported: zip, priority 1, weight 60.
	 */
	private DownloadJob zoomJob = new DownloadJob(MyLibraryItem.STATE_HAS_ZOOMS, true, 1, 60)
	{

		@Override
		protected File getFile()
		{
			return mItem.getZoomsFile();
		}
	};

	/**
	 * Word index, checked for consistency only when the file exists: zip, priority 5, weight 3.
	 */
	private DownloadJob indexJob = new DownloadJob(MyLibraryItem.STATE_HAS_INDEX, true, 5, 3)
	{

		@Override
		protected boolean skipOnFailure()
		{
			return true;
		}

		@Override
		protected File getFile()
		{
			return mItem.getIndexFile();
		}
	};

	/**
	 * The PDF is not a zip, so it gets no consistency check. Its URL list also tells
	 * getLicenseFile that the license was already parsed.
	 */
	private DownloadJob pdfJob = new DownloadJob(MyLibraryItem.STATE_HAS_PDF, false, 1, 60)
	{

		@Override
		protected File getFile()
		{
			return mItem.getPdfFile();
		}

		@Override
		protected void onComplete()
		{
			// Range PDF files are cleared once the full PDF is present, then the first page is
			// rendered for preview.
			mItem.clearRangePdfFiles();
			startGenerateFirstPageTask();
		}
	};

	/**
	 * Smart layout, highest priority 10 but weight 1. Its completion starts search indexing.
	 */
	private DownloadJob layoutJob = new DownloadJob(MyLibraryItem.STATE_HAS_LAYOUT, true, 10, 1)
	{

		@Override
		protected File getFile()
		{
			return mItem.getLayoutFile();
		}

		@Override
		protected void onComplete()
		{
			startSearchIndexing();
		}
	};

	/**
	 * Pauses the item only when every listed job has finished and not all succeeded. For example,
	 * three finished jobs with one failure pause it, while one job still running does nothing. An
	 * empty list returns early because both flags stay true.
	 */
	private void jobFinished()
	{
		boolean isAllFinished = true;
		boolean isAllSuccess = true;

		for (DownloadJob job : getDownloadJobs())
		{
			isAllFinished = isAllFinished && job.mIsFinished;
			isAllSuccess = isAllSuccess && job.mFinishResult;
		}

		if (!isAllFinished || isAllSuccess)
			return;

		DownloadTask.notifyBadConnection();
		mItem.pauseDownloading();
	}

	/**
	 * Fetches the license again with isUpdate true, so a changed layout or expunge version
	 * triggers the reload paths. Since getLicenseFile returns early once pdfJob has URLs, this
	 * fetches only while no PDF URLs are held.
	 */
	public void update()
	{
		getLicenseFile(true);
	}

	/**
	 * Downloads the thumbnail sized to the library widget width, with one pending task at a time.
	 */
	protected void startThumbnailDownloadTask()
	{
		if (mThumbnailDownloadTask.get() != null)
			return;

		// The thumbnail is sized to the library widget width. With no URL, STATE_HAS_THUMBNAIL stays unset and
		// the next start() tries again.
		String url = mItem.getThumbnailUrls(ServiceLocator.getInstance().getContext().
				getResources().getDimensionPixelSize(R.dimen.widget_mylibrary_width));

		if (TextUtils.isEmpty(url))
			return;

		List<String> urls = new ArrayList<>();
		urls.add(url);
		DownloadTask task = new DownloadTask(10, urls, mItem.getThumbnailFile(), mItem)
			.setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener()
			{

				@Override
				public void onDownloadComplete(boolean isSuccessful, File file)
				{
					// On success the advertisement bags are fetched first, then the thumbnail bit
					// is set and progress reported. The reference is cleared last.
					if (isSuccessful)
					{
						// A failure while downloading advertisement bags is only printed and does
						// not block STATE_HAS_THUMBNAIL from being set.
						if (mItem.getAdvertisementPlasticBag() != null)
						{
							try
							{
								mItem.downloadAdvertisementBags();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						mItem.addState(MyLibraryItem.STATE_HAS_THUMBNAIL);
						mItem.updateState();
						mItem.updateDownloadProgress(getProgress(), true);
						mThumbnailDownloadTask.set(null);
					}
					else
					{
						// On failure the held task is queued again unless it was canceled or
						// stop() cleared it.
						DownloadTask task = mThumbnailDownloadTask.get();
						if (task != null && !task.isCanceled())
							mThreadPool.execute(task);
					}
				}
			});

		if (mThumbnailDownloadTask.compareAndSet(null, task))
			mThreadPool.execute(task);
	}

	/**
	 * Removes the thumbnail task, stops each job's task and cancels the first-page rendering. The
	 * jobs stay in mDownloadJobs, so a later start() restarts them.
	 */
	public void stop()
	{
		stop(mThumbnailDownloadTask.getAndSet(null));
		for (DownloadJob job : getDownloadJobs())
			job.stop();
		ThreadPool.TagedRunnable task = mGenerateFirstPageTask.getAndSet(null);
		if (task != null)
			task.cancel();
	}

	/**
	 * Null-safe removal of one task from the pool.
	 */
	private void stop(DownloadTask downloadTask)
	{
		if (downloadTask == null)
			return;

		mThreadPool.remove(downloadTask);
	}

	private void startSearchIndexing()
	{
		// STATE_TEXT_SEARCH_READY is set before indexing runs, not after it succeeds. Indexing errors are only
		// printed.
		mItem.addState(MyLibraryItem.STATE_TEXT_SEARCH_READY);
		mItem.updateState();

		// Indexing runs on ThreadPool.getDefault(), not on this downloader's pool.
		ThreadPool.TagedRunnable searchRunnable = new ThreadPool.TagedRunnable("MylibraryItemDownloader searchRunnable")
		{
			@Override
			public void run()
			{
				try
				{
					ServiceLocator.getInstance().getSearchDbAdapter().fill(MyLibraryItemDownloader.this.mItem);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		};

		ThreadPool.getDefault().execute(searchRunnable);
	}

	/**
	 * Renders first-page images once the PDF is present, skipped while the item is open.
	 */
	private void startGenerateFirstPageTask()
	{
		if (mItem.isOpened())
			return;

		if (mGenerateFirstPageTask.get() != null)
			return;

		ThreadPool.TagedRunnable task = new ThreadPool.TagedRunnable("Generate first page")
		{
			@Override
			public void run()
			{
				PdfDocumentController documentController = null;
				try
				{
					// Checked again because the item may have been opened between scheduling and
					// running.
					if (mItem.isOpened())
						return;

					documentController = new PdfDocumentController(mItem, false);

					PdfDocument document = documentController.getDocument(1);
					if (document != null && document.getPageCount() >= 1)
					{
						Context context = ServiceLocator.getInstance().getContext();
						Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
						DisplayMetrics metrics = new DisplayMetrics();
						display.getMetrics(metrics);

						int pageWidth = (int) document.getWidth(1);
						int pageHeight = (int) document.getHeight(1);

						if (pageWidth > 0 && pageHeight > 0)
						{
							int navigationHeight = GlobalConfiguration.getNavBarHeight(context);

							// The first scale fits the page width to the shorter screen side. For
							// example, a 1080x1920 screen with no navigation bar and a 600-point
							// page gives min(1920, 1080) / 600 = 1.8.
							float scale = Math.min(
								metrics.heightPixels + navigationHeight,
								metrics.widthPixels
							);

							if (pageWidth > 0)
							{
								scale /= pageWidth;

								generateFirstPageImage(scale, documentController);

								if (mItem.isOpened())
									return;

								// Large screens get a second image at the scale the reader is
								// likely to use. Single-page mode fits the width to the longer
								// side. Two-page mode takes the smaller of the short side minus
								// offset over page height and the long side over two page widths.
								// For example, 1200x1920 with no offset and a 600x800 page gives
								// min(1.5, 1.6) = 1.5.
								if (GlobalConfiguration.SCREEN_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE)
								{
									boolean isSinglePageMode = ServiceLocator.getInstance().getUserSettings().isNewspaperViewSinglePageMode(mItem.getCid());
									if (isSinglePageMode)
									{
										scale = Math.max(
												metrics.heightPixels + navigationHeight,
												metrics.widthPixels
										) / (float) pageWidth;
									}
									else
									{
										int offset = 0;

										if (!ServiceLocator.getInstance().getUserSettings().isSingleTapToggleZoom())
										{
											offset = ViewUtils.getPaddingTop() + navigationHeight + ViewUtils.getPaddingBottom() + GlobalConfiguration.getStatusBarHeight(context);
										}
										else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
										{
											offset = GlobalConfiguration.getStatusBarHeight(context) + navigationHeight;
										}

										scale = Math.min(
												(float) (Math.min(
														metrics.heightPixels + navigationHeight,
														metrics.widthPixels
												) - offset) / pageHeight,
												(float) Math.max(
														metrics.heightPixels + navigationHeight,
														metrics.widthPixels
												) / (pageWidth * 2)
										);
									}

									generateFirstPageImage(scale, documentController);
								}

							}
						}
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The controller is released on every path, including the early returns.
					if (documentController != null)
						documentController.release();
				}
			}
		};

		if (mGenerateFirstPageTask.compareAndSet(null, task))
			ThreadPool.getDefault().execute(task);
	}

	/**
	 * Renders page 1 at the given scale into the item's PDF cache as a PNG. Each scale gets its
	 * own file name, for example scale 1.8 gives "page-180".
	 */
	private void generateFirstPageImage(float scale, PdfDocumentController documentController)
	{
		PdfDocument document = documentController != null ? documentController.getDocument(1) : null;
		if (document == null)
			return;

		File file = new File(mItem.getCacheDir("/pdfcache/1"), String.format(Locale.US, "page-%.0f", scale * 100));
		// An existing non-empty image for this scale is kept; nothing is rendered.
		if (file.exists() && file.length() > 0)
			return;

		// Bitmap size is the page size in points times the scale, truncated.
		int bitmapWidth = (int) (document.getWidth(1) * scale);
		int bitmapHeight = (int) (document.getHeight(1) * scale);

		try
		{
			Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			c.drawColor(Color.WHITE);

			// A positive item background color is adjusted before use; otherwise white is the
			// render background. Nothing is written when rendering returns false.
			if (document.renderPageToBitmapWithBackground(bitmap, 1, scale, scale, mItem.getBackgroundColor() > 0 ? mItem.getBackgroundColor() - 0x01000000 : Color.WHITE))
			{
				try
				{
					file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					bitmap.recycle();
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Fetches the license on an io thread, then on a computation thread lets each listed job queue
	 * its task. It does nothing if the fetch failed or the item is no longer downloading.
	 */
	private void getLicenseFileThenStartDownloading()
	{
		Single.create((SingleOnSubscribe<Boolean>)emitter -> emitter.onSuccess(getLicenseFile(false)))
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.subscribe(
						result -> {
							if (!result || !mItem.isDownloading())
								return;

							for (DownloadJob job : getDownloadJobs())
								job.getUrlsThenStart();
						}
				);
	}

	/**
	 * Synchronized so that calls from start(), update() and the jobs parse one license at a time.
	 * It returns true when PDF URLs are already held, false with no network or no license URLs or
	 * a failed request, and true after a successful parse.
	 */
	private synchronized boolean getLicenseFile(final boolean isUpdate)
	{
		if (!NetworkConnectionManager.isNetworkAvailable() || mItem.mLicenseUrls.isEmpty() || !pdfJob.mUrls.isEmpty())
			return !pdfJob.mUrls.isEmpty();

		final NDWrapper<Date> expirationDate = new NDWrapper<>();
		final NDWrapper<Integer> maxNumberOfScreenshot = new NDWrapper<Integer>();

		// One of the item's license URLs is picked at random for each fetch.
		String url = mItem.mLicenseUrls.get(new Random().nextInt(mItem.mLicenseUrls.size()));

		// Listeners are only registered here. They run while HttpRequestHelper.getContent feeds
		// the response through the content handler.
		RootElement rootElement = new RootElement(NAMESPACE, "ActivationResponse");
		rootElement.getChild(NAMESPACE, "Certificate").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				mItem.mCertificateString = body;
			}
		});

		rootElement.getChild(NAMESPACE, "Issue").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				mItem.mIssueId = body;
			}
		});

		rootElement.getChild(NAMESPACE, "EncryptionType").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				int type = Integer.parseInt(body);
				mItem.EncryptionType = type;
			}
		});

		rootElement.getChild(NAMESPACE, "ExpirationDate").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				// ExpirationDate applies only if ExpirationTime has not set the wrapper yet.
				// ExpirationTime always overwrites, so the timed value wins in either order.
				if (expirationDate.value == null)
				{
					try
					{
						SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						mItem.mExpirationDate = parser.parse(body);
					}
					catch (ParseException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		rootElement.getChild(NAMESPACE, "ExpirationTime").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				try
				{
					SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
					parser.setTimeZone(TimeZone.getTimeZone("UTC"));
					mItem.mExpirationDate = parser.parse(body);
					expirationDate.value = mItem.mExpirationDate;
				}
				catch (ParseException ex)
				{
					ex.printStackTrace();
				}
			}

		});

		final NDWrapper<Integer> extractScreenshotProtectionLevel = new NDWrapper<Integer>();
		rootElement.getChild(NAMESPACE, "DocumentOptions").getChild(NAMESPACE, "ScreenshotProtectionLevel").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				extractScreenshotProtectionLevel.value = Integer.parseInt(body);
			}
		});

		rootElement.getChild(NAMESPACE, "DocumentOptions").getChild(NAMESPACE, "EnableTTS").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				boolean enabled = Boolean.parseBoolean(body);
				// The item stores the inverse of the TTS flag: "true" gives 0 and anything else
				// gives 1.
				mItem.setSoundDisabled(enabled ? 0 : 1);
			}
		});
		rootElement.getChild(NAMESPACE, "DocumentOptions").getChild(NAMESPACE, "MaxNumberOfScreenshot").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				maxNumberOfScreenshot.value = Integer.parseInt(body);
			}
		});

		rootElement.getChild(NAMESPACE, "LayoutVersion").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				int layoutVersion = mItem.mLayoutVersion;
				mItem.mLayoutVersion = Integer.parseInt(body);
				// Only on update does a changed layout version drop the stored layout and index.
				if (isUpdate && layoutVersion != mItem.mLayoutVersion)
				{
					reloadLayout();
				}
			}
		});

		final NDWrapper<String> expungeVersion = new NDWrapper<String>();
		rootElement.getChild(NAMESPACE, "ExpungeVersion").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				// ExpungeVersion fills the value only when it is empty, while ExpungeID always
				// overwrites it. ExpungeID therefore wins in either order.
				if (TextUtils.isEmpty(expungeVersion.value))
				{
					expungeVersion.value = body;
				}
			}
		});

		rootElement.getChild(NAMESPACE, "ExpungeID").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				expungeVersion.value = body;
			}
		});
		rootElement.getChild(NAMESPACE, "DocumentInfo").getChild(NAMESPACE, "IsRightToLeft").setEndTextElementListener(
				body -> mItem.mIsRightToLeft = "true".equals(body)
		);

		// Each Url child is appended to the matching job's list. The lists are never cleared here.
		rootElement.getChild(NAMESPACE, "DownloadUrls").getChild(NAMESPACE, "Url").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				pdfJob.mUrls.add(body);
			}
		});

		rootElement.getChild(NAMESPACE, "WordIndexUrls").getChild(NAMESPACE, "Url").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				indexJob.mUrls.add(body);
			}
		});

		rootElement.getChild(NAMESPACE, "SmartLayoutUrls").getChild(NAMESPACE, "Url").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				layoutJob.mUrls.add(body);
			}
		});

		rootElement.getChild(NAMESPACE, "ThumbnailUrlsByWidth").getChild(NAMESPACE, "Url").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				pagesJob.mUrls.add(body);
			}
		});

		rootElement.getChild(NAMESPACE, "ThumbnailUrlsByHeight").getChild(NAMESPACE, "Url").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				pagesSmallJob.mUrls.add(body);
			}
		});

		rootElement.getChild(NAMESPACE, "ZoomUrls").getChild(NAMESPACE, "Url").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				zoomJob.mUrls.add(body);
			}
		});

		rootElement.getChild(NAMESPACE, "StatusCode").setEndTextElementListener(new EndTextElementListener()
		{

			@Override
			public void end(String body)
			{
				// These two status codes stop the item's downloading while parsing goes on.
				if ("ActivationFailed".equals(body) || "ServerError".equals(body))
				{
					mItem.stopDownloading();
				}
			}

		});

		final List<PdfRange> list = new ArrayList<PdfRange>();

		NDWrapper<PdfRange> pdfRange = new NDWrapper<PdfRange>();
		Element pageRange = rootElement.getChild(NAMESPACE, "PartialDownloadUrls").getChild(NAMESPACE, "PageRange");
		// Each PageRange start creates a new PdfRange from its From and To attributes. Url
		// children are then added to that most recent range.
		pageRange.setStartElementListener(attributes -> {
			pdfRange.value = new PdfRange();
			pdfRange.value.From = Integer.parseInt(attributes.getValue("From"));
			pdfRange.value.To = Integer.parseInt(attributes.getValue("To"));
			list.add(pdfRange.value);
		});
		pageRange.getChild(NAMESPACE, "Url").setEndTextElementListener(body -> pdfRange.value.DownloadUrs.add(body));

		// Page info is parsed only while STATE_HAS_PAGES_INFO is unset. The bit is set below once at least one
		// page was loaded.
		final LoaderFromLicenseXml pagesLicense = (mItem.getState() & MyLibraryItem.STATE_HAS_PAGES_INFO) == 0 ?
										    IssueLayout.getPagesLoaderFromLicenseXml(
	                                             mItem, NAMESPACE,
	                                                rootElement.
	                                                getChild(NAMESPACE, "DocumentInfo").
	                                                            getChild(NAMESPACE, "Pages")
                                                        ) : null;

		// Stored expunges are deleted first; the loader then registers listeners that store the
		// ones in this license.
		ExpungeDbAdapter.delete(mItem);
		new com.evsanor.pressreader.android.core.layout.expunges.LoaderFromLicenseXml(mItem, NAMESPACE,
		                         rootElement.getChild(NAMESPACE, "DocumentInfo").getChild(NAMESPACE, "Expunges"));

		try
		{
			// Any exception or AssertionError returns false. Listeners that already ran keep the
			// fields and URLs they set.
			HttpRequestHelper.getContent(url, rootElement.getContentHandler());
		}
		catch (AssertionError | Exception e)
		{
			e.printStackTrace();
			return false;
		}

		mItem.setRangeList(list);

		// MaxNumberOfScreenshot takes priority: 0 disables screenshots (1), any other count
		// enables them (0). Otherwise the protection level is passed through.
		if (maxNumberOfScreenshot.value != null)
			mItem.setDisableScreenshot(maxNumberOfScreenshot.value == 0 ? 1 : 0);
		else if (extractScreenshotProtectionLevel.value != null)
			mItem.setDisableScreenshot(extractScreenshotProtectionLevel.value);
		// On update with a new expunge version, the page and thumbnail bits are cleared and their
		// files deleted. The layout is reloaded if present and the root cache directory removed,
		// so the next start() downloads them again.
		if (isUpdate && expungeVersion.value != null &&
				!expungeVersion.value.equals(mItem.mExpungeVersion))
		{
			mItem.mState.set(mItem.getState() & ~MyLibraryItem.STATE_HAS_PAGES & ~MyLibraryItem.STATE_READY);
			File file = mItem.getPagesFile();
			if (file != null && file.exists())
				file.delete();

			if (mItem.hasLayout())
			{
				reloadLayout();
			}

			mItem.mState.set(mItem.getState() & ~MyLibraryItem.STATE_HAS_THUMBNAIL & ~MyLibraryItem.STATE_READY);
			file = mItem.getThumbnailFile();
			if (file != null && file.exists())
				file.delete();

			file = mItem.getRootCacheDir();
			FileUtil.deleteDirectory(file);
		}
		// Stored even when the license had neither element, which leaves it null.
		mItem.mExpungeVersion = expungeVersion.value;
		mItem.updateDownloadedDate();

		if (pagesLicense != null && pagesLicense.getCount() > 0)
		{
			mItem.addState(MyLibraryItem.STATE_HAS_PAGES_INFO);
			mItem.updateState();
		}

		try
		{
			RxBus.getDefault().postEvent(new DownloadEvent(mItem, MyLibraryItem.STATE_HAS_LICENSE, null));
		}
		catch (Throwable ex)
		{
			ServiceLocator.getInstance().getCrashReportService().sendHandledException(ex);
		}

		// Persists the item after all license fields and state changes are applied.
		MyLibraryItemDbAdapter.update(mItem);

		return true;
	}

	/**
	 * Clears the layout, index and STATE_READY flags and deletes their files and search entries.
	 * The next start() then downloads and indexes the layout again.
	 */
	private void reloadLayout()
	{
		// Clears the layout, index and STATE_READY flags and deletes their files and search entries, so
		// the next start() downloads and indexes the layout again.
		mItem.mState.set(mItem.getState() & ~MyLibraryItem.STATE_HAS_LAYOUT & ~MyLibraryItem.STATE_READY & ~MyLibraryItem.STATE_HAS_INDEX);
		File file = mItem.getLayoutFile();

		if (file != null && file.exists())
			file.delete();

		file = mItem.getIndexFile();

		if (file != null && file.exists())
			file.delete();

		ServiceLocator.getInstance().getSearchDbAdapter().delete(mItem);
	}


	/**
	 * Progress is in byte mode when every job knows its real size, and in weight mode otherwise.
	 * For example, pages at 17 of 34 and a finished PDF at 60 of 60 give 77 * 100 / 94 = 81. An
	 * empty list or a zero total gives 0.
	 */
	private int getProgress()
	{
		final List<DownloadJob> jobs = getDownloadJobs();
		boolean isReal = true;
		for (DownloadJob job : jobs)
			isReal = isReal && job.hasRealTotalSize();

		long progress = 0;
		long total = 0;

		for (DownloadJob job : jobs)
		{
			progress += job.getStateProgress(isReal);
			total += job.getStateTotalProgress(isReal);
		}

		if (total == 0)
			return 0;

		// Progress is capped at the total, so the result never exceeds 100.
		if (progress > total)
			progress = total;

		return (int) (progress * 100 * 1f / total);
	}

	/**
	 * Subscription from the latest start() call; each call replaces it.
	 */
	private Disposable mLicenseFile;
}
