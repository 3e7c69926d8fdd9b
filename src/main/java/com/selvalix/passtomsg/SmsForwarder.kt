package com.selvalix.passtomsg

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsManager
import android.telephony.SmsMessage
import android.util.Log

/**
 * SmsManager로 문자를 보낸다. 발송 요청이 받아지면 ok, 예외면 실패.
 * 무선망이 알려 주는 실제 결과는 [SentReceiver]가 RuleStore.recordSmsSendResult로 기록한다.
 */
object SmsForwarder {
    private const val TAG = "SmsForwarder"

    data class SendResult(val ok: Boolean, val detail: String)

    /** 본문을 그대로 보낸다(길면 분할 발송). */
    fun send(context: Context, dest: String, text: String): SendResult {
        return try {
            @Suppress("DEPRECATION") val sm = SmsManager.getDefault()
            if (SmsMessage.calculateLength(text, false)[0] > 1) {
                val parts = sm.divideMessage(text)
                val sent = ArrayList(parts.indices.map { sentIntent(context, it) })
                sm.sendMultipartTextMessage(dest, null, parts, sent, null)
            } else {
                sm.sendTextMessage(dest, null, text, sentIntent(context, 0), null)
            }
            SendResult(true, "")
        } catch (e: Exception) {
            Log.e(TAG, "문자 발송 예외 -> $dest", e)
            val detail = "발송 오류: ${e.javaClass.simpleName}"
            RuleStore(context).recordSmsSendResult(false, detail)
            SendResult(false, detail)
        }
    }

    /** 받은 메시지를 발신번호와 함께 target으로 보낸다. */
    fun forwardResult(context: Context, target: String, sender: String, body: String): SendResult =
        send(context, target, "[$sender]\n$body")

    fun forward(context: Context, target: String, sender: String, body: String): Boolean =
        forwardResult(context, target, sender, body).ok

    private fun sentIntent(context: Context, part: Int): PendingIntent = PendingIntent.getBroadcast(
        context, part, Intent(context, SentReceiver::class.java), PendingIntent.FLAG_IMMUTABLE
    )

    /** 무선망의 발송 결과(resultCode)를 기록한다. */
    class SentReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = resultCode
            val detail = when (code) {
                Activity.RESULT_OK -> ""
                SmsManager.RESULT_ERROR_NO_SERVICE -> "서비스 지역 아님"
                SmsManager.RESULT_ERROR_RADIO_OFF -> "무선 꺼짐(비행기 모드)"
                SmsManager.RESULT_ERROR_NULL_PDU -> "PDU 오류"
                SmsManager.RESULT_ERROR_LIMIT_EXCEEDED -> "발송 한도 초과"
                else -> "발송 실패(코드 $code)"
            }
            RuleStore(context).recordSmsSendResult(code == Activity.RESULT_OK, detail)
        }
    }
}
