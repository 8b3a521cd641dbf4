/*
 * Button that moves its left or right compound drawable after each changed layout, so the icon
 * sits beside the centered text instead of at the edge. onLayout measures the label with the
 * button's paint, takes the inner width, and shifts the drawable's bounds by half of the leftover
 * space.
 */
package com.dranobex.kenworth.dealerlocator;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class CenteredIconButton extends Button {
    /**
     * Indices into getCompoundDrawables, which returns the left, top, right and bottom drawables
     * in that order.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 2;

    /**
     * Scratch rectangles reused on every pass, so layout allocates nothing.
     */
    private Rect textBounds = new Rect();
    private Rect drawableBounds = new Rect();

    public CenteredIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenteredIconButton(Context context) {
        this(context, null);
    }

    public CenteredIconButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Each offset is measured from the drawable's own place at the left edge, so it is
        // recomputed only when the layout changed.
        if (!changed) {
            return;
        }

        CharSequence text = getText();

        if (!TextUtils.isEmpty(text)) {
            getPaint().getTextBounds(text.toString(), 0, text.length(), textBounds);
        } else {
            // Empty text gives a zero width, so the icon alone is centered.
            textBounds.setEmpty();
        }

        int textWidth = getWidth() - (getPaddingLeft() + getPaddingRight());

        textWidth = textWidth - 20;

        Drawable[] drawables = getCompoundDrawables();

        if (drawables[LEFT] != null) {
            int fixedPadding;

            drawables[LEFT].copyBounds(drawableBounds);
            // Example: inner width 260 after the 20 subtraction, text 100, icon 40, offset 0 and
            // drawable padding 8 give (260-140)/2-8 = 52.
            fixedPadding = (textWidth - (textBounds.width() + drawableBounds.width()) + getRightPaddingOffset()) / 2 - getCompoundDrawablePadding();

            drawableBounds.offsetTo(fixedPadding, drawableBounds.top);
            drawables[LEFT].setBounds(drawableBounds);
        }

        if (drawables[RIGHT] != null) {
            drawables[RIGHT].copyBounds(drawableBounds);

            // The same numbers give (140-260)/2+8 = -52.
            int fixedPadding = (textBounds.width() + drawableBounds.width() - textWidth + getLeftPaddingOffset()) / 2 + getCompoundDrawablePadding();

            drawableBounds.offsetTo(fixedPadding, drawableBounds.top);
            drawables[RIGHT].setBounds(drawableBounds);
        }
    }
}
