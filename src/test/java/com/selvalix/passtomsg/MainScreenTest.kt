package com.selvalix.passtomsg

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.PowerManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = RuleStore(app)
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = controller.get()
    private val b = main.binding

    private fun start(preset: Int, value: String = "", hours: Boolean = false) {
        b.spinnerPreset.setSelection(preset)
        b.editDuration.setText(value)
        b.spinnerUnit.setSelection(if (hours) 1 else 0)
        b.btnStartStop.performClick()
    }

    @Test
    fun timedStartSchedulesTheExpiryThatStopsAndNotifies() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val direct = b.spinnerPreset.adapter.count - 1
        assertEquals(direct, b.spinnerPreset.selectedItemPosition)   // 기본 30분 → 직접 입력
        assertEquals("30", b.editDuration.text.toString())
        start(direct, "30")

        assertTrue(store.isActiveNow())
        assertEquals(main.getString(R.string.status_running_label, "0:30:00"), b.statusText.text.toString())
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(store.getActiveUntil(), alarm.triggerAtTime)
        assertEquals((System.currentTimeMillis() + 30 * 60_000L).toDouble(), alarm.triggerAtTime.toDouble(), 5_000.0)
        assertEquals(ExpiryReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(store.isForwardingEnabled)
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(1, nm.allNotifications.size)
        controller.pause().resume()
        assertEquals(main.getString(R.string.status_stopped_label), b.statusText.text.toString())
    }

    @Test
    fun stopAndAlwaysOnEachRemoveTheAlarm() {
        val direct = b.spinnerPreset.adapter.count - 1
        start(direct, "30")
        assertNotNull(alarms.peekNextScheduledAlarm())
        start(0)   // 실행 중이면 중지
        assertNull(alarms.peekNextScheduledAlarm())
        assertFalse(store.isActiveNow())
        assertEquals(main.getString(R.string.stopped_toast), ShadowToast.getTextOfLatestToast())

        start(direct, "30")
        assertNotNull(alarms.peekNextScheduledAlarm())
        store.stop()   // 기간이 지나 Forwarding.dispatch가 끈 경우: 알람은 남아 있다
        start(b.spinnerPreset.adapter.count - 2)
        assertNull(alarms.peekNextScheduledAlarm())
        assertTrue(store.isActiveNow())
        assertEquals(0L, store.getActiveUntil())
        assertEquals(main.getString(R.string.status_running_always_label), b.statusText.text.toString())
    }

    @Test
    fun durationRules() {
        val direct = b.spinnerPreset.adapter.count - 1
        for ((value, msg) in listOf("" to R.string.need_duration, "0" to R.string.need_duration,
                "${MainActivity.MAX_DURATION_MINUTES + 1}" to R.string.duration_max_exceeded)) {
            start(direct, value)
            assertEquals(main.getString(msg), ShadowToast.getTextOfLatestToast())
            assertFalse(store.isForwardingEnabled)
        }
        start(direct, "2", hours = true)
        assertEquals(120, store.getLastDurationMinutes())
        assertEquals((System.currentTimeMillis() + 120 * 60_000L).toDouble(), store.getActiveUntil().toDouble(), 5_000.0)
    }

    @Test
    fun bannersFollowPermissionsAndSmsFailures() {
        fun names(vararg groups: Int) = main.getString(R.string.perm_banner_desc, groups.joinToString(", ") { main.getString(it) })
        assertEquals(names(R.string.perm_recv_name, R.string.perm_noti_name, R.string.perm_battery_name),
            b.permissionBannerDesc.text.toString())
        b.btnGrant.performClick()
        assertEquals(PermissionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        controller.pause().resume()
        assertEquals(names(R.string.perm_recv_name), b.permissionBannerDesc.text.toString())
        assertEquals(View.VISIBLE, b.permissionBanner.visibility)
        shadowOf(app).grantPermissions(*AppPerms.runtimePermissions().toTypedArray())
        controller.pause().resume()
        assertEquals(View.GONE, b.permissionBanner.visibility)

        assertEquals(View.GONE, b.smsFailBanner.visibility)
        store.recordSmsSendResult(false, "서비스 지역 아님")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, b.smsFailBanner.visibility)
        assertTrue(b.smsFailBannerDesc.text.endsWith("서비스 지역 아님"))
        store.recordSmsSendResult(true, "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, b.smsFailBanner.visibility)
    }
}
