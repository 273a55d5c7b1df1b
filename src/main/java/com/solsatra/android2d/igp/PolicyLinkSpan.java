/*
 * A clickable part of IGPScreenshot's policy line. The four colours are the text and background
 * colours when idle and while pressed (LinkMovementHandler sets the pressed state); the optional
 * flag turns the underline off. Each use overrides onClick.
 */
package com.solsatra.android2d.igp;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class PolicyLinkSpan extends ClickableSpan {
    private final int textColor;
    private final int backgroundColor;
    private final int pressedTextColor;
    private final int pressedBackgroundColor;
    private final boolean underline;
    private boolean pressed;

    public PolicyLinkSpan(int textColor, int backgroundColor, int pressedTextColor, int pressedBackgroundColor) {
        this(textColor, backgroundColor, pressedTextColor, pressedBackgroundColor, true);
    }

    public PolicyLinkSpan(int textColor, int backgroundColor, int pressedTextColor, int pressedBackgroundColor, boolean underline) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.pressedTextColor = pressedTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.underline = underline;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(pressed ? pressedTextColor : textColor);
        paint.bgColor = pressed ? pressedBackgroundColor : backgroundColor;
        paint.setUnderlineText(underline);
    }
}
