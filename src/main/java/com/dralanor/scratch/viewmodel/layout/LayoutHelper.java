package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.viewmodel.layout.component.Component;

public class LayoutHelper
{
	/**
	 * The first id handed out is 83647.
	 */
	private final static int INITIAL_UNIQUE_VIEW_ID = 83647;
	/**
	 * After the counter wraps, numbering restarts at 84647, so the first thousand ids, including
	 * POPUP_VIEW_ID, are not handed out again.
	 */
	private final static int INITIAL_UNIQUE_VIEW_ID_EXCLUDING_DEFAULT_VIEWS = INITIAL_UNIQUE_VIEW_ID + 1000;

	private static int nextViewId = INITIAL_UNIQUE_VIEW_ID;

	/**
	 * This field is declared after nextViewId, so the counter is already set when this runs, and
	 * it takes 83647. If the order were swapped, it would read 0.
	 */
	public final static Integer POPUP_VIEW_ID = LayoutHelper.getUniqueViewId();

	public static synchronized Integer getUniqueViewId()
	{
		final Integer currentViewId = nextViewId;
		// When current is Integer.MAX_VALUE - 1, the increment reaches MAX_VALUE, which is greater
		// than MAX_VALUE - 1, so the counter resets. MAX_VALUE - 1 is still returned, and
		// MAX_VALUE itself is never returned.
		if (++nextViewId > (Integer.MAX_VALUE - 1))
		{
			nextViewId = INITIAL_UNIQUE_VIEW_ID_EXCLUDING_DEFAULT_VIEWS;
		}

		return currentViewId;
	}

	/**
	 * This shares the view id counter, so each returned string differs from every view id until
	 * the counter wraps.
	 */
	public static String getReusableIdentifier() {
		return String.valueOf(getUniqueViewId());
	}
	
	/**
	 * Searches depth-first, checking each node before its children, and returns the first match. A
	 * null root or no match gives null.
	 */
	public static Component findComponentByViewId(final Component root, final int viewId)
	{
		if (root != null)
		{
			// The null check comes first because comparing the Integer with an int unboxes it,
			// which would throw on null.
			if (root.getViewId() != null && root.getViewId() == viewId)
			{
				return root;
			}

			if (SCRATCHCollectionUtils.isNotEmpty(root.childComponents()))
			{
				for (final Component child : root.childComponents())
				{
					final Component component = findComponentByViewId(child, viewId);
					if (component != null)
					{
						return component;
					}
				}
			}
		}

		return null;
	}

	private LayoutHelper() {
	}
}
