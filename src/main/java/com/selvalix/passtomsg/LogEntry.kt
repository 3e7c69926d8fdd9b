/*
 * Holds one delivery log record and converts it to and from a JSONObject using the same keys.
 * fromJson uses opt getters, so a missing key gives 0, false or an empty string instead of
 * throwing.
 */
package com.selvalix.passtomsg

import org.json.JSONObject

/** 전달 로그 한 건. */
data class LogEntry(
    val at: Long,
    val from: String,
    val to: String,
    val preview: String,
    val msgType: String,
    val delivery: String,
    val ok: Boolean,
    val latencyMs: Long,
    val detail: String = "",
) {
    /**
     * These key names must stay in step with fromJson, or saved entries will read back as
     * defaults.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("at", at); put("from", from); put("to", to); put("preview", preview)
        put("msgType", msgType); put("delivery", delivery); put("ok", ok)
        put("latencyMs", latencyMs); put("detail", detail)
    }

    companion object {
        /**
         * A missing detail reads back as an empty string, which matches the constructor default.
         */
        fun fromJson(o: JSONObject) = LogEntry(
            at = o.optLong("at"), from = o.optString("from"), to = o.optString("to"),
            preview = o.optString("preview"), msgType = o.optString("msgType"),
            delivery = o.optString("delivery"), ok = o.optBoolean("ok"),
            latencyMs = o.optLong("latencyMs"), detail = o.optString("detail"),
        )
    }
}
