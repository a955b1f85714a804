/*
 * Lays out a crossword as a grid of CrosswordGridBox cells, with column numbers across the top and
 * row numbers down the left. setCrosswordViewData rebuilds every child from the data, unblocks the
 * cells that some word covers, and sizes the view for a FrameLayout or RelativeLayout parent.
 * onMeasure and onLayout then place everything using a fixed cell size and spacing taken from
 * dimension resources. Cells are kept in row-major order in gridBoxes, and coordinateToIndex and
 * indexToCoordinate convert between a list index and an (x, y) coordinate. Clicks reach
 * OnBoxSelectedListener through that conversion, and every coordinate-based method needs non-null
 * data to have been set first.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.editions.R;
import com.evtevia.editions.viewdata.CrosswordViewData;

import java.util.ArrayList;
import java.util.List;

public class CrosswordGridView extends ViewGroup
{
	
	/**
	 * Row-major order: a cell's index is x + y * cols.
	 */
	private final List<CrosswordGridBox> gridBoxes = new ArrayList<>();
	
	private final List<TextView> topNumbers = new ArrayList<>();
	private final List<TextView> sideNumbers = new ArrayList<>();
	
	private CrosswordViewData crosswordViewData;
	
	private float cellSize;
	private float boxSpacing;
	private float numberLabelsWidth;
	private float numberLabelsHeight;
	
	/**
	 * Extra space below the grid; it is added to the height only.
	 */
	private float paddingBottom;
	
	private OnBoxSelectedListener onBoxSelectedListener;
	/**
	 * Handed to each cell when it is created, so setColor takes effect only for cells built by a
	 * later setCrosswordViewData.
	 */
	private int color = Color.LTGRAY;

	public CrosswordGridView (Context context)
	{
		super(context);
		init();
	}

	public CrosswordGridView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CrosswordGridView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public CrosswordGridView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init()
	{
		cellSize = getResources().getDimension(R.dimen.crossword_cell_size);
		boxSpacing = getResources().getDimension(R.dimen.crossword_cell_spacing);
		numberLabelsWidth = getResources().getDimension(R.dimen.crossword_numbers_label_width);
		numberLabelsHeight = getResources().getDimension(R.dimen.crossword_numbers_label_height);
		
		paddingBottom = getResources().getDimension(R.dimen.crossword_grid_padding_bottom);
	}
	
	public int getExpectedWidth()
	{
		if (crosswordViewData == null)
		{
			return 0;
		}
		
		// One spacing is subtracted because the last column has no gap after it. For example, with
		// cellSize 40, spacing 4, 10 columns and label width 20, the width is 44*10 - 4 + 20 =
		// 456.
		return (int)(((cellSize + boxSpacing) * crosswordViewData.cols()) - boxSpacing + numberLabelsWidth);
	}
	
	public int getExpectedHeight()
	{
		if (crosswordViewData == null)
		{
			return 0;
		}

		return (int)(((cellSize + boxSpacing) * crosswordViewData.rows()) - boxSpacing + numberLabelsHeight + paddingBottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (crosswordViewData == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			int width = getExpectedWidth();
			int height = getExpectedHeight();
			
			// The size comes from the grid geometry times the view's scale; the parent's measure
			// specs are not consulted.
			setMeasuredDimension((int)(width * getScaleX()), (int)(height * getScaleY()));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		float startX = numberLabelsWidth;
		float startY = numberLabelsHeight;
		
		int index = 0;
		for (CrosswordGridBox gridBox : gridBoxes)
		{
			gridBox.layout((int)(startX), (int)(startY), (int)(startX + cellSize), (int)(startY + cellSize));
			
			// Wrap to the next row after the last column
			if (index != 0 && (index + 1) % crosswordViewData.cols() == 0)
			{
				// With cols = 5, indices 4, 9 and 14 end a row, so the next cell restarts at
				// numberLabelsWidth one row lower.
				startX = numberLabelsWidth;
				startY += cellSize + boxSpacing;
			}
			else
			{
				startX += cellSize + boxSpacing;	
			}
			
			++index;
		}
		
		startX = numberLabelsWidth;
		for (TextView topNumber : topNumbers)
		{
			topNumber.layout((int)startX, 0, (int)(startX + cellSize), (int)numberLabelsHeight);
			startX += cellSize + boxSpacing;
		}
		
		startY = numberLabelsHeight;
		for (TextView sideNumber : sideNumbers)
		{
			// Side labels are measured here so their text height is known: the width is exact, and
			// the height is at most one cell.
			sideNumber.measure(MeasureSpec.makeMeasureSpec((int)numberLabelsWidth, MeasureSpec.EXACTLY),
			                   MeasureSpec.makeMeasureSpec((int)cellSize, MeasureSpec.AT_MOST));

			// Centers the label in its row. For example, with cellSize 40 and a measured height of
			// 16, yAdjust is 12 and the label spans 12 to 28 within the row.
			float yAdjust = (cellSize - sideNumber.getMeasuredHeight()) / 2;
			
			sideNumber.layout(0, (int)(startY + yAdjust), (int)(numberLabelsWidth), (int)(startY + cellSize - yAdjust));
			startY += cellSize + boxSpacing;
		}
	}

	public void setCrosswordViewData(CrosswordViewData crosswordViewData)
	{
		this.crosswordViewData = crosswordViewData;
		// All previous cells and labels are discarded, so any coordinate from old data no longer
		// refers to the new cells.
		gridBoxes.clear();
		topNumbers.clear();
		sideNumbers.clear();
		removeAllViews();

		if (crosswordViewData != null)
		{
			for (int i = 0; i < crosswordViewData.cols(); ++i)
			{
				// Labels are numbered from 1.
				TextView label = makeNumberLabel(String.valueOf(i + 1));

				topNumbers.add(label);
				addView(label);
			}

			for (int i = 0; i < crosswordViewData.rows(); ++i)
			{
				TextView label = makeNumberLabel(String.valueOf(i + 1));

				sideNumbers.add(label);
				addView(label);
			}

			for (int i = 0; i < crosswordViewData.cols(); i++)
			{
				// The nested loop only fixes how many cells are made (cols times rows); each
				// cell's position comes from its order in the list, read row-major.
				for (int j = 0; j < crosswordViewData.rows(); j++)
				{
					final CrosswordGridBox gridBox = new CrosswordGridBox(getContext());
					gridBox.setColor(color);
					gridBox.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// The index is looked up at click time rather than captured, and a
							// cell no longer in the list is ignored.
							int index = gridBoxes.indexOf(gridBox);
							if (index != -1)
							{
								onBoxClicked(indexToCoordinate(index));
							}
						}
					});

					gridBoxes.add(gridBox);
					addView(gridBox, new LayoutParams((int)cellSize, (int)cellSize));
				}
			}
			
			for (CrosswordViewData.WordViewData wordViewData : crosswordViewData.words())
			{
				for (CrosswordViewData.Coordinate coordinate : wordViewData.coordinates())
				{
					// Forcing NORMAL unblocks every cell that lies in any word; all other cells
					// stay EMPTY. A cell shared by two words is simply set twice.
					gridBoxes.get(coordinateToIndex(coordinate)).setState(CrosswordGridBox.State.NORMAL, true);
				}
			}
		}
		
		// The explicit size and horizontal centering apply only to these two parent types; any
		// other parent keeps its own layout params.
		if (getParent() instanceof FrameLayout)
		{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getExpectedWidth(), getExpectedHeight());
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			
			setLayoutParams(layoutParams);
		}
		else if (getParent() instanceof RelativeLayout)
		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getExpectedWidth(), getExpectedHeight());
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			setLayoutParams(layoutParams);
		}

		invalidate();
	}
	
	private TextView makeNumberLabel(String text)
	{
		TextView label = new TextView(getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.crossword_numbers_label_text_size));
		label.setText(text);
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER);
		label.setLines(1);
		return label;
	}
	
	public void setLetter(String letter, CrosswordViewData.Coordinate coordinate)
	{
		gridBoxes.get(coordinateToIndex(coordinate)).setLetter(letter);
	}
	
	public boolean allBoxesFilled()
	{
		for (CrosswordGridBox box : gridBoxes)
		{
			if (SCRATCHStringUtils.isNullOrEmpty(box.getLetter()))
			{
				// Blocked EMPTY cells need no letter; with no cells at all this returns true.
				if (box.getState() != CrosswordGridBox.State.EMPTY)
				{
					return false;	
				}
			}
		}
		
		return true;
	}
	
	public void setOnBoxSelectedListener(OnBoxSelectedListener onBoxSelectedListener)
	{
		this.onBoxSelectedListener = onBoxSelectedListener;
	}
	
	private void onBoxClicked(CrosswordViewData.Coordinate coordinate)
	{
		if (onBoxSelectedListener != null)
		{
			onBoxSelectedListener.onBoxClicked(coordinate);
		}
	}
	
	private int coordinateToIndex(CrosswordViewData.Coordinate coordinate)
	{
		return coordinate.x() + coordinate.y() * crosswordViewData.cols();
	}
	
	private CrosswordViewData.Coordinate indexToCoordinate(int index)
	{
		// For example, with 5 columns, index 12 gives the coordinate (2, 2).
		return new CrosswordViewData.Coordinate(index % crosswordViewData.cols(), index / crosswordViewData.cols());
	}
	
	public void updateSelection(CrosswordViewData.WordViewData wordViewData, CrosswordViewData.Coordinate focused)
	{
		for (CrosswordGridBox gridBox : gridBoxes)
		{
			// The order matters. First every cell is reset (blocked cells stay EMPTY because
			// setState is not forced), then the word's cells are highlighted, and finally the
			// focused cell overrides its word highlight.
			gridBox.setState(CrosswordGridBox.State.NORMAL);
		}
		
		for (CrosswordViewData.Coordinate coordinate : wordViewData.coordinates())
		{
			gridBoxes.get(coordinateToIndex(coordinate)).setState(CrosswordGridBox.State.WORD_FOCUS);
		}
		
		gridBoxes.get(coordinateToIndex(focused)).setState(CrosswordGridBox.State.FOCUSED);
	}
	
	public interface OnBoxSelectedListener
	{
		void onBoxClicked(CrosswordViewData.Coordinate coordinate);
	}
	
	public String letterAtCoordinate(CrosswordViewData.Coordinate coordinate)
	{
		String letter = gridBoxes.get(coordinateToIndex(coordinate)).getLetter();
		if (SCRATCHStringUtils.isNullOrEmpty(letter))
		{
			// An empty string is turned into null so callers only need to test for null.
			letter = null;
		}
		
		return letter;
	}
	
	public void setErrorAtCoordinate(CrosswordViewData.Coordinate coordinate)
	{
		gridBoxes.get(coordinateToIndex(coordinate)).setInError();
	}
	
	public void setSuccessAtCoordinate(CrosswordViewData.Coordinate coordinate)
	{
		gridBoxes.get(coordinateToIndex(coordinate)).setInSuccess();
	}
	
	public void resetErrorState()
	{
		for (CrosswordGridBox gridBox : gridBoxes)
		{
			gridBox.resetErrorState();
		}
	}
	
	public void clearAllLetters()
	{
		for (CrosswordGridBox gridBox : gridBoxes)
		{
			gridBox.setLetter(null);
		}
	}
	
	public void setColor(int color)
	{
		this.color = color;
	}
	
}
