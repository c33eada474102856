/*
 * Draws four evenly spaced rings. While the animator runs, it also draws a translucent sweep
 * gradient rotated by the animator's latest angle. Each animator update stores that angle in
 * mDegrees and invalidates, so onDraw runs once per frame. stop() cancels the animator and redraws
 * once without the sweep. Detaching from the window calls stop(), so a removed view does not keep
 * animating.
 */
package com.raldanor.smarthome.juhao.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A radar: rings with a sweep that turns once every 2 s between start() and stop().
 */
public class RadarView extends View {
    private static final int COLOR = 0xFF1E88E5;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Counts from 0 to 360 degrees; the constructor sets it to repeat endlessly at a linear pace.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 360);
    private float mDegrees;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mRingPaint.setColor(COLOR);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mDegrees = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /** Starts the sweep; does nothing while it is already turning. */
    public void start() {
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stop() {
        mAnimator.cancel();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient is centred on the view, so it is rebuilt whenever the size changes. It
        // fades clockwise from transparent to translucent blue, so the brightest part is the
        // sweep's leading edge.
        mSweepPaint.setShader(new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, 0x991E88E5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring inside the view. For a 200×100 view
        // the radius is 50 less the stroke.
        float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        for (int i = 1; i <= 4; i++) {
            // Radii of a quarter, a half, three quarters and all of radius.
            canvas.drawCircle(cx, cy, radius * i / 4, mRingPaint);
        }
        // cancel() leaves isStarted() false, so the redraw requested by stop() omits the sweep.
        if (mAnimator.isStarted()) {
            mMatrix.setRotate(mDegrees, cx, cy);
            // save and restore limit the rotation to the sweep circle.
            canvas.save();
            canvas.concat(mMatrix);
            canvas.drawCircle(cx, cy, radius, mSweepPaint);
            canvas.restore();
        }
    }
}
