/*
 * Declares a component that exposes crossword view data on top of the common Component contract.
 */
package com.evtevia.editions.component;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.viewdata.CrosswordViewData;

public interface CrosswordComponent extends Component {

    CrosswordViewData crosswordViewData();

}
