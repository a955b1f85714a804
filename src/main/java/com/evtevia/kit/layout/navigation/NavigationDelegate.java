/*
 * Forwards every NavigationListener call to a target listener held in a SCRATCHWeakReference, so
 * one object can be handed out as a listener while the real target is set or replaced later. Each
 * method reads the current target once, calls the same method on it if it is present, and
 * otherwise drops the request. Methods that return a value fall back to a new
 * SCRATCHObservableImpl built with true, or an empty KITPoint, when there is no target.
 * setNavigationListener may be called at any time, and later calls go to whatever target it set
 * last.
 */
package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.evtevia.kit.layout.evtevia.VideoComponent;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.KITPoint;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Receive navigation requests and delegate to the {@link NavigationListener}
 */
public class NavigationDelegate implements NavigationListener {
    /**
     * Starts as a reference around null rather than as a null field, so getNavigationListener can
     * always call get and no target is attached until setNavigationListener runs.
     */
    private SCRATCHWeakReference<NavigationListener> weakNavigationListener = new SCRATCHWeakReference<>(null);

    public void setNavigationListener(NavigationListener navigationListener) {
        // Replaces the whole reference object instead of changing its contents, so after this call
        // the previous target is no longer reached by any forwarded method.
        weakNavigationListener = new SCRATCHWeakReference<>(navigationListener);
    }

    /**
     * Protected so subclasses can reach the target; the result may be null, and every caller here
     * checks it before use.
     */
    protected NavigationListener getNavigationListener() {
        return weakNavigationListener.get();
    }

    @Override
    public void presentView(RootComponent viewModel, List<NavigationTransition> sharedElements) {
        // The target is read once into a local so the null check and the call act on the same
        // object, even if the reference is replaced between them; the same pattern repeats in
        // every method below.
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.presentView(viewModel, sharedElements);
        }
    }

    @Override
    public void presentView(RootComponent viewModel, List<NavigationTransition> sharedElements, boolean newTask) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.presentView(viewModel, sharedElements, newTask);
        }
    }

    @Override
    public void presentSettings(RootComponent settings) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.presentSettings(settings);
        }
    }

    @Override
    public void animateViews(List<ViewAnimation> animations) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.animateViews(animations);
        }
    }

    @Override
    public void animateViews(ViewAnimation animations) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            // The single-animation overload wraps its argument in a one-element list and calls the
            // target's list overload, so the target's own single-argument version is never reached
            // through this delegate.
            navigationListener.animateViews(Collections.singletonList(animations));
        }
    }

    @Override
    public SCRATCHObservable<NavigationListener> back() {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            return navigationListener.back();
        }
        // Without a target this path still returns an observable, constructed with true, instead
        // of null, so callers can subscribe or chain on the result either way.
        return new SCRATCHObservableImpl<>(true);
    }

    @Override
    public void openEmailClient(String to) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.openEmailClient(to);
        }
    }

    @Override
    public void openEmailClient(String to, String subject) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.openEmailClient(to, subject);
        }
    }

    @Override
    public void openSystemSettings() {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.openSystemSettings();
        }
    }

    @Override
    public void openStore(String storeIdentifier) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.openStore(storeIdentifier);
        }
    }

    @Override
    public void openStoreAppsOfDeveloper(String developerId) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.openStoreAppsOfDeveloper(developerId);
        }
    }

    @Override
    public SCRATCHObservable<String> openURL(String link, ComponentRGBColor color) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            return navigationListener.openURL(link, color);
        }
        // Same fallback as back: a new observable built with true rather than null when no target
        // is set.
        return new SCRATCHObservableImpl<>(true);
    }

    @Override
    public void presentVideo(VideoComponent video) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.presentVideo(video);
        }
    }

    @Override
    public void presentError(@Nonnull String message) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.presentError(message);
        }
    }

    @Override
    public void shareURL(String link) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.shareURL(link);
        }
    }

    @Override
    public void shareEvent(KITCalendarEvent calendarEvent) {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener != null) {
            navigationListener.shareEvent(calendarEvent);
        }
    }

    @Override
    public KITPoint getPointForViewId(@Nonnull Integer viewId) {
    	NavigationListener navigationListener = getNavigationListener();
    	if (navigationListener != null) {
    		return navigationListener.getPointForViewId(viewId);
    	}
    	// With no target the caller gets a freshly constructed KITPoint rather than null, so its
    	// coordinates can be read without a null check.
    	return new KITPoint();
    }

    @Override
    public void presentLocationPermissions() {
    	NavigationListener navigationListener = getNavigationListener();
    	if (navigationListener != null) {
    		navigationListener.presentLocationPermissions();
    	}
    }

    @Override
    public SCRATCHObservable<String> requestUserEmail(String pnAlertMessage) {
		NavigationListener navigationListener = getNavigationListener();
		if (navigationListener != null) {
			return navigationListener.requestUserEmail( pnAlertMessage);
		}
		// Same fallback as openURL: callers always get an observable to subscribe to, even when no
		// target is attached.
		return new SCRATCHObservableImpl<>(true);
	}

	@Override
	public void presentPdf(@Nonnull String pdfUrl) {
		NavigationListener navigationListener = getNavigationListener();
		if (navigationListener != null) {
			navigationListener.presentPdf(pdfUrl);
		}
	}

	@Override
	public void openSubscriptionsManagement() {
		NavigationListener navigationListener = getNavigationListener();
		if (navigationListener != null) {
			navigationListener.openSubscriptionsManagement();
		}
	}

	@Override
	public void openEvdaRixEdition(@Nonnull SCRATCHFileDescriptor editionDescriptor) {
		NavigationListener navigationListener = getNavigationListener();
		if (navigationListener != null) {
			navigationListener.openEvdaRixEdition(editionDescriptor);
		}
	}
}
