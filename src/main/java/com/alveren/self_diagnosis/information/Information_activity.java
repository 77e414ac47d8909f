/*
 * Shows the medical news screen: a ViewPager of four fragments under a tab strip, a back button
 * that finishes the activity, and a search button that opens Information_searchActivity. onCreate
 * first configures the shared ImageLoader, then builds the views, then posts a request for the
 * news types. The types response never reaches the screen. When its meta code is 200, the raw JSON
 * string is stored in GlobalData under "infor_more".
 */
package com.alveren.self_diagnosis.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Information_Type_JsonBean;
import com.alveren.self_diagnosis.common.BaseFramentActivity;
import com.alveren.self_diagnosis.common.DensityUtil;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 医学资讯界面
 */
public class Information_activity extends BaseFramentActivity {

    private static final String TAG = "Information_activity";
    /**
     * getPageTitle and getItem use the same position, so these titles must stay in the same order
     * as the fragments added in initViews. The array's length also sets the page count.
     */
    private static final String[] TITLE = new String[]{"疾病", "生活", "知道", "话题"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // The loader is configured before the views are built, so image calls made by the pages
        // find an initialised singleton.
        initImageLoader();
        initViews();
        inforGetType_Request();
    }

    private void initViews() {
        TextView back_iv = (TextView) findViewById(R.id.back_iv);
        ImageButton ib_search=(ImageButton)findViewById(R.id.tools_iv);
        ib_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Information_activity.this,Information_searchActivity.class);
                startActivity(intent);
            }
        });
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选项卡结构创建
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new Information_DiseaseFragment());
        fragments.add(new Information_LifeFragment());
        fragments.add(new Information_KnowledgeFragment());
        fragments.add(new Information_topicFragment());
        LinearLayout ll_information_center = (LinearLayout) findViewById(R.id.ll_information_center);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new HealthFilesAdater(getSupportFragmentManager(), fragments));
        // With four pages, a limit of 3 keeps every page alive. From page 0, pages 1 to 3 all lie
        // within three steps, so swiping never destroys a fragment.
        pager.setOffscreenPageLimit(3);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setTabPaddingLeftRight(DensityUtil.dip2px(Information_activity.this, 5));
        tabs.setIndicatorColorResource(R.color.color_main_title);
        tabs.setIndicatorHeight(DensityUtil.dip2px(Information_activity.this, 3));
        tabs.setTextSize(DensityUtil.dip2px(Information_activity.this, 13));
        // The strip is bound after it is styled, and it takes its tab labels from the adapter's
        // getPageTitle.
        tabs.setViewPager(pager);
        ViewTreeObserver ob = ll_information_center.getViewTreeObserver();
        // The listener is never removed, so it reapplies expansion on every global layout pass of
        // ll_information_center.
        ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabs.setShouldExpand(true);

            }
        });
    }

    /**
     * Serves the fixed fragment list by index. getCount comes from TITLE, so the list must hold at
     * least TITLE.length fragments or getItem goes out of range.
     */
    class HealthFilesAdater extends FragmentPagerAdapter {
        ArrayList<Fragment> tabs = null;

        public HealthFilesAdater(FragmentManager fm, ArrayList<Fragment> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE. Because getCount is TITLE.length, positions
            // run only from 0 to 3, and the modulo returns them unchanged.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

    }

    /**
     * The default options show ic_default_adimage for an empty URI. Loader threads run two steps
     * below normal priority, only one size per image is kept in memory, and disk files are named
     * by the MD5 of the URI. The newest queued task runs first. Any displayImage call that passes
     * no options, such as Information_adapter.resetViewHolder, uses these defaults.
     */
    public void initImageLoader() {

        // 显示图片应用在ImageView之前，使用.cacheInMemory()&.cacheOnDisk()启用内存和磁盘缓存。
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_adimage).cacheInMemory(true).cacheOnDisk(true)
                .build();

        // 创建配置给ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);

    }
    /**
     * 请求资讯类别并缓存
     */
    private void inforGetType_Request() {
        //设置一个handler的回调
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                // Only the meta code is checked; the parsed data section is not used.
                Information_Type_JsonBean information_type_jsonBean = GsonUtils.jsonToBean(responseString, Information_Type_JsonBean.class);
                information_type_jsonBean.getData();
                Information_Type_JsonBean.MetaEntity metaEntity = information_type_jsonBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    // The raw response string is cached rather than the bean, so a reader must
                    // parse it again.
                    GlobalData.getInstance().setGlobalData("infor_more", responseString);
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    // The failure body is expected to be JSON with meta.message. A body that is
                    // not JSON, or lacks either key, lands in the catch and shows the generic text
                    // instead.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseString).getJSONObject("meta");
                    String message = jsonObject.getString("message");
                    THToast.showText(Information_activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Information_activity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }
        };
        // Posts to news/getTypes with no parameters, passing this activity and the handler above.
        HttpRequest.post("news/getTypes", null, this, handerHandler, true);

    }
}
