/*
 * Shows today's step count, the coins it earns and yesterday's coins, and lets the user claim
 * yesterday's coins, share their steps or an invite, and open the coin store. onCreate starts and
 * binds the pedometer service and reads yesterday's count from DBAccess. onResume then fills the
 * screen from today's stored record, and PedometerPresenter pushes live counts through
 * onReaderPedometer. today_step holds the highest count seen so far. Coins are worked out locally
 * by get_Gold; the claim and the invite code come from HTTP calls. Shares go through OnekeyShare,
 * and its result comes back to the Handler field.
 */
package com.alveren.self_diagnosis.point_store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.PedometerBean;
import com.alveren.self_diagnosis.bean.Personal_BaseInfo_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.DatatimeUtil;
import com.alveren.self_diagnosis.common.MyCreditActivityLister;
import com.alveren.self_diagnosis.common.SharePlatformActionListener;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.ui.CircularProgressBar;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.THToast;
import com.alveren.self_diagnosis.widget.AlertDialog;
import com.loopj.android.http.RequestParams;
import com.norbefen.data.model.database.PedometerCardEntity;
import com.norbefen.presentation.common.utils.HardwarePedometerUtil;
import com.norbefen.presentation.module.ApplicationModule;
import com.norbefen.presentation.presenter.PedometerPresenter;
import com.norbefen.presentation.view.iview.IPedometerView;
import com.norbefen.presentation.view.service.PedometerService;
import com.zhy.autolayout.AutoLayout;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Implements IPedometerView so the presenter created in initView can push step cards back to this
 * screen.
 */
public class PedometerActivity extends BaseActivity2 implements View.OnClickListener, IPedometerView {

    private static final String TAG = "PedometerActivity";
    private TextView text_step,tv_share,tv_jinqian_desc,tv_jinqian_desc2,tv_gold_yesterday,
            tv_step_yester_desc,tv_step_invite_desc,tv_step_mygold_desc,tv_gold_invite;
    private TextView  textStep,back_iv,tv_gold_count;
    private CircularProgressBar progressBar;
    private Button bt_jibu_lingqu, bt_jibu_yaoqing,bt_my_jinbi;
    private Handler delayHandler;

    private PedometerPresenter mPedometerPresenter;
    private CustomGoldAnimationDialog dialog ;
    private long TIME_INTERVAL = 500;

