/*
 * Extends the layout Component with accessors for a progress bar and a title label that callers
 * can read from it.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponent;

public interface EditionDownloadProgressComponent extends Component {

    ProgressBarComponent getProgressComponent();

    LabelComponent getTitleLabel();

}
