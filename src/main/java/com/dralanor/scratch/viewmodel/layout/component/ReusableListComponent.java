/*
 * Extends Component with read accessors for a list's insets, spacing, row count and
 * pull-to-refresh action, and every accessor may return null.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.components.control.action.Action;

import javax.annotation.Nullable;

public interface ReusableListComponent extends Component {
    @Nullable
    public String leftInset();

    @Nullable
    public String topInset();

    /**
     * Spacing and row count are Integer, while insets are String.
     */
    @Nullable
    Integer getItemSpacing();

    @Nullable
    public String rightInset();

    @Nullable
    public String bottomInset();

    @Nullable
    Integer getRowCount();

    @Nullable
    Action getOnPullToRefreshAction();

    @Nullable
    Integer getLineSpacing();
}
