/*
 * Rule-dialog spinner listener: any selection reruns updateAuth with the binding and the auth type
 * list, and clearing the selection does nothing.
 */
package com.selvalix.passtomsg

import android.view.View
import android.widget.AdapterView

import com.selvalix.passtomsg.databinding.DialogRuleBinding

class AuthTypeListener(
    private val db: DialogRuleBinding,
    private val authAt: List<AuthType>,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        p: AdapterView<*>?, v: View?, pos: Int, id: Long,
    ) {
        // The position and id are ignored, so updateAuth must read the current choice itself.
        updateAuth(db, authAt)
    }

    override fun onNothingSelected(p: AdapterView<*>?) = Unit
}
