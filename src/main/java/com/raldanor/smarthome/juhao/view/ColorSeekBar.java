package com.raldanor.smarthome.juhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raldanor.smarthome.juhao.R;

/**
 * A bar of colours with a thumb, whose position runs from 0 to a maximum. The layout id picks the
 * kind: color_seek_bar_heating is a colour-temperature bar, warm to cool, of 55 positions (the
 * lamp's white 200 to 254 less 200); any other id is a hue bar of 361 positions (degrees).
 * Dragging moves the thumb; lifting the finger reports the position and its colour.
 */
public class ColorSeekBar extends View {
    private static final int[] HEATING_COLORS = {0xFFFFA94D, 0xFFFFE3C2, 0xFFE6F1FF, 0xFF9CC9FF};
    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final int[] mColors;
    private final int mMaxPosition;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();
    private final float mThumbRadius;
    private int mPosition;
    private OnStopTrackingTouchListener mListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean heating = getId() == R.id.color_seek_bar_heating;
        mColors = heating ? HEATING_COLORS : HUE_COLORS;
        mMaxPosition = heating ? 54 : 360;
        float dp = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * dp;
        mThumbPaint.setStrokeWidth(2 * dp);
    }

    public void setOnStopTrackingTouchListener(OnStopTrackingTouchListener listener) {
        mListener = listener;
    }

    /** Moves the thumb, clamped to the bar, without calling the listener. */
    public void setColorBarPosition(int position) {
        mPosition = Math.max(0, Math.min(mMaxPosition, position));
        invalidate();
    }

    /** The colour under the thumb, interpolated between the two nearest colours of the bar. */
    private int getColor() {
        float f = (float) mPosition / mMaxPosition * (mColors.length - 1);
        int i = Math.min((int) f, mColors.length - 2);
        float t = f - i;
        int c0 = mColors[i];
        int c1 = mColors[i + 1];
        return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * t),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * t),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mThumbRadius * 2 + mThumbPaint.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = mThumbRadius / 3;
        mBar.set(getPaddingLeft() + mThumbRadius, cy - half, w - getPaddingRight() - mThumbRadius, cy + half);
        mBarPaint.setShader(new LinearGradient(mBar.left, 0, mBar.right, 0, mColors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mBar.height() / 2;
        canvas.drawRoundRect(mBar, radius, radius, mBarPaint);
        float cx = mBar.left + mBar.width() * mPosition / mMaxPosition;
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(getColor());
        canvas.drawCircle(cx, mBar.centerY(), mThumbRadius, mThumbPaint);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, mBar.centerY(), mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBar.width() <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling or refreshing parent from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            setColorBarPosition(Math.round((event.getX() - mBar.left) / mBar.width() * mMaxPosition));
        }
        if (action == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onStopTrackingTouch(mPosition, 0, getColor());
        }
        return true;
    }

    public interface OnStopTrackingTouchListener {
        /**
         * @param colorBarPosition the thumb's position, 0 to the bar's maximum
         * @param alphaBarPosition always 0: this bar has no alpha bar
         * @param color            the colour under the thumb
         */
        void onStopTrackingTouch(int colorBarPosition, int alphaBarPosition, int color);
    }
}
