package com.selvalix.passtomsg

import java.util.UUID
import org.json.JSONObject

data class Rule(
    val id: String = UUID.randomUUID().toString(),
    val type: RuleType,
    val value: String,           // главный критерий (номер или ключевое слово)
    val value2: String = "",     // второй критерий (только для NUMBER_AND_KEYWORD)
    val target: String,          // номер приёмника; для HTTP-правила может быть пустым
    val matchSms: Boolean = true,
    val matchLms: Boolean = true,
    val matchMms: Boolean = false,   // по умолчанию MMS/медиа не пересылаем
    val matchCall: Boolean = false,  // по умолчанию звонки не пересылаем
    val enabled: Boolean = true,
    val delivery: DeliveryType = DeliveryType.SMS,
    val url: String = "",        // куда отправлять (когда delivery = HTTP)
    val authType: AuthType = AuthType.NONE,
    val authHeader: String = "X-API-Key", // имя заголовка
    val authValue: String = "",  // значение токена/ключа
    val autoReply: Boolean = false,      // отвечать отправителю автоматически
    val replyText: String = ""           // текст автоответа
) {
    fun allows(msg: MsgType): Boolean = when (msg) {
        MsgType.SMS -> matchSms
        MsgType.LMS -> matchLms
        MsgType.MMS -> matchMms
        MsgType.CALL -> matchCall
    }

    /** Адресат правила: url для HTTP, иначе номер приёмника. */
    fun destinationKey(): String = if (delivery == DeliveryType.HTTP) url else target

    /** Есть ли вообще адресат (у HTTP может не быть номера). */
    fun hasDestination(): Boolean = destinationKey().isNotBlank()

    /**
     * Дублирует ли это правило другое — по критериям ПОИСКА и адресату.
     * Номера сравниваются только по цифрам, поэтому разное форматирование
     * одного номера считается одним правилом. Для HTTP вместо номера
     * приёмника сравнивается url.
     */
    fun isSameAs(other: Rule): Boolean = identity() == other.identity()

    /**
     * Builds the key that isSameAs compares: type, first criterion, second criterion, delivery,
     * destination. For example, rules for "+7 (900) 123-45-67" and "79001234567" with the same
     * target give equal keys. The id, the match flags, enabled, the auth fields and the auto-reply
     * fields are left out, so rules differing only in these still count as duplicates.
     */
    private fun identity(): List<Any> {
        fun digits(s: String) = s.filter { it.isDigit() }
        val v1 = when (type) {
            // For number rules only digits count; an empty value and a value with no digits both
            // give "".
            RuleType.NUMBER, RuleType.NUMBER_AND_KEYWORD -> digits(value)
            RuleType.KEYWORD -> value.trim()
            // An ALL rule has no search criterion, so two ALL rules differ only by delivery and
            // destination.
            RuleType.ALL -> ""
        }
        val v2 = if (type == RuleType.NUMBER_AND_KEYWORD) value2.trim() else ""
        val dest = if (delivery == DeliveryType.HTTP) {
            url.trim().trimEnd('/').lowercase()
        } else {
            digits(target)
        }
        return listOf(type, v1, v2, delivery, dest)
    }

    /**
     * Enums are stored by name; renaming a constant makes older saved rules fall back to the
     * defaults in fromJson.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("type", type.name)
        put("value", value)
        put("value2", value2)
        put("target", target)
        put("matchSms", matchSms)
        put("matchLms", matchLms)
        put("matchMms", matchMms)
        put("matchCall", matchCall)
        put("enabled", enabled)
        put("delivery", delivery.name)
        put("url", url)
        put("authType", authType.name)
        put("authHeader", authHeader)
        put("authValue", authValue)
        put("autoReply", autoReply)
        put("replyText", replyText)
    }

    companion object {
        /**
         * Missing fields take the same defaults as the constructor. An unknown or absent enum name
         * falls back to KEYWORD, SMS or NONE instead of failing. A missing id gets a fresh random
         * one, so the same JSON read twice gives two different ids.
         */
        fun fromJson(o: JSONObject) = Rule(
            id = o.optString("id", UUID.randomUUID().toString()),
            type = runCatching { RuleType.valueOf(o.getString("type")) }.getOrDefault(RuleType.KEYWORD),
            value = o.optString("value", ""),
            value2 = o.optString("value2", ""),
            target = o.optString("target", ""),
            matchSms = o.optBoolean("matchSms", true),
            matchLms = o.optBoolean("matchLms", true),
            matchMms = o.optBoolean("matchMms", false),
            matchCall = o.optBoolean("matchCall", false),
            enabled = o.optBoolean("enabled", true),
            delivery = runCatching { DeliveryType.valueOf(o.getString("delivery")) }
                .getOrDefault(DeliveryType.SMS),
            url = o.optString("url", ""),
            authType = runCatching { AuthType.valueOf(o.getString("authType")) }
                .getOrDefault(AuthType.NONE),
            authHeader = o.optString("authHeader", "X-API-Key"),
            authValue = o.optString("authValue", ""),
            autoReply = o.optBoolean("autoReply", false),
            replyText = o.optString("replyText", "")
        )
    }
}
