/*
 * Menu entry with id, locale, icon, subtitle and optional child sections.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model;

import java.util.List;

public interface Section extends CommonSeeAllListItem {

    String getId();

    String getLocale();

    int getIcon();

    String getSubtitle();

    List<Section> getSubSections();
}
