package com.almeFen.LockScreen_Theme.Screen.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A key of the keypad: its picture, with its digit (the view's tag) drawn over it when asked.
 */
public class KeyPadView extends ImageView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showNumber;
    private boolean enableFunction = true;

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(4, 0, 0, Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
        invalidate();
    }

    /** A key whose pictures carry their own digit turns the drawn digit off. */
    public void setEnableFunction(boolean enableFunction) {
        this.enableFunction = enableFunction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showNumber && enableFunction && getTag() != null) {
            textPaint.setTextSize(getHeight() / 2f);
            canvas.drawText(String.valueOf(getTag()), getWidth() / 2f,
                    (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        }
    }
}
