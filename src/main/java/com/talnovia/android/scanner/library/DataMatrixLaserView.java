/*
 * Draws an animated aiming reticle: a horizontal line across the viewfinder frame, broken by a
 * central box of corner brackets, with a small cross at the centre. Each draw moves to the next
 * alpha in pulseAlphas and schedules a redraw 200 ms later, so the reticle fades in and out.
 */
package com.talnovia.android.scanner.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class DataMatrixLaserView extends ViewfinderView {

    public DataMatrixLaserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.frameRect == null) {
            return;
        }

        this.paint.setColor(this.laserColor);
        this.paint.setAlpha(pulseAlphas[this.pulseIndex]);
        this.paint.setStrokeWidth(2.0f);

        // The index wraps modulo the table length, 8, so the pulse repeats every eight frames.
        this.pulseIndex = (this.pulseIndex + 1) % pulseAlphas.length;

        // Sizes scale with frame width; for a 1080-wide frame, size is 90, midSize 45 and
        // quarterSize 22.
        int size = this.frameRect.width() / 12;
        int midSize = size / 2;
        int quarterSize = midSize / 2;

        int y = canvas.getHeight() / 2;
        int x = canvas.getWidth() / 2;

        // The line stops size pixels on each side of the centre, leaving a gap for the box.
        canvas.drawLine(this.frameRect.left, y, x - size, y, this.paint);
        canvas.drawLine(x + size, y, this.frameRect.right, y, this.paint);

        // Each bracket arm runs from midSize to size away from the centre, so every side of the
        // box has an open middle.
        canvas.drawLine(x - size, y - midSize, x - size, y - size, this.paint);
        canvas.drawLine(x - size, y + midSize, x - size, y + size, this.paint);

        canvas.drawLine(x - size, y - size, x - midSize, y - size, this.paint);
        canvas.drawLine(x - size, y + size, x - midSize, y + size, this.paint);

        canvas.drawLine(x + size, y - size, x + size, y - midSize, this.paint);
        canvas.drawLine(x + size, y + size, x + size, y + midSize, this.paint);

        canvas.drawLine(x + midSize, y - size, x + size, y - size, this.paint);
        canvas.drawLine(x + midSize, y + size, x + size, y + size, this.paint);

        // Cross arms reach quarterSize pixels each way from the centre.
        canvas.drawLine(x, y - quarterSize, x, y + quarterSize, this.paint);
        canvas.drawLine(x - quarterSize, y, x + quarterSize, y, this.paint);

        this.postInvalidateDelayed(200L, 0, 0, this.width - 1, this.height - 1);
    }

}
