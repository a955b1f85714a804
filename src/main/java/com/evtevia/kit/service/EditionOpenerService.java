/*
 * Opens an edition's content through navigation, given the view model, the edition's manager and a
 * page view model class; it can also be cancelled.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.viewmodel.EditionContentViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;

public interface EditionOpenerService extends SCRATCHCancelable {
	void open(EditionContentViewModel editionContentViewModel, EditionManager editionManager, NavigationListener navigationListener, Class<? extends PageViewModel> pageViewModelClass);
}
