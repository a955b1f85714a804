package com.evtevia.kit.viewmodel;

/**
 * Tab bar component.
 */
public interface TabBarViewModel extends BaseViewModel {

    /**
     * On tab changed.
     *
     * @return the tab bar event
     */
    TabBarEvent didSelectSection();

    /**
     * Gets current tab bar index selected.
     *
     * @return the current selected tab index
     */
    Integer getCurrentSection();
}
