package com.selvalix.passtomsg

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.selvalix.passtomsg.databinding.ItemPermissionBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /** As on Android, starting an activity that nothing declares fails; the phone's own screens are there. */
    @Before fun setUp() {
        shadowOf(app).checkActivities(true)
        // These system screens are registered so that checkActivities(true) lets the permission
        // request and battery request start.
        for (screen in listOf(Intent(PackageManager.ACTION_REQUEST_PERMISSIONS).setPackage(app.packageManager.permissionControllerPackageName),
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${app.packageName}"))))
            shadowOf(app.packageManager).addResolveInfoForIntent(screen, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "android"; name = screen.action } })
    }

    /**
     * Returns the class the splash opens within 2 s, or null if it opens none.
     */
    private fun splashGoesTo(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    private fun badges(perm: PermissionActivity) = perm.findViewById<LinearLayout>(R.id.permContainer)!!.let { c ->
        (0 until c.childCount).map { ItemPermissionBinding.bind(c.getChildAt(it)).permBadge.text.toString() }
    }

    @Test
    fun firstStartShowsPermissionScreenThenMain() {
        assertEquals(PermissionActivity::class.java.name, splashGoesTo())
        val controller = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val perm = controller.get()
        val allow = perm.getString(R.string.perm_allow)
        // On a fresh install all five rows show the allow badge.
        assertEquals(List(5) { allow }, badges(perm))   // 수신, 알림, 발송, 전화, 배터리

        // The CTA asks for the missing runtime set; the user refuses.
        perm.findViewById<MaterialButton>(R.id.btnCta)!!.performClick()
        val req = shadowOf(perm).lastRequestedPermission
        assertEquals(AppPerms.runtimePermissions(), req.requestedPermissions.toList())
        perm.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(perm.getString(R.string.perm_denied_msg),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // After a denial, an explanation dialog appears and the SMS row is still not granted.
        assertEquals(allow, badges(perm)[0])

        // Tapping the SMS row asks for that group alone; now it is granted.
        perm.findViewById<LinearLayout>(R.id.permContainer)!!.getChildAt(0).performClick()
        val smsReq = shadowOf(perm).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_SMS), smsReq.requestedPermissions.toList())
        // The whole runtime set is granted, not just SMS, so the next CTA tap moves on to the
        // battery row.
        shadowOf(app).grantPermissions(*AppPerms.runtimePermissions().toTypedArray())
        // An IntArray of zeros means every entry is PERMISSION_GRANTED, since that constant is 0.
        perm.onRequestPermissionsResult(smsReq.requestCode, smsReq.requestedPermissions, IntArray(3))
        assertEquals(perm.getString(R.string.perm_allowed), badges(perm)[0])

        // The battery row goes to the system's request; the exemption is then granted.
        perm.findViewById<MaterialButton>(R.id.btnCta)!!.performClick()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(perm).nextStartedActivity.action)
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .setIgnoringBatteryOptimizations(app.packageName, true)
        // The exemption is re-read on resume, as after returning from the system screen.
        controller.pause().resume()
        assertEquals(perm.getString(R.string.perm_allowed), badges(perm)[4])
        perm.findViewById<MaterialButton>(R.id.btnCta)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(perm).nextStartedActivity.component!!.className)

        // Once everything is granted, the splash skips the permission screen.
        assertEquals(MainActivity::class.java.name, splashGoesTo())
    }

    @Test
    fun fromTheMainScreenTheCtaGoesBackToThatMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.btnGrant.performClick()
        shadowOf(app).grantPermissions(*AppPerms.runtimePermissions().toTypedArray())
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .setIgnoringBatteryOptimizations(app.packageName, true)
        val perm = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // When not the task root, the CTA finishes back to the existing main screen instead of
        // starting a new one.
        shadowOf(perm).setIsTaskRoot(false)   // on Android it opens above the main screen, in its task
        perm.findViewById<MaterialButton>(R.id.btnCta)!!.performClick()
        assertNull(shadowOf(perm).nextStartedActivity)
        assertTrue(perm.isFinishing)
    }

    @Test
    fun anOlderGuideVersionShowsThePermissionScreenAgain() {
        // The asked flag is set, but a stored version below PERM_GUIDE_VERSION still sends the
        // splash to the permission screen.
        RuleStore(app).apply { setAskedPermission(true); setPermVersion(PermissionActivity.PERM_GUIDE_VERSION - 1) }
        assertEquals(PermissionActivity::class.java.name, splashGoesTo())
    }
}
