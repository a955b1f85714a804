/*
 * Gives a title and a context-dependent subtitle to list items.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model;

import android.content.Context;

public interface CommonSeeAllListItem {

    String getTitle();

    String getSubTitle(Context context);
}
