package com.selvalix.passtomsg

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Telephony
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.selvalix.passtomsg.databinding.DialogRuleBinding

/** 규칙 추가(rule == null) / 수정 대화상자. */
fun showRuleDialog(activity: MainActivity, rule: Rule?) {
    val store = activity.store
    val db = DialogRuleBinding.inflate(activity.layoutInflater)
    // 새 규칙은 Rule의 기본값(SMS·LMS 켜짐, MMS·전화 꺼짐)에서 시작
    val base = rule ?: Rule(type = RuleType.NUMBER, value = "", target = "")
    val typeAt = RuleType.values().toList()
    val deliveryAt = DeliveryType.values().toList()
    val authAt = AuthType.values().toList()
    val smsFailure = store.getSmsSendFailure() ?: (0L to "")

    db.dialogTitle.setText(if (rule == null) R.string.add_rule else R.string.edit_rule)
    db.spinnerType.adapter = activity.spinnerAdapter(listOf("번호", "문자열", "번호+문자열", "모든 메시지"))
    db.spinnerDelivery.adapter = activity.spinnerAdapter(
        listOf(activity.getString(R.string.delivery_sms), activity.getString(R.string.delivery_http)))
    db.spinnerAuth.adapter = activity.spinnerAdapter(listOf(R.string.auth_none, R.string.auth_api_key,
        R.string.auth_bearer).map(activity::getString))
    db.spinnerType.setSelection(typeAt.indexOf(base.type))
    db.spinnerDelivery.setSelection(deliveryAt.indexOf(base.delivery))
    db.spinnerAuth.setSelection(authAt.indexOf(base.authType))
    db.spinnerType.onItemSelectedListener = RuleTypeListener(db, typeAt)
    db.spinnerDelivery.onItemSelectedListener = DeliveryTypeListener(db, deliveryAt, smsFailure)
    db.spinnerAuth.onItemSelectedListener = AuthTypeListener(db, authAt)

    db.editValue.setText(base.value)
    db.editValue2.setText(base.value2)
    db.editTarget.setText(base.target)
    db.editUrl.setText(base.url)
    db.editAuthHeader.setText(base.authHeader)
    db.editAuthValue.setText(base.authValue)
    db.btnMsgSms.isChecked = base.matchSms
    db.btnMsgLms.isChecked = base.matchLms
    db.btnMsgMms.isChecked = base.matchMms
    db.btnMsgCall.isChecked = base.matchCall
    db.switchAutoReply.isChecked = base.autoReply
    db.editReplyText.setText(base.replyText)
    db.editReplyText.visibility = if (base.autoReply) View.VISIBLE else View.GONE
    db.switchAutoReply.setOnCheckedChangeListener { _, on ->
        db.editReplyText.visibility = if (on) View.VISIBLE else View.GONE
    }
    db.replyBizNote.setText(
        if (store.isBizHoursEnabled()) R.string.auto_reply_note_biz_on else R.string.auto_reply_note_biz_off)

    updateFields(db, typeAt)
    updateDelivery(db, deliveryAt)
    updateAuth(db, authAt)
    updateSmsFailNote(db, smsFailure, deliveryAt)

    db.btnPickContact.setOnClickListener {
        activity.pickTarget = db
        activity.pickContact.launch(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI))
    }
    db.btnPickSms.setOnClickListener { pickRecentSms(activity, db) }

    val dialog = AlertDialog.Builder(activity).setView(db.root).create()
    db.btnCancel.setOnClickListener { dialog.dismiss() }
    db.btnSave.setOnClickListener {
        val edited = base.copy(
            type = typeAt[db.spinnerType.selectedItemPosition],
            value = db.editValue.text.toString().trim(),
            value2 = db.editValue2.text.toString().trim(),
            target = db.editTarget.text.toString().trim(),
            matchSms = db.btnMsgSms.isChecked,
            matchLms = db.btnMsgLms.isChecked,
            matchMms = db.btnMsgMms.isChecked,
            matchCall = db.btnMsgCall.isChecked,
            delivery = deliveryAt[db.spinnerDelivery.selectedItemPosition],
            url = db.editUrl.text.toString().trim(),
            authType = authAt[db.spinnerAuth.selectedItemPosition],
            authHeader = db.editAuthHeader.text.toString().trim(),
            authValue = db.editAuthValue.text.toString().trim(),
            autoReply = db.switchAutoReply.isChecked,
            replyText = db.editReplyText.text.toString().trim(),
        )
        val problem = ruleProblem(activity, edited)
        if (problem != null) {
            activity.toast(problem)
        } else {
            store.upsert(edited)
            activity.refreshRules()
            dialog.dismiss()
        }
    }
    dialog.show()
}

