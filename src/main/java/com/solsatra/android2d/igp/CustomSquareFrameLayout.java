/*
 * Frame layout that is measured against its height spec on both axes.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Custom FrameLayout that always creates square cells based on height.
 */
public class CustomSquareFrameLayout extends FrameLayout
{
	int cachedValue = 0;
	public CustomSquareFrameLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Passing the height spec as the width spec gives both axes the same size constraint; the
		// incoming width spec is ignored.
		super.onMeasure( heightMeasureSpec, heightMeasureSpec );
	}
}
