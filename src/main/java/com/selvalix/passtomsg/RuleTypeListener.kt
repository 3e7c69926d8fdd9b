/*
 * Spinner listener that reruns updateFields on the rule dialog whenever an item is selected,
 * whatever its position; clearing the selection is ignored.
 */
package com.selvalix.passtomsg

import android.view.View
import android.widget.AdapterView

import com.selvalix.passtomsg.databinding.DialogRuleBinding

class RuleTypeListener(
    private val db: DialogRuleBinding,
    private val typeAt: List<RuleType>,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        p: AdapterView<*>?, v: View?, pos: Int, id: Long,
    ) {
        updateFields(db, typeAt)
    }

    override fun onNothingSelected(p: AdapterView<*>?) = Unit
}
