/*
 * Background service that picks a step sensor, feeds its readings to the repository and keeps
 * today's step count in the database. onStartCommand prepares the repository, step manager, sensor
 * listener and a presenter that takes this service as its view, then seeds the static step values
 * from today's row or inserts a zero row for a new day. onReaderPedometer stores counts in
 * tempStep, and the static save writes them on unlock, on system-dialog close, on shutdown and on
 * each minute's time tick. onDestroy unregisters the receiver and the sensor listener.
 */
package com.norbefen.presentation.view.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.alveren.self_diagnosis.bean.PedometerBean;
import com.alveren.self_diagnosis.common.DatatimeUtil;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.norbefen.data.model.database.PedometerCardEntity;
import com.norbefen.data.model.pedometer.PedometerRepositoryIml;
import com.norbefen.presentation.common.BaseApplication;
import com.norbefen.presentation.common.utils.HardwarePedometerUtil;
import com.norbefen.presentation.module.ApplicationModule;
import com.norbefen.presentation.presenter.PedometerPresenter;
import com.norbefen.presentation.view.iview.IPedometerView;

/**
 * 计步后台服务
 */

public class PedometerService extends Service implements IPedometerView {
    private static final String TAG = "PedometerService";

    /**
     * Set in initBroadcastReceiver and cleared in onDestroy after unregistering.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Static and reassigned by both onStartCommand and save, so the most recently created instance
     * is the one shared.
     */
    private static DBAccess dbAccess;
    /**
     * Set true only when the hardware step counter is registered; nothing here sets it back to
     * false.
     */
    private static boolean ifStep_counter = false;
    /**
     * Latest count from onReaderPedometer; save writes it only when above 0, and a new day resets
     * it to 0.
     */
    private static int tempStep = 0;

    /**
     * One-minute length, in milliseconds, of each TimeCount cycle.
     */
    private static int duration = 60000;
    private SensorManager mSensorManager;
    private PedometerRepositoryIml mPedometerRepositoryIml;
    private Context mContext;

    // 运动总步数 记步管理类
    PedometerPresenter mPedometerPresenter;

    private TimeCount time;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context, not the service, is kept for sensor lookup and for save calls
        // made from the receiver.
        mContext = BaseApplication.getAppContext();
        Log.e(TAG, "<PedometerService> onCreate");

        // 启动计时器
        startTimeCount();
        // 注册广播
        initBroadcastReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 获取数据管理对象

        mPedometerRepositoryIml = ApplicationModule.getInstance().getPedometerRepository();
        // 重置数据；比如一些判断变量；
        mPedometerRepositoryIml.initData();
        // 初始化计步管理器
        ApplicationModule.getInstance().getPedometerManager().init();

