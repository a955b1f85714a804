/*
 * Read contract shared by home strip rows: view id, optional menu-exclusion flag, title and
 * template name.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.evtevia.kit.viewmodel.BaseViewModel;

import javax.annotation.Nullable;

public interface StripsHomeRowViewModel extends BaseViewModel {
    int viewId();

    @Nullable
    Boolean isExcludedFromMenu();

    String title();

    String templateName();
}
