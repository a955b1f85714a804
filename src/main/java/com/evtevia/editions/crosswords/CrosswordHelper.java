/*
 * Picks the color for a clue's state: the error color resource for ERROR, the base color at half
 * alpha for COMPLETE, and the base color unchanged otherwise.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;

import com.evtevia.editions.R;
import com.evtevia.editions.util.ColorHelper;

public final class CrosswordHelper
{
	
	private CrosswordHelper()
	{

	}
	
	public static int colorForState(Context context, CrosswordCluesAdapter.ClueState state, int baseColor)
	{
		switch (state)
		{
			case ERROR:
				return context.getResources().getColor(R.color.crossword_box_error);
			
			case COMPLETE:
				return ColorHelper.colorWithAlpha(baseColor, .5f);
			
			default:
				return baseColor;
		}
	}
}
