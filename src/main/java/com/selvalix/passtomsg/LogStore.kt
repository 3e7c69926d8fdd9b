package com.selvalix.passtomsg

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray

/**
 * [LogStore.add] 는 저장소 쓰기(읽기→필터(만료 제거)→take(MAX_ENTRIES)→쓰기)를
 * 동기화 블록 안에서 수행한다.
 *
 * [KEY_LOGS]를 쓸 때는 [getLogs]와 같은 만료 기준(now - [RETENTION_MILLIS])을 적용해 7일이 지난
 * 행을 걸러낸다.
 */
class LogStore(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** @return 최신순(추가한 순) 로그 목록, 만료([RETENTION_MILLIS] 초과)된 행은 제외 */
    fun getLogs(): List<LogEntry> {
        val cutoff = System.currentTimeMillis() - RETENTION_MILLIS
        // Reads filter expired rows too, since storage is only pruned on add.
        return readAll().filter { it.at >= cutoff }
    }

    /** 로그 한 건을 추가한다. (최대 [MAX_ENTRIES]개, [RETENTION_MILLIS] 초과분은 자동 제거) */
    // 호출마다 새 인스턴스를 만들므로 잠금은 클래스 하나로 모든 인스턴스가 함께 쓴다.
    fun add(entry: LogEntry) = synchronized(LogStore::class.java) {
        val cutoff = System.currentTimeMillis() - RETENTION_MILLIS
        // New entry goes first so the list stays newest-first; take(MAX_ENTRIES) then drops the
        // oldest rows, e.g. 501 rows become 500.
        val updated = (listOf(entry) + readAll())
            .filter { it.at >= cutoff }
            .take(MAX_ENTRIES)
        val arr = JSONArray()
        updated.forEach { arr.put(it.toJson()) }
        // apply() writes asynchronously; the in-memory prefs value is updated at once, so a
        // following readAll sees it.
        prefs.edit().putString(KEY_LOGS, arr.toString()).apply()
    }

    private fun readAll(): List<LogEntry> {
        val raw = prefs.getString(KEY_LOGS, null) ?: return emptyList()
        // Any malformed stored JSON yields an empty list instead of throwing, so the next add
        // overwrites it with only fresh entries.
        return runCatching {
            val arr = JSONArray(raw)
            buildList(arr.length()) {
                for (i in 0 until arr.length()) add(LogEntry.fromJson(arr.getJSONObject(i)))
            }
        }.getOrDefault(emptyList())
    }

    companion object {
        private const val PREFS = "passtomsg_logs"
        private const val KEY_LOGS = "logs"
        /** 최대 보관 개수. 초과 시 오래된 행부터 제거. */
        private const val MAX_ENTRIES = 500
        /** 보관 기간(밀리초). 7일 초과분은 자동 삭제. */
        private const val RETENTION_MILLIS = 7L * 24 * 60 * 60 * 1000
    }
}