    private Messenger messenger;
    private DBAccess dbAccess;
    private int step_count = 0;
    /**
     * Set once in onCreate from the database; it drives yesterday's coins, the claim dialog text
     * and whether the claim button is enabled.
     */
    private int yesterday_step_count = 0;
    /**
     * Intent extra; initSetData parses it as an integer coin count only when it has no decimal
     * point.
     */
    private String myGold = "";
    /**
     * Intent extra; the value "1" disables the claim button in initSetData.
     */
    private String step_status = "";
    private String inviteCode;
    private  String myUrl = "";
    /**
     * Derived from yesterday_step_count in initSetData and sent as the credit amount when the user
     * claims.
     */
    private int yesterdayGold = 0;
    /**
     * Running maximum of the database count and the counts the presenter pushes, so a lower stored
     * value cannot lower the display.
     */
    private int today_step = 0;
    private int today_gold = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer);
        AutoLayout.getInstance().auto(this);
        // These extras are read before any view is filled, because initSetData and the store
        // button depend on them.
        myGold = getIntent().getStringExtra("myGold");
        step_status= getIntent().getStringExtra("step_status");
        myUrl = getIntent().getStringExtra("url");
        //pedometer
        //start service
        startService();
        initView();
        // Must be created in onCreate, because onResume calls initSetData, which queries this
        // object.
        dbAccess = new DBAccess(this);
        PedometerBean yester_pedometer = dbAccess.queryPedometer(DatatimeUtil.getYesterDaySystemTime());
        yesterday_step_count = yester_pedometer.getStepCount();
        THLog.e(TAG, "yesterday_step_count--  " + yesterday_step_count);

    }

    private void initView() {
        progressBar = (CircularProgressBar) findViewById(R.id.pb);
        text_step = (TextView) findViewById(R.id.text_step);
        back_iv = (TextView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PedometerActivity.this.finish();
            }
        });
        tv_share =(TextView) findViewById(R.id.tv_share);
        tv_jinqian_desc = (TextView) findViewById(R.id.tv_jinqian_desc);
        tv_jinqian_desc2 = (TextView) findViewById(R.id.tv_jinqian_desc2);
        bt_jibu_lingqu = (Button) findViewById(R.id.bt_jibu_lingqu);
        bt_jibu_yaoqing = (Button) findViewById(R.id.bt_jibu_yaoqing);
        bt_my_jinbi = (Button) findViewById(R.id.bt_my_jinbi);
        tv_step_yester_desc = (TextView) findViewById(R.id.tv_step_yester_desc);
        tv_step_invite_desc = (TextView) findViewById(R.id.tv_step_invite_desc);
        tv_step_mygold_desc = (TextView) findViewById(R.id.tv_step_mygold_desc);
        tv_gold_yesterday = (TextView) findViewById(R.id.tv_gold_yesterday);
        tv_gold_invite = (TextView) findViewById(R.id.tv_gold_invite);
        tv_gold_count = (TextView) findViewById(R.id.tv_gold_count);
        ImageButton IBstep_tip = (ImageButton)findViewById(R.id.step_tip);

        bt_jibu_lingqu.setOnClickListener(this);
        bt_jibu_yaoqing.setOnClickListener(this);
        bt_my_jinbi.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        IBstep_tip.setOnClickListener(this);

        //start
        if (mPedometerPresenter==null) {
            mPedometerPresenter = new PedometerPresenter(this);
            mPedometerPresenter.resume();
        }
    }
    private void startService(){
        // Both sensor checks only log support; the service is started whatever the result.
        if(HardwarePedometerUtil.supportsHardwareAccelerometer(this)){
            THLog.e(TAG,"支持accelerometer传感器");
        }else{
            THLog.e(TAG,"不支持accelerometer传感器");
        }

        if(HardwarePedometerUtil.supportsHardwareStepCounter(this)){
            THLog.e(TAG,"支持StepCounter");

        }else{
            THLog.e(TAG,"不支持StepCounter");
        }

        ApplicationModule.getInstance().getPedometerManager().startPedometerService();
        Intent intent = new Intent(this, PedometerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onDestroy.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Both callbacks are empty, so the binding keeps the service alive but nothing talks to it
     * through the binder.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Refreshes every figure from today's stored record; runs on each onResume, so values saved
     * while the screen was away are picked up.
     */
    private void initSetData(){

        //设置步数
        PedometerBean pedometer = dbAccess.queryPedometer(DatatimeUtil.getSystemTime());
        // Example: a stored 1200 and a pushed 1500 keep today_step at 1500, and the branch below
        // then shows 1500.
        today_step =Math.max(today_step, pedometer.getStepCount());
        int pedometer_count =  pedometer.getStepCount();
        // A stored count of 0 always shows "0", even if today_step is higher.
        if (pedometer_count == 0) {
            text_step.setText("0");
        }
        else if (pedometer_count < today_step) {
            text_step.setText("" + today_step);
        } else {
            text_step.setText("" + pedometer.getStepCount());
        }
        //进度
        int db_stepCount = pedometer.getStepCount();
        // The ring uses the stored count against a fixed target of 5000 steps, not today_step.
        progressBar.setProgressWithAnimation(getProgress(db_stepCount, 5000));
        // Coins and money both come from today_step; for example 5000 steps gives 40 coins, shown
        // as 0.4 yuan.
        tv_jinqian_desc.setText("今日已赚取"+get_Gold(today_step)+"金币≈"+getMoney(get_Gold(today_step))+"元");
        //昨天步数设置
        yesterdayGold = get_Gold(yesterday_step_count);
        tv_step_yester_desc.setText("昨日已赚"+yesterdayGold+"金币");

        //我的金币
        tv_step_mygold_desc.setText("我的金币数量"+myGold+"个");
        // Skips parsing when the text is empty or decimal, because Integer.parseInt would throw on
        // either.
        if(!"".equals(myGold)&&!myGold.contains(".")){
                tv_gold_count.setText(getMoney(Integer.parseInt(myGold)));
        }
        tv_gold_yesterday.setText(getMoney(yesterdayGold));
        // Claiming is disabled when the status is "1", or when yesterday's count is under the
        // 3000-step minimum, for a non-empty status.
        if (!"".equals(step_status)&&("1".equals(step_status)||yesterday_step_count<3000)){
            bt_jibu_lingqu.setEnabled(false);
            bt_jibu_lingqu.setBackgroundResource(R.drawable.rect_gray2_jibu);
        }

    }
    /**
     * 按步数计算金币：满3000步得30金币，之后每2000步加10金币，超过30000步为160金币
     */
    private int get_Gold(int steps){
        int max_step = 30000;
        int target_step = 3000;
        int gold  = 0;
        // The cap is checked first: any count above 30000 returns 160 at once.
        if(steps>max_step)
        {
            gold = 160;
            return gold;
        }else{
            if(steps>=target_step)
            {
                gold = 30;
                if(steps>target_step){
                    int g = 2000;
                    // Adds 10 for each full 2000 steps beyond 3000. Example: 5000 steps leaves
                    // 2000, so one pass gives 40; 29999 leaves 26999, so 13 passes give 160, which
                    // meets the cap.
                    for(int i=g;i<=steps-target_step;){
                        gold += 10;
                        i+=g;
                    }
                }
            }
            THLog.e(TAG,gold+"---金币数----");
            return gold;
        }
    }
    /**
     * Converts coins to money at 100 coins per unit; "##.##" keeps at most two decimals and drops
     * trailing zeros, so 160 becomes "1.6".
     */
    private String getMoney(int gold){
        double m = (double)gold/100;
        DecimalFormat df2  = new DecimalFormat("##.##");
        return df2.format(m);
    }
    /**
     * Returns a percentage clamped to 100: 2500 of 5000 gives 50.0, and anything above the target
     * gives 100.0.
     */
    private float getProgress(int today_count,int target){
        float progress = 0;
        if(today_count<=target){
            progress = ((float) today_count / target) * 100.0f;
        }else{
            progress = 100.0f;
        }
        return progress;
    }

    @Override
    public void onReaderPedometer(PedometerCardEntity cardEntity) {
        // A null card is ignored; otherwise the pushed count replaces today_step outright, unlike
        // the max taken in initSetData.
        if (cardEntity!=null){
            today_step = cardEntity.getStepCount();
            text_step.setText(""+today_step);
            progressBar.setProgressWithAnimation(getProgress(today_step,5000));
            Log.e(TAG, cardEntity.getStepCount() + "步======");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has set dbAccess and yesterday_step_count, both of which initSetData
        // reads.
        initSetData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        THLog.e(TAG,"onPause.....");
        // Saves the count on every pause as well as in onDestroy, so leaving the screen in either
        // way persists it.
        PedometerService.save(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PedometerService.save(this);
        if (conn!=null)
            unbindService(conn);
        // Assumes initView created the presenter, which onCreate always does.
        mPedometerPresenter.destroy();
        THLog.e("onDestroy", "onDestroy--  ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
            case   R.id.tv_share:
                // Flag 1 selects the step-share texts and link in showShare.
                showShare(PedometerActivity.this,1,today_step);
                break;
            case R.id.step_tip:
                // Static help dialog; its confirm handler is empty, so the button only dismisses
                // it.
                new AlertDialog(this).builder().setTitle("计步常见问题解答")
                        .setMsg("问：为什么奖励的金币数额不对？\n" +
                                "每天完成3000步可得到30金币，之后每2000步10金币，每天30000步封顶\n\n" +
                                "问：为什么前天的金币无法领取了？\n" +
                                "答：每天只能领取昨天的金币哦，逾期不领当日计步金币清零，所以记得按时领取哦。\n\n"+
                                "问：我的计步数据怎么不准？\n" +
                                "答:没有打开开机自启动。\n" +
                                "1.小米\n" +
                                "安全中心-授权管理-自启动管理-允许乐步助手开机自启动\n" +
                                "2.华为\n" +
                                "安全中心-开机自启动-允许乐步助手开机启动\n" +
                                "3.VIVO\n" +
                                "设置-软件管理-自启动-允许乐步助手自启动\n"+
                                "\n问：为什么我的手机无法计步？\n" +
                                "答: 1.部分安卓机型可能不支持\n" +
                                "2.部分安卓机型需重启APP开始计步\n")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.bt_jibu_lingqu:
                //请求步数接口
                getGoldStore_Request(String.valueOf(yesterdayGold));
                break;
            case R.id.bt_jibu_yaoqing:
                //请求个人信息接口 获取邀请码
                Personal_Center_Request();
                break;
            case R.id.bt_my_jinbi:
                //跳转金币商城 传入navColor、titleColor和url
                Intent intent = new Intent();
                intent.setClass(this, CreditActivity.class);
                intent.putExtra("navColor","#00abda");
                intent.putExtra("titleColor","#ffffff");
                intent.putExtra("url",myUrl);
                startActivity(intent);
                //设置监听
                CreditActivity.creditsListener=new MyCreditActivityLister(this);
                break;
        }

    }
    //领取金币
    private void getGoldStore_Request(String credit){
        // Posts the claimed credit. Only a meta code of "200" shows the reward dialog and greys
        // out the button, so the same claim cannot be sent again from this screen.
        RequestParams params = new RequestParams();
        params.add("credit",credit);
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String code = meta.getString("code");

                    if ("200".equals(code)) {
                        //弹出dialog
                        dialog = new CustomGoldAnimationDialog(PedometerActivity.this);
                        // The dialog text recomputes the coins from yesterday_step_count, which
                        // matches yesterdayGold as set in initSetData.
                        dialog.show2(PedometerActivity.this, "恭喜获得" + get_Gold(yesterday_step_count)+"金币",true,null);
                        bt_jibu_lingqu.setEnabled(false);
                        bt_jibu_lingqu.setBackgroundResource(R.drawable.rect_gray2_jibu);
                    }
                }catch (Exception e) {
                    THToast.showText(PedometerActivity.this, "获取不到数据，请重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try{
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(PedometerActivity.this, message);

                }catch (Exception e){
                    THToast.showText(PedometerActivity.this, "获取不到数据，请重试");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/credits/steps",params,this,handlerHandler,true);
    }



    /**
     * Fetches the user's basic info, parsed with Gson rather than JSONObject, to get the invite
     * code.
     */
    private void Personal_Center_Request() {

        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Personal_BaseInfo_JsonBean personal_info = GsonUtils.jsonToBean(responseString, Personal_BaseInfo_JsonBean.class);
                Personal_BaseInfo_JsonBean.DataEntity dataEntity = personal_info.getData();
                Personal_BaseInfo_JsonBean.MetaEntity metaEntity = personal_info.getMeta();
                // Only a code of 200 stores the invite code and opens the share, so flag 2 always
                // runs with inviteCode assigned here.
                if(metaEntity.getCode()==200){

                    inviteCode = dataEntity.getInviteCode();
                    showShare(PedometerActivity.this,2,today_step);
                }
            }
            @Override
            public void handlerFailure(String responseString) {
                try{
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(PedometerActivity.this, message);

                }catch (Exception e){
                    e.printStackTrace();
                    THToast.showText(PedometerActivity.this,"网络异常，获取不到数据");
                }
            }
        };
        // Sent with no parameters; the final flag differs from the claim request's true.
        HttpRequest.post("user/basicInfo",null,this,handlerHandler,false);
    }


    /**
     * 分享
     */
    public void showShare(Context context,final int flag,int today_step) {
        // The today_step parameter shadows the field, so the texts use the value passed by the
        // caller. Both link pairs are always built, and flag picks one.
        final String share_step_url = "http://www.stepshare.example/step-share.html?dataTotal=5000&dataCurr="+today_step;
        // The invite link carries the money for the given steps and the invite code fetched by
        // Personal_Center_Request.
        final String invite_shareUrl = "http://www.stepshare.example/step.html?rmb="+getMoney(get_Gold(today_step))+"&inviteCode="+inviteCode;
        final String share_title = "我今天走了"+today_step+"步，赚了"+get_Gold(today_step)+"金币，跟我一起来！";
        final  String invite_shareText ="我今天走了"+today_step+"步，赚了"+getMoney(get_Gold(today_step))+"元，快来乐步助手跟我一起运动吧～";
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Flag 1 shares the step result and flag 2 the invite; any other value leaves the title
        // and link unset.
        if (flag==1) {
            oks.setTitle(share_title);
            oks.setTitleUrl(share_step_url);
            oks.setText("走路领金币，天天换话费");
        }
        else if (flag==2){
            oks.setTitle(invite_shareText);
            oks.setTitleUrl(invite_shareUrl);
            oks.setText("查症状、看疾病、读资讯、走路领金币换话费");
        }
        // The image is read from a fixed path on external storage, which must already hold the
        // file.
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.self_diagnosis/logo.png");//确保SDcard下面存在此张图片
        oks.setSite("乐步助手");
        oks.setSiteUrl(share_step_url);
        //自定义分享
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Changes the content for each platform by name: one gets the link appended into
                // its text, two are switched to webpage shares with the link set, and one gets the
                // site name and link.
                if ("SinaWeibo".equals(platform.getName())){
                    if (flag==1)
                        paramsToShare.setText(share_title + "... " + share_step_url);
                    else if(flag==2)
                        paramsToShare.setText(invite_shareText + "... " + invite_shareUrl);
                } else if ("Wechat".equals(platform.getName())){
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (flag==1)
                        paramsToShare.setUrl(share_step_url);
                    else if(flag==2)
                        paramsToShare.setUrl( invite_shareUrl);
                } else if ("QZone".equals(platform.getName())){
                    paramsToShare.setSite("乐步助手");
                    if (flag==1)
                        paramsToShare.setUrl( share_step_url);
                    else if(flag==2)
                        paramsToShare.setUrl( invite_shareUrl);
                }else if ("WechatMoments".equals(platform.getName())){
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (flag==1) {
                        paramsToShare.setUrl(share_step_url);
                        paramsToShare.setTitle(share_title);
                    }
                    else if(flag==2) {
                        paramsToShare.setTitle(invite_shareText);
                        paramsToShare.setUrl(invite_shareUrl);
                    }
                }
            }
        });
        //设置监听
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this,handler);
        oks.setCallback(platformActionListener);
        // 启动分享GUI
        oks.show(context);
    }

    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 9 shows a share-success toast and a 3-coin reward dialog; other
                // codes are ignored.
                case 9:
                    THToast.showText(PedometerActivity.this,"分享成功");
                    CustomGoldAnimationDialog dialog=new CustomGoldAnimationDialog(PedometerActivity.this);
                    dialog.show(PedometerActivity.this, "恭喜获得3金币",false, true, null);
                    break;
            }
        }
    };


}
