package com.selvalix.passtomsg

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/**
 * 전달 ON/OFF 상태와 규칙 목록 등 설정 저장.
 * 규칙은 JSON 배열로 직렬화한다.
 */
class RuleStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // ----- 전달 ON/OFF -----

    val isForwardingEnabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, false)

    fun setForwardingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /** 운영 만료 시각(ms). 0 이면 무기한(종료할 때까지). */
    fun getActiveUntil(): Long = prefs.getLong(KEY_ACTIVE_UNTIL, 0L)

    /** 마지막으로 선택한 지속 시간(분). 기본 30. 0 = 항상 켜기. */
    fun getLastDurationMinutes(): Int = prefs.getInt(KEY_LAST_DURATION, 30)

    fun start(durationMillis: Long, durationMinutes: Int) {
        prefs.edit()
            .putBoolean(KEY_ENABLED, true)
            .putLong(KEY_ACTIVE_UNTIL, System.currentTimeMillis() + durationMillis)
            .putInt(KEY_LAST_DURATION, durationMinutes)
            .apply()
    }

    /** 만료 없이 켜두기. */
    fun startAlways() {
        prefs.edit()
            .putBoolean(KEY_ENABLED, true)
            .putLong(KEY_ACTIVE_UNTIL, 0L)
            .putInt(KEY_LAST_DURATION, DURATION_ALWAYS)
            .apply()
    }

    fun stop() {
        prefs.edit()
            .putBoolean(KEY_ENABLED, false)
            .putLong(KEY_ACTIVE_UNTIL, 0L)
            .apply()
    }

    /** 켜져 있고, 만료 시각이 아직 안 지났을 때만 true. */
    fun isActiveNow(): Boolean {
        if (!isForwardingEnabled) return false
        val until = getActiveUntil()
        // An expiry of 0 means no expiry. Otherwise the stored time is compared with the current
        // wall clock, so changing the device clock shifts the expiry.
        return until == 0L || System.currentTimeMillis() < until
    }

    /** MMS 중복 수신 방지용 — 마지막으로 처리한 MMS _id */
    fun getLastMmsId(): Long = prefs.getLong(KEY_LAST_MMS_ID, 0L)
    fun setLastMmsId(id: Long) = prefs.edit().putLong(KEY_LAST_MMS_ID, id).apply()

    /** 첫 실행 권한 안내를 이미 띄웠는지 (앱 시작 시 1회만). */
    fun hasAskedPermission(): Boolean = prefs.getBoolean(KEY_ASKED, false)
    fun setAskedPermission(asked: Boolean) = prefs.edit().putBoolean(KEY_ASKED, asked).apply()

    /** 권한 안내를 마지막으로 본 버전. */
    fun getPermVersion(): Int = prefs.getInt(KEY_PERM_VERSION, 0)
    fun setPermVersion(v: Int) = prefs.edit().putInt(KEY_PERM_VERSION, v).apply()

    // ----- 텍스트 룰 -----

    fun getRules(): MutableList<Rule> {
        val json = prefs.getString(KEY_RULES, null) ?: return mutableListOf()
        // Any parse failure, including one bad element, returns an empty list instead of throwing.
        // The list is built in one pass, so callers never get some rules without the rest.
        return try {
            val arr = JSONArray(json)
            MutableList(arr.length()) { Rule.fromJson(arr.getJSONObject(it)) }
        } catch (e: Throwable) {
            mutableListOf()
        }
    }

    fun saveRules(rules: List<Rule>) {
        val arr = JSONArray()
        rules.forEach { arr.put(it.toJson()) }
        prefs.edit().putString(KEY_RULES, arr.toString()).apply()
    }

    fun upsert(rule: Rule) {
        // This read-modify-write reloads the whole list each time. If the stored JSON failed to
        // parse, the saved result starts from an empty list.
        val list = getRules()
        val idx = list.indexOfFirst { it.id == rule.id }
        // Matching is by id: an existing id is replaced in place and keeps its position; a new id
        // is appended at the end.
        if (idx >= 0) list[idx] = rule else list.add(rule)
        saveRules(list)
    }

    fun delete(id: String) {
        saveRules(getRules().filterNot { it.id == id })
    }

    // ----- 테마 -----
    fun getThemeMode(): Int = prefs.getInt(KEY_THEME, 0)
    fun setThemeMode(mode: Int) = prefs.edit().putInt(KEY_THEME, mode).apply()

    // ----- 응답 결과 알림 (기본 켜짐) -----
    fun isNotifyEnabled(): Boolean = prefs.getBoolean(KEY_NOTIFY, true)
    fun setNotifyEnabled(v: Boolean) = prefs.edit().putBoolean(KEY_NOTIFY, v).apply()

    // ----- 중복 방지 (기본 꺼짐) -----
    fun isDedupEnabled(): Boolean = prefs.getBoolean(KEY_DEDUP, false)
    fun setDedupEnabled(v: Boolean) = prefs.edit().putBoolean(KEY_DEDUP, v).apply()

    // ----- 일시 오류 재시도 (기본 켜짐) -----
    fun isRetryEnabled(): Boolean = prefs.getBoolean(KEY_RETRY, true)
    fun setRetryEnabled(v: Boolean) = prefs.edit().putBoolean(KEY_RETRY, v).apply()

    // ----- 자동응답 운영시간(업무시간) — 기본 꺼짐 -----
    fun isBizHoursEnabled(): Boolean = prefs.getBoolean(KEY_BIZ_ENABLED, false)
    fun setBizHoursEnabled(v: Boolean) = prefs.edit().putBoolean(KEY_BIZ_ENABLED, v).apply()

    /** 업무 요일 — Calendar.DAY_OF_WEEK 값 집합. 기본 월~금(2..6). */
    fun getBizDays(): Set<Int> {
        val raw = prefs.getString(KEY_BIZ_DAYS, null) ?: return DEFAULT_BIZ_DAYS
        // Only a missing key falls back to Monday through Friday. A stored empty string splits to
        // one blank token, which is dropped, so the result is an empty set with no workdays.
        return raw.split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()
    }
    fun setBizDays(days: Set<Int>) =
        prefs.edit().putString(KEY_BIZ_DAYS, days.sorted().joinToString(",")).apply()

    /** 업무 시간(분 단위, 자정 기준). 기본 09:00~18:00 → 540~1080. */
    fun getBizStart(): Int = prefs.getInt(KEY_BIZ_START, 9 * 60)
    fun getBizEnd(): Int = prefs.getInt(KEY_BIZ_END, 18 * 60)
    fun setBizTime(startMin: Int, endMin: Int) =
        prefs.edit().putInt(KEY_BIZ_START, startMin).putInt(KEY_BIZ_END, endMin).apply()

    /** 업무 외 자동 안내 문구. 비어 있으면 기본 문구. */
    fun getAfterHoursText(): String =
        prefs.getString(KEY_BIZ_TEXT, null)?.takeIf { it.isNotBlank() } ?: DEFAULT_AFTER_HOURS_TEXT
    fun setAfterHoursText(text: String) = prefs.edit().putString(KEY_BIZ_TEXT, text).apply()

    // ----- 번호별 마지막 자동응답 시각(ms) -----
    fun getLastReplyAt(number: String): Long = prefs.getLong(KEY_REPLY_PREFIX + number, 0L)
    /**
     * Uses one preference key per phone number, built from the prefix plus the raw number.
     * Different spellings of the same number are stored separately.
     */
    fun setLastReplyAt(number: String, at: Long) = prefs.edit().putLong(KEY_REPLY_PREFIX + number, at).apply()

    // ----- 실제 SMS 발송 결과 기록(자가 진단용) -----
    /** 마지막 시도의 (성공여부, 사유). 시도 전엔 없음. */
    fun recordSmsSendResult(ok: Boolean, detail: String) {
        prefs.edit()
            .putBoolean(KEY_SMS_LAST_OK, ok)
            .putLong(KEY_SMS_LAST_AT, System.currentTimeMillis())
            .putString(KEY_SMS_LAST_DETAIL, detail)
            .apply()
    }

    /** sms_last_at / sms_last_ok 변경을 관찰. 반환된 리스너를 unwatch/해제에 넘긴다. */
    fun watchSmsSendResult(onChange: () -> Unit): SharedPreferences.OnSharedPreferenceChangeListener {
        // The SharedPreferences framework holds registered listeners only weakly, so the caller
        // must keep this returned instance alive and pass the same one to unwatch.
        val l = SharedPreferences.OnSharedPreferenceChangeListener { _, k ->
            if (k == KEY_SMS_LAST_AT || k == KEY_SMS_LAST_OK) onChange()
        }
        prefs.registerOnSharedPreferenceChangeListener(l); return l
    }

    fun unwatch(l: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.unregisterOnSharedPreferenceChangeListener(l)
    }

    /** 최근 발송이 실패였으면 (시각, 사유) 반환. 성공이면 null. */
    fun getSmsSendFailure(): Pair<Long, String>? {
        // With no send recorded yet there is no failure to report.
        if (!prefs.contains(KEY_SMS_LAST_OK)) return null
        if (prefs.getBoolean(KEY_SMS_LAST_OK, true)) return null
        // Returns 0 for the time if the timestamp is absent, and an empty string if the detail is
        // absent.
        return prefs.getLong(KEY_SMS_LAST_AT, 0L) to (prefs.getString(KEY_SMS_LAST_DETAIL, "") ?: "")
    }

    // ----- 마지막으로 전달한 본문의 해시와 시각(중복 전달 가드용) -----
    fun getLastForwarded(): Pair<Int, Long> =
        prefs.getInt(KEY_LAST_BODY_HASH, 0) to prefs.getLong(KEY_LAST_BODY_AT, 0L)
    fun setLastForwarded(bodyHash: Int, at: Long) =
        prefs.edit().putInt(KEY_LAST_BODY_HASH, bodyHash).putLong(KEY_LAST_BODY_AT, at).apply()

    companion object {
        private const val PREFS = "passtomsg_prefs"
        private const val KEY_ENABLED = "forwarding_enabled"
        private const val KEY_RULES = "rules"
        private const val KEY_ASKED = "asked_permission"
        private const val KEY_PERM_VERSION = "perm_version"
        private const val KEY_LAST_MMS_ID = "last_mms_id"
        private const val KEY_LAST_DURATION = "last_duration_min"
        private const val KEY_ACTIVE_UNTIL = "active_until"
        private const val KEY_THEME = "theme_mode"
        private const val KEY_NOTIFY = "notify_result"
        private const val KEY_DEDUP = "dedup_enabled"
        private const val KEY_REPLY_PREFIX = "reply_at_"
        private const val KEY_SMS_LAST_OK = "sms_last_ok"
        private const val KEY_SMS_LAST_AT = "sms_last_at"
        private const val KEY_SMS_LAST_DETAIL = "sms_last_detail"
        private const val KEY_LAST_BODY_HASH = "last_body_hash"
        private const val KEY_LAST_BODY_AT = "last_body_at"
        private const val KEY_RETRY = "retry_enabled"
        private const val KEY_BIZ_ENABLED = "biz_hours_enabled"
        private const val KEY_BIZ_DAYS = "biz_days"
        private const val KEY_BIZ_START = "biz_start_min"
        private const val KEY_BIZ_END = "biz_end_min"
        private const val KEY_BIZ_TEXT = "biz_after_hours_text"
        // 기본 월~금(Calendar: 2=월 .. 6=금). 일/토 = 비업무.
        val DEFAULT_BIZ_DAYS = setOf(2, 3, 4, 5, 6)
        const val DEFAULT_AFTER_HOURS_TEXT =
            "업무시간은 평일 9시부터 18시까지입니다. 질의하신 내용은 상담원이 영업시간 내 확인하여 빠르게 답변드리도록 하겠습니다."

        /** 지속 시간 "항상 켜기" 옵션. */
        const val DURATION_ALWAYS = 0
    }
}
