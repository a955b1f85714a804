package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.BaseViewModel;

import javax.annotation.Nullable;

/**
 * Read-only view of one onboarding page. Every field may be null.
 */
public interface OnBoardingPageViewModel extends BaseViewModel {

	// Gets the value of the header field
	@Nullable String header();
	// Gets the value of the body field
	@Nullable String body();
	// Gets the value of the footer field
	@Nullable String footer();
	// Gets the value of the imageComponent field
	@Nullable Component imageComponent();
	// Gets the value of the height field
	@Nullable String height();

}
