package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import javax.annotation.Nullable;

/**
 * Read-only view of the onboarding section's layout pieces. The status bar, top bar title,
 * presentation style and appear/disappear actions come from PageControllerViewModel, and the base
 * class implements them next to these.
 */
public interface OnBoardingSectionViewModel extends PageControllerViewModel {

	// Gets the value of the rootComponent field
	@Nullable Component getRootComponent();
	// Gets the value of the bodyContainer field
	@Nullable Component bodyContainer();
	// Gets the value of the swipeablePageComponent field
	@Nullable SwipeablePageComponent swipeablePageComponent();
	// Gets the value of the navigationContainer field
	@Nullable Component navigationContainer();
	// Gets the value of the actionsComponent field
	@Nullable Component actionsComponent();
	// Gets the value of the loadingContent field
	@Nullable ViewComponent loadingContent();
	// Gets the value of the loadingAnimation field
	@Nullable AnimationComponent loadingAnimation();

}
