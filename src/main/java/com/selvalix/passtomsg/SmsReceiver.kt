package com.selvalix.passtomsg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony

/** 문자 수신(SMS_RECEIVED) → 분할된 조각을 합쳐 규칙에 따라 포워딩. */
class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        val parts = Telephony.Sms.Intents.getMessagesFromIntent(intent)?.filterNotNull().orEmpty()
        val sender = parts.firstOrNull()?.displayOriginatingAddress ?: return
        val body = parts.joinToString("") { it.displayMessageBody.orEmpty() }

        val appCtx = context.applicationContext
        runInBackground("SmsReceiver", "문자 전달 처리 실패") {
            Forwarding.dispatch(appCtx, sender, body, MsgType.SMS)
        }
    }
}
