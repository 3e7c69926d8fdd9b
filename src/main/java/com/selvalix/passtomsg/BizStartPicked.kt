/*
 * Second step of choosing business hours: given the picked start, it asks for an end time,
 * prefilled from the stored end, and saves the pair only when the two differ.
 */
package com.selvalix.passtomsg

import android.widget.Toast

internal class BizStartPicked(
    private val activity: MainActivity,
) : (Int) -> Unit {
    override fun invoke(start: Int) {
        activity.pickBizTime(R.string.biz_end_title, activity.store.getBizEnd()) { end ->
            if (start == end) {
                Toast.makeText(activity, R.string.biz_time_same, Toast.LENGTH_SHORT).show()
            } else {
                activity.store.setBizTime(start, end)
            }
            // Runs on both branches, so settings are redrawn even after an equal start and end is
            // rejected.
            activity.buildSettings()
        }
    }
}
