package com.garreza.appui.newui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evvemex.editor.you.R;

import unnamed.DensityUtils;

/**
 * SeekBar whose thumb is a resource image drawn into a 30dp square bitmap.
 */
public class FlexibleThumbSeekbar extends SeekBar
{
	
	public FlexibleThumbSeekbar(Context context)
	{
		super(context);
		init();
	}
	
	public FlexibleThumbSeekbar(Context context, AttributeSet attr)
	{
		super(context, attr);
		init();
	}
	
	private void init()
	{
		
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.use_logo);
		final int dimension = DensityUtils.dpToPx(getContext(), 30.0F);
		final Bitmap thumbBitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(thumbBitmap);
		// The whole source image is stretched onto the whole square, so an image that is not
		// square is distorted.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight()),
		null);
		final BitmapDrawable drawable = new BitmapDrawable(getResources(), thumbBitmap);
		setThumb(drawable);
		
	}
	
}
