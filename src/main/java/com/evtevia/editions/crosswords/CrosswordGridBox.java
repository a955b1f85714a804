/*
 * Draws one crossword cell: a TextView that shows its letter in capitals and picks its background
 * from a state and a shared base color. Changing the state redraws the cell at once, unless an
 * error or success flash is running. setInError and setInSuccess animate the background toward a
 * highlight. The error flash lasts until resetErrorState; the success flash clears itself after
 * two seconds by animating back to the plain state color. The inError and inSuccess flags drive
 * the "with modifiers" color and drawable lookups, so each flag stays set until the restoring
 * animation has read its starting color.
 */
package com.evtevia.editions.crosswords;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.text.AllCapsTransformationMethod;

import com.evtevia.editions.R;
import com.evtevia.editions.util.ColorHelper;
import com.evtevia.editions.util.PressOverlayHelper;

public class CrosswordGridBox extends TextView 
{
	private String letter;
	/**
	 * New cells start as EMPTY (blocked); only setState with force can move a cell out of EMPTY.
	 */
	private State state = State.EMPTY;
	/**
	 * The background animation that is running, if any; every redraw cancels it first so a late
	 * frame cannot overwrite the new background.
	 */
	private ValueAnimator colorAnimator;
	private boolean inError = false;
	private boolean inSuccess = false;
	
	/**
	 * Base highlight color: FOCUSED uses it solid, WORD_FOCUS uses it at 20% alpha, and a success
	 * flash animates to it. setColor does not repaint, so a new value shows at the next redraw.
	 */
	private int color = Color.LTGRAY;
	
	enum State
	{
		FOCUSED,
		NORMAL,
		WORD_FOCUS,
		EMPTY
	}
	
	public CrosswordGridBox (Context context)
	{
		super(context);
		init();
	}

	public CrosswordGridBox (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CrosswordGridBox (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public CrosswordGridBox (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init()
	{
		setTextColor(Color.BLACK);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.crossword_text_size));
		setGravity(Gravity.CENTER);
		setPadding(0, getResources().getDimensionPixelSize(R.dimen.crossword_cell_padding_top), 0, 0);
		setTransformationMethod(new AllCapsTransformationMethod(getContext()));

		// Draws the initial EMPTY background without animation.
		updateViewState();
	}
	
	public void setInError()
	{
		inError = true;
		// inError is set before animating so that the end listener installs the flat error
		// drawable rather than the state drawable.
		animateBackground(getColorForState(), getResources().getColor(R.color.crossword_box_error));
	}
	
	public void resetErrorState()
	{
		if (inError)
		{
			updateViewState(true);
			inError = false;
		}
	}
	
	public void setInSuccess()
	{
		inSuccess = true;
		animateBackground(getColorForState(), color);

		// After 2000 ms this animates from the success color back to the state color; inSuccess is
		// cleared only afterwards because the "from" color is read while the flag is still set.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				updateViewState(true);
				inSuccess = false;
			}
		}, 2000);
	}
	
	private void animateBackground(final int from, final int to)
	{
		// ArgbEvaluator blends each color channel separately, so the background moves from the
		// first color to the second over 200 ms.
		colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
		colorAnimator.setDuration(200);
		
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animator)
			{
				setBackgroundColor((Integer)animator.getAnimatedValue());
			}
		});
		
		colorAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// When the animation ends, the flat animated color is replaced with the full
				// drawable, including the press overlay for NORMAL and WORD_FOCUS; modifiers are
				// included so an error or success cell keeps its flat highlight. Cancelling the
				// animator also triggers this callback, and the caller then sets its own
				// background.
				setBackground(getDrawableForStateWithModifiers());
			}
		});
		
		colorAnimator.start();
	}
	
	private void cancelBackgroundAnimator()
	{
		if (colorAnimator != null)
		{
			colorAnimator.cancel();
			colorAnimator = null;
		}
	}
	
	public String getLetter()
	{
		return letter;
	}

	public void setLetter(String letter)
	{
		this.letter = letter;
		// letter keeps the value as passed, so null clears the cell; only the displayed text goes
		// through the all-caps transformation.
		setText(letter);
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		setState(state, false);
	}

	// Blocked (EMPTY) boxes only change state when forced
	public void setState(State state, boolean force)
	{
		if (force || this.state != State.EMPTY)
		{
			this.state = state;
			
			// While a flash is active, the new state is stored but not drawn; the restoring
			// animation later picks it up through getColorForState.
			if (!this.inError && !this.inSuccess)
			{
				updateViewState();
			}
		}
	}
	
	private void updateViewState()
	{
		updateViewState(false);
	}
	
	private void updateViewState(boolean animate)
	{
		cancelBackgroundAnimator();

		// In resetErrorState this runs while inError is still true, so the animation starts from
		// the error color.
		if (animate)
		{
			animateBackground(getColorForStateWithModifiers(), getColorForState());
		}
		else
		{
			setBackground(getDrawableForState());
		}
	}
	
	private int getColorForStateWithModifiers()
	{
		// When both flags are set, the error color wins over the success color.
		if (inError)
		{
			return getResources().getColor(R.color.crossword_box_error);
		}
		else if (inSuccess)
		{
			return color;
		}
		else
		{
			return getColorForState();
		}
	}
	
	private int getColorForState()
	{
		switch (state)
		{
			case FOCUSED:
			{
				return color;
			}

			case WORD_FOCUS:
			{
				return ColorHelper.colorWithAlpha(color, 0.2f);
			}
			case EMPTY:
			{
				return getResources().getColor(R.color.crossword_box_block);
			}
			
			default:
			{
				return getResources().getColor(R.color.crossword_box_normal);
			}
		}
	}
	
	private Drawable getDrawableForStateWithModifiers()
	{
		if (inError || inSuccess)
		{
			return new ColorDrawable(getColorForStateWithModifiers());
		}
		else
		{
			return getDrawableForState();
		}
	}
	
	private Drawable getDrawableForState()
	{
		// FOCUSED and EMPTY get a flat color with no press feedback; NORMAL and WORD_FOCUS get a
		// drawable that shows the base color while pressed.
		switch (state)
		{
			case FOCUSED:
			case EMPTY:
			{
				return new ColorDrawable(getColorForState());
			}

			case NORMAL:
			case WORD_FOCUS:
			{
				return PressOverlayHelper.createPressOverlayDrawablePreLollipop(getColorForState(), color);
			}
		}
		return null;
	}

	public void setColor(int color)
	{
		this.color = color;
	}
	
}
