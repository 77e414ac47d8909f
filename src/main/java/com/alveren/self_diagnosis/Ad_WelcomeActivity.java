/*
 * Shows the advert image, whose address and click-through link come in as intent extras, and then
 * moves on to Main2Activity. onCreate reads both extras, binds the views in initView and only then
 * starts a countdown on the skip label. When the countdown finishes it opens the main screen and
 * closes this one. The skip label stays hidden until the image has loaded, while the countdown
 * starts whether or not it loads. Tapping the image opens both the main screen and the advert web
 * page, and onDestroy stops the countdown.
 */
package com.alveren.self_diagnosis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.untils.CountDownButtonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.autolayout.AutoLayout;

/**
 * 欢迎页后面的开屏广告界面
 */
public class Ad_WelcomeActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Drives the countdown shown on the skip label; it is built in onCreate after btSkip is bound
     * and is stopped in onDestroy.
     */
    private CountDownButtonHelper helper;
    private String ad_ImageUrl;
    private TextView btSkip;
    private String ad_url;
    private static final String TAG = "Ad_WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        AutoLayout.getInstance().auto(this);
        // getStringExtra gives null for a missing extra; the image URL goes straight to the image
        // loader, and the link is only passed on when the image is tapped.
        ad_ImageUrl = getIntent().getStringExtra("ad_ImageUrl");
        ad_url = getIntent().getStringExtra("ad_url");
        initView();
        // Must come after initView, which assigns btSkip; built any earlier, the helper would
        // receive a null label.
        helper = new CountDownButtonHelper(btSkip, "跳过", 5, 1);
        // When the countdown ends, this opens the main screen with the same transition as the skip
        // button and finishes, so the back key does not return to the advert.
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                Intent intent = new Intent(Ad_WelcomeActivity.this, Main2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                Ad_WelcomeActivity.this.finish();
            }
        });
        helper.start();

    }

    private void initView() {
        ImageView ivAd = (ImageView) findViewById(R.id.iv_ad);
        btSkip = (TextView) findViewById(R.id.bt_skip);
        // Hidden until onLoadingComplete makes it visible, so early skipping is only offered once
        // the advert image is on screen.
        btSkip.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(ad_ImageUrl, ivAd, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                THLog.e(TAG, "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                THLog.e(TAG, "onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                btSkip.setVisibility(View.VISIBLE);
                THLog.e(TAG, "onLoadingFailed");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                THLog.e(TAG, "onLoadingFailed");
            }
        });
        ivAd.setOnClickListener(this);
        btSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad://点击广告
                THLog.e(TAG, R.id.iv_ad + "---iv_ad--");
                // The main screen is started before the web page, so the web page ends up on top
                // and leaving it lands on the main screen rather than this finished advert.
                Intent intent = new Intent(this, Main2Activity.class);
                startActivity(intent);
                Intent webIntent = new Intent(this, Advert_MainWebView_Activity.class);
                webIntent.putExtra("url", ad_url);
                startActivity(webIntent);
                finish();
                break;

            case R.id.bt_skip://点击跳过
                THLog.e(TAG, R.id.bt_skip + "---bt_skip--");
                Intent intent_skip = new Intent(this, Main2Activity.class);
                startActivity(intent_skip);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in onCreate, which the tap and skip paths leave running
        // while they finish this screen.
        helper.stop();

    }
}
