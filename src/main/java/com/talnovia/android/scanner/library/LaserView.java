package com.talnovia.android.scanner.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Draws a laser line across the frame with a short centre segment between two gaps and a vertical
 * tick.
 */
public class LaserView extends ViewfinderView {

    public LaserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.frameRect == null) {
            return;
        }

        this.paint.setColor(this.laserColor);
        this.paint.setAlpha(pulseAlphas[this.pulseIndex]);
        this.pulseIndex = (this.pulseIndex + 1) % pulseAlphas.length;

        int middle = canvas.getHeight() / 2;
        int centre = canvas.getWidth() / 2;
        // Example: width 1080 gives segments 0–504, 522–557 and 576–1080, with a tick half-height
        // of 1080/62 = 17.
        canvas.drawRect(this.frameRect.left, middle - 1, (this.width * 7) / 15, middle + 1, this.paint);
        canvas.drawRect((this.width * 15) / 31, middle - 1, (this.width * 16) / 31, middle + 1, this.paint);
        canvas.drawRect((this.width * 8) / 15, middle - 1, this.frameRect.right, middle + 1, this.paint);
        int s = this.width / 62;
        canvas.drawRect(centre - 1, middle - s, centre + 1, middle + s, this.paint);

        // Schedules the next pulse frame over the whole view.
        this.postInvalidateDelayed(200L, 0, 0, this.width - 1, this.height - 1);
    }

}
