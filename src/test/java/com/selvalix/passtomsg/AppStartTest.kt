package com.selvalix.passtomsg

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherActivityStartsAndShowsItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertTrue(splash.findViewById<View>(R.id.splashProgress)!!.isShown)
    }

    @Test
    fun mainActivityStartsWithItsBinding() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(main.binding)
        assertEquals(View.VISIBLE, main.binding.viewForward.visibility)
        assertEquals(main.getString(R.string.appbar_title_main), main.binding.appbarTitle.text.toString())
        assertEquals(main.getString(R.string.status_stopped_label), main.binding.statusText.text.toString())
    }
}
