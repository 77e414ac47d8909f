// Stand-in for Bigkoo's ConvenientBanner (not served): a looping ViewPager of holder-made pages, indicator dots and timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    /** When looping, the pager offers this many rounds of the items and starts in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final BannerAdapter adapter = new BannerAdapter();
    private final Handler handler = new Handler();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private List<T> datas = new ArrayList<T>();
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;
    private OnItemClickListener itemClickListener;

    /**
     * Turning pauses only on detach or stopTurning(); touching the banner does not stop it in this
     * stub, unlike the Bigkoo library, whose dispatchTouchEvent stops turning on a press and
     * starts it again on release while turning is enabled.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                int next = pager.getCurrentItem() + 1;
                pager.setCurrentItem(next < count ? next : 0, next < count);
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(dots, lp);
    }

    /** datas is kept, not copied: change it in place and call notifyDataSetChanged. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        this.creator = creator;
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    /** ids: the drawable of a normal dot, then of the current page's dot. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildDots();
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (loops()) {
            pager.setCurrentItem(datas.size() * (LOOP_ROUNDS / 2), false);
        }
        buildDots();
    }

    public ConvenientBanner<T> startTurning(long time) {
        stopTurning();
        turning = true;
        turningTime = time;
        handler.postDelayed(turn, time);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private boolean loops() {
        return canLoop && datas.size() > 1;
    }

    private void buildDots() {
        dots.removeAllViews();
        if (indicatorIds == null) {
            return;
        }
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            dots.addView(dot);
        }
        selectDot(pager.getCurrentItem());
    }

    private void selectDot(int position) {
        int n = dots.getChildCount();
        for (int i = 0; i < n; i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicatorIds[i == position % n ? 1 : 0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return loops() ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % datas.size();
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), real, datas.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(real);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
