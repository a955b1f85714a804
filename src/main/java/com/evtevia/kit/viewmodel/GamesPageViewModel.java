/*
 * Marker type that adds nothing to PageViewModel beyond a distinct name.
 */
package com.evtevia.kit.viewmodel;

public interface GamesPageViewModel extends PageViewModel
{
}
