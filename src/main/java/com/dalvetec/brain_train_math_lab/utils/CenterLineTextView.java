/*
 * Draws one horizontal line across the view after the text, running from the left padding to the
 * right padding. The line starts transparent and only setColor changes it; setColor also redraws
 * the view so the new colour shows at once.
 */
package com.dalvetec.brain_train_math_lab.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view with a line across its middle, in the colour given to setColor (red marks a wrong
 * answer; transparent hides the line).
 */
public class CenterLineTextView extends AppCompatTextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CenterLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.TRANSPARENT);
        // Three density-independent pixels, so the line looks equally thick at every screen
        // density.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of the full view height, padding included, so the line sits at the middle of the
        // view rather than of the text area.
        float y = getHeight() / 2f;
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
    }
}
