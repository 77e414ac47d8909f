/*
 * Builds a four-tab collection screen: a ViewPager whose pages are four fragments created up
 * front, with tab labels from TITLE and a PagerSlidingTabStrip bound to it. The adapter reads the
 * activity's fragments list and the TITLE array, so both must hold the same number of entries in
 * the same order. The back view finishes the activity.
 */
package com.alveren.self_diagnosis.personal_center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseFramentActivity;
import com.alveren.self_diagnosis.common.DensityUtil;
import com.alveren.self_diagnosis.common.THLog;

import java.util.ArrayList;

public class Personal_MyCollect_Activity extends BaseFramentActivity {

	/**
	 * Its length sets the page count in getCount, and each index labels the fragment at the same
	 * index in fragments.
	 */
	private static final String[] TITLE = new String[] {"药品", "疾病", "急救常识","资讯"};
	private ArrayList<Fragment> fragments;
	private Personal_MyCollect_Medicaition_Fragment personal_myCollect_medicaition_fragment;
	private LinearLayout ll_health_center;
	private View view;
	private ViewPager page;

	public static final String ANIMAITON_ACTION = "com.animaiton";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_my_collect);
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

		personal_myCollect_medicaition_fragment = new Personal_MyCollect_Medicaition_Fragment();
		fragments.add(personal_myCollect_medicaition_fragment);
		fragments.add(new Personal_MyCollect_Disease_Fragment());
		fragments.add(new Personal_MyCollect_FirstAid_Fragment());
		fragments.add(new Personal_MyCollect_Information_Fragment());

		ll_health_center = (LinearLayout) findViewById(R.id.ll_health_center);

		FragmentPagerAdapter adater = new HealthFilesAdater(
				getSupportFragmentManager());

		page = (ViewPager) findViewById(R.id.pager);
		page.setAdapter(adater);
		// With four pages, a limit of 3 keeps every page's fragment alive whichever page is shown.
		page.setOffscreenPageLimit(3);

		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		// Padding, indicator height and text size are given in dp and passed through
		// DensityUtil.dip2px before they reach the strip.
		tabs.setTabPaddingLeftRight(DensityUtil.dip2px(this, 5f));
		tabs.setIndicatorColorResource(R.color.color_main_title);
		tabs.setIndicatorHeight(DensityUtil.dip2px(this, 3f));
		tabs.setTextSize(DensityUtil.dip2px(this, 13f));
		tabs.setViewPager(page);
		// Registered on the strip after setViewPager; only selecting the first page does anything,
		// which is to write a log entry.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (position == 0) {
					THLog.e("onPageSelected2", "" + position);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		ViewTreeObserver ob = ll_health_center.getViewTreeObserver();
		// The listener is never removed, so setShouldExpand(true) runs again on every layout pass
		// of ll_health_center.
		ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				tabs.setShouldExpand(true);

			}
		});

	}

	class HealthFilesAdater extends FragmentPagerAdapter {

		public HealthFilesAdater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance at that index; FragmentPagerAdapter calls this only
			// when no fragment for the position is already attached.
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any index inside TITLE; for positions 0 to 3 it returns
			// TITLE[position] unchanged.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}

}
