package com.selvalix.passtomsg

import android.content.Context
import android.util.Log

/**
 * 메시지 1건을 규칙 매칭 → 전달 → 로그 기록하는 진입점.
 * SMS/MMS/전화 수신 모두 이 한 곳에서 처리한다.
 */
object Forwarding {
    private const val TAG = "Forwarding"

    // ★ 중복 포워딩 차단: 직전 포워딩의 `번호+문자내용` 해시와 시각을 기억해, 같은
    //   키가 10초 안에 다시 들어오면 전달하지 않는다(설정으로 끄기 가능).
    private const val DEDUP_WINDOW_MILLIS = 10_000L

    /**
     * MMS 첨부가 있으면 attachments로 넘긴다. 문자/전화는 비움.
     */
    fun dispatch(context: Context, sender: String, body: String, msgType: MsgType,
                 attachments: List<MmsReader.Attachment> = emptyList()) {
        val store = RuleStore(context)

        // 활성 기간이 아니면 차단
        if (!store.isActiveNow()) {
            // If the period has lapsed, forwarding is turned off here as well, so the stop also
            // happens without the expiry alarm.
            if (store.isForwardingEnabled) store.stop()   // 포워딩이 켜져 있으면 끈다
            return
        }

        // 중복 문자 제거 — 직전 포워딩과 "내용+번호" 해시가 같고 최근 10초면 건너뜀
        if (store.isDedupEnabled()) {
            // This is a String hash, so two different sender/body pairs with the same hash within
            // 10 s would also be skipped.
            val key = "$sender $body".hashCode()
            val (lastKey, lastAt) = store.getLastForwarded()
            // Checked only against the last forward stored, not a history: the sequence A, B, A
            // lets the second A through.
            if (key == lastKey && System.currentTimeMillis() - lastAt < DEDUP_WINDOW_MILLIS) {
                Log.i(TAG, "중복 문자 제거 — 전달 생략")
                return
            }
        }

        // 일치한 규칙을 모아 자동 회신 판단에 넘긴다(전달을 건너뛴 규칙도 포함)
        val matchedRules = mutableListOf<Rule>()
        // 한 메시지가 같은 (채널,대상)으로 여러 규칙에 걸려도 1번만 전달(중복 방지)
        val delivered = HashSet<String>()

        for (rule in store.getRules()) {
            if (!rule.enabled) continue
            if (!rule.hasDestination()) continue                // 대상 없는 규칙은 제외
            if (!rule.allows(msgType)) continue                  // 이 종류를 받기로 허용한 규칙만
            // 내용 조건이 실제로 값을 가져야만 매칭 (조건 미설정 규칙은 제외)
            if (rule.type != RuleType.ALL && rule.value.isBlank()) continue

            val matched = when (rule.type) {
                RuleType.ALL -> true
                RuleType.NUMBER -> numberMatches(sender, rule.value)
                RuleType.KEYWORD -> body.contains(rule.value, ignoreCase = true)
                // 두 조건 모두 충족 (번호 AND 키워드). 키워드가 비면 안전하게 불일치 처리.
                RuleType.NUMBER_AND_KEYWORD ->
                    numberMatches(sender, rule.value) && rule.value2.isNotBlank() &&
                            body.contains(rule.value2, ignoreCase = true)
            }
            if (!matched) continue

            // Added before the destination dedupe, so a rule skipped for a repeated destination
            // can still trigger an auto-reply.
            matchedRules.add(rule)

            // 같은 (채널,대상)은 한 번만 전달
            if (!delivered.add("${rule.delivery}:${rule.destinationKey()}")) continue

            Log.i(TAG, "규칙 일치(${rule.type}/$msgType/${rule.delivery}) -> ${rule.destinationKey()}")
            val start = System.currentTimeMillis()

            val (ok, detail) = when (rule.delivery) {
                DeliveryType.SMS -> {
                    // detail = 사용자에게 보여줄 원인 문구
                    val r = SmsForwarder.forwardResult(context, rule.target, sender, body)
                    r.ok to r.detail
                }
                DeliveryType.HTTP ->
                    HttpForwarder.forward(context, rule, sender, body, msgType, attachments) to
                            ""   // HTTP는 detail을 구분하지 않음
            }
            val duration = System.currentTimeMillis() - start

            // Written only after an actual send attempt; a message that matches nothing never
            // updates the dedupe key.
            store.setLastForwarded("$sender $body".hashCode(), start)
            LogStore(context).add(
                LogEntry(
                    at = start,
                    from = sender,
                    to = rule.destinationKey(),
                    preview = body.replace("\n", " ").take(80),
                    msgType = msgType.name,
                    delivery = rule.delivery.name,
                    ok = ok,
                    latencyMs = duration,
                    detail = detail
                )
            )
            // 실패하고 재시도가 켜져 있으면 큐에 넣어 나중에 다시 시도
            if (!ok && store.isRetryEnabled()) {
                // Queued once per failed destination and only after the log entry, so the first
                // failure is logged anyway.
                RetryQueue.add(context, rule, sender, body, msgType)
            }
        }

        // 자동 회신 — 이 메시지를 보낸 번호로 답장 (전달 성공 여부와 무관)
        AutoReply.maybeReply(context, sender, msgType, matchedRules)
    }

    fun numberMatches(sender: String, ruleValue: String): Boolean {
        // +82 10-… 형식은 010…으로 맞춘 뒤 비교
        val s = AutoReply.replyableNumber(sender) ?: sender.filter { it.isDigit() }
        val r = AutoReply.replyableNumber(ruleValue) ?: ruleValue.filter { it.isDigit() }
        if (s.isEmpty() || r.isEmpty()) return false
        // Either suffix counts, e.g. sender "01012345678" matches rule "12345678", and rule "5678"
        // matches too; very short values match widely.
        return s == r || s.endsWith(r) || r.endsWith(s)
    }
}
