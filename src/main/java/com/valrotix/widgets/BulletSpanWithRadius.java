package com.valrotix.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A bullet span whose dot size can be set: a filled circle of the given radius in the text
 * colour, followed by the given gap before the text. Both values are in pixels. Only the first
 * line of the spanned paragraph gets the dot; following lines keep the indent.
 */
public class BulletSpanWithRadius implements LeadingMarginSpan {

    private final int mBulletRadius;
    private final int mGapWidth;

    public BulletSpanWithRadius(int bulletRadius, int gapWidth) {
        mBulletRadius = bulletRadius;
        mGapWidth = gapWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 2 * mBulletRadius + mGapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x + dir * mBulletRadius, (top + bottom) / 2.0f, mBulletRadius, paint);
            paint.setStyle(style);
        }
    }
}
