/*
 * Base view for the laser overlays. It measures the display once at construction and derives a
 * full-width frame rectangle centred vertically. It also holds the paint, colours and pulse index
 * that subclasses use in onDraw.
 */
package com.talnovia.android.scanner.library;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

class ViewfinderView extends View {

    /**
     * Alpha steps rise from 0 to 255 and fall back over eight frames.
     */
    protected static final int[] pulseAlphas = {0x00, 0x40, 0x80, 0xC0, 0xFF, 0xC0, 0x80, 0x40};

    /**
     * Colours are ARGB ints.
     */
    protected final int shadeColor = 0x60000000;
    protected final int laserColor = 0xFFFF0015;

    protected final Rect frameRect;
    protected final Context context;
    protected final WindowManager windowManager;

    protected int width;
    protected int height;

    protected final Paint paint;
    protected int pulseIndex;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final Point size = new Point();
        this.readDisplaySize(size);
        this.width = size.x;
        this.height = size.y;

        // The frame is a quarter of the width tall, centred vertically: 1080x1920 gives t = 960 -
        // 135 = 825, so the rectangle runs from 825 to 1095.
        int t = (this.height / 2) - (this.width / 8);
        this.frameRect = new Rect(0, t, this.width, this.height - t);
        this.paint = new Paint();
    }

    private void readDisplaySize(Point size) {
        final Display display = this.windowManager.getDefaultDisplay();
        // Display.getSize exists from API 13; older versions use getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
        } else {
            size.set(display.getWidth(), display.getHeight());
        }
    }

}
