package com.selvalix.passtomsg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.PowerManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * Starts the app (README: the start command): the manifest's MAIN/LAUNCHER activity, then each
 * activity that it opens, with a PNG of every screen under target/screens. On the permission
 * screen it plays the user who allows everything and taps the CTA.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).checkActivities(true)   // as on Android, an undeclared activity fails to start
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 0
        // The cap of 6 steps stops a cycle of activities that keep starting each other.
        while (intent != null && step < 6) {
            // A launched intent without an explicit component would throw here.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val controller = Robolectric.buildActivity(cls, intent).setup()
            val activity = controller.get()
            ShadowLooper.idleMainLooper()
            save(activity, "${++step}-${cls.simpleName}")
            if (activity is PermissionActivity) {
                // Granting every runtime, call and SEND_SMS permission plus the battery exemption
                // makes the second screenshot show all rows allowed.
                shadowOf(app).grantPermissions(*(AppPerms.runtimePermissions() + AppPerms.callPermissions +
                        android.Manifest.permission.SEND_SMS).toTypedArray())
                shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .setIgnoringBatteryOptimizations(app.packageName, true)
                // Pause and resume make the screen re-read the granted state, as on return from a
                // system screen.
                controller.pause().resume()
                save(activity, "${++step}-${cls.simpleName}-granted")
                activity.findViewById<android.view.View>(R.id.btnCta)!!.performClick()
            }
            if (activity is MainActivity) {
                activity.binding.tabLog.performClick()
                save(activity, "${++step}-${cls.simpleName}-log")
                activity.binding.tabSettings.performClick()
                save(activity, "${++step}-${cls.simpleName}-settings")
            }
            // A 2 s idle lets delayed navigation fire before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun save(activity: Activity, name: String) {
        ShadowLooper.idleMainLooper()
        val view = activity.window.decorView
        // Bitmap.createBitmap throws on a zero width or height, so the preceding idle must have
        // let layout happen.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }
}
