/*
 * Draws a group header pinned over the top of an expandable list. The listener hands over one
 * header view when it is set. After every normal draw of the rows, dispatchDraw asks the listener
 * to fill that view for the group of the first visible row. It then measures, lays out and paints
 * the header at the top edge on the same canvas, so it covers the rows there.
 */
package com.alveren.self_diagnosis.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 分组标题悬浮在顶部的ExpandableListView：设置OnHeaderUpdateListener后，
 * 列表顶部总画着第一个可见分组的标题
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface OnHeaderUpdateListener {
        /** 悬浮标题的View，只取一次 */
        View getPinnedHeader();

        /** 按第一个可见分组更新悬浮标题 */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    /**
     * Set together with the listener in setOnHeaderUpdateListener, so a non-null header always
     * comes with a non-null listener.
     */
    private View mHeaderView;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // A null listener clears the header and turns pinning off.
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        // Redraws at once, so the header appears or disappears without waiting for a scroll.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows draw first, so the header painted afterwards lies on top of them.
        super.dispatchDraw(canvas);
        if (mHeaderView == null || getChildCount() == 0) {
            return;
        }
        // Maps the flat position of the top row to its group; a child row at the top still pins
        // its own group's header.
        int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (group < 0) {
            return;
        }
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
        // Takes the list's exact width and an unbounded height, so the header's content decides
        // how tall it is; layout then puts its top at 0.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
        mHeaderView.draw(canvas);
    }
}
