/*
 * Link movement for IGPScreenshot's policy line: the PolicyLinkSpan under the finger shows its
 * pressed colours until the finger leaves it or lifts, and the click itself is LinkMovementMethod's.
 */
package com.solsatra.android2d.igp;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Holds at most one pressed span in pressedSpan across the events of a gesture; each event starts,
 * keeps or ends that press, then goes on to LinkMovementMethod for the click.
 */
public class LinkMovementHandler extends LinkMovementMethod {
    private PolicyLinkSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        PolicyLinkSpan span = findSpan(widget, buffer, event);
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = span;
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
            }
        } else if (pressedSpan != null && (action != MotionEvent.ACTION_MOVE || span != pressedSpan)) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
        }
        // Redraws so updateDrawState picks up the changed pressed colours.
        widget.invalidate();
        return super.onTouchEvent(widget, buffer, event);
    }

    private PolicyLinkSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Touch point moved into layout coordinates: padding removed and scroll added.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        PolicyLinkSpan[] spans = buffer.getSpans(offset, offset, PolicyLinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
