// Replaces me.itangqi.waveloadingview.WaveLoadingView (which no registry serves), with only what
// the app calls: a circle filled with the accent colour up to the progress (0 to 100), under a
// wavy surface. The wave stands still.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();
    private final Path mWave = new Path();
    private int mProgress = 50;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true);
        mWavePaint.setColor(value.data);
        mWavePaint.setAlpha(0xB0);
        mBorderPaint.setColor(value.data);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgressValue(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - mBorderPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        float surface = cy + r - 2 * r * mProgress / 100f;
        float amplitude = mProgress == 0 || mProgress == 100 ? 0 : r / 12;
        // Two periods of a sine across the circle, then down round the bottom.
        mWave.reset();
        mWave.moveTo(cx - r, surface);
        for (float x = -r; x <= r; x += r / 20) {
            mWave.lineTo(cx + x, surface + amplitude * (float) Math.sin(Math.PI * 2 * (x + r) / r));
        }
        mWave.lineTo(cx + r, cy + r);
        mWave.lineTo(cx - r, cy + r);
        mWave.close();
        mCircle.reset();
        mCircle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        canvas.drawPath(mWave, mWavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, mBorderPaint);
    }
}
