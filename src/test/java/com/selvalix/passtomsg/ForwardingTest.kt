package com.selvalix.passtomsg

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import android.telephony.TelephonyManager
import android.util.Base64
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Calendar

/** A local HTTP endpoint that records each request and answers with [code]. */
class Endpoint {
    @Volatile var code = 200
    val bodies = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()
    val headers = java.util.concurrent.CopyOnWriteArrayList<com.sun.net.httpserver.Headers>()
    /** Runs while a request waits for its answer. */
    @Volatile var onRequest: () -> Unit = {}
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/hook") { ex ->
            bodies.add(JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            headers.add(ex.requestHeaders)
            onRequest()
            ex.sendResponseHeaders(code, -1); ex.close()
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/hook"
    fun stop() = server.stop(0)
}

/** Stand-in for the phone's MMS provider (content://mms): one MMS, id 7, from 01012345678. */
class MmsStandIn : ContentProvider() {
    override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?): Cursor {
        val path = uri.path.orEmpty()
        return when {
            path == "/inbox" -> MatrixCursor(arrayOf("_id")).apply { if (args!![0].toLong() < 7) addRow(arrayOf(7L)) }
            path.endsWith("/addr") -> MatrixCursor(arrayOf("address")).apply { addRow(arrayOf("01012345678")) }
            else -> MatrixCursor(arrayOf("_id", "ct", "text")).apply {
                addRow(arrayOf(1L, "application/smil", "<smil/>"))
                addRow(arrayOf(2L, "text/plain", "사진 보냅니다"))
                if (withImage) addRow(arrayOf(3L, "image/png", null))
            }
        }
    }
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    companion object { var withImage = true }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForwardingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = RuleStore(app)
    private val endpoint = Endpoint()
    @Suppress("DEPRECATION") private val sms get() = shadowOf(SmsManager.getDefault())
    private fun logs() = LogStore(app).getLogs()

