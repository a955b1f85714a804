/*
 * Declares a cancelable download with a boolean observable that reports whether it is ready to
 * open.
 */
package com.evtevia.kit.download.editionManager;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface HeadlineEditionManager extends SCRATCHCancelable {

    void download();
    SCRATCHObservable<Boolean> readyToOpen();

}
