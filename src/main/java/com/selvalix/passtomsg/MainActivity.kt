package com.selvalix.passtomsg

import android.Manifest
import android.app.TimePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvalix.passtomsg.databinding.ActivityMainBinding
import com.selvalix.passtomsg.databinding.DialogRuleBinding
import com.selvalix.passtomsg.databinding.ItemSettingBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 메인 화면: 전달(규칙·시작/중지) / 로그 / 설정 탭. */
class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    lateinit var store: RuleStore

    private var timer: RunningStateTimer? = null
    private var smsWatch: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private lateinit var ruleAdapter: RuleAdapter
    private val logAdapter = LogAdapter()
    private var logFilter: Boolean? = null          // null = 전체, true = 성공, false = 실패

    /** 연락처 선택 결과를 넣을 규칙 대화상자 */
    internal var pickTarget: DialogRuleBinding? = null
    internal val pickContact = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onContactPicked(this, it.data?.data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        store = RuleStore(this)

        binding.tabForward.setOnClickListener { showTab(TAB_FORWARD) }
        binding.tabLog.setOnClickListener { showTab(TAB_LOG) }
        binding.tabSettings.setOnClickListener { showTab(TAB_SETTINGS) }
        binding.btnTheme.setOnClickListener { saveTheme(if (isNight()) 1 else 2) }
        binding.btnThemeIcon.setImageResource(if (isNight()) R.drawable.ic_light_mode else R.drawable.ic_dark_mode)
        binding.btnGrant.setOnClickListener { startActivity(Intent(this, PermissionActivity::class.java)) }

        setupDuration()
        binding.btnStartStop.setOnClickListener { if (store.isActiveNow()) stopForwarding() else startForwarding() }

        ruleAdapter = RuleAdapter(emptyList(),
            onToggle = { rule, on -> store.upsert(rule.copy(enabled = on)); refreshRules() },
            onEdit = { showRuleDialog(this, it) },
            onDelete = { rule ->
                AlertDialog.Builder(this)
                    .setMessage(R.string.delete_rule)
                    .setPositiveButton(R.string.delete) { _, _ -> store.delete(rule.id); refreshRules() }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            })
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.isNestedScrollingEnabled = false
        binding.recycler.adapter = ruleAdapter
        binding.fabAdd.setOnClickListener { showRuleDialog(this, null) }

        binding.recyclerLog.layoutManager = LinearLayoutManager(this)
        binding.recyclerLog.adapter = logAdapter
        binding.chipAll.setOnClickListener { logFilter = null; refreshLog() }
        binding.chipOk.setOnClickListener { logFilter = true; refreshLog() }
        binding.chipFail.setOnClickListener { logFilter = false; refreshLog() }

        refreshRules()
        buildSettings()
        showTab(TAB_FORWARD)
    }

    override fun onStart() {
        super.onStart()
        smsWatch = store.watchSmsSendResult { refreshBanners() }
    }

    override fun onResume() {
        super.onResume()
        refreshRunningState()
        refreshBanners()
    }

    override fun onStop() {
        smsWatch?.let(store::unwatch)
        smsWatch = null
        super.onStop()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    // ----- 탭 -----

    private fun showTab(tab: Int) {
        binding.viewForward.visibility = if (tab == TAB_FORWARD) View.VISIBLE else View.GONE
        binding.viewLog.visibility = if (tab == TAB_LOG) View.VISIBLE else View.GONE
        binding.viewSettings.visibility = if (tab == TAB_SETTINGS) View.VISIBLE else View.GONE
        binding.tabForward.isSelected = tab == TAB_FORWARD
        binding.tabLog.isSelected = tab == TAB_LOG
        binding.tabSettings.isSelected = tab == TAB_SETTINGS
        val (title, subtitle) = when (tab) {
            TAB_LOG -> R.string.appbar_title_log to R.string.appbar_subtitle_log
            TAB_SETTINGS -> R.string.appbar_title_settings to null
            else -> R.string.appbar_title_main to R.string.appbar_subtitle_main
        }
        binding.appbarTitle.setText(title)
        binding.appbarSubtitle.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        subtitle?.let(binding.appbarSubtitle::setText)
        if (tab == TAB_LOG) refreshLog()
    }

    private fun isNight() =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    private fun saveTheme(mode: Int) {
        store.setThemeMode(mode)
        PassToMsgApp.applyTheme(mode)
    }

    // ----- 시작 / 중지 -----

    private val hourPresets = listOf(1, 2, 4, 8, 12, 24)
    private val presetAlways get() = hourPresets.size
    private val presetDirect get() = hourPresets.size + 1

    private fun setupDuration() {
        val presets = hourPresets.map { getString(R.string.duration_hours_fmt, it) } +
                getString(R.string.duration_always) + getString(R.string.duration_direct)
        binding.spinnerPreset.adapter = spinnerAdapter(presets)
        binding.spinnerUnit.adapter = spinnerAdapter(listOf(getString(R.string.unit_minute), getString(R.string.unit_hour)))
        binding.spinnerPreset.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) = updateManualRow()
            override fun onNothingSelected(p: AdapterView<*>?) = Unit
        }
        val last = store.getLastDurationMinutes()
        val preset = when {
            last == RuleStore.DURATION_ALWAYS -> presetAlways
            last % 60 == 0 && last / 60 in hourPresets -> hourPresets.indexOf(last / 60)
            else -> presetDirect
        }
        binding.spinnerPreset.setSelection(preset)
        if (preset == presetDirect) {
            val inHours = last % 60 == 0
            binding.editDuration.setText((if (inHours) last / 60 else last).toString())
            binding.spinnerUnit.setSelection(if (inHours) 1 else 0)
        }
        updateManualRow()
    }

    private fun updateManualRow() {
        binding.manualDurationRow.visibility =
            if (binding.spinnerPreset.selectedItemPosition == presetDirect) View.VISIBLE else View.GONE
    }

    /** 고른 지속 시간(분). 항상 켜기면 DURATION_ALWAYS, 입력이 비었거나 0이면 null. */
    private fun pickedMinutes(): Int? {
        val pos = binding.spinnerPreset.selectedItemPosition
        return when {
            pos == presetAlways -> RuleStore.DURATION_ALWAYS
            pos < hourPresets.size -> hourPresets[pos] * 60
            else -> binding.editDuration.text.toString().trim().toLongOrNull()
                ?.let { if (binding.spinnerUnit.selectedItemPosition == 1) it * 60 else it }
                ?.takeIf { it > 0 }
                ?.let { it.coerceAtMost(Int.MAX_VALUE.toLong()).toInt() }
        }
    }

    private fun startForwarding() {
        val minutes = pickedMinutes() ?: return toast(R.string.need_duration)
        if (minutes == RuleStore.DURATION_ALWAYS) {
            store.startAlways()
            AlarmScheduler.cancel(this)
            toast(R.string.started_always_toast)
        } else {
            if (minutes > MAX_DURATION_MINUTES) return toast(R.string.duration_max_exceeded)
            store.start(minutes * 60_000L, minutes)
            AlarmScheduler.schedule(this, store.getActiveUntil())
            toast(R.string.started_toast)
        }
        refreshRunningState()
    }

    private fun stopForwarding() {
        store.stop()
        AlarmScheduler.cancel(this)
        refreshRunningState()
        toast(R.string.stopped_toast)
    }

    fun refreshRunningState() {
        timer?.cancel()
        timer = null
        val running = store.isActiveNow()
        binding.btnStartStop.setText(if (running) R.string.stop else R.string.start)
        binding.statusDot.backgroundTintList = ContextCompat.getColorStateList(
            this, if (running) R.color.status_success else R.color.text_disabled)
        val until = store.getActiveUntil()
        when {
            !running -> binding.statusText.setText(R.string.status_stopped_label)
            until == 0L -> binding.statusText.setText(R.string.status_running_always_label)
            else -> {
                val left = until - System.currentTimeMillis()
                binding.statusText.text = getString(R.string.status_running_label, formatDuration(left))
                timer = RunningStateTimer(left, this).also { it.start() }
            }
        }
    }

    /** 남은 시간 표시: 1:05:09 */
    fun formatDuration(millis: Long): String {
        val total = (millis.coerceAtLeast(0) + 999) / 1000
        return String.format(Locale.US, "%d:%02d:%02d", total / 3600, total / 60 % 60, total % 60)
    }

    // ----- 배너 -----

    private fun refreshBanners() {
        val denied = AppPerms.runtimePermissions().filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        val missing = buildList {
            if (denied.any { it != Manifest.permission.POST_NOTIFICATIONS }) add(getString(R.string.perm_recv_name))
            if (Manifest.permission.POST_NOTIFICATIONS in denied) add(getString(R.string.perm_noti_name))
            if (!AppPerms.batteryExempted(this@MainActivity)) add(getString(R.string.perm_battery_name))
        }
        binding.permissionBanner.visibility = if (missing.isEmpty()) View.GONE else View.VISIBLE
        binding.permissionBannerDesc.text = getString(R.string.perm_banner_desc, missing.joinToString(", "))

        val failure = store.getSmsSendFailure()
        binding.smsFailBanner.visibility = if (failure == null) View.GONE else View.VISIBLE
        if (failure != null) binding.smsFailBannerDesc.text =
            getString(R.string.sms_fail_banner_desc, formatTime(failure.first), failure.second)
    }

    // ----- 규칙 / 로그 -----

    fun refreshRules() {
        val rules = store.getRules()
        ruleAdapter.submit(rules)
        binding.rulesCount.text = getString(R.string.rules_count_fmt, rules.size)
        binding.emptyView.visibility = if (rules.isEmpty()) View.VISIBLE else View.GONE
        binding.recycler.visibility = if (rules.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun refreshLog() {
        val logs = LogStore(this).getLogs().filter { logFilter == null || it.ok == logFilter }
        logAdapter.submit(logs)
        binding.chipAll.isChecked = logFilter == null
        binding.chipOk.isChecked = logFilter == true
        binding.chipFail.isChecked = logFilter == false
        binding.logEmpty.visibility = if (logs.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerLog.visibility = if (logs.isEmpty()) View.GONE else View.VISIBLE
    }

    // ----- 설정 -----

    fun buildSettings() {
        val c = binding.settingsContainer
        c.removeAllViews()
        switchRow(R.drawable.ic_filter_alt, R.string.settings_dedup_name, R.string.settings_dedup_desc,
            store.isDedupEnabled(), store::setDedupEnabled)
        switchRow(R.drawable.ic_refresh, R.string.settings_retry_name, R.string.settings_retry_desc,
            store.isRetryEnabled(), store::setRetryEnabled)
        val themes = listOf(R.string.settings_theme_system, R.string.settings_theme_light, R.string.settings_theme_dark)
            .map(::getString)
        row(R.drawable.ic_dark_mode, R.string.settings_theme_name, null, themes[store.getThemeMode()]) {
            AlertDialog.Builder(this).setTitle(R.string.settings_theme_name)
                .setSingleChoiceItems(themes.toTypedArray(), store.getThemeMode()) { d, which ->
                    d.dismiss(); saveTheme(which); buildSettings()
                }.show()
        }
        switchRow(R.drawable.ic_history, R.string.settings_biz_name, R.string.settings_biz_desc,
            store.isBizHoursEnabled(), store::setBizHoursEnabled)
        row(R.drawable.ic_history, R.string.biz_days_title, null, daysLabel(store.getBizDays())) { pickBizDays() }
        row(R.drawable.ic_history, R.string.settings_biz_hours_name, null,
            "${hhmm(store.getBizStart())} ~ ${hhmm(store.getBizEnd())}") {
            pickBizTime(R.string.biz_start_title, store.getBizStart(), BizStartPicked(this))
        }
        row(R.drawable.ic_info, R.string.settings_biz_text_name, store.getAfterHoursText(), null) { editAfterHoursText() }
        row(R.drawable.ic_shield, R.string.settings_perm_name, getString(R.string.settings_perm_desc), null) {
            startActivity(Intent(this, PermissionActivity::class.java))
        }
    }

    private fun row(icon: Int, name: Int, desc: String?, value: String?, onClick: () -> Unit): ItemSettingBinding {
        val b = ItemSettingBinding.inflate(layoutInflater, binding.settingsContainer, true)
        b.settingIcon.setImageResource(icon)
        b.settingName.setText(name)
        b.settingDesc.text = desc
        b.settingDesc.visibility = if (desc == null) View.GONE else View.VISIBLE
        b.settingValue.text = value
        b.settingValue.visibility = if (value == null) View.GONE else View.VISIBLE
        b.settingSwitch.visibility = View.GONE
        b.root.setOnClickListener { onClick() }
        return b
    }

    private fun switchRow(icon: Int, name: Int, desc: Int, checked: Boolean, save: (Boolean) -> Unit) {
        val b = row(icon, name, getString(desc), null) {}
        b.settingTrailingIcon.visibility = View.GONE
        b.settingSwitch.visibility = View.VISIBLE
        b.settingSwitch.isChecked = checked
        b.settingSwitch.setOnCheckedChangeListener { _, on -> save(on) }
        b.root.setOnClickListener { b.settingSwitch.toggle() }
    }

    private val dayOrder = listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
        Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)
    private val dayNames = listOf("월", "화", "수", "목", "금", "토", "일")

    private fun daysLabel(days: Set<Int>): String = when (days) {
        RuleStore.DEFAULT_BIZ_DAYS -> getString(R.string.weekdays)
        dayOrder.toSet() -> getString(R.string.everyday)
        else -> dayOrder.indices.filter { dayOrder[it] in days }.joinToString(", ") { dayNames[it] }
    }

    private fun pickBizDays() {
        val checked = dayOrder.map { it in store.getBizDays() }.toBooleanArray()
        AlertDialog.Builder(this).setTitle(R.string.biz_days_title)
            .setMultiChoiceItems(dayNames.toTypedArray(), checked) { _, which, on -> checked[which] = on }
            .setPositiveButton(R.string.confirm) { _, _ ->
                val days = dayOrder.filterIndexed { i, _ -> checked[i] }.toSet()
                if (days.isEmpty()) toast(R.string.biz_days_empty) else store.setBizDays(days)
                buildSettings()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** 시각(자정 기준 분)을 고른다. */
    fun pickBizTime(titleRes: Int, defaultMinutes: Int, onPicked: (Int) -> Unit) {
        TimePickerDialog(this, { _, h, m -> onPicked(h * 60 + m) }, defaultMinutes / 60, defaultMinutes % 60, true)
            .apply { setTitle(titleRes) }
            .show()
    }

    private fun editAfterHoursText() {
        val edit = EditText(this).apply { setText(store.getAfterHoursText()); minLines = 3 }
        AlertDialog.Builder(this).setTitle(R.string.settings_biz_text_name)
            .setView(edit)
            .setPositiveButton(R.string.save) { _, _ -> store.setAfterHoursText(edit.text.toString().trim()); buildSettings() }
            .setNeutralButton(R.string.biz_text_reset) { _, _ -> store.setAfterHoursText(""); buildSettings() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ----- 공통 -----

    internal fun spinnerAdapter(items: List<String>) =
        ArrayAdapter(this, android.R.layout.simple_spinner_item, items).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

    internal fun toast(res: Int) = Toast.makeText(this, res, Toast.LENGTH_SHORT).show()

    private fun hhmm(minutes: Int) = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60)

    companion object {
        private const val TAB_FORWARD = 0
        private const val TAB_LOG = 1
        private const val TAB_SETTINGS = 2
        /** 직접 입력 최대 7일 */
        const val MAX_DURATION_MINUTES = 7 * 24 * 60
    }
}

/** SMS 발송 실패 시각 표시(배너·규칙 대화상자): 12-31 23:59 */
internal fun formatTime(at: Long): String = SimpleDateFormat("MM-dd HH:mm", Locale.US).format(Date(at))
