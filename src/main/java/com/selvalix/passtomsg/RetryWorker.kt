/*
 * Is the WorkManager job that drains the retry queue. It works on a snapshot that RetryQueue.list
 * returns. Items past the age or attempt limit are logged as failures and dropped. Each remaining
 * item is sent again, and a success is logged. A failure is kept with its attempt count raised by
 * one. The leftovers are then merged with any entries queued during the run and saved. Returning
 * retry makes WorkManager rerun this same job after the exponential backoff set up in
 * RetryQueue.schedule.
 */
package com.selvalix.passtomsg

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * 전송 실패 큐를 재시도하는 백그라운드 Worker.
 * 성공분은 로그에 "재전송 성공"으로 기록, 만료/포기분은 "재전송 포기"로 기록 후 큐에서 제거.
 */
class RetryWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val ctx = applicationContext

        // 토글이 꺼져 있으면 큐를 비우고 종료 (재예약하지 않음)
        if (!RuleStore(ctx).isRetryEnabled()) {
            // Returning success here means WorkManager does not run the job again. The queue stays
            // empty until a later add schedules new work.
            RetryQueue.save(ctx, emptyList())
            return Result.success()
        }

        // Read once, so every item in this run is aged against the same instant, and dropped items
        // are logged with that time.
        val now = System.currentTimeMillis()
        val keep = ArrayList<RetryQueue.Item>()

        // This snapshot is read without the lock. Items added while the loop runs are not in it
        // and are picked up in the merge below.
        val queued = RetryQueue.list(ctx)
        for (item in queued) {
            // For example, an item created 25 hours ago exceeds the 24-hour limit. Since attempts
            // rises by one per failed run and is checked before sending, an item gets at most 10
            // resend tries. It is dropped on the run where its count has reached 10.
            val expired = now - item.createdAt > RetryQueue.MAX_AGE_MILLIS
            val exhausted = item.attempts >= RetryQueue.MAX_ATTEMPTS

            if (expired || exhausted) {
                LogStore(ctx).add(
                    LogEntry(
                        at = now,
                        from = item.sender,
                        to = item.destination(),
                        preview = item.body.replace("\n", " ").take(80),
                        msgType = item.msgType,
                        delivery = item.delivery,
                        ok = false,
                        latencyMs = 0,
                        detail = "재전송 포기 (${item.attempts}회 시도)"
                    )
                )
                continue
            }

            // Latency covers only the trySend call, not the checks before it.
            val startedAt = System.currentTimeMillis()
            val ok = trySend(ctx, item)
            if (ok) {
                // attempts + 1 is the number of this retry, because the stored count covers only
                // earlier failures.
                LogStore(ctx).add(
                    LogEntry(
                        at = startedAt,
                        from = item.sender,
                        to = item.destination(),
                        preview = item.body.replace("\n", " ").take(80),
                        msgType = item.msgType,
                        delivery = item.delivery,
                        ok = true,
                        latencyMs = System.currentTimeMillis() - startedAt,
                        detail = "재전송 성공 (${item.attempts + 1}차)"
                    )
                )
            } else {
                // copy keeps the id, so the merge below does not treat this entry as newly queued.
                keep.add(item.copy(attempts = item.attempts + 1))
            }
        }

        // The saved queue is replaced with the items that still failed, plus those that a failed
        // forward queued while this run was sending (RetryQueue.add takes the same lock).
        val left = synchronized(RetryQueue) {
            (keep + RetryQueue.list(ctx).filter { n -> queued.none { it.id == n.id } })
                .also { RetryQueue.save(ctx, it) }
        }
        // 아직 실패분이 있으면 지수 백오프 재예약
        return if (left.isEmpty()) Result.success() else Result.retry()
    }

    /**
     * Returns whatever the forwarder reports. Any exception counts as a failed send, so the item
     * is kept and its attempt count is raised rather than the job failing.
     */
    private fun trySend(ctx: Context, item: RetryQueue.Item): Boolean {
        return try {
            if (item.delivery == DeliveryType.HTTP.name) {
                // A stored auth name that does not match an AuthType falls back to NONE instead of
                // throwing.
                val auth = runCatching { AuthType.valueOf(item.authType) }.getOrDefault(AuthType.NONE)
                // 전송 설정만 담은 최소 규칙 객체를 구성
                val dummy = Rule(
                    type = RuleType.ALL,
                    value = "",
                    target = item.target,
                    delivery = DeliveryType.HTTP,
                    url = item.url,
                    authType = auth,
                    authHeader = item.authHeader,
                    authValue = item.authValue
                )
                // An unrecognised msgType name is forwarded as SMS.
                val type = runCatching { MsgType.valueOf(item.msgType) }.getOrDefault(MsgType.SMS)
                HttpForwarder.forward(ctx, dummy, item.sender, item.body, type)
            } else {
                // Any delivery value other than HTTP, including an empty one, is sent by SMS to
                // target.
                SmsForwarder.forward(ctx, item.target, item.sender, item.body)
            }
        } catch (e: Throwable) {
            Log.e("RetryWorker", "재전송 시도 실패", e)
            false
        }
    }
}
