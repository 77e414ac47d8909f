/*
 * Draws a ring progress indicator: a light grey full circle with a blue arc on top, starting at 12
 * o'clock and sweeping clockwise in proportion to progress 0-100. setProgress clamps and redraws
 * at once, while setProgressWithAnimation runs a 1.5 s ValueAnimator that feeds its values through
 * setProgress. onDraw fits the largest centered square inside the padding and insets it by half
 * the stroke so the ring is never clipped.
 */
package com.alveren.self_diagnosis.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画蓝色进度弧，进度0-100
 */
public class CircularProgressBar extends View {
    /**
     * Both paints share the same stroke width, and onDraw reads it from this one to inset the
     * ring.
     */
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8dp converted to pixels, e.g. 16px at density 2.
        float stroke = 8 * context.getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(stroke);
        mBackgroundPaint.setColor(0xFFDDDDDD);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        // Round caps make the arc ends extend slightly past the exact sweep angle.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF00ABDA);
    }

    public void setProgress(float progress) {
        // Values outside the range are clamped, e.g. 150 shows as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * 从当前进度动画过渡到给定进度
     */
    public void setProgressWithAnimation(float progress) {
        if (mAnimator != null) {
            // Cancelling first stops an older animation from still writing progress while the new
            // one runs.
            mAnimator.cancel();
        }
        // Starts from the current, already clamped value, so a new target continues smoothly from
        // whatever is on screen.
        mAnimator = ValueAnimator.ofFloat(mProgress, progress);
        mAnimator.setDuration(1500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setProgress, so animated values are clamped and redrawn
                // too.
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by half the stroke because the stroke is drawn centered on the oval's
        // edge.
        float half = mBackgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centers the square inside the padded area, e.g. 300x200 with no padding gives size 200
        // and left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mRect, mBackgroundPaint);
        // -90 degrees is the top; progress 25 sweeps 25*360/100 = 90 degrees, a quarter ring.
        canvas.drawArc(mRect, -90, mProgress * 360 / 100, false, mProgressPaint);
    }
}
