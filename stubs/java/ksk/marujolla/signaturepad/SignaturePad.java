/*
 * Stand-in for ksk.marujolla.signaturepad.SignaturePad (a small signature-pad library).
 * Why: no registry reachable here serves the library. A view that records the strokes a finger
 * draws on it and shows them; getSignature() gives them drawn in black on a white bitmap of the
 * view's size (null while the view has no size).
 */
package ksk.marujolla.signaturepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePad extends View {

    private final Path mStrokes = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX;
    private float mLastY;
    private boolean mMoved;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // keep a scrolling parent from taking the stroke
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mStrokes.moveTo(x, y);
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    lineTo(x, y);
                } else {
                    // a tap leaves a dot
                    mStrokes.lineTo(x + 0.5f, y);
                }
                break;
            default:
                return false;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        if (x != mLastX || y != mLastY) {
            mStrokes.lineTo(x, y);
            mMoved = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mStrokes, mPaint);
    }

    public Bitmap getSignature() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mStrokes, mPaint);
        return bitmap;
    }
}
