/*
 * Declares a component that exposes PressReader view data on top of the common Component contract.
 */
package com.evtevia.editions.component;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.viewdata.PressReaderViewData;

public interface PressReaderComponent extends Component {

    PressReaderViewData pressReaderViewData();

}
