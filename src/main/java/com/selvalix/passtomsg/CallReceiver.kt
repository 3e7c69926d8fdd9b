package com.selvalix.passtomsg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log

/**
 * 전화 수신 감지 → 발신번호를 규칙에 따라 포워딩.
 * (API 28+에서는 READ_CALL_LOG 권한이 있어야 발신번호가 채워짐)
 */
class CallReceiver : BroadcastReceiver() {

    companion object {
        // 동일 번호 짧은 간격 중복 감지 처리(벨이 울리는 동안 상태가 여러 번 들어올 수 있음)
        private const val RING_DEDUP_MILLIS = 5_000L
        /**
         * Static state shared by every receiver instance for as long as the process lives; it is
         * reset when the process dies.
         */
        private var lastNumber: String? = null
        private var lastAt: Long = 0L
        private val lock = Any()
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE) ?: return
        if (state != TelephonyManager.EXTRA_STATE_RINGING) return   // 벨이 울릴 때만

        // On API 28 and above this extra is filled only with READ_CALL_LOG, so a missing number
        // returns here.
        val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        if (number.isNullOrBlank()) return

        // 같은 번호가 5초 안에 또 들어오면 무시(중복 알림 방지)
        val now = System.currentTimeMillis()
        // Compares and updates under one lock, so two near-simultaneous RINGING broadcasts cannot
        // both pass.
        synchronized(lock) {
            if (number == lastNumber && now - lastAt < RING_DEDUP_MILLIS) return
            lastNumber = number
            lastAt = now
        }

        val appCtx = context.applicationContext
        val body = appCtx.getString(R.string.call_forward_body)
        runInBackground("CallReceiver", "전화수신 전달 처리 실패") {
            Forwarding.dispatch(appCtx, number, body, MsgType.CALL)
        }
    }
}

/** 수신 처리를 goAsync로 붙잡아 두고 스레드에서 돌린다(HTTP 전송 때문에). 문자·MMS·전화 수신이 함께 쓴다. */
internal fun BroadcastReceiver.runInBackground(tag: String, failMessage: String, work: () -> Unit) {
    // The result must be finished on every path; the finally block guarantees it even after an
    // exception.
    val pendingResult = goAsync()
    Thread {
        try {
            work()
        } catch (e: Exception) {
            Log.e(tag, failMessage, e)
        } finally {
            pendingResult.finish()
        }
    }.start()
}
