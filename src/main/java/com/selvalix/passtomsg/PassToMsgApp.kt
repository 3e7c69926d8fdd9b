package com.selvalix.passtomsg

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration

/**
 * 앱 시작 시 저장된 테마를 적용한다.
 * WorkManager는 처음 쓰일 때 이 Configuration으로 스스로 초기화된다(재시도 큐).
 */
class PassToMsgApp : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        applyTheme(RuleStore(this).getThemeMode())
    }

    companion object {
        /** 0 = 시스템 설정, 1 = 라이트, 2 = 다크 */
        fun applyTheme(mode: Int) = AppCompatDelegate.setDefaultNightMode(
            when (mode) {
                1 -> AppCompatDelegate.MODE_NIGHT_NO
                2 -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
