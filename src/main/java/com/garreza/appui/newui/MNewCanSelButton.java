package com.garreza.appui.newui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that tints its background with one of two colours depending on state. SRC_IN keeps
 * only the drawable's shape. A background drawable must exist whenever the state changes, because
 * getBackground() is used without a null check.
 */
public class MNewCanSelButton extends ImageView
{
	private int selectedColor = Color.WHITE;
	private int unselectedColor = Color.WHITE;
	
	public MNewCanSelButton(Context context)
	{
		super(context);
		init();
	}
	
	public MNewCanSelButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public MNewCanSelButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		// A button made in code has no background until setBitmapRes gives it one.
		if (getBackground() != null)
		{
			setSelected(false);
		}
		this.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only enabled, unselected buttons get the press tint. Returning false lets normal
				// click handling run.
				if ((isSelected()) || (!isEnabled()))
				{
					return false;
				}
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// mutate() keeps the tint from spreading to other views that share the
						// same drawable.
						getBackground().mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
					}
						break;
					case MotionEvent.ACTION_MOVE:
					{
						getBackground().mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
					}
						break;
					// Up and cancel restore the unselected colour.
					default:
					{
						getBackground().mutate().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
					}
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Applies the new colours at once and clears the selection.
	 */
	public void setSelectedColor(int selected, int unseleted)
	{
		selectedColor = selected;
		unselectedColor = unseleted;
		setSelected(false);
	}
	
	/**
	 * Replaces the background, then reapplies the tint to the new drawable.
	 */
	public void setBitmapRes(int id, int selected, int unseleted)
	{
		selectedColor = selected;
		unselectedColor = unseleted;
		setBackgroundResource(id);
		setSelected(false);
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		if (selected)
		{
			getBackground().mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
		}
		else
		{
			getBackground().mutate().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// A disabled button shows the selected colour.
		if (!enabled)
		{
			getBackground().mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
		}
		else
		{
			getBackground().mutate().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
		}
	}
}
