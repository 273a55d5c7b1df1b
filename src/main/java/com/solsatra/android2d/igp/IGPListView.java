/*
 * A ListView that paints white fades over its top and bottom edges after its rows are drawn.
 * dispatchDraw draws the children first, then drawFadeEdges. A fade is drawn only when there are
 * more than three items and the first or last row is not fully on screen. Each fade covers a
 * quarter of the view's height, split into three gradient bands.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class IGPListView extends ListView {

	/**
	 * Created in every constructor; its shader is replaced before each rectangle is drawn.
	 */
	Paint paint = null;
	private int viewHeight = 0, viewWidth = 0;
	private int selectedPosition = -1;
	/**
	 * Scratch reference used only inside drawFadeEdges and set back to null at its end.
	 */
	private View edgeChild = null;
	
	public IGPListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}

	public IGPListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public IGPListView(Context context) {
		super(context);
		paint = new Paint();
	}
	
	private void drawFadeEdges(Canvas canvas) {
		if (paint == null || canvas == null) {
			return;
		}

		boolean topEdge = false, bottomEdge = false;
		final int edgeHeight = 4;
		// White in ARGB with alpha 0, 255, 0xAA (170) and 0x66 (102).
		final int transparent = 0x00FFFFFF, solid = 0xFFFFFFFF, strong = 0xAAFFFFFF, half = 0x66FFFFFF;
		final int itemCount = getCount();

		paint.setColor(solid);
		viewHeight = this.getHeight();
		viewWidth = this.getWidth();
		
		// With three or fewer items no fade is drawn, even if the rows overflow the view.
		if (itemCount > 3) {
			edgeChild = getChildAt(0);
			// The top fades when the first child is missing, position 0 is not the first visible,
			// or that row is scrolled partly above the top.
			if (edgeChild == null || getFirstVisiblePosition() != 0 || edgeChild.getTop() < 0)
				topEdge = true;

			edgeChild = getChildAt(getChildCount() - 1);
			if(edgeChild == null || getLastVisiblePosition() != (itemCount - 1) || edgeChild.getBottom() > viewHeight)
				bottomEdge = true;
		}

		// For a height of 800: topHeight 200, halfTopHeight 100, thirdTopHeight 66, so the top
		// bands span 0–66 (solid to strong), 66–100 (strong to half) and 100–200 (half to
		// transparent).
		int topHeight = viewHeight / edgeHeight;
		int halfTopHeight = topHeight / 2;
		int thirdTopHeight = topHeight / 3;
		int x1 = viewWidth / 2;

		if (topEdge) {
			LinearGradient drawAreaGradient = new LinearGradient(x1, 0, x1, thirdTopHeight, solid, strong, Shader.TileMode.CLAMP);
			paint.setShader(drawAreaGradient);
			canvas.drawRect(0, 0, viewWidth, thirdTopHeight, paint);
			drawAreaGradient = new LinearGradient(x1, thirdTopHeight, x1, halfTopHeight, strong, half, Shader.TileMode.CLAMP);
			paint.setShader(drawAreaGradient);
			canvas.drawRect(0, thirdTopHeight, viewWidth, halfTopHeight, paint);
			drawAreaGradient = new LinearGradient(x1, halfTopHeight, x1, topHeight, half, transparent, Shader.TileMode.CLAMP);
			paint.setShader(drawAreaGradient);
			canvas.drawRect(0, halfTopHeight, viewWidth, topHeight , paint);
		}

		if (bottomEdge) {
			// Mirrors the top bands from the bottom; at height 800 they span 734–800, 700–734 and
			// 600–700.
			LinearGradient drawAreaGradient = new LinearGradient(x1, viewHeight - thirdTopHeight, x1, viewHeight , strong, solid, Shader.TileMode.CLAMP);
			paint.setShader(drawAreaGradient);
			canvas.drawRect(0, viewHeight - thirdTopHeight, viewWidth, viewHeight, paint);
			drawAreaGradient = new LinearGradient(x1, viewHeight - halfTopHeight, x1, viewHeight - thirdTopHeight, half, strong, Shader.TileMode.CLAMP);
			paint.setShader(drawAreaGradient);
			canvas.drawRect(0, viewHeight - halfTopHeight, viewWidth, viewHeight - thirdTopHeight, paint);
			drawAreaGradient = new LinearGradient(x1, viewHeight - topHeight, x1, viewHeight - halfTopHeight, transparent, half, Shader.TileMode.CLAMP);
			paint.setShader(drawAreaGradient);
			canvas.drawRect(0, viewHeight - topHeight, viewWidth, viewHeight - halfTopHeight, paint);
		}

		edgeChild = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The fades are drawn after super so they cover the rows rather than sit beneath them.
		super.dispatchDraw(canvas);

		drawFadeEdges(canvas);
	}
}
