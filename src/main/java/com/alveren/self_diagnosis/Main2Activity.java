/*
 * Drives the app's home screen: onCreate builds the views and image loader, starts the pedometer
 * service, copies a logo asset to external storage and runs an update check when the stored day
 * differs from today. Each onResume refetches the advert list into two parallel lists that back
 * the ConvenientBanner, opens the reward screen once after a "register" intent, and clears two
 * local database tables. Buttons open the feature screens, banner taps open a web view for the
 * tapped advert, and the back key needs two presses within two seconds to end the process.
 */
package com.alveren.self_diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.alveren.self_diagnosis.bean.Advert_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.DatatimeUtil;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.disease_database.Disease_Library_Acticity;
import com.alveren.self_diagnosis.first_aid.First_aid_Activity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.information.Information_activity;
import com.alveren.self_diagnosis.medication_assistant.Medication_Assistant_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_GetGold_Activity;
import com.alveren.self_diagnosis.personal_center.personal_Center_Activity;
import com.alveren.self_diagnosis.point_store.PointStoreActivty;
import com.alveren.self_diagnosis.symptom_self.Symptom_Check_Activity;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.norbefen.presentation.module.ApplicationModule;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for every view registered in initViews; its own state lives in the banner lists,
 * the source marker and the last back-press time.
 */
