/*
 * Hosts the three health-centre pages in a ViewPager with a PagerSlidingTabStrip bound to it.
 * initViews builds the fragment list once and serves it through the inner HealthFilesAdater. It
 * then binds the strip to the pager and registers the page listener on the strip rather than on
 * the pager. TITLE supplies both the tab labels and the page count, so it must stay the same
 * length as fragments.
 */
package com.alveren.self_diagnosis.health_center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.DensityUtil;
import com.alveren.self_diagnosis.common.THLog;

import java.util.ArrayList;

/**
 * 健康中心 .
 */
public class Health_Center_Activity extends FragmentActivity{
    private ArrayList<Fragment> fragments;
    private ViewPager page;
    private HealthFilesFragment healthFilesFragment;
    /**
     * The order must match the fragments list built in initViews. getCount returns this length, so
     * a title without a matching fragment makes getItem throw.
     */
    private static final String[] TITLE = new String[] { "健康档案", "体检报告", "预约上门体检"};
    public static final String ANIMAITON_ACTION = "com.animaiton";
    private LinearLayout ll_health_center ;
    private View view;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health__center_);
        initViews();
    }
    private void initViews() {
        TextView back_iv = (TextView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        
        fragments = new ArrayList<Fragment>();
        healthFilesFragment = new HealthFilesFragment();
        fragments.add(healthFilesFragment);
        fragments.add(new HealthReportFragment());
        fragments.add(new HealthBookingFragment());
        ll_health_center = (LinearLayout) findViewById(R.id.ll_health_center);
        
        
        //填充Pager，并设置Adapter
        FragmentPagerAdapter adapter = new HealthFilesAdater(getSupportFragmentManager());
        page = (ViewPager) findViewById(R.id.pager);
        // The adapter must be set before tabs.setViewPager, which reads it to build the tabs.
        page.setAdapter(adapter);
        
        //Stip初始化
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setTabPaddingLeftRight(DensityUtil.dip2px(this, 5));
        tabs.setIndicatorColorResource(R.color.color_main_title);
        tabs.setIndicatorHeight(DensityUtil.dip2px(this, 3));
        tabs.setTextSize(DensityUtil.dip2px(this, 13));
        
        //Stip绑定Pager
        tabs.setViewPager(page);

        // Registered on the strip because setViewPager installs the strip's own pager listener and
        // forwards events to this one. A listener set on the pager directly would replace the
        // strip's.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                if (position == 0){
                    THLog.e("onPageSelected2", position+"");
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        ViewTreeObserver vto = ll_health_center.getViewTreeObserver();   
        // Reapplies the expand setting on each global layout of ll_health_center; the listener is
        // never removed, so this runs on every layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                tabs.setShouldExpand(true);
            }
        });
    }
    
    // 健康中心各页的adapter
    class HealthFilesAdater extends FragmentPagerAdapter{
        public HealthFilesAdater(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in initViews. FragmentPagerAdapter calls this only when
            // the fragment manager holds no fragment for that position yet.
            return fragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // For positions 0 to 2 the modulo leaves the index unchanged, so position 1 gives
            // "体检报告".
            return TITLE[position % TITLE.length];
        }
        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
