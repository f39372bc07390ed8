/*
 * Draws a white rule-of-thirds grid over the whole view. It has two horizontal and two vertical
 * lines, each a filled rectangle one pixel thick, placed at one third and two thirds of the canvas
 * size.
 */
package com.syronix.appfactory.common.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGuideLineView extends View {
    private Paint paint = new Paint();
    private final int lineColor = 0xffffffff;

    public CameraGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Integer division places the lines: on a 900 px tall canvas the horizontal ones cover
        // rows 300 and 600, each one pixel high.
        canvas.drawRect(0, height / 3, width, height / 3 + 1, paint);
        canvas.drawRect(0, height * 2 / 3, width, height * 2 / 3 + 1, paint);
        canvas.drawRect(width / 3, 0, width / 3 + 1, height, paint);
        canvas.drawRect(width * 2 / 3, 0, width * 2 / 3 + 1, height, paint);
        super.onDraw(canvas);
    }
}
