/*
 * Contract for a cancelable download of a T. It can be started, optionally forcing the download,
 * exposes its status and a finished flag, and gives its metadata.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface Downloader<T> extends SCRATCHCancelable {
	SCRATCHObservable<Boolean> downloadFinished();

	SCRATCHObservable<SCRATCHStateData<T>> downloadStatus();

	void start();

	void start(boolean forceDownload);

	DownloaderMetadata metadata();

}
