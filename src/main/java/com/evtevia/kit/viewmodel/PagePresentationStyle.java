package com.evtevia.kit.viewmodel;

/**
 * This is stored in the presentationStyle field, which stays null until set.
 */
public enum PagePresentationStyle {

    /**
     * Full screen presentation.
     */
    FULLSCREEN,

    /**
     * Form sheet presentation.
     */
    FORM_SHEET,
}
