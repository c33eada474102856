package com.raldanor.smarthome.juhao.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * @see android.os.CountDownTimer
 */

public abstract class CountDownTimer {
    /**
     * Total countdown duration in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private Mode mode = Mode.NORMAL;
    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;
    private int mCount = 0;

    /**
     * 倒计时模式
     * 分别有 Normal通用,FLOOR向下取整, SYSTEM 系统时间,SYSTEM_FIX 系统时间修正
     */
    public enum Mode {
        /**
         * 通用模式
         */
        NORMAL,
        /**
         * 在{@link #NORMAL} 模式的基础上，增加了向下取整的计算;
         * 主要是为了把显示的小数部分去掉
         */
        FLOOR,
        /**
         * 按系统时间计算剩余时间
         */
        SYSTEM,
        /**
         * 在{@link #SYSTEM} 的基础上，最后不足一个间隔时也回调剩余时间
         */
        SYSTEM_FIX
    }
    /**
     * @param millisInFuture    The number of millis in the future from the call
     * to {@link #start()} until the countdown is done and {@link #onFinish()}
     * is called.
     * @param countDownInterval The interval along the way to receive
     * {@link #onTick(long)} callbacks.
     * @param mode              Mode
     */
    public CountDownTimer(long millisInFuture, long countDownInterval, Mode mode) {
        // The interval must be positive, because the catch-up loops add it until the delay is
        // non-negative. Mode must be non-null, as the handler switches on it.
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        this.mode = mode;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        // The flag also stops a message already taken off the queue, since handling checks it
        // under the same lock.
        mHandler.removeMessages(MSG);
    }


    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        // Restarting resets the count, so the derived values start from the full duration again.
        mCount = 0;
        mCancelled = false;
        // A zero or negative duration calls onFinish at once, inside start(), with no onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // Elapsed realtime keeps counting in deep sleep and ignores wall-clock changes.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick runs on the handler's thread, not inside start().
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    /**
     * mode 分发各种模式方法
     */
    private Handler mHandler = new Handler() {
        // The Handler has no explicit Looper, so it binds to the creating thread; that thread
        // needs a Looper, and all callbacks run on it.
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                switch (mode) {
                    case NORMAL:
                        doNormal(mHandler, true);
                        break;
                    case FLOOR:
                        doNormal(mHandler, false);
                        break;
                    case SYSTEM:
                        doSYSTEM(mHandler, false);
                        break;
                    case SYSTEM_FIX:
                        doSYSTEM(mHandler, true);
                        break;
                }
            }
        }
    };


    /**
     * 按计数的计时算法， 可向下取整
     *
     * @param mHandler handler
     */
    private void doNormal(Handler mHandler, boolean isNormal) {
        if (mCancelled) {
            return;
        }
        // FLOOR counts before computing and NORMAL after. With 10000 and 1000, NORMAL reports
        // 10000, 9000, … and FLOOR starts at 9000.
        if (!isNormal) {
            mCount++;
        }
        final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            onFinish();
        } else if (millisLeft < mCountdownInterval) {
            if (isNormal) {
                onTick(mCountdownInterval);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), millisLeft);
            } else {
                onFinish();
            }
        } else {// 通用模式, 增加向下取整
            long lastTickStart = SystemClock.elapsedRealtime();
            // The value comes from the count, not the clock, so late ticks still show evenly
            // spaced values.
            onTick(mMillisInFuture - mCountdownInterval * mCount);
            // 校准时间, 防止一直延迟导致的倒计时变慢, 和变快
            // take into account user's onTick taking time to execute
            long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                /*
                 * 对于错过的时间, 按间隔补位,
                 * 避免 delay 为负值
                 */
            while (delay < 0) {
                delay += mCountdownInterval;
            }
            // Example: with an interval of 1000 and an onTick taking 2500 ms, the delay of -1500
            // is raised to 500. Missed ticks are dropped rather than fired in a burst.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), delay);
        }
        if (isNormal) {
            mCount++;
        }
    }


    /**
     * 系统时间计时算法 <br>
     * 回调按系统时间算出的剩余时间
     *
     * @param mHandler handler
     * @param isFix    修复标记, true 表示最后不足一个间隔时也回调 onTick
     */
    private void doSYSTEM(Handler mHandler, boolean isFix) {
        if (mCancelled) {
            return;
        }
        // Values here come straight from the clock, so they need not be multiples of the interval.
        final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            onFinish();
        } else if (millisLeft < mCountdownInterval) {
            // Without the fix, the final partial interval passes with no tick until onFinish.
            if (isFix) {
                onTick(millisLeft);
            }
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), millisLeft);
        } else {
            long lastTickStart = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            // 校准时间, 防止一直延迟导致的倒计时变慢, 和变快
            // take into account user's onTick taking time to execute
            long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
            while (delay < 0) {
                delay += mCountdownInterval;
            }
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), delay);
        }
    }
}
