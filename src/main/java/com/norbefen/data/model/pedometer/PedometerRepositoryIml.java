/*
 * Counts today's steps from sensor events and passes each new count to registered listeners.
 * Step-counter readings go to onStepCounter, which turns the counter's running total into today's
 * steps against a stored baseline. Accelerometer readings go to onAccelerometer, which adds one
 * step per detected peak in the acceleration magnitude. Both update the shared static CURRENT_STEP
 * and call notifyResults. initData must run before counting, so the database is read again and
 * peak detection starts from rest.
 */
package com.norbefen.data.model.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alveren.self_diagnosis.common.DatatimeUtil;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.norbefen.data.model.database.PedometerCardEntity;
import com.norbefen.data.repository.PedometerRepository;
import com.norbefen.presentation.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步数据：有步数传感器时用它的读数算今天的步数，没有时从加速度的波峰数步
 */
public class PedometerRepositoryIml implements SensorEventListener, PedometerRepository {
    /**
     * 步数传感器（开机以来的总步数）在今天计步起点的读数，0表示还没定起点。
     * 存在Pedometer表的systemStepCount列，服务重启时恢复
     */
    public static int FIRST_STEP_COUNT = 0;
    /** 今天的步数 */
    public static int CURRENT_STEP = 0;

    /**
     * Kept in registration order; getPedometerStep skips a listener already present, so repeated
     * resume calls don't double the notifications.
     */
    private final List<IGetPedometerResult> mResults = new ArrayList<>();
    /** 服务重启后是否已从数据库读回今天已走的步数 */
    private boolean mStepLoaded;
    // 加速度波峰检测
    private float mLastValue;
    /**
     * The lowest magnitude just before the current rise, used to measure how high the peak climbs.
     */
    private float mValley;
    /**
     * True while the magnitude is climbing toward a peak.
     */
    private boolean mRising;
    /**
     * Event time, in milliseconds, of the last counted step.
     */
    private long mLastStepTime;

    /**
     * 重置判断用的变量，每次服务启动计步时调用
     */
    public void initData() {
        mStepLoaded = false;
        // Starting at gravity matches a phone at rest, whose magnitude is about 9.81, so the first
        // samples don't look like a sharp rise.
        mLastValue = SensorManager.GRAVITY_EARTH;
        mValley = SensorManager.GRAVITY_EARTH;
        mRising = false;
        mLastStepTime = 0;
    }

    @Override
    public void getPedometerStep(IGetPedometerResult result) {
        if (!mResults.contains(result)) {
            mResults.add(result);
        }
    }

    public void removePedometerResult(IGetPedometerResult result) {
        mResults.remove(result);
    }

    public void onDestroy() {
        mResults.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_STEP_COUNTER) {
            // The counter reports its running total as a float, cast here to int for the
            // arithmetic below.
            onStepCounter((int) event.values[0]);
        } else if (type == Sensor.TYPE_ACCELEROMETER) {
            onAccelerometer(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onStepCounter(int total) {
        Context context = BaseApplication.getAppContext();
        String today = DatatimeUtil.getSystemTime();
        // Only the first counter reading after initData reads the database.
        if (!mStepLoaded) {
            // 今天已存的步数不能变少
            CURRENT_STEP = Math.max(CURRENT_STEP, new DBAccess(context).queryPedometer(today).getStepCount());
            mStepLoaded = true;
        }
        // For example, with 500 steps stored for today, a reading of 120 gives 120 minus the old
        // baseline, which is below 500. The baseline becomes 120 - 500 = -380, and today's count
        // continues at 500.
        if (FIRST_STEP_COUNT == 0 || total - FIRST_STEP_COUNT < CURRENT_STEP) {
            // 今天还没有起点，或手机重启后读数从0重来：接着今天已走的步数重定起点并存库
            FIRST_STEP_COUNT = total - CURRENT_STEP;
            new DBAccess(context).updatePedometerSystemCount(FIRST_STEP_COUNT, today);
        }
        // For example, a baseline of 1000 and a reading of 1250 give 250 steps today.
        CURRENT_STEP = total - FIRST_STEP_COUNT;
        notifyResults();
    }

    private void onAccelerometer(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The magnitude of the acceleration vector, which stays near 9.81 at rest however the
        // phone is held.
        float value = (float) Math.sqrt(x * x + y * y + z * z);
        if (value > mLastValue) {
            if (!mRising) {
                // The sample before the first rise becomes the valley that this peak is measured
                // against.
                mValley = mLastValue;
                mRising = true;
            }
        } else if (value < mLastValue && mRising) {
            mRising = false;
            // Sensor timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds to
            // compare with the 250 ms gap.
            long now = event.timestamp / 1000000;
            // 刚过去的波峰够高、比波谷高出够多、离上一步不少于0.25秒，算一步
            if (mLastValue > 11f && mLastValue - mValley > 2f && now - mLastStepTime >= 250) {
                mLastStepTime = now;
                CURRENT_STEP++;
                notifyResults();
            }
        }
        // Stored for every sample, so equal consecutive values neither start nor end a peak.
        mLastValue = value;
    }

    private void notifyResults() {
        PedometerCardEntity entity = new PedometerCardEntity(CURRENT_STEP);
        // Loops over a copy, so a listener that unregisters inside its callback doesn't disturb
        // the loop; all listeners receive the same entity.
        for (IGetPedometerResult result : new ArrayList<>(mResults)) {
            result.onSuccessGet(entity);
        }
    }
}
