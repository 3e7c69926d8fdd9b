package com.selvalix.passtomsg

import android.telephony.SmsManager
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestWorkerBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class RetryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = RuleStore(app)
    private val endpoint = Endpoint()

    @After fun tearDown() = endpoint.stop()

    /**
     * This unique-work name has to match the one RetryQueue enqueues under. Otherwise the state
     * checks read an empty list.
     */
    private fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("retry_forward").get()

    /** Runs the worker that RetryQueue enqueued (WorkManager itself would start it 30 s later). */
    private fun runRetry(): ListenableWorker.Result = TestWorkerBuilder.from(app, RetryWorker::class.java, Executors.newSingleThreadExecutor()).build().doWork()

    /**
     * The URL points at the local endpoint, so every HTTP item hits it and its `code` decides
     * success or failure.
     */
    private fun item(createdAt: Long, attempts: Int) = RetryQueue.Item(createdAt = createdAt, attempts = attempts,
        sender = "010", body = "b", msgType = "SMS", delivery = "HTTP", target = "", url = endpoint.url,
        authType = "NONE", authHeader = "", authValue = "")

    @Test
    fun failedHttpSendSucceedsOnRetry() {
        store.startAlways()
        store.upsert(Rule(type = RuleType.ALL, value = "", target = "", delivery = DeliveryType.HTTP, url = endpoint.url))
        // A 500 response makes the first send fail, which logs a failure and queues one item.
        endpoint.code = 500
        Forwarding.dispatch(app, "01012345678", "hello", MsgType.SMS)
        assertFalse(LogStore(app).getLogs().single().ok)
        assertEquals(1, RetryQueue.list(app).size)
        assertEquals(WorkInfo.State.ENQUEUED, work().single().state)

        endpoint.code = 200
        assertEquals(ListenableWorker.Result.success(), runRetry())
        assertTrue(RetryQueue.list(app).isEmpty())
        val log = LogStore(app).getLogs().first()
        assertTrue(log.ok)
        // The detail counts attempts: the first retry after one failed send is logged as the 1st.
        assertEquals("재전송 성공 (1차)", log.detail)
    }

    @Test
    fun queuedSmsIsSentAgainBySms() {
        // The stored item already has 2 attempts, so this run is its 3rd, as the expected detail
        // shows.
        RetryQueue.save(app, listOf(item(System.currentTimeMillis(), 2).copy(delivery = "SMS", target = "01099990000")))
        assertEquals(ListenableWorker.Result.success(), runRetry())
        @Suppress("DEPRECATION") val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        // The resent text carries the sender in brackets and a newline before the body.
        assertEquals("01099990000" to "[010]\nb", sent.destinationAddress to sent.text)
        assertEquals("재전송 성공 (3차)", LogStore(app).getLogs().single().detail)
        assertTrue(RetryQueue.list(app).isEmpty())
    }

    @Test
    fun expiredAndExhaustedItemsAreDroppedAndOthersKept() {
        val now = System.currentTimeMillis()
        endpoint.code = 500
        // This queue holds one item 25 h old, which is expected to expire, and one at
        // MAX_ATTEMPTS, which is exhausted. A third at 3 attempts stays eligible.
        RetryQueue.save(app, listOf(item(now - 25 * 3_600_000L, 0), item(now, RetryQueue.MAX_ATTEMPTS), item(now, 3)))
        // One item survives, so the worker asks to run again.
        assertEquals(ListenableWorker.Result.retry(), runRetry())
        val logs = LogStore(app).getLogs()
        // Logs come newest first, so the drop of the expired item, made first, is listed last.
        assertEquals(listOf("재전송 포기 (10회 시도)", "재전송 포기 (0회 시도)"), logs.map { it.detail })
        // The survivor failed once more: 3 becomes 4.
        assertEquals(4, RetryQueue.list(app).single().attempts)

        // With retry off, a run empties the queue.
        store.setRetryEnabled(false)
        runRetry()
        assertTrue(RetryQueue.list(app).isEmpty())
    }

    @Test
    fun failureQueuedWhileRetrySendsIsKept() {
        RetryQueue.save(app, listOf(item(System.currentTimeMillis(), 0)))
        // This item is added while the worker's HTTP send is in flight. The worker's final save
        // must not overwrite it.
        endpoint.onRequest = { RetryQueue.add(app, Rule(type = RuleType.ALL, value = "", target = "01099990000"), "011", "new", MsgType.SMS) }
        assertEquals(ListenableWorker.Result.retry(), runRetry())
        assertEquals(listOf("011"), RetryQueue.list(app).map { it.sender })
    }
}
