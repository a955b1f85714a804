/*
 * Integer constants 0, 1 and 2 naming three home navigation bar sections.
 */
package com.evtevia.editions.home.classic;

public interface HomeSections {
    int NAV_BAR_DAY_NEWSPAPER = 0;
    int NAV_BAR_ARCHIVE = 1;
    int NAV_BAR_SPECIAL = 2;
}
