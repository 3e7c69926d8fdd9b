package com.selvalix.passtomsg

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat

/**
 * 권한 한 곳에서 정의 (유지보수).
 * - 런타임 일반 권한: 수신 + 알림(API33+)
 * - 특수 권한: 배터리 최적화 제외 (오랜 백그라운드 실행 보장)
 */
object AppPerms {
    /**
     * Built fresh on each call, so the POST_NOTIFICATIONS entry appears only on API 33 and above;
     * allRuntimeGranted checks exactly this list.
     */
    fun runtimePermissions(): List<String> = buildList {
        add(Manifest.permission.RECEIVE_SMS)
        add(Manifest.permission.RECEIVE_MMS)   // MMS 수신(WAP_PUSH_DELIVER)용
        add(Manifest.permission.READ_SMS)      // MMS 본문/이미지를 읽기 위해
        if (Build.VERSION.SDK_INT >= 33) add(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * True on an empty list too, but the list always holds at least the three receive and read
     * entries.
     */
    fun allRuntimeGranted(context: Context): Boolean =
        runtimePermissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /** SMS 자동응답 발송 권한 (선택 — 자동응답 켤 때만 필요) */
    fun canSendSms(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * SEND_SMS and these call permissions stay outside allRuntimeGranted, so missing them never
     * makes allGranted false.
     */
    val callPermissions = listOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CALL_LOG
    )

    fun canReadCalls(context: Context): Boolean =
        callPermissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Special access, not a runtime permission; it is queried through PowerManager for this
     * package name rather than checkSelfPermission.
     */
    fun batteryExempted(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .isIgnoringBatteryOptimizations(context.packageName)

    /**
     * Both the runtime set and the battery exemption must hold; a missing optional SMS or call
     * permission does not count.
     */
    fun allGranted(context: Context) = allRuntimeGranted(context) && batteryExempted(context)
}
