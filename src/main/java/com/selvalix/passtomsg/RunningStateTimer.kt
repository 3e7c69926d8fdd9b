/*
 * Countdown that rewrites the status text with the remaining running time once per second; on
 * finish it stops the store, cancels the alarm, refreshes running state and posts a stopped
 * notification.
 */
package com.selvalix.passtomsg

import android.os.CountDownTimer

internal class RunningStateTimer(
    millis: Long,
    private val activity: MainActivity,
) : CountDownTimer(millis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        activity.binding.statusText.text = activity.getString(
            R.string.status_running_label,
            activity.formatDuration(millisUntilFinished),
        )
    }

    override fun onFinish() {
        activity.store.stop()
        // 타이머가 끝나면 예약된 알람도 함께 취소한다.
        AlarmScheduler.cancel(activity)
        activity.refreshRunningState()
        NotificationHelper.notifyStopped(activity, true)
    }
}
