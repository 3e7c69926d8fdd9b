package com.selvalix.passtomsg

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import com.selvalix.passtomsg.databinding.ItemRuleBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = RuleStore(app)
    private val main: MainActivity

    /**
     * SEND_SMS is granted before the activity starts. saveChecks revokes it only at the end.
     */
    init {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun Dialog.edit(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    private fun Dialog.pick(id: Int, pos: Int) = findViewById<Spinner>(id)!!.setSelection(pos)
    /**
     * Idling the main looper lets the toast post. Resetting keeps a stale toast from leaking into
     * the next call. Null means no refusal, so the rule was saved.
     */
    private fun Dialog.save(): String? {
        findViewById<View>(R.id.btnSave)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
    }

    /** fabAdd → 규칙 대화상자; type/delivery는 스피너 위치 */
    private fun addDialog(type: Int, value: String, delivery: Int, target: String = "", url: String = ""): Dialog {
        main.binding.fabAdd.performClick()
        return ShadowDialog.getLatestDialog().apply {
            pick(R.id.spinnerType, type); edit(R.id.editValue, value)
            pick(R.id.spinnerDelivery, delivery); edit(R.id.editTarget, target); edit(R.id.editUrl, url)
        }
    }

    /**
     * RecyclerView creates row views only after measure and layout. The unspecified height lets
     * every row be laid out.
     */
    private fun row(i: Int): ItemRuleBinding {
        val rv = main.binding.recycler
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        return ItemRuleBinding.bind(rv.getChildAt(i))
    }

    @Test
    fun addListEditToggleAndDeleteARule() {
        assertEquals(View.VISIBLE, main.binding.emptyView.visibility)
        val d = addDialog(0, "010-1234-5678", 0, target = "010-9999-0000")
        assertEquals(null, d.save())
        assertFalse(d.isShowing)
        assertEquals(main.getString(R.string.rules_count_fmt, 1), main.binding.rulesCount.text.toString())
        assertEquals(View.GONE, main.binding.emptyView.visibility)
        assertEquals("[번호] 010-1234-5678", row(0).title.text.toString())
        val first = store.getRules().single()
        // A new rule defaults to matching SMS and LMS, not MMS or calls.
        assertTrue(first.matchSms && first.matchLms && !first.matchMms && !first.matchCall)

        // The same number without dashes is still refused as a duplicate.
        assertEquals(main.getString(R.string.duplicate_rule), addDialog(0, "01012345678", 0, target = "01099990000").save())
        assertEquals(1, store.getRules().size)

        row(0).root.performClick()
        ShadowDialog.getLatestDialog().apply {
            assertEquals("010-1234-5678", findViewById<EditText>(R.id.editValue)!!.text.toString())
            edit(R.id.editTarget, "010-7777-0000")
            assertEquals(null, save())
        }
        // Editing changes only the target; every other field, `enabled` included, is kept.
        assertEquals(first.copy(target = "010-7777-0000"), store.getRules().single())

        row(0).switchEnabled.performClick()
        assertFalse(store.getRules().single().enabled)

        row(0).btnDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.getRules().isEmpty())
        assertEquals(View.VISIBLE, main.binding.emptyView.visibility)
    }

    @Test
    fun saveChecks() {
        fun refused(msg: Int, d: Dialog) = assertEquals(main.getString(msg), d.save())
        // Delivery position 0 needs a target and position 1 needs a URL. Each case leaves out one
        // required field.
        refused(R.string.need_rule, addDialog(0, "", 0, target = "0101"))
        refused(R.string.need_rule, addDialog(2, "0101", 0, target = "0102"))          // 번호+문자열, 문자열 없음
        refused(R.string.fill_all, addDialog(1, "인증", 0))
        refused(R.string.need_url, addDialog(1, "인증", 1))
        // An ftp URL is refused for its scheme, not for being empty.
        refused(R.string.need_url_scheme, addDialog(1, "인증", 1, url = "ftp://x"))
        refused(R.string.need_auth_value, addDialog(1, "인증", 1, url = "http://127.0.0.1:8080/hook").apply {
            pick(R.id.spinnerAuth, 2)                                                    // Bearer, 토큰 없음
        })
        refused(R.string.need_msg_type, addDialog(3, "", 0, target = "0101").apply {
            listOf(R.id.btnMsgSms, R.id.btnMsgLms).forEach { findViewById<MaterialButton>(it)!!.isChecked = false }
        })
        refused(R.string.need_reply_text, addDialog(3, "", 0, target = "0101").apply {
            findViewById<MaterialSwitch>(R.id.switchAutoReply)!!.isChecked = true
        })
        // Matching calls needs the call permissions even with HTTP delivery.
        refused(R.string.need_call_perm, addDialog(3, "", 1, url = "https://x").apply {
            findViewById<MaterialButton>(R.id.btnMsgCall)!!.isChecked = true
        })
        // SEND_SMS is denied only now, so the earlier cases are refused for their own reasons and
        // not this one.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS)
        refused(R.string.need_send_perm, addDialog(3, "", 0, target = "0101"))
        // No refused save may leave a rule behind.
        assertTrue(store.getRules().isEmpty())
    }

    @Test
    fun dialogFieldsFollowTheSpinners() {
        val d = addDialog(3, "", 1)
        // Idling runs the spinner selection listeners before visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, d.findViewById<View>(R.id.editValue)!!.visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.editTarget)!!.visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.httpGroup)!!.visibility)
        d.pick(R.id.spinnerType, 2); d.pick(R.id.spinnerAuth, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.editValue2)!!.visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.pickRow)!!.visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.editAuthHeader)!!.visibility)

        // A recorded failed SMS send shows the note on SMS delivery. Switching delivery hides it.
        store.recordSmsSendResult(false, "무선 꺼짐")
        val d2 = addDialog(0, "", 0)
        assertEquals(View.VISIBLE, d2.findViewById<View>(R.id.smsFailNote)!!.visibility)
        d2.pick(R.id.spinnerDelivery, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, d2.findViewById<View>(R.id.smsFailNote)!!.visibility)

        // Without READ_SMS the picker only toasts. With it granted, an empty inbox gives
        // pick_sms_empty.
        d2.findViewById<View>(R.id.btnPickSms)!!.performClick()
        assertEquals(main.getString(R.string.perm_read_sms_denied), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        d2.findViewById<View>(R.id.btnPickSms)!!.performClick()
        assertEquals(main.getString(R.string.pick_sms_empty), ShadowToast.getTextOfLatestToast())
    }
}
