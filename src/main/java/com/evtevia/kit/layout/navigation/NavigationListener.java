package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.evtevia.kit.layout.evtevia.VideoComponent;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.KITPoint;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Navigation requests a screen can handle. NavigationDelegate forwards each one here only while a
 * listener is attached.
 */
public interface NavigationListener {

    /**
     * Present the view of a root component
     * @param viewModel the viewmodel to push
     * @param sharedElements the view ids that need to be shared
     */
    void presentView(RootComponent viewModel, List<NavigationTransition> sharedElements);

    /**
     * Present the view of a root component
     * @param viewModel the viewmodel serve as basis for the view
     * @param transitions transitions to perform with the new view
     * @param newTask Start the view in a new task
	 */
    void presentView(RootComponent viewModel, List<NavigationTransition> transitions, boolean newTask);

    /**
     * Open settings
     * @param rootComponent the viewmodel of the view that need to create the settings content
     */
    void presentSettings(RootComponent rootComponent);

    /**
     * Animate a list of component animations
     * @param viewAnimations the component animations
     */
    void animateViews(List<ViewAnimation> viewAnimations);

    /**
     * Animate a single component animation
     * @param viewAnimations the component animation
     */
    void animateViews(ViewAnimation viewAnimations);

    /**
     * Answers with an observable instead of acting synchronously. The delegate's fallback
     * observable has no listener behind it, so callers should not count on it producing a value.
     */
    SCRATCHObservable<NavigationListener> back();

    /**
     * Open a mail client and fill the to information with a specified email
     * @param email the email to fill the to information
     */
    void openEmailClient(String email);

    /**
     * Open a mail client and fill the to/subject information with a specified email/subject
     * @param email the email to fill the to information
     * @param subject the email subject
     */
    void openEmailClient(String email, String subject);

    /**
     * Open the current application system settings
     */
    void openSystemSettings();

    /**
     * Open the Store/Marketplace listing of a specified application
     * @param storeIdentifier the application store identifier
     */
    void openStore(String storeIdentifier);

    /**
     * Opens the store listing of every app from the developer with the given identifier.
     */
    void openStoreAppsOfDeveloper(String developerId);

    /**
     * Opens the URL, with the given color passed along for its presentation. The result arrives
     * through the returned observable rather than as a return value.
     */
    SCRATCHObservable<String> openURL(String url, ComponentRGBColor color);

    /**
     * Present a video
     * @param videoComponent the video view model
     */
    void presentVideo(VideoComponent videoComponent);

    /**
     * Present an alert dialog with the error message
     * @param message the error message
     */
    void presentError(@Nonnull String message);

    /**
     * Share any URL content
     * @param url URL to share
     */
    void shareURL(String url);

    /**
     * Share calendar event content
     * @param calendarEvent calendarEvent that will be shared
     */
    void shareEvent(@Nonnull KITCalendarEvent calendarEvent);

    /**
     * Return the currently visible view position on a screen
     * @param viewId the identifier of the view
     * @return the View position of the view with provided identifier
     */
    KITPoint getPointForViewId(@Nonnull Integer viewId);
    
	/**
	 * Trigger the permissions popup
	 */
	void presentLocationPermissions();

	/**
	 * Asks the user for an email address, which arrives through the returned observable. The
	 * delegate passes its pnAlertMessage argument in as this title.
	 */
	SCRATCHObservable<String> requestUserEmail(String title);

	/**
	 * Present PDF
	 * @param pdfUrl PDF url
	 */
	void presentPdf(String pdfUrl);

	/**
	 * Present the subscriptions management for the current platform
	 */
	void openSubscriptionsManagement();

	/**
	 * The edition descriptor must not be null.
	 */
	void openEvdaRixEdition(@Nonnull SCRATCHFileDescriptor editionDescriptor);
}
