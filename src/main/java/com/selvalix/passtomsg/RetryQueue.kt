/*
 * Keeps messages whose forwarding failed in a JSON array stored under one SharedPreferences key,
 * and asks WorkManager to resend them later. add builds an Item from the rule's delivery settings,
 * appends it to what list reads back, writes the whole array with save, and then calls schedule.
 * schedule enqueues a single uniquely named one-time job. That job's worker reads the queue and
 * writes the remainder back through save. add, save and the worker's final merge all lock on this
 * object, so an append and the worker's rewrite cannot interleave.
 */
package com.selvalix.passtomsg

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 전송 실패분을 보관하는 큐(SharedPreferences JSON).
 * WorkManager(지수 백오프)로 재시도한다.
 */
object RetryQueue {

    private const val PREFS = "passtomsg_retry"
    private const val KEY_QUEUE = "queue"
    /**
     * A second schedule call finds the existing job by this unique name, so only one retry job is
     * pending at a time.
     */
    private const val WORK_NAME = "retry_forward"

    /** 24시간 넘게 실패한 건은 폐기 */
    const val MAX_AGE_MILLIS = 24L * 60 * 60 * 1000

    /** 최대 시도 횟수. 넘으면 폐기 */
    const val MAX_ATTEMPTS = 10

    /**
     * Used as both the first delay and the exponential backoff base, so WorkManager's reruns wait
     * about 30 s, 60 s, 120 s and so on, doubling each time.
     */
    private const val INITIAL_DELAY_SEC = 30L

    /**
     * Holds a full copy of the delivery settings, so a resend does not depend on the rule still
     * existing. The id stays the same across attempt-count copies, and the worker uses it to tell
     * old entries from newly queued ones.
     */
    data class Item(
        val id: String = UUID.randomUUID().toString(),
        val createdAt: Long,
        val attempts: Int = 0,
        val sender: String,
        val body: String,
        val msgType: String,
        // 전송 방식 (재전송 시 규칙 재조회 없이 그대로 사용)
        val delivery: String,   // DeliveryType.name
        val target: String,     // SMS면 전달번호
        val url: String,        // HTTP면 URL
        val authType: String,   // AuthType.name
        val authHeader: String,
        val authValue: String
    ) {
        /**
         * The key names must match the ones fromJson reads, or that field comes back as its
         * default.
         */
        fun toJson(): JSONObject = JSONObject().apply {
            put("id", id)
            put("createdAt", createdAt)
            put("attempts", attempts)
            put("sender", sender)
            put("body", body)
            put("msgType", msgType)
            put("delivery", delivery)
            put("target", target)
            put("url", url)
            put("authType", authType)
            put("authHeader", authHeader)
            put("authValue", authValue)
        }

        /**
         * Returns the address shown in log entries: the URL for HTTP delivery and the target for
         * anything else.
         */
        fun destination(): String =
            if (delivery == DeliveryType.HTTP.name) url else target

        companion object {
            /**
             * Missing fields get defaults rather than throwing. For example, a missing createdAt
             * reads as 0, so the worker sees the item as older than MAX_AGE_MILLIS and drops it.
             */
            fun fromJson(o: JSONObject) = Item(
                id = o.optString("id", UUID.randomUUID().toString()),
                createdAt = o.optLong("createdAt"),
                attempts = o.optInt("attempts"),
                sender = o.optString("sender"),
                body = o.optString("body"),
                msgType = o.optString("msgType"),
                delivery = o.optString("delivery"),
                target = o.optString("target"),
                url = o.optString("url"),
                authType = o.optString("authType"),
                authHeader = o.optString("authHeader"),
                authValue = o.optString("authValue")
            )
        }
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** 큐에 추가하고 재시도 작업을 예약한다. */
    @Synchronized
    fun add(context: Context, rule: Rule, sender: String, body: String, msgType: MsgType) {
        // attempts starts at 0, and createdAt is the moment of the first failure, which is what
        // the 24-hour limit is measured from.
        val item = Item(
            createdAt = System.currentTimeMillis(),
            sender = sender,
            body = body,
            msgType = msgType.name,
            delivery = rule.delivery.name,
            target = rule.target,
            url = rule.url,
            authType = rule.authType.name,
            authHeader = rule.authHeader,
            authValue = rule.authValue
        )
        // This read-modify-write runs under the object lock, so it cannot interleave with another
        // add or with the worker's merge of what is left.
        save(context, list(context) + item)
        schedule(context)
    }

    fun list(context: Context): List<Item> {
        // If nothing has been stored yet, the queue is empty.
        val raw = prefs(context).getString(KEY_QUEUE, null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = ArrayList<Item>(arr.length())
            for (i in 0 until arr.length()) out.add(Item.fromJson(arr.getJSONObject(i)))
            out
        } catch (_: Throwable) {
            emptyList()
        }
    }

    @Synchronized
    fun save(context: Context, items: List<Item>) {
        val arr = JSONArray()
        for (it in items) arr.put(it.toJson())
        // apply() writes to disk in the background, but it updates the in-memory preferences at
        // once, so a list call right after this sees the new queue.
        prefs(context).edit().putString(KEY_QUEUE, arr.toString()).apply()
    }

    /** 큐에 항목이 있을 때만 재시도 작업 예약. KEEP 정책으로 중복 예약 방지. */
    fun schedule(context: Context) {
        // An empty queue enqueues nothing, so no job runs with no work to do.
        if (list(context).isEmpty()) return
        val req = OneTimeWorkRequest.Builder(RetryWorker::class.java)
            .setInitialDelay(INITIAL_DELAY_SEC, TimeUnit.SECONDS)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, INITIAL_DELAY_SEC, TimeUnit.SECONDS)
            .build()
        // KEEP leaves a pending or running job untouched and discards this request, so repeated
        // adds do not push back the time of the first retry.
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, req)
    }
}
