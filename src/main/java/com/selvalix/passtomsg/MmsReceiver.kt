package com.selvalix.passtomsg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony

/**
 * MMS 수신 알림(WAP_PUSH_RECEIVED) → MMS 저장소에 내려받아진 새 MMS를 읽어 포워딩.
 * 본문이 아직 내려받아지는 중일 수 있어 잠시 간격을 두고 몇 번 다시 본다.
 */
class MmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION) return
        val appCtx = context.applicationContext
        runInBackground("MmsReceiver", "MMS 전달 처리 실패") {
            for (attempt in 1..READ_ATTEMPTS) {
                if (MmsReader.readNew(appCtx)) break
                if (attempt < READ_ATTEMPTS) Thread.sleep(READ_DELAY_MILLIS)
            }
        }
    }

    companion object {
        private const val READ_ATTEMPTS = 4
        private const val READ_DELAY_MILLIS = 2_000L
    }
}
