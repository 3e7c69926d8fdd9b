/*
 * Sends one received message as a UTF-8 JSON POST to the rule's URL, retrying only when the stored
 * retry setting is on. forward builds the payload once and hands it to post for each attempt. post
 * opens a fresh connection, adds auth headers through applyAuth, writes the body and treats any
 * 2xx status as success. Failures and exceptions are logged and become false, so callers only see
 * the final outcome.
 */
package com.selvalix.passtomsg

import android.content.Context
import android.util.Base64
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * 규칙의 URL로 수신 메시지를 JSON POST 로 전달한다.
 *
 * Body 예:
 *  {"sender":"010...","message":"본문","type":"SMS|LMS|MMS","receivedAt":1714000000000}
 * MMS 이미지가 있으면 "attachments":[{"contentType":"image/jpeg","dataBase64":"..."}] 가 추가된다.
 * 한글 인코딩은 UTF-8.
 *
 * 인증(Bearer / ApiKey)은 헤더로 붙여 보낸다.
 */
object HttpForwarder {

    /**
     * Both timeouts are in milliseconds and apply again on every attempt.
     */
    private const val TAG = "HttpForwarder"
    private const val CONNECT_TIMEOUT = 8_000
    private const val READ_TIMEOUT = 8_000

    /** context 로 재시도 설정을 읽어 자동 재시도. 최종 성공/실패만 반환. */
    fun forward(
        context: Context,
        rule: Rule,
        sender: String,
        body: String,
        msgType: MsgType,
        attachments: List<MmsReader.Attachment> = emptyList(),
    ): Boolean {
        // Trimming before the blank check rejects a URL of only spaces without making any attempt.
        val url = rule.url.trim()
        if (url.isBlank()) return false

        // The payload string is built once and reused by every attempt, so receivedAt is the time
        // forward was called, not the time of a retry.
        val payload = JSONObject()
            .put("sender", sender)
            .put("message", body)
            .put("type", msgType.name)
            .put("receivedAt", System.currentTimeMillis())
            .apply {
                // With no attachments the key is left out entirely rather than sent as an empty
                // array.
                if (attachments.isNotEmpty()) {
                    put("attachments", JSONArray().apply {
                        attachments.forEach { a ->
                            put(
                                JSONObject()
                                    .put("contentType", a.contentType)
                                    .put("dataBase64", Base64.encodeToString(a.bytes, Base64.NO_WRAP))
                            )
                        }
                    })
                }
            }
            .toString()

        // RuleStore is read on each call, so changing the setting affects the next message;
        // enabled gives 3 attempts, disabled gives exactly 1.
        val maxAttempts = if (RuleStore(context).isRetryEnabled()) MAX_ATTEMPTS else 1
        for (attempt in 1..maxAttempts) {
            if (post(url, payload, rule, attempt)) return true
            // The pause comes only between attempts: 3 failed attempts give two 1.5 s pauses and
            // none after the last.
            if (attempt < maxAttempts) sleepQuietly(RETRY_DELAY_MILLIS)
        }
        return false
    }

    private const val MAX_ATTEMPTS = 3
    private const val RETRY_DELAY_MILLIS = 1_500L

    private fun sleepQuietly(ms: Long) {
        // If the sleep is interrupted it ends early and the loop simply makes its next attempt.
        try { Thread.sleep(ms) } catch (_: Throwable) { /* ignore */ }
    }

    private fun post(urlStr: String, payload: String, rule: Rule, attempt: Int): Boolean {
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = CONNECT_TIMEOUT
                readTimeout = READ_TIMEOUT
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Accept", "application/json")
                // applyAuth runs after the content headers are set and may add one more header.
                applyAuth(this, rule)
            }

            conn.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }

            // Reading the status code completes the request after the body write above.
            val code = conn.responseCode
            // Any non-2xx status, including 3xx or 4xx, counts as a failure and can be retried.
            val ok = code in 200..299
            // The error stream may be null, which yields an empty string; at most 300 characters
            // are kept for the log.
            val body = (if (ok) conn.inputStream else conn.errorStream)
                ?.use { BufferedReader(InputStreamReader(it)).readText() }
                ?.take(300)
                .orEmpty()

            if (ok) Log.i(TAG, "전달 성공 -> $urlStr (HTTP $code, ${attempt}차)")
            else Log.e(TAG, "전달 실패 -> $urlStr (HTTP $code, ${attempt}차) $body")
            ok
        } catch (e: Exception) {
            Log.e(TAG, "전달 예외 -> $urlStr (${attempt}차)", e)
            false
        } finally {
            // Runs on success, failure and exception alike.
            conn?.disconnect()
        }
    }

    /** 규칙에 인증 값이 있으면 헤더로 부착. 그 외 유형이나 빈 값은 아무것도 안 붙임. */
    private fun applyAuth(conn: HttpURLConnection, rule: Rule) {
        // Auth types other than BEARER and API_KEY add no header.
        when (rule.authType) {
            AuthType.BEARER -> {
                if (rule.authValue.isNotBlank()) {
                    conn.setRequestProperty("Authorization", "Bearer ${rule.authValue}")
                }
            }
            AuthType.API_KEY -> {
                // The header name falls back to X-API-Key, but nothing is sent when the value is
                // blank.
                val header = rule.authHeader.ifBlank { "X-API-Key" }
                if (rule.authValue.isNotBlank()) {
                    conn.setRequestProperty(header, rule.authValue)
                }
            }
            else -> Unit
        }
    }
}
