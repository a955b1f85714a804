package com.evtevia.kit.layout.navigation;

import java.io.Serializable;

/**
 * An immutable pair of a view id and a transition name, Serializable so it can be carried wherever
 * serialization is required. Neither value is null-checked.
 */
public class NavigationTransition implements Serializable {

    private final Integer viewId;
    private final String transitionName;
    private final boolean hideViewAfterTransition;

    /**
     * Create a navigation transition that keeps the view visible after the transition
     * @param viewId the identifier of the view
     * @param transitionName the name of the transition
     */
    public NavigationTransition(Integer viewId, String transitionName) {
        this(viewId, transitionName, false);
    }

    /**
     * When hideViewAfterTransition is true, the view is hidden once the transition ends. The
     * two-argument constructor passes false.
     */
    public NavigationTransition(Integer viewId, String transitionName, boolean hideViewAfterTransition) {
        this.viewId = viewId;
        this.transitionName = transitionName;
        this.hideViewAfterTransition = hideViewAfterTransition;
    }

    public Integer viewId() {
        return viewId;
    }

    public String transitionName() {
        return transitionName;
    }

    public boolean hideViewAfterTransition() {
        return hideViewAfterTransition;
    }
}
