/*
 * Draws a TextView's text itself and, when the measured text is wider than the usable width,
 * scrolls it sideways, requesting a redraw every frame. Two inner TextScroller copies share the
 * view's paint, text, width, speed and direction. Each frame advances both, and the copy that
 * passes a hand-off threshold sets both running, so the idle copy enters from the start while the
 * other one is still leaving. A copy holds still for delayTime when its offset reaches the view
 * width, and resets after moving past text plus view width. The scroll offset and the scrolling
 * flag survive a save and restore through SavedState.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class IGPTextViewScroller extends TextView
{
    /**
     * Both widths are in pixels; viewWidth is the view width minus horizontalMargin, and scrolling
     * is needed only when textWidth exceeds it.
     */
    private float textWidth, viewWidth;
    public boolean needsScrolling;
    private Paint paint;
    private String text;
    /**
     * True until the first onDraw, which reads the laid-out width and margin and repositions both
     * scrollers.
     */
    private boolean firstDraw;
    /**
     * Pixels added to a scroller's offset per drawn frame; also the half-width of the pause band
     * around viewWidth.
     */
    private int scrollSpeed;
    /**
     * Milliseconds a scroller holds still once its offset reaches the view width.
     */
    private long delayTime;
    private boolean scrollLeftToRight;
    /**
     * Set by onRestoreInstanceState so the first onDraw keeps the restored offset and scrolling
     * flag.
     */
    private boolean restoredState;
    
    /**
     * Subtracted from the width, and also the x at which static text starts when left-to-right
     * scrolling is off.
     */
    private float horizontalMargin;
    
    TextScroller primaryScroller, secondaryScroller;
    private float density;
    
    /**
     * All three constructors set the same defaults, a 3000 ms pause and a speed of 1 pixel per
     * frame, and then call initScroller.
     */
    public IGPTextViewScroller(Context context) {
        super(context);
        
        textWidth = viewWidth = 0;
        needsScrolling = false;
        paint = null;
        text = "";
        firstDraw = true;
        scrollSpeed = 1;
        delayTime = 3000;
        scrollLeftToRight = true;
        horizontalMargin = 0;
        
        primaryScroller = null;
        secondaryScroller = null;
        density = 1;
        
        initScroller(context);
    }
    
    public IGPTextViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        textWidth = viewWidth = 0;
        needsScrolling = false;
        paint = null;
        text = "";
        firstDraw = true;
        scrollSpeed = 1;
        delayTime = 3000;
        scrollLeftToRight = true;
        horizontalMargin = 0;
        
        primaryScroller = null;
        secondaryScroller = null;
        density = 1;
        
        initScroller(context);
    }
    
    public IGPTextViewScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        textWidth = viewWidth = 0;
        needsScrolling = false;
        paint = null;
        text = "";
        firstDraw = true;
        scrollSpeed = 1;
        delayTime = 3000;
        scrollLeftToRight = true;
        horizontalMargin = 0;
        
        primaryScroller = null;
        secondaryScroller = null;
        density = 1;
        
        initScroller(context);
    }

    /**
     * One moving copy of the text. Its x is anchorX plus scrollX when scrolling left to right, and
     * anchorX minus scrollX otherwise.
     */
    private class TextScroller {
        private float scrollX;
        private float baselineY;
        private float anchorX;
        private boolean running;
        private long pauseStartTime;
        
        TextScroller() {
            scrollX = 0;
            baselineY = 0;
            anchorX = 0;
            running = false;
            pauseStartTime = 0;
        }
        
        /**
         * Stops the scroller and returns it to offset 0 at the start anchor, keeping its baseline.
         */
        void reset()
        {
            running = false;
            configure(0, scrollLeftToRight ? 0 : IGPTextViewScroller.this.viewWidth, baselineY, running);
        }
        
        void configure(float scrollX, float anchorX, float baselineY, boolean running)
        {
            this.scrollX = scrollX;
            this.anchorX = anchorX;
            this.baselineY = baselineY;
            this.running = running;
            
            pauseStartTime = 0;
        }
        
        /**
         * Draws and then advances one frame. Example with viewWidth 300, textWidth 500, speed 1,
         * density 2, left to right: the extra margin is 300/(3*2)=50. An offset of 300 lies in the
         * band 299..301 and holds for delayTime before jumping ahead; past 550 it sets the other
         * scroller running, and past 850 it resets to 0 and stops drawing.
         */
        void draw(Canvas canvas)
        {
            if( !running )
                return;
            
            float scrollDirOffset = scrollLeftToRight ? scrollX : -scrollX;
            drawText(canvas, anchorX + scrollDirOffset, baselineY);
            
            float boundaryOffset = scrollLeftToRight ? IGPTextViewScroller.this.viewWidth / (3 * density) : 0;
            
            if( scrollX >= IGPTextViewScroller.this.viewWidth - scrollSpeed
                    && scrollX <= IGPTextViewScroller.this.viewWidth + scrollSpeed)
            {
                long now = System.currentTimeMillis();
                // The first frame inside the band only records the time, so the pause starts
                // counting from the next frame.
                if (pauseStartTime == 0 || firstDraw)
                {
                    pauseStartTime = now;
                    return;
                }
                
                if( now - pauseStartTime <= delayTime )
                    return;
                
                pauseStartTime = 0;
                // Steps out of the band. This lands at viewWidth + scrollSpeed + 5, beyond the
                // band's upper edge.
                scrollX = IGPTextViewScroller.this.viewWidth + scrollSpeed + 5;
                
            }
            else if( scrollX > textWidth + IGPTextViewScroller.this.viewWidth + boundaryOffset)
            {
                reset();
                return;
            }
            else
            {
                // Hand-off threshold: textWidth plus viewWidth/(3*density) left to right, and
                // textWidth plus a quarter of viewWidth otherwise. Crossing it sets both scrollers
                // running, so an idle one starts from offset 0.
                float comparisonValue = scrollLeftToRight ? textWidth + boundaryOffset : textWidth + IGPTextViewScroller.this.viewWidth / 4;
                if( scrollX > comparisonValue)
                    startScrolling();
                
                scrollX += scrollSpeed;
            }
        }
        
        /**
         * With right alignment the static text ends at viewWidth; otherwise it starts at
         * nonScrollingX.
         */
        void drawAt(Canvas canvas, float nonScrollingX)
        {
            canvas.drawText(text, scrollLeftToRight ? viewWidth : nonScrollingX, baselineY, paint);
        }
        
        /**
         * A scroller that is already running keeps its offset, while a reset one starts moving
         * from 0.
         */
        void startScrolling()
        {
            if( !primaryScroller.running )
                primaryScroller.running = true;
            
            if( !secondaryScroller.running )
                secondaryScroller.running = true;
        }
    }
    
    private void drawText(Canvas c, float x, float y)
    {
        c.drawText(text, x, y, paint);
    }
    
    /**
     * The widths measured here are provisional, because the first onDraw recomputes viewWidth and
     * overwrites anchorX and, unless state was restored, the primary offset and needsScrolling.
     */
    public void initScroller(Context context)
    {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        
        paint = this.getPaint();
        paint.setARGB(255, 255, 255, 255);

        text = this.getText().toString();
        
        textWidth = paint.measureText(text);
        
        viewWidth = this.getWidth() - horizontalMargin;
        // getWidth() may still be 0 here; fall back to the display width
        if (viewWidth == 0 && wm != null) 
        {  
                viewWidth = wm.getDefaultDisplay().getWidth() - horizontalMargin;
        }
        
        if (textWidth > viewWidth)
            needsScrolling = true;
        
        // Both scrollers draw on this baseline: the text size plus the top padding.
        float baseLine = this.getTextSize() + this.getPaddingTop(); 
        primaryScroller = new TextScroller();
        primaryScroller.configure(scrollLeftToRight ? 0 : viewWidth, viewWidth, baseLine, true);
        secondaryScroller = new TextScroller();
        secondaryScroller.configure(0, scrollLeftToRight ? 0 : viewWidth, baseLine, false);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if( firstDraw ) {
            //this is the right-hand text 's margin size
            horizontalMargin = (((ViewGroup.MarginLayoutParams)getLayoutParams()).rightMargin) /  6;
            viewWidth = this.getWidth() - horizontalMargin;
            
            primaryScroller.anchorX = scrollLeftToRight ? 0 : viewWidth;
            // Starting at viewWidth puts a fresh primary straight into the pause band, so the text
            // holds for delayTime before it moves.
            if (!restoredState)
                primaryScroller.scrollX = viewWidth;
            
            secondaryScroller.anchorX = scrollLeftToRight ? 0 : viewWidth;
            secondaryScroller.scrollX = 0;
            
            if (!restoredState)
                needsScrolling = textWidth > viewWidth ? true : false;
            
            firstDraw = false;
        }
        
        // With right alignment the draw x is the text's right edge; with left alignment it is the
        // left edge.
        paint.setTextAlign(scrollLeftToRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
        
        if( !needsScrolling )
        {
            primaryScroller.drawAt(canvas, horizontalMargin);
            return;
        }
        
        primaryScroller.draw(canvas);
        secondaryScroller.draw(canvas);
        
        // A redraw is requested only while scrolling; static text is drawn once per invalidation.
        invalidate();
    }
    
    public void setDelayTime(long delayTime)  {
        this.delayTime = delayTime;
    }
    
    public void setScrollLeftToRight(boolean scrollLeftToRight) {
        this.scrollLeftToRight = scrollLeftToRight;
    }
    
    public void setScrollSpeed(int speed) {
        scrollSpeed = speed;
    }
    
    /**
     * Only a call whose argument is statically a String reaches this overload rather than
     * TextView's setText. It remeasures the text, restarts the primary at viewWidth inside the
     * pause band and starts scrolling, then resets the secondary; because startScrolling set both
     * running, that order leaves only the primary running.
     */
    public void setText(String text) {
        this.text = text;
        textWidth = paint.measureText(text);
        needsScrolling = textWidth > viewWidth ? true : false;
        
        primaryScroller.anchorX = scrollLeftToRight ? 0 : viewWidth;
        primaryScroller.scrollX = viewWidth;
        primaryScroller.baselineY = this.getTextSize() + this.getPaddingTop();
        primaryScroller.startScrolling();
        secondaryScroller.reset();
        
        invalidate();
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // Other state types go to TextView unchanged.
        if (!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
            return;
        }
        
        IGPTextViewScroller.SavedState ss = (IGPTextViewScroller.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        
        // The saved offset goes to whichever scroller is running, the primary first, the same
        // preference onSaveInstanceState uses.
        if (primaryScroller != null && primaryScroller.running)
            primaryScroller.scrollX = ss.scrollOffset;
        else if (secondaryScroller != null && secondaryScroller.running)
            secondaryScroller.scrollX = ss.scrollOffset;
        
        needsScrolling = ss.wasScrolling;
        restoredState = true;
    }
    
    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        IGPTextViewScroller.SavedState ss = new SavedState(superState);
        
        if (primaryScroller != null && primaryScroller.running)
            ss.scrollOffset = primaryScroller.scrollX;
        else if (secondaryScroller != null && secondaryScroller.running)
            ss.scrollOffset = secondaryScroller.scrollX;
        
        ss.wasScrolling = needsScrolling;
        return ss;
    }
    
    /**
     * The parcel holds a one-element boolean array and then a float; the reading constructor must
     * consume them in the same order writeToParcel writes them.
     */
    public static class SavedState extends View.BaseSavedState
    {
        public boolean wasScrolling = false;
        public float scrollOffset = 0.0f;
        
        private SavedState(Parcel source)
        {
            super(source);
            boolean[] flags = new boolean[1];
            source.readBooleanArray(flags);
            wasScrolling = flags[0];
            scrollOffset = source.readFloat();
        }
        
        SavedState(Parcelable superState)
        {
            super(superState);
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeBooleanArray(new boolean[] { wasScrolling });
            dest.writeFloat(scrollOffset);
        }
        
        /**
         * Parcelable requires this static CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            public SavedState createFromParcel(Parcel source)
            {
                return new SavedState(source);
            }
        
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }
}
