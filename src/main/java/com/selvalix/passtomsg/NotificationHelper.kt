package com.selvalix.passtomsg

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/** 포워딩 중지 알림. */
object NotificationHelper {
    private const val CHANNEL_ID = "forwarding_state"
    private const val ID_STOPPED = 1

    /** expired: 사용 시간이 끝나 자동으로 멈췄으면 true. 알림 권한이 없으면 띄우지 않는다. */
    fun notifyStopped(context: Context, expired: Boolean) {
        val nm = NotificationManagerCompat.from(context)
        if (!nm.areNotificationsEnabled()) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val text = if (expired) "설정한 사용 시간이 끝나 전달을 중지했습니다." else context.getString(R.string.stopped_toast)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_forward)
            .setContentTitle(context.getString(R.string.status_stopped))
            .setContentText(text)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        nm.notify(ID_STOPPED, notification)
    }
}
