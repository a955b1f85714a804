/*
 * Declares a cancelable contract for downloading one edition: calls to start, stop, clean and
 * report a lost connection, plus observables for an optional PDF path, download progress and
 * edition state.
 */
package com.evtevia.kit.download.editionManager;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.evtevia.kit.service.EditionState;

import javax.annotation.Nonnull;

public interface FullEditionManager extends SCRATCHCancelable {

    void download();
    void stop();
    void clean();
    void lostConnection();
    @Nonnull SCRATCHObservable<SCRATCHOptional<String>> pdfUrl();
    SCRATCHObservable<Double> downloadProgress();
    SCRATCHObservable<EditionState> state();

}