/** 저장 전 검사. 문제가 있으면 그 안내 문구, 없으면 null. */
internal fun ruleProblem(activity: MainActivity, r: Rule): Int? {
    val http = r.delivery == DeliveryType.HTTP
    return when {
        r.type != RuleType.ALL && r.value.isBlank() -> R.string.need_rule
        r.type == RuleType.NUMBER_AND_KEYWORD && r.value2.isBlank() -> R.string.need_rule
        !http && r.target.isBlank() -> R.string.fill_all
        http && r.url.isBlank() -> R.string.need_url
        http && !(r.url.startsWith("http://", true) || r.url.startsWith("https://", true)) -> R.string.need_url_scheme
        http && r.authType != AuthType.NONE && r.authValue.isBlank() -> R.string.need_auth_value
        !(r.matchSms || r.matchLms || r.matchMms || r.matchCall) -> R.string.need_msg_type
        r.autoReply && r.replyText.isBlank() -> R.string.need_reply_text
        (!http || r.autoReply) && !AppPerms.canSendSms(activity) -> R.string.need_send_perm
        r.matchCall && !AppPerms.canReadCalls(activity) -> R.string.need_call_perm
        activity.store.getRules().any { it.id != r.id && it.isSameAs(r) } -> R.string.duplicate_rule
        else -> null
    }
}

/** 규칙 종류에 맞는 입력칸만 보인다. */
fun updateFields(db: DialogRuleBinding, typeAt: List<RuleType>) {
    val type = typeAt[db.spinnerType.selectedItemPosition]
    db.editValue.visibility = if (type == RuleType.ALL) View.GONE else View.VISIBLE
    db.editValue2.visibility = if (type == RuleType.NUMBER_AND_KEYWORD) View.VISIBLE else View.GONE
    db.pickRow.visibility =
        if (type == RuleType.NUMBER || type == RuleType.NUMBER_AND_KEYWORD) View.VISIBLE else View.GONE
}

fun updateDelivery(db: DialogRuleBinding, deliveryAt: List<DeliveryType>) {
    val http = deliveryAt[db.spinnerDelivery.selectedItemPosition] == DeliveryType.HTTP
    db.editTarget.visibility = if (http) View.GONE else View.VISIBLE
    db.httpGroup.visibility = if (http) View.VISIBLE else View.GONE
}

fun updateAuth(db: DialogRuleBinding, authAt: List<AuthType>) {
    val auth = authAt[db.spinnerAuth.selectedItemPosition]
    db.editAuthHeader.visibility = if (auth == AuthType.API_KEY) View.VISIBLE else View.GONE
    db.editAuthValue.visibility = if (auth == AuthType.NONE) View.GONE else View.VISIBLE
}

/** SMS 전달을 고르고 최근 발송 실패가 기록돼 있으면(시각 > 0) 그 시각과 사유를 보인다. */
fun updateSmsFailNote(db: DialogRuleBinding, smsFailure: Pair<Long, String>, deliveryAt: List<DeliveryType>) {
    val show = deliveryAt[db.spinnerDelivery.selectedItemPosition] == DeliveryType.SMS && smsFailure.first > 0
    db.smsFailNote.visibility = if (show) View.VISIBLE else View.GONE
    if (show) db.smsFailNote.text = db.root.context.getString(R.string.sms_fail_inline,
        formatTime(smsFailure.first), smsFailure.second)
}

/** 연락처 선택 결과의 전화번호를 번호 조건 칸에 넣는다. */
internal fun onContactPicked(activity: MainActivity, uri: Uri?) {
    val db = activity.pickTarget ?: return
    uri ?: return
    val number = activity.contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
        null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
    if (number.isNullOrBlank()) activity.toast(R.string.pick_contact_failed) else db.editValue.setText(number)
}

/** 최근 받은 문자의 발신번호 중 하나를 골라 번호 조건 칸에 넣는다. */
private fun pickRecentSms(activity: MainActivity, db: DialogRuleBinding) {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
        return activity.toast(R.string.perm_read_sms_denied)
    }
    val senders = LinkedHashSet<String>()
    activity.contentResolver.query(Telephony.Sms.Inbox.CONTENT_URI, arrayOf(Telephony.Sms.ADDRESS),
        null, null, "${Telephony.Sms.DATE} DESC")?.use {
        while (it.moveToNext() && senders.size < 20) it.getString(0)?.takeIf(String::isNotBlank)?.let(senders::add)
    }
    if (senders.isEmpty()) return activity.toast(R.string.pick_sms_empty)
    val items = senders.toTypedArray()
    AlertDialog.Builder(activity).setTitle(R.string.pick_sms_title)
        .setItems(items) { _, which -> db.editValue.setText(items[which]) }
        .show()
}
