package com.selvalix.passtomsg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 앱 만료 시 포워딩을 **자동 중지**하고 중지 알림을 띄운다.
 * 사용자는 새 만료일로 수동 재시작한다.
 */
class ExpiryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored, so only this explicit action stops forwarding.
        if (intent.action != ACTION_EXPIRE) return
        val store = RuleStore(context)
        store.stop()                                  // 포워딩 중지
        // The alarm fires only when the set time has run out, so expired is true.
        NotificationHelper.notifyStopped(context, true)
    }

    companion object {
        const val ACTION_EXPIRE = "com.selvalix.passtomsg.ACTION_EXPIRE"
    }
}
