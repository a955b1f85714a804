/*
 * Declares a single rewrite of a media path string into another path.
 */
package com.evtevia.kit.util;

public interface MediaPathModifier {

    String modify(String imagePath);
}