        // The hardware step counter is preferred; the accelerometer is registered only when the
        // counter is absent, and with neither no listener is attached. Both deliver events to the
        // repository.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // 判断sensor是不是STEP_COUNTER;
        if (HardwarePedometerUtil.supportsHardwareStepCounter(mContext)) {
            ifStep_counter = true;
            mSensorManager.registerListener(mPedometerRepositoryIml,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                    SensorManager.SENSOR_DELAY_UI);
        } else {

            // 判断设备是否支持加速度传感器
            if (HardwarePedometerUtil.supportsHardwareAccelerometer(mContext)) {
                // 注册加速度传感器
                mSensorManager.registerListener(mPedometerRepositoryIml,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        dbAccess = new DBAccess(mContext);
        // onStartCommand can run again on the same instance, so the presenter is created and
        // resumed only once.
        if (mPedometerPresenter == null) {
            mPedometerPresenter = new PedometerPresenter(this);
            mPedometerPresenter.resume();
        }
        Log.i("zou", "<PedometerService> onStartCommand");

        // A null date on the result means no row exists for today.
        PedometerBean pedometerBean = dbAccess.queryPedometer(DatatimeUtil.getSystemTime());
        if (pedometerBean.getDate() != null) {// 如果当天存在记录
            if (HardwarePedometerUtil.supportsHardwareStepCounter(this)) {
                // With a step counter the stored system count is restored as FIRST_STEP_COUNT and
                // CURRENT_STEP restarts at 0; otherwise the saved count itself is restored into
                // CURRENT_STEP.
                PedometerRepositoryIml.FIRST_STEP_COUNT = pedometerBean.getSystemStepCount();
                PedometerRepositoryIml.CURRENT_STEP = 0;
            } else {
                PedometerRepositoryIml.CURRENT_STEP = pedometerBean.getStepCount();
            }
        } else {// 如果是新的一天；
            // New day: a zero row is inserted and the counters cleared; FIRST_STEP_COUNT is
            // cleared only when a step counter was registered.
            dbAccess.insertPedometer(0, DatatimeUtil.getSystemTime());
            PedometerRepositoryIml.CURRENT_STEP = 0;
            //从系统某一天开始记步，需要清零；
            tempStep = 0;
            if (ifStep_counter) {
                PedometerRepositoryIml.FIRST_STEP_COUNT = 0;
            }
            Log.e(TAG, "当天保存新日期" + DatatimeUtil.getSystemTime() + "======" + tempStep + "步数");

        }

        Log.e(TAG, "<PedometerService> onStartCommand 初始步数  PedometerRepositoryIml.CURRENT_STEP"
                + PedometerRepositoryIml.CURRENT_STEP);
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // this setup; the intent is never read here.
        return START_STICKY;
    }

    // 保存数据；
    public static void save(Context context) {
        // Static so the receiver and other callers can save without a service instance; it
        // replaces the shared dbAccess.
        dbAccess = new DBAccess(context);
        String date = dbAccess.queryPedometerDate();
        PedometerBean pedometerBean = dbAccess.queryPedometer(DatatimeUtil.getSystemTime());
        // No row for today gets the same new-day reset as onStartCommand.
        if (pedometerBean.getDate() == null) {

            dbAccess.insertPedometer(0, DatatimeUtil.getSystemTime());
            PedometerRepositoryIml.CURRENT_STEP = 0;
            //从系统某一天开始记步，需要清零；
            tempStep = 0;
            if (ifStep_counter) {
                PedometerRepositoryIml.FIRST_STEP_COUNT = 0;
            }
            Log.e(TAG, "当天保存新日期" + DatatimeUtil.getSystemTime() + "======" + tempStep + "步数");
        } else if (DatatimeUtil.compare_date(date) == 0) {
            // 步数大于0时才更新
            if (tempStep > 0) {
                // A row exists and compare_date on the stored date returned 0; a tempStep of 0,
                // such as 0 right after a restart, never overwrites a stored 1500.
                dbAccess.updatePedometer(tempStep, DatatimeUtil.getSystemTime());
            }
        }
        Log.e(TAG, "保存" + tempStep + "步数");
    }

    /**
     * 开始计时器
     */
    private void startTimeCount() {
        // Ticks every 1000 ms but onTick does nothing; only onFinish matters.
        time = new TimeCount(duration, 1000);
        time.start();
        THLog.e(TAG, duration + "时间---");


    }

    /**
     * Inner class so onFinish can reach the outer time field and startTimeCount.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @TargetApi(19)
        @Override
        public void onFinish() {// 计时完毕时触发
            // Cancel then restart: startTimeCount replaces time with a fresh timer, so cycles of
            // duration chain one after another.
            time.cancel();
            startTimeCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    @Override
    public void onReaderPedometer(PedometerCardEntity pedometerCardEntity) {
        // Overwrites rather than adds, so tempStep always holds the latest reported total.
        tempStep = pedometerCardEntity.getStepCount();
    }

    private void initBroadcastReceiver() {
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why this
        // filter is registered in code.
        final IntentFilter filter = new IntentFilter();
        // 屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 关机广播
        filter.addAction(Intent.ACTION_SHUTDOWN);


        // 屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // 当长按电源键弹出“关机”对话或者锁屏时系统会发出这个广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // 每分钟的时间广播
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Screen on and off are only logged; unlock, system-dialog close, shutdown and each
        // minute's tick all call save.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                Log.e("j8---------------", action.toString());
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.d("xf", "screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.d("xf", "screen off");

                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.d("xf", "screen unlock");
                    save(mContext);

                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    Log.i("xf", " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                    save(mContext);

                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    Log.i("xf", " receive ACTION_SHUTDOWN");
                    save(mContext);

                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    Log.e("j8---------------", "日期改变了");
                    save(mContext);

                }


            }

        };
        // 注册广播
        registerReceiver(mReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("zou", "<PedometerService> onDestroy");
        Log.e(TAG, "<PedometerService> onDestroy");
        // The null check lets a repeated teardown skip a second unregister.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Both the repository and the sensor manager are set in onStartCommand, so a service
        // destroyed before any start skips this; unregisterListener removes the repository from
        // every sensor it was registered on.
        if (mPedometerRepositoryIml != null) {
            mPedometerRepositoryIml.onDestroy();
            mSensorManager.unregisterListener(mPedometerRepositoryIml);
            mPedometerRepositoryIml = null;
        }
        mSensorManager = null;
        mContext = null;

    }

}
