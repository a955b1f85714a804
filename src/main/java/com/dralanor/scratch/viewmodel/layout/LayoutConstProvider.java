/*
 * Holds a map of constants and answers lookups by name. The second constructor copies another
 * provider's constants and merges overriding entries into the map kept under the "style" key,
 * where an overriding entry wins any key clash.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class LayoutConstProvider implements ConstProvider
{
	private final Map<String, Object> consts;

	/**
	 * Stores the caller's map itself, so later changes the caller makes to it show through
	 * lookups.
	 */
	public LayoutConstProvider(final Map<String, Object> consts)
	{
		this.consts = consts;
	}

	public LayoutConstProvider(final ConstProvider originalConstProvider, final Map<String, Object> overridingStyles)
	{
		final Map<String, Object> consts = new HashMap<String, Object>(originalConstProvider.getConsts());

		// When the overrides are null or empty, the copied constants are used unchanged.
		if (SCRATCHCollectionUtils.isNotEmpty(overridingStyles))
		{
			// The existing style map, or an empty map when there is none, is copied here so that
			// putAll does not alter the original provider's style map.
			final Map<String, Object> originalStyles = new HashMap<String, Object>(SCRATCHCollectionUtils.nullSafe((Map<String,Object>) consts.get(LayoutFactoryImpl.LAYOUT_STYLE_ARG_NAME)));

			if (SCRATCHCollectionUtils.isNotEmpty(originalStyles))
			{
				// For example, style {a:1} with overrides {a:2, b:3} becomes {a:2, b:3}.
				originalStyles.putAll(overridingStyles);
				consts.put(LayoutFactoryImpl.LAYOUT_STYLE_ARG_NAME, originalStyles);
			}
			else
			{
				// With no earlier styles, the overriding map itself is stored, not a copy.
				consts.put(LayoutFactoryImpl.LAYOUT_STYLE_ARG_NAME, overridingStyles);
			}
		}

		this.consts = consts;
	}

	@Override
	public Object valueForConstName(final String constName)
	{
		return this.consts.get(constName);
	}

	@Override
	public Map<String, Object> getConsts()
	{
		// Returns the internal map, not a copy.
		return this.consts;
	}
}
