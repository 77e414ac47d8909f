/*
 * A vertical layout whose first child is a collapsible header, with content below it.
 * onInterceptTouchEvent takes over a drag once the finger passes the touch slop: an upward drag
 * while the header still shows, or a downward drag while it is shrunk and the listener says the
 * content is at its top. onTouchEvent then resizes the header by each move's distance. mLastY is
 * shared between the two methods as the last finger position.
 */
package com.alveren.self_diagnosis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可收起头部的竖直布局：第一个子控件是头部。设置OnGiveUpTouchEventListener后，
 * 上滑先收起头部；内容已在顶部（监听返回true）时下滑再展开头部
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        /** 内容已滚到顶部、可以把下滑交给StickyLayout时返回true */
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;
    /**
     * The smallest finger travel, in pixels, that counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private float mLastY;
    /**
     * Taken once, at the first intercepted touch, and never refreshed; it is the ceiling for
     * expanding the header.
     */
    private int mOriginalHeaderHeight = -1;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        mGiveUpTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without a listener, or with no content below the header, touches pass through untouched.
        if (mGiveUpTouchEventListener == null || getChildCount() < 2) {
            return false;
        }
        View header = getChildAt(0);
        if (mOriginalHeaderHeight < 0) {
            mOriginalHeaderHeight = header.getHeight();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Measured from the DOWN position, since this method only updates mLastY on DOWN. For
            // example, with a slop of 8, a finger 10 px above its start gives dy -10, and the drag
            // is taken if the header still has height.
            float dy = event.getY() - mLastY;
            if (Math.abs(dy) > mTouchSlop) {
                int height = header.getHeight();
                // An upward drag collapses while any header is left. A downward drag expands only
                // below the original height, and only when the listener gives the event up, so the
                // content scrolls back first.
                return (dy < 0 && height > 0) || (dy > 0 && height < mOriginalHeaderHeight
                        && mGiveUpTouchEventListener.giveUpTouchEvent(event));
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGiveUpTouchEventListener == null || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            View header = getChildAt(0);
            // Adds this move's distance to the current height; for example, a 200 px header and a
            // finger moved -30 since the last event give 170.
            int height = header.getHeight() + (int) (event.getY() - mLastY);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // Clamped to between 0 and the original height, so over-dragging never hides more than
            // the header or grows it past its first size.
            lp.height = Math.max(0, Math.min(mOriginalHeaderHeight, height));
            header.setLayoutParams(lp);
        }
        // Updated on every event, so the next move's delta is relative to this one rather than to
        // the DOWN.
        mLastY = event.getY();
        // Consumes the rest of the gesture once it has been intercepted, including the UP.
        return true;
    }
}
