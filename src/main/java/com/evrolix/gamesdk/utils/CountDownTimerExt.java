/*
 * Wraps android.os.CountDownTimer so a countdown can be paused and resumed. pause cancels the
 * running timer and keeps the time left, measured from the mStopAt deadline set by start. resume
 * then starts a fresh timer for that remainder at the same interval, and ticks and the finish
 * reach subclasses through the abstract callbacks.
 */
package com.evrolix.gamesdk.utils;

import android.os.CountDownTimer;
import android.os.SystemClock;

/**
 * 可暂停/继续的倒计时
 */
public abstract class CountDownTimerExt {
    private final long mInterval;
    private long mRemaining;
    private long mStopAt;
    private CountDownTimer mTimer;
    private boolean mPaused;

    public CountDownTimerExt(long millisInFuture, long countDownInterval) {
        mRemaining = millisInFuture;
        mInterval = countDownInterval;
    }

    public abstract void onTimerTick(long millisUntilFinished);

    public abstract void onTimerFinish();

    public void start() {
        mPaused = false;
        mStopAt = SystemClock.elapsedRealtime() + mRemaining;
        mTimer = new CountDownTimer(mRemaining, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Clearing the timer on finish makes a later pause do nothing.
                mTimer = null;
                onTimerFinish();
            }
        }.start();
    }

    public void pause() {
        if (mTimer != null) {
            mTimer.cancel();
            // Example: start with 10000 ms at elapsed time 5000 sets mStopAt to 15000; a pause at
            // 9000 leaves 6000, and resume counts down those 6000 ms.
            mRemaining = mStopAt - SystemClock.elapsedRealtime();
            mTimer = null;
            mPaused = true;
        }
    }

    public void resume() {
        // resume before any pause, or after a finish, does nothing.
        if (mPaused) {
            start();
        }
    }
}