public class Main2Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Main2Activity";
    private ConvenientBanner convenientBanner;
    /**
     * One row per advert from the last successful response; row i matches banner page i and
     * networkImages entry i, which the click listener relies on.
     */
    private List<Advert_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Image addresses for the banner pages, kept in the same order as list_rows. The same list
     * object is passed to setPages and later refilled in place, never reassigned.
     */
    private List<String> networkImages = new ArrayList<String>();
    /**
     * Set by copyToSD to the directory that holds the copied logo, not to the logo file itself.
     */
    public static File file;
    /**
     * Source marker from the latest onNewIntent; onResume acts on "register" and then blanks it.
     */
    private String from;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment3);
        AutoLayout.getInstance().auto(this);
        // initViews runs first because it initializes the ImageLoader singleton before the
        // banner's holders ask it for images.
        initViews();


        ApplicationModule.getInstance().getPedometerManager().startPedometerService();
        copyToSD(this);

        Map<String, ?> keys = SPUtils.getAll(this);
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            THLog.e(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }
        // The stored day defaults to 2016-01-01 when absent, so a first launch finds it different
        // from today and runs the update check.
        String dataTime = (String) SPUtils.get(this, "dataTime", "2016-01-01");
        THLog.e(TAG, dataTime + "--SPUtils dataTime-");
        if (dataTime != null && !"".equals(dataTime)) {
            // Nonzero means the stored day is not today, whether earlier or later; the check then
            // runs and the current time from DatatimeUtil is stored in its place.
            int result = compare_date(dataTime);
            if (result != 0) {
                String phone_type = Build.MODEL + " Android " + Build.VERSION.RELEASE;
                UpdateAPP.check_versionRequest(this, "SplashActivity", phone_type);
                SPUtils.put(this, "dataTime", DatatimeUtil.getSystemTime());
                THLog.e("第二次进入的日期", DatatimeUtil.getSystemTime());
            }

        }

    }

    /**
     * Returns the ordering of today against the given yyyy-MM-dd day. Today is formatted and
     * parsed back so both calendars sit at midnight and time of day cannot make the result
     * nonzero. Example: dataTime "2016-01-01" on any later day gives 1, the same day gives 0. If
     * parsing fails the exception is only printed and that calendar keeps the current instant.
     */
    public int compare_date(final String dataTime) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String nowtime = formatter.format(new Date());
        Calendar calendar_now = Calendar.getInstance();

        Calendar marks_calendar = Calendar.getInstance();

        try {
            calendar_now.setTime(formatter.parse(nowtime));
            marks_calendar.setTime(formatter.parse(dataTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int result1 = calendar_now.compareTo(marks_calendar);

        THLog.e(TAG, formatter.format(marks_calendar.getTime()) + "《--dataTime-" + nowtime + "--result1--" + result1);

        return result1;

    }

    /**
     * 初始化页面中的视图控件
     */
    private void initViews() {
        initImageLoader();
        ImageView mPersionalDataIv = (ImageView) findViewById(R.id.persion_data_iv);
        TextView mToolsIv = (TextView) findViewById(R.id.tools_iv);
        mPersionalDataIv.setOnClickListener(this);
        mToolsIv.setOnClickListener(this);
        Button bt_Medication_Assistant = (Button) findViewById(R.id.bt_medication_assistant);
        Button bt_symptom_selft = (Button) findViewById(R.id.bt_symptom_selft);
        Button bt_disease_database = (Button) findViewById(R.id.bt_disease_database);
        Button bt_yyzs = (Button) findViewById(R.id.bt_yyzs);
        Button bt_guide_platform = (Button) findViewById(R.id.bt_guide_platform);

        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes list_rows directly; with no adverts loaded a fixed site address
                // is opened instead.
                Intent intent = new Intent(Main2Activity.this, Advert_MainWebView_Activity.class);
                if (list_rows.size() > 0) {
                    intent.putExtra("url", list_rows.get(position).getContext());
                } else {
                    intent.putExtra("url", "http://www.health-home.example/");
                }
                startActivity(intent);
                THLog.e(TAG, "点击广告~~");
            }
        });
        // Pages are backed by networkImages, which starts empty and is filled by the response
        // handled in advert_Request.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, networkImages);
        convenientBanner.setPageIndicator(new int[]{R.drawable.welcome_dot, R.drawable.welcome_dot_2});
        bt_symptom_selft.setOnClickListener(this);
        bt_Medication_Assistant.setOnClickListener(this);
        bt_disease_database.setOnClickListener(this);
        bt_yyzs.setOnClickListener(this);
        bt_guide_platform.setOnClickListener(this);
    }


    /**
     * Initializes the global ImageLoader singleton; its default options apply to each displayImage
     * call made by NetworkImageHolderView, showing the ad drawable while loading or for an empty
     * address and caching results in memory and on disk.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ad)//在URL为空（或者是空字符串）的情况下显示的图片；
                .showImageOnLoading(R.drawable.ad)
                .cacheInMemory(true)//是否需要缓存到内存；
                .cacheOnDisk(true)//是否需要缓存到硬盘；
                .build();//配置图片加载及显示选项


        // LIFO serves the newest request first, and the lowered thread priority keeps decoding
        // behind UI work; MD5 names make each address a valid disk cache file name.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
//Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onClick(View v) {
        // Each case starts one screen; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.tools_iv://点击跳转到商城
                Intent tools_iv = new Intent(this, PointStoreActivty.class);
                startActivity(tools_iv);
                break;
            case R.id.persion_data_iv://点击跳转到个人中心页面
                Intent intent = new Intent(this, personal_Center_Activity.class);
                startActivity(intent);
                break;
            case R.id.bt_symptom_selft://点击跳转到自测详情页面
                Intent intent_Symptom_Check = new Intent(this, Symptom_Check_Activity.class);
                startActivity(intent_Symptom_Check);
                break;
            case R.id.bt_guide_platform://点击跳转到健康资讯页面
                Intent intent_jkzx = new Intent(this, Information_activity.class);
                startActivity(intent_jkzx);
                break;
            case R.id.bt_disease_database://疾病库页面
                Intent intent_Disease_Library = new Intent(this, Disease_Library_Acticity.class);
                startActivity(intent_Disease_Library);
                break;
            case R.id.bt_medication_assistant://点击跳转到用药助手页面
                Intent intent_medication_assistant = new Intent(this, Medication_Assistant_Activity.class);
                startActivity(intent_medication_assistant);
                break;
            case R.id.bt_yyzs://点击跳转到急救页面
                Intent intent_yyzs = new Intent(this, First_aid_Activity.class);
                startActivity(intent_yyzs);
                break;
        }
    }

    /**
     * 首页广告横幅接口方法
     */
    private void advert_Request() {

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(final String responseString) {

                // Both lists are emptied first so rows from an earlier resume are not added twice.
                list_rows.clear();
                networkImages.clear();
                Advert_Jsonbean advert_jsonbean = GsonUtils.jsonToBean(responseString, Advert_Jsonbean.class);
                if (advert_jsonbean != null) {
                    Advert_Jsonbean.DataEntity dataEntity = advert_jsonbean.getData();
                    // Rows are copied only when total is positive; the image list is rebuilt from
                    // them in the same order.
                    if (dataEntity.getTotal() > 0) {
                        list_rows.addAll(dataEntity.getRows());
                        for (int i = 0; i < list_rows.size(); i++) {
                            networkImages.add(list_rows.get(i).getImage());
                        }
                        // Two or more adverts show the indicator and turn pages every 5000 ms; a
                        // single advert hides it and stops turning. Example: 3 rows give 3 pages
                        // rotating every 5 seconds.
                        if (list_rows.size() >= 2) {
                            convenientBanner.setPointViewVisible(true);
                            convenientBanner.startTurning(5000);
                        } else {
                            convenientBanner.setPointViewVisible(false);//当循环图只有一张时，不显示指示器
                            convenientBanner.stopTurning();
                        }

                    }

                    // The banner redraws from the refilled lists.
                    convenientBanner.notifyDataSetChanged();

                }
                // Looping follows the same two-row threshold and runs even when parsing returned
                // null, using whatever list_rows holds at that point (empty after the clear).
                if (list_rows.size() >= 2) {
                    convenientBanner.setCanLoop(true);
                } else {
                    convenientBanner.setCanLoop(false);
                }
            }

            @Override
            public void handlerFailure(final String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject object = jsonObject.getJSONObject("meta");
                    String message = object.getString("message");
                    THToast.showText(Main2Activity.this,message);
                } catch (Exception e) {
                e.printStackTrace();
            }
            }
        };
        // Posts to the advert/find path with no parameters; the outcome arrives in handerHandler.
        HttpRequest.post("advert/find", null, Main2Activity.this, handerHandler, false);
    }

    /**
     * Static so it needs only a Context; it also sets the static file field as a side effect.
     */
    public static void copyToSD(Context context) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            String fullPath = rootPath + "/Android/data/com.alveren.self_diagnosis/logo.png";
            file = new File(fullPath).getParentFile();
            // Creates the folders leading to the logo path when they are missing.
            if (!file.exists()) {
                file.mkdirs();
            }
            File logoFile = new File(fullPath);
            // The asset is copied only when the target file is missing. A failed copy is only
            // printed.
            if (!logoFile.exists()) {
                is = context.getAssets().open("logo.png");
                os = new FileOutputStream(logoFile);

                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream (or 0), writing
                // only the bytes actually read.
                for (int count = 0; (count = is.read(buffer)) > 0; ) {
                    os.write(buffer, 0, count);
                }
                THLog.e(TAG, "LOGO拷贝成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether or not the copy succeeded; an exception while
            // closing is printed.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Time of the last back press that showed the toast; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: a press at t shows the toast and records t; a second press at t+1500 ms is
        // within 2000 ms and exits, while one at t+2500 ms only shows the toast again. The initial
        // 0 makes the first press show the toast.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            THToast.showText(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Analytics is told the process is ending before System.exit ends it.
            MobclickAgent.onKillProcess(getApplicationContext());
            System.exit(0);
        }
    }

    /**
     * 接收新的Intent并记录来源
     *
     * @param intent
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so getIntent returns this new one.
        setIntent(intent);
        from = getIntent().getStringExtra("from");

        THLog.e(TAG, from + "----");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the reward screen once after an intent marked "register" (onNewIntent comes after
        // onRestart, before onResume). "from" is then reset, so later resumes do not open it again.
        if ("register".equals(from)) {
            Intent intent = new Intent(this, Personal_GetGold_Activity.class);
            startActivity(intent);
            THLog.e(TAG, from + "2222");
            from = "";
        }
        // Adverts are refetched on every resume; onPause stops turning and the response handler
        // starts it again when there are two or more adverts.
        advert_Request();
        // Each resume clears the saved symptom and question records.
        DBAccess db = new DBAccess(this);
        db.deleteAllMySymptomsDate();
        db.deleteAllQuestion();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops automatic page turning while the screen is not in front.
        convenientBanner.stopTurning();
    }

    /**
     * Builds one full-size ImageView per banner page and loads that page's address into it.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // Sets the ad drawable first so a reused view does not keep the previous page's
            // picture while the new one loads.
            imageView.setImageResource(R.drawable.ad);
            ImageLoader.getInstance().displayImage(data, imageView);
        }
    }


}
