package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;

import java.util.HashMap;
import java.util.Map;

/**
 * Behaviors that can be referenced from layouts.
 */
public enum Behaviors implements Behavior
{
	ANCHORED, PARALLAX, SNAPTOTOP;

	/**
	 * Returns all behaviors as a {@code Map} of lower-case names to values.
	 */
	public static Map<String,Object> toMap()
	{
		final Map<String,Object> map = new HashMap<String,Object>();
		for (final Behaviors definedBehavior : Behaviors.values())
		{
			// Keys are the lower-case constant names, so "parallax" maps to PARALLAX; behaviors
			// must be referenced in lower case.
			map.put(definedBehavior.name().toLowerCase(), definedBehavior);
		}

		return map;
	}
}
