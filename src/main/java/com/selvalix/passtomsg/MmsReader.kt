package com.selvalix.passtomsg

import android.content.Context
import android.net.Uri
import android.provider.Telephony

/**
 * 휴대폰의 MMS 저장소(content://mms)에서 마지막으로 처리한 MMS 다음의 새 MMS를 읽는다.
 * 발신번호, 텍스트 파트, 이미지 파트(압축)를 모아 이미지가 없으면 LMS, 있으면 MMS로 전달한다.
 */
object MmsReader {

    class Attachment(val contentType: String, val bytes: ByteArray)

    private const val ADDR_TYPE_FROM = 137   // PduHeaders.FROM

    /** 새 MMS가 있어 처리했으면 true. */
    fun readNew(context: Context): Boolean {
        val store = RuleStore(context)
        val resolver = context.contentResolver
        val id = resolver.query(
            Telephony.Mms.Inbox.CONTENT_URI, arrayOf(Telephony.Mms._ID),
            "${Telephony.Mms._ID} > ?", arrayOf(store.getLastMmsId().toString()),
            "${Telephony.Mms._ID} DESC"
        )?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return false
        store.setLastMmsId(id)

        val sender = resolver.query(
            Uri.parse("content://mms/$id/addr"), arrayOf(Telephony.Mms.Addr.ADDRESS),
            "${Telephony.Mms.Addr.TYPE} = ?", arrayOf(ADDR_TYPE_FROM.toString()), null
        )?.use { if (it.moveToFirst()) it.getString(0) else null }.orEmpty()

        val texts = mutableListOf<String>()
        val attachments = mutableListOf<Attachment>()
        resolver.query(
            Uri.parse("content://mms/part"),
            arrayOf(Telephony.Mms.Part._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.TEXT),
            "${Telephony.Mms.Part.MSG_ID} = ?", arrayOf(id.toString()), null
        )?.use { c ->
            while (c.moveToNext()) {
                val type = c.getString(1).orEmpty()
                when {
                    type == "text/plain" -> c.getString(2)?.takeIf { it.isNotBlank() }?.let(texts::add)
                    type.startsWith("image/") -> {
                        val raw = resolver.openInputStream(Uri.parse("content://mms/part/${c.getLong(0)}"))
                            ?.use { it.readBytes() } ?: continue
                        ImageUtil.compress(raw)?.let { attachments.add(Attachment("image/jpeg", it)) }
                    }
                }
            }
        }

        val msgType = if (attachments.isEmpty()) MsgType.LMS else MsgType.MMS
        Forwarding.dispatch(context, sender, texts.joinToString("\n"), msgType, attachments)
        return true
    }
}
