package com.selvalix.passtomsg

import android.content.Context
import android.util.Log
import java.util.Calendar

/**
 * 수신 메시지에 자동 회신(발신번호로 답장) + 번호별 쿨다운 + 업무시간 분기.
 * 번호별 쿨다운으로 회신 폭주를 막는다.
 *
 * ⚠ 자동 회신은 "이 앱에 저장된 번호"가 아니라 **수신한 메시지의 발신번호**로 보낸다.
 *   0으로 시작하는 국내 번호일 때만 발송 가능 — 단축번호(1588 등)·알파벳 발신자는
 *   회신 불가이므로 발송을 건너뛴다(크래시 없음).
 */
object AutoReply {
    private const val TAG = "AutoReply"
    const val DELIVERY_REPLY = "REPLY"                 // 자동회신 로그용 전달수단 값
    /**
     * 30 * 60 * 1000 = 1,800,000 ms per destination number.
     */
    const val COOLDOWN_MILLIS = 30L * 60L * 1000L      // 30분

    /**
     * 매칭된 autoReply 규칙 중 문구가 있는 첫 규칙으로(업무시간 밖이면 부재중 문구로) 한 번 회신한다.
     * 이미 전송된 뒤라 실패해도 안전 — 백그라운드 스레드에서 호출한다.
     */
    fun maybeReply(context: Context, sender: String, msgType: MsgType, matched: List<Rule>) {
        // A call has no message to answer, so it exits before any store read or send.
        if (msgType == MsgType.CALL) return                       // 전화는 문자 회신 대상 아님
        val autoRules = matched.filter { it.autoReply }
        if (autoRules.isEmpty()) return

        val store = RuleStore(context)
        // 보낼 문구: 업무시간 필터 ON + 영업시간 밖이면 부재중 문구, 아니면 문구가 있는 첫 규칙 값
        val reply = if (store.isBizHoursEnabled() && !isBusinessHours(store, Calendar.getInstance()))
            // Outside business hours the after-hours text is sent even when no matched rule has
            // reply text of its own.
            store.getAfterHoursText()
        else autoRules.firstOrNull { it.replyText.isNotBlank() }?.replyText ?: return

        // ★ 저장번호 대신 수신한 발신번호로 회신. 회신 불가 번호면 발송 생략.
        val dest = replyableNumber(sender) ?: run {
            Log.i(TAG, "회신 불가 번호 — 자동응답 생략: $sender"); return
        }
        val now = System.currentTimeMillis()
        // Keyed by the normalized number, so "+82 10-1234-5678" and "010-1234-5678" share one
        // cooldown.
        if (now - store.getLastReplyAt(dest) < COOLDOWN_MILLIS) {
            Log.i(TAG, "최근 회신한 번호 — 자동응답 생략: $dest"); return
        }

        val result = if (AppPerms.canSendSms(context))
            SmsForwarder.send(context, dest, reply)
        else SmsForwarder.SendResult(false, context.getString(R.string.log_reply_no_perm))

        // Stamped even when sending fails or permission is missing, so a failure also starts the
        // 30-minute cooldown.
        store.setLastReplyAt(dest, now)
        LogStore(context).add(
            LogEntry(now, context.getString(R.string.log_auto_reply_from), dest,
                reply.replace("\n", " ").take(80), msgType.name, DELIVERY_REPLY,
                result.ok, System.currentTimeMillis() - now, result.detail))
    }

    /** now가 설정된 요일+시간 안에 있나 (자정 넘김 구간 지원) */
    fun isBusinessHours(store: RuleStore, now: Calendar): Boolean {
        val dow = now.get(Calendar.DAY_OF_WEEK)
        if (dow !in store.getBizDays()) return false
        // Minutes since midnight, e.g. 09:30 gives 570; the start is inclusive and the end
        // exclusive.
        val m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val s = store.getBizStart(); val e = store.getBizEnd()
        // With start 22:00 (1320) and end 07:00 (420), 23:00 (1380) and 06:00 (360) match and
        // 12:00 does not. If start equals end, the range is empty and always false.
        return if (s <= e) m in s until e else (m >= s || m < e)   // 22:00→07:00 같은 야간 구간
    }

    /** 발신번호에서 SMS 회신에 쓸 수 있는 국내 번호(010 등)만 추린다. 아니면 null. */
    fun replyableNumber(sender: String): String? {
        // Drops "+", "-" and spaces, so "+82 10-1234-5678" becomes "821012345678" and then
        // "01012345678".
        val digits = sender.filter { it.isDigit() }
        // +82 1012345678 → 010… 로 정규화
        val local = if (digits.startsWith("82") && digits.length >= 11) "0" + digits.substring(2) else digits
        // 0으로 시작 + 9~11자리
        return if (local.startsWith("0") && local.length in 9..11) local else null
    }
}
