/*
 * Block kinds; name() returns the lowercase form, such as section_menu.
 */
package com.evtevia.kit.model;

public enum BlockType {
    content, media, most_popular, organization, section, section_menu,
    section_recursive, headline, calendar
}
