package com.selvalix.passtomsg

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.selvalix.passtomsg.databinding.ActivitySplashBinding

/** 시작 화면. 권한 안내를 아직 안 봤거나 안내 버전이 바뀌었으면 권한 화면으로, 아니면 메인으로. */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private val next = Runnable {
        val store = RuleStore(this)
        val needGuide = !store.hasAskedPermission() ||
                store.getPermVersion() < PermissionActivity.PERM_GUIDE_VERSION
        startActivity(Intent(this, if (needGuide) PermissionActivity::class.java else MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handler.postDelayed(next, SPLASH_MILLIS)
    }

    override fun onDestroy() {
        handler.removeCallbacks(next)
        super.onDestroy()
    }

    companion object {
        private const val SPLASH_MILLIS = 900L
    }
}
