package com.selvalix.passtomsg

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.selvalix.passtomsg.databinding.ItemSettingBinding
import org.junit.Assert.assertEquals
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
class LogSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = RuleStore(app)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun logTabFiltersAllOkAndFailed() {
        val now = System.currentTimeMillis()
        fun log(preview: String, ok: Boolean) = LogStore(app).add(LogEntry(now, "010", "011", preview, "SMS", "SMS", ok, 10))
        log("a", true); log("b", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val b = main.binding
        fun shown() = (b.recyclerLog.adapter as LogAdapter).let { a ->
            (0 until a.itemCount).map { a.createViewHolder(b.recyclerLog, 0).also { vh -> a.bindViewHolder(vh, it) }.b.logPreview.text.toString() }
        }
        fun checked() = listOf(b.chipAll, b.chipOk, b.chipFail).map { it.isChecked }
        b.tabLog.performClick()
        assertEquals(View.VISIBLE, b.viewLog.visibility)
        assertEquals(main.getString(R.string.appbar_title_log), b.appbarTitle.text.toString())
        assertEquals(listOf("b", "a"), shown()); assertEquals(listOf(true, false, false), checked())
        assertEquals(View.GONE, b.logEmpty.visibility)

        b.chipFail.performClick()
        assertEquals(View.VISIBLE, b.logEmpty.visibility); assertEquals(listOf(false, false, true), checked())
        log("c", false)
        b.chipFail.performClick()
        assertEquals(listOf("c"), shown()); assertEquals(View.GONE, b.logEmpty.visibility)
        b.chipOk.performClick()
        assertEquals(listOf("b", "a"), shown()); assertEquals(listOf(false, true, false), checked())
        b.chipAll.performClick()
        assertEquals(listOf("c", "b", "a"), shown()); assertEquals(listOf(true, false, false), checked())
    }

    @Test
    fun settingsRowsChangeTheStore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun row(name: Int) = main.binding.settingsContainer.let { c ->
            (0 until c.childCount).map { ItemSettingBinding.bind(c.getChildAt(it)) }
                .first { it.settingName.text == main.getString(name) }
        }
        fun pickTime(h: Int, m: Int) = (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(h, m); getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        fun alert() = (ShadowDialog.getLatestDialog() as AlertDialog).also { idle() }

        row(R.string.settings_dedup_name).root.performClick()
        assertTrue(store.isDedupEnabled())
        row(R.string.settings_retry_name).settingSwitch.performClick()
        assertEquals(false, store.isRetryEnabled())

        row(R.string.settings_biz_hours_name).root.performClick()
        pickTime(22, 0); pickTime(7, 0)
        assertEquals(1320 to 420, store.getBizStart() to store.getBizEnd())
        assertEquals("22:00 ~ 07:00", row(R.string.settings_biz_hours_name).settingValue.text.toString())
        row(R.string.settings_biz_hours_name).root.performClick()
        pickTime(9, 0); pickTime(9, 0)
        assertEquals(main.getString(R.string.biz_time_same), ShadowToast.getTextOfLatestToast())
        assertEquals(1320 to 420, store.getBizStart() to store.getBizEnd())

        row(R.string.biz_days_title).root.performClick()
        alert().run {
            for (i in 0 until 5) listView.performItemClick(null, i, i.toLong())   // 월~금 해제
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals(main.getString(R.string.biz_days_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(RuleStore.DEFAULT_BIZ_DAYS, store.getBizDays())
        row(R.string.biz_days_title).root.performClick()
        alert().run { listView.performItemClick(null, 5, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
        assertEquals(setOf(2, 3, 4, 5, 6, 7), store.getBizDays())
        assertEquals("월, 화, 수, 목, 금, 토", row(R.string.biz_days_title).settingValue.text.toString())

        row(R.string.settings_biz_text_name).root.performClick()
        alert().run {
            findEditText(this).setText("지금은 부재중입니다")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals("지금은 부재중입니다", store.getAfterHoursText())
        row(R.string.settings_biz_text_name).root.performClick()
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(RuleStore.DEFAULT_AFTER_HOURS_TEXT, store.getAfterHoursText())

        row(R.string.settings_theme_name).root.performClick()
        alert().listView.performItemClick(null, 2, 2)
        idle()
        assertEquals(2, store.getThemeMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    private fun findEditText(d: AlertDialog): EditText {
        fun walk(v: View): EditText? = when (v) {
            is EditText -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return walk(d.window!!.decorView)!!
    }
}
