/*
 * On each spinner selection in the rule dialog, this refreshes the delivery fields and then the
 * SMS failure note, passing the stored failure pair through; clearing the selection does nothing.
 */
package com.selvalix.passtomsg

import android.view.View
import android.widget.AdapterView

import com.selvalix.passtomsg.databinding.DialogRuleBinding

class DeliveryTypeListener(
    private val db: DialogRuleBinding,
    private val deliveryAt: List<DeliveryType>,
    private val smsFailure: Pair<Long, String>,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        p: AdapterView<*>?, v: View?, pos: Int, id: Long,
    ) {
        updateDelivery(db, deliveryAt)
        updateSmsFailNote(db, smsFailure, deliveryAt)
    }

    override fun onNothingSelected(p: AdapterView<*>?) = Unit
}
