/*
 * Binds a list of Rule objects to RecyclerView rows. Each row shows a bracketed type label with
 * the rule's value, a summary line, an enable switch and a delete button. The summary line holds
 * the delivery method, the destination, the matched channels and optional auth and auto-reply
 * tags. The adapter keeps no state beyond the current list. Row actions pass the bound Rule
 * straight to the caller's callbacks, so the caller must save changes and call submit to refresh.
 */
package com.selvalix.passtomsg

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvalix.passtomsg.databinding.ItemRuleBinding

class RuleAdapter(
    private var rules: List<Rule>,
    private val onToggle: (Rule, Boolean) -> Unit,
    private val onEdit: (Rule) -> Unit,
    private val onDelete: (Rule) -> Unit,
) : RecyclerView.Adapter<RuleAdapter.VH>() {

    /**
     * Swaps the whole list and rebinds every row without diffing, so edits show only after the
     * caller passes the new list here.
     */
    fun submit(newRules: List<Rule>) {
        rules = newRules
        notifyDataSetChanged()
    }

    inner class VH(val b: ItemRuleBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemRuleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = rules.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val r = rules[position]
        val b = holder.b

        // 타입 라벨
        val typeLabel = when (r.type) {
            RuleType.NUMBER -> "번호"
            RuleType.KEYWORD -> "문자열"
            RuleType.NUMBER_AND_KEYWORD -> "번호+문자열"
            RuleType.ALL -> "모든 메시지"
        }
        // 타이틀: 번호 / (번호+)키워드 / 키워드 — 규칙별로 한눈에 식별
        val ctx = b.root.context
        val title = when (r.type) {
            // AND 규칙은 번호와 문자열 모두 보이도록
            RuleType.NUMBER_AND_KEYWORD -> r.value + " + \"" + r.value2 + "\""
            RuleType.ALL -> ""
            else -> r.value
        }
        // A blank title, as with an ALL rule or an empty value, leaves only the bracketed type
        // label.
        b.title.text = if (title.isBlank()) "[$typeLabel]" else "[$typeLabel] $title"

        // 매칭 채널 + 전송 방식 + 인증 방식 + 자동응답 여부
        val channels = mutableListOf<String>()
        if (r.matchSms) channels.add("SMS")
        if (r.matchLms) channels.add("LMS")
        if (r.matchMms) channels.add("MMS")
        if (r.matchCall) channels.add("전화")
        val channelStr = channels.joinToString("·")
        val deliveryStr = when (r.delivery) {
            DeliveryType.SMS -> "SMS"
            DeliveryType.HTTP -> "API"
        }
        // Auth text is added only for HTTP delivery, and any auth type other than BEARER or
        // API_KEY adds nothing.
        val authSuffix = if (r.delivery == DeliveryType.HTTP) {
            when (r.authType) {
                AuthType.BEARER -> "  ·  Bearer 토큰"
                AuthType.API_KEY -> "  ·  서버키"
                else -> ""
            }
        } else ""
        val autoReplySuffix = if (r.autoReply) {
            "  ·  " + ctx.getString(R.string.rule_badge_auto_reply)
        } else ""
        b.subtitle.text = "$deliveryStr → ${r.destinationKey()}  ·  $channelStr$authSuffix$autoReplySuffix"

        // 토글 (리스너가 재활용되는 현상 방지: 한 번 끊고 다시 연결)
        b.switchEnabled.setOnCheckedChangeListener(null)
        // The old listener was removed just above, so setting isChecked on a recycled row cannot
        // fire the previous rule's onToggle.
        b.switchEnabled.isChecked = r.enabled
        b.switchEnabled.setOnCheckedChangeListener { _, checked -> onToggle(r, checked) }

        b.root.setOnClickListener { onEdit(r) }
        b.btnDelete.setOnClickListener { onDelete(r) }
    }
}
