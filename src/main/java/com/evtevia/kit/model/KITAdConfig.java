/*
 * Serializable ad settings exposing one ad template for each of three placements.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public abstract class KITAdConfig implements Serializable {
    public abstract KITAdTemplate mostPopular();
    public abstract KITAdTemplate breakingNews();
    public abstract KITAdTemplate articleDynamic();
}