    @Before fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        store.startAlways()
        sms.clearLastSentTextMessageParams()
    }

    @After fun tearDown() = endpoint.stop()

    private fun waitFor(what: () -> Boolean) {
        val end = System.nanoTime() + 15_000_000_000L
        while (!what()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /** A GSM SMS-DELIVER PDU in UCS-2, as the radio hands it on. */
    private fun pdu(from: String, text: String): ByteArray = ByteArrayOutputStream().apply {
        val digits = from.filter(Char::isDigit)
        write(0); write(0x04); write(digits.length); write(if (from.startsWith("+")) 0x91 else 0x81)
        (if (digits.length % 2 == 1) digits + "F" else digits).chunked(2)
            .forEach { write(((it[1].digitToIntOrNull() ?: 15) shl 4) or it[0].digitToInt()) }
        write(0); write(0x08); write(byteArrayOf(0x62, 0x21, 0x21, 0, 0, 0, 0))
        val ud = text.toByteArray(Charsets.UTF_16BE); write(ud.size); write(ud)
    }.toByteArray()

    private fun rule(type: RuleType, value: String, target: String = "", url: String = "", mms: Boolean = false,
                     call: Boolean = false, auth: AuthType = AuthType.NONE, reply: String = "") =
        Rule(type = type, value = value, target = target, delivery = if (url.isEmpty()) DeliveryType.SMS else DeliveryType.HTTP,
            url = url, authType = auth, authValue = "t0k", matchMms = mms, matchCall = call,
            autoReply = reply.isNotEmpty(), replyText = reply).also(store::upsert)

    @Test
    fun receivedSmsIsForwardedBySms() {
        rule(RuleType.NUMBER, "01012345678", target = "01099990000")
        app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(pdu("+821012345678", "hello"))).putExtra("format", "3gpp"))
        waitFor { logs().isNotEmpty() }
        val sent = sms.lastSentTextMessageParams
        assertEquals("01099990000", sent.destinationAddress)
        assertTrue(sent.text.contains("+821012345678") && sent.text.contains("hello"))
        val log = logs().single()
        assertTrue(log.ok); assertEquals("SMS", log.msgType)

        sent.sentIntent.send(app, SmsManager.RESULT_ERROR_RADIO_OFF, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("무선 꺼짐(비행기 모드)", store.getSmsSendFailure()!!.second)
    }

    @Test
    fun keywordRuleForwardsJsonOverHttpWithItsAuthHeader() {
        val r = rule(RuleType.KEYWORD, "인증", url = endpoint.url, auth = AuthType.BEARER)
        Forwarding.dispatch(app, "01012345678", "인증번호 1234", MsgType.SMS)
        val json = endpoint.bodies.single()
        assertEquals("01012345678", json.getString("sender"))
        assertEquals("인증번호 1234", json.getString("message"))
        assertEquals("SMS", json.getString("type"))
        assertTrue(json.getLong("receivedAt") > 0)
        assertEquals("Bearer t0k", endpoint.headers.single().getFirst("Authorization"))
        assertTrue(logs().single().ok)

        store.upsert(r.copy(authType = AuthType.API_KEY, authHeader = "X-Token"))
        Forwarding.dispatch(app, "01012345678", "인증번호 5678", MsgType.SMS)
        assertEquals("t0k", endpoint.headers[1].getFirst("X-Token"))
        assertNull(endpoint.headers[1].getFirst("Authorization"))
    }

    @Test
    fun mmsWithImageGoesAsMmsAndTextOnlyAsLms() {
        Robolectric.setupContentProvider(MmsStandIn::class.java, "mms")
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        shadowOf(app.contentResolver).registerInputStream(Uri.parse("content://mms/part/3"), ByteArrayInputStream(png))
        rule(RuleType.NUMBER, "01012345678", url = endpoint.url, mms = true)
        val push = Intent(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION).setType("application/vnd.wap.mms-message")
        // The manifest resolves the typed push to MmsReceiver; Robolectric registers manifest receivers
        // by action alone, so the push is addressed to that receiver.
        val receiver = app.packageManager.queryBroadcastReceivers(push, 0).single().activityInfo
        app.sendBroadcast(push.setClassName(app, receiver.name))
        waitFor { endpoint.bodies.isNotEmpty() }
        val json = endpoint.bodies.single()
        assertEquals("MMS", json.getString("type"))
        assertEquals("사진 보냅니다", json.getString("message"))
        val att = json.getJSONArray("attachments").getJSONObject(0)
        assertEquals("image/jpeg", att.getString("contentType"))
        val jpeg = Base64.decode(att.getString("dataBase64"), Base64.DEFAULT)
        assertEquals(0xFF.toByte() to 0xD8.toByte(), jpeg[0] to jpeg[1])
        assertEquals(7L, store.getLastMmsId())

        store.setLastMmsId(0); MmsStandIn.withImage = false
        try { assertTrue(MmsReader.readNew(app)) } finally { MmsStandIn.withImage = true }
        assertEquals("LMS", endpoint.bodies[1].getString("type"))
        assertTrue(!endpoint.bodies[1].has("attachments"))
    }

    @Test
    fun ringingCallIsForwardedOnceWithTheCallText() {
        rule(RuleType.ALL, "", target = "01099990000", call = true)
        fun ring(number: String) = app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        ring("01012345678"); ring("01012345678")   // 벨이 울리는 동안 5초 안에 다시 들어온 상태
        ring("01055556666")
        waitFor { logs().size == 2 }
        assertEquals(listOf("01012345678", "01055556666"), logs().map { it.from }.sorted())
        assertEquals(listOf("CALL", "CALL"), logs().map { it.msgType })
        assertTrue(sms.lastSentTextMessageParams.text.contains(app.getString(R.string.call_forward_body)))
    }

    @Test
    fun outsideBusinessHoursTheAutoReplyIsTheAfterHoursText() {
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        fun at(hour: Int) = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0) }
        store.setBizDays(setOf(today))
        store.setBizTime(22 * 60, 7 * 60)
        assertEquals(listOf(true, true, false), listOf(23, 6, 12).map { AutoReply.isBusinessHours(store, at(it)) })

        store.setBizHoursEnabled(true)
        store.setBizDays(setOf(today % 7 + 1))   // 오늘은 영업일이 아니다
        rule(RuleType.NUMBER, "01012345678", target = "01099990000", reply = "확인했습니다")
        Forwarding.dispatch(app, "01012345678", "문의드립니다", MsgType.SMS)
        assertEquals("01012345678", sms.lastSentTextMessageParams.destinationAddress)
        assertEquals(store.getAfterHoursText(), sms.lastSentTextMessageParams.text)
    }

    @Test
    fun aLongForwardGoesInPartsWithASentIntentEach() {
        rule(RuleType.ALL, "", target = "01099990000")
        val body = "안녕하세요 택배가 도착했습니다 확인 부탁드립니다 ".repeat(5)
        Forwarding.dispatch(app, "01012345678", body, MsgType.SMS)
        val sent = sms.lastSentMultipartTextMessageParams
        assertEquals("[01012345678]\n$body", sent.parts.joinToString(""))
        assertTrue(sent.parts.size > 1)
        assertEquals(sent.parts.size, sent.sentIntents.size)
        assertTrue(logs().single().ok)
    }

    @Test
    fun twoRulesToOneDestinationSendOnce() {
        rule(RuleType.NUMBER, "01012345678", target = "01099990000")
        rule(RuleType.KEYWORD, "택배", target = "01099990000")
        Forwarding.dispatch(app, "01012345678", "택배 도착", MsgType.SMS)
        assertEquals(1, logs().size)
    }

    @Test
    fun autoReplyAnswersOncePerCooldown() {
        rule(RuleType.NUMBER, "01012345678", target = "01099990000", reply = "확인했습니다")
        Forwarding.dispatch(app, "+82 10-1234-5678", "첫 문자", MsgType.SMS)
        assertEquals("01012345678", sms.lastSentTextMessageParams.destinationAddress)
        assertEquals("확인했습니다", sms.lastSentTextMessageParams.text)
        Forwarding.dispatch(app, "+82 10-1234-5678", "두 번째 문자", MsgType.SMS)
        assertEquals(1, logs().count { it.delivery == AutoReply.DELIVERY_REPLY })
        assertEquals(2, logs().count { it.delivery == "SMS" })
    }

    @Test
    fun nothingIsSentWhenLapsedUnmatchedDuplicatedOrOfAnotherType() {
        rule(RuleType.NUMBER_AND_KEYWORD, "5678", "01099990000").let { store.upsert(it.copy(value2 = "택배")) }
        Forwarding.dispatch(app, "01011112222", "택배 도착", MsgType.SMS)       // 번호 불일치
        Forwarding.dispatch(app, "01012345678", "안녕하세요", MsgType.SMS)      // 문자열 불일치
        Forwarding.dispatch(app, "01012345678", "택배 도착", MsgType.MMS)       // MMS는 기본으로 받지 않음
        store.start(-1_000L, 1)   // 기간이 지났고 만료 알람은 아직 울리지 않았다
        Forwarding.dispatch(app, "01012345678", "택배 도착", MsgType.SMS)
        assertFalse(store.isForwardingEnabled)
        assertNull(sms.lastSentTextMessageParams)
        assertTrue(logs().isEmpty())

        store.startAlways(); store.setDedupEnabled(true)
        repeat(2) { Forwarding.dispatch(app, "01012345678", "택배 도착", MsgType.SMS) }
        assertEquals(1, logs().size)
    }
}
