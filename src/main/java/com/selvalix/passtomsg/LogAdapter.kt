/*
 * Shows delivery log entries in a RecyclerView, one row per LogEntry. submit swaps in a whole new
 * list and redraws every row. onBindViewHolder then formats each entry's time, route, preview,
 * meta line and a success or failure badge.
 */
package com.selvalix.passtomsg

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selvalix.passtomsg.databinding.ItemLogBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogAdapter : RecyclerView.Adapter<LogAdapter.VH>() {

    /**
     * This list is replaced by submit rather than changed in place.
     */
    private var logs: List<LogEntry> = emptyList()
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun submit(newLogs: List<LogEntry>) {
        logs = newLogs
        // Every row is rebound, since no per-item change is reported.
        notifyDataSetChanged()
    }

    inner class VH(val b: ItemLogBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = logs.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val log = logs[position]
        val ctx = holder.b.root.context
        with(holder.b) {
            logTime.text = timeFormat.format(Date(log.at))
            logRoute.text = "${log.from} → ${log.to}"
            logPreview.text = log.preview
            // "HTTP" shows API and "REPLY" uses a string resource; any other value, including an
            // empty one, shows SMS.
            val deliveryLabel = when (log.delivery) {
                "HTTP" -> "API"
                "REPLY" -> ctx.getString(R.string.log_delivery_reply)
                else -> "SMS"
            }
            // Milliseconds become seconds with one decimal, for example 2340 gives "2.3".
            // Locale.US keeps the decimal point a dot.
            val latencySec = String.format(Locale.US, "%.1f", log.latencyMs / 1000.0)
            // The detail and its separator are appended only when detail is not blank.
            val detailSuffix = if (log.detail.isBlank()) "" else " · ${log.detail}"
            logMeta.text = "${log.msgType} · $deliveryLabel · 지연 ${latencySec}초$detailSuffix"
            // Both branches set the text, color and tint, because recycled rows would otherwise
            // keep the previous entry's badge.
            if (log.ok) {
                logBadge.setText(R.string.log_status_ok)
                logBadge.setTextColor(ContextCompat.getColor(ctx, R.color.status_success))
                logBadge.backgroundTintList =
                    ContextCompat.getColorStateList(ctx, R.color.status_success_bg)
            } else {
                logBadge.setText(R.string.log_status_fail)
                logBadge.setTextColor(ContextCompat.getColor(ctx, R.color.status_danger))
                logBadge.backgroundTintList =
                    ContextCompat.getColorStateList(ctx, R.color.status_danger_bg)
            }
        }
    }
}
