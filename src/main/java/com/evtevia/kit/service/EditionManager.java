/*
 * Declares the operations on a single edition: loading its release data and thumbnail,
 * downloading, opening, closing, cleaning and checking its cache. Progress and results are
 * published as observables: release, thumbnail, state, download progress, PDF URL and a closing
 * flag. As a SCRATCHCancelable, it can also be cancelled.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.viewmodel.EditionContentViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;

import javax.annotation.Nonnull;

public interface EditionManager extends SCRATCHCancelable {
	void updateThumbnailAndValidateCache();

	SCRATCHObservable<KITRelease> edition();

	SCRATCHObservable<FileDescriptor> thumbnail();

	void download();

	void close();

	void clean();

	void open(EditionContentViewModel editionContentViewModel, NavigationListener navigationListener, Class<? extends PageViewModel> pageViewModelClass);

	void retry();

	@Nonnull
	SCRATCHObservable<SCRATCHOptional<String>> pdfUrl();

	SCRATCHObservable<Boolean> closing();

	void validateCache();

	SCRATCHObservable<EditionState> state();

	SCRATCHObservable<Double> downloadProgress();
}
