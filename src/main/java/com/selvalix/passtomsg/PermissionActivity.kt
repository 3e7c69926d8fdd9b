package com.selvalix.passtomsg

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selvalix.passtomsg.databinding.ActivityPermissionBinding
import com.selvalix.passtomsg.databinding.ItemPermissionBinding

/**
 * 권한 안내 화면: AppPerms의 권한 묶음마다 한 줄(허용 여부 표시, 누르면 요청).
 * 필수 묶음(수신·알림·배터리)이 모두 허용되면 CTA가 메인 화면으로 넘어간다.
 */
class PermissionActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPermissionBinding

    /** 권한 한 묶음. permissions가 비어 있으면 배터리 최적화 제외(특수 권한). */
    private class Group(
        val nameRes: Int, val descRes: Int, val iconRes: Int,
        val permissions: List<String>,
    )

    private val groups: List<Group> by lazy {
        buildList {
            add(Group(R.string.perm_recv_name, R.string.perm_recv_desc, R.drawable.ic_sms,
                AppPerms.runtimePermissions() - Manifest.permission.POST_NOTIFICATIONS))
            if (Build.VERSION.SDK_INT >= 33) add(Group(R.string.perm_noti_name, R.string.perm_noti_desc,
                R.drawable.ic_notifications, listOf(Manifest.permission.POST_NOTIFICATIONS)))
            add(Group(R.string.perm_send_name, R.string.perm_send_desc, R.drawable.ic_send,
                listOf(Manifest.permission.SEND_SMS)))
            add(Group(R.string.perm_call_name, R.string.perm_call_desc, R.drawable.ic_call,
                AppPerms.callPermissions))
            add(Group(R.string.perm_battery_name, R.string.perm_battery_desc,
                R.drawable.ic_battery_charging_full, emptyList()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        RuleStore(this).apply {
            setAskedPermission(true)
            setPermVersion(PERM_GUIDE_VERSION)
        }
        binding.btnCta.setOnClickListener { onCta() }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun granted(group: Group): Boolean =
        if (group.permissions.isEmpty()) AppPerms.batteryExempted(this)
        else group.permissions.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }

    private fun refresh() {
        binding.permContainer.removeAllViews()
        for (group in groups) {
            val row = ItemPermissionBinding.inflate(layoutInflater, binding.permContainer, true)
            val ok = granted(group)
            row.permIcon.setImageResource(group.iconRes)
            row.permName.setText(group.nameRes)
            row.permDesc.setText(group.descRes)
            row.permBadge.setText(if (ok) R.string.perm_allowed else R.string.perm_allow)
            row.permBadge.isEnabled = !ok
            row.permBadge.setOnClickListener { request(group) }
            row.root.setOnClickListener { request(group) }
        }
        binding.btnCta.setText(if (AppPerms.allGranted(this)) R.string.perm_cta_start else R.string.perm_cta_grant)
    }

    private fun request(group: Group) {
        if (granted(group)) return
        if (group.permissions.isEmpty()) {
            startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:$packageName")))
        } else {
            ActivityCompat.requestPermissions(this, group.permissions.toTypedArray(), REQ_PERMS)
        }
    }

    private fun onCta() {
        when {
            AppPerms.allGranted(this) -> {
                // 메인 화면에서 열렸으면 그 화면으로 돌아간다.
                if (isTaskRoot) startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            !AppPerms.allRuntimeGranted(this) -> ActivityCompat.requestPermissions(this,
                AppPerms.runtimePermissions().filter {
                    ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
                }.toTypedArray(), REQ_PERMS)
            else -> request(groups.last())
        }
    }

    @Deprecated("ActivityCompat.requestPermissions의 결과")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        refresh()
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            AlertDialog.Builder(this)
                .setTitle(R.string.perm_denied_title)
                .setMessage(R.string.perm_denied_msg)
                .setPositiveButton(R.string.perm_go_settings) { _, _ ->
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:$packageName")))
                }
                .setNegativeButton(R.string.later, null)
                .show()
        }
    }

    companion object {
        /** 권한 안내 버전. 올리면 다음 시작 때 안내를 다시 보여 준다. */
        const val PERM_GUIDE_VERSION = 1
        private const val REQ_PERMS = 10
    }
}
