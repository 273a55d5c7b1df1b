/*
 * Turns touch events on a view into swipe callbacks: onTouch feeds each MotionEvent to a gesture
 * detector, whose fling handler picks a direction and calls one of four onSwipe methods. Those
 * methods return false here, so a subclass overrides the ones it needs and returns true to consume
 * the gesture.
 */
package in.dortarix.godel.util;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import in.dortarix.godel.ui.DortarixBrowserFragment;

public class SwipeListener implements View.OnTouchListener {
    private final GestureDetectorCompat gestureDetector;

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final String TAG;

        private SwipeGestureListener() {
            this.TAG = SwipeGestureListener.class.getCanonicalName();
        }

        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The axis with the larger movement wins, and equal movement goes to the vertical
                // branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both distance and speed along that axis must exceed 100; for example diffX
                    // -150, diffY 40 and velocityX -300 call onSwipeLeft, while diffX -90 returns
                    // false.
                    if (Math.abs(diffX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                        if (diffX > 0.0f) {
                            return SwipeListener.this.onSwipeRight();
                        }
                        return SwipeListener.this.onSwipeLeft();
                    }
                } else if (Math.abs(diffY) > 100.0f && Math.abs(velocityY) > 100.0f) {
                    // A positive diffY means the finger moved down the screen, since view y grows
                    // downward.
                    if (diffY > 0.0f) {
                        return SwipeListener.this.onSwipeDown();
                    }
                    return SwipeListener.this.onSwipeUp();
                }
                return false;
            } catch (Exception exception) {
                // Errors from a subclass callback are logged and the fling is reported as not
                // handled.
                DortarixLogger.logException(this.TAG, "exception while handling swipe event", exception);
                return false;
            }
        }
    }

    public SwipeListener(DortarixBrowserFragment fragment) {
        this.gestureDetector = new GestureDetectorCompat(fragment.getHostContext(), new SwipeGestureListener());
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeUp() {
        return false;
    }

    public boolean onSwipeDown() {
        return false;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
