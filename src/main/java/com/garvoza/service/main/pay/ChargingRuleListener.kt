package com.garvoza.service.main.pay

import android.content.Intent
import android.view.View
import com.garvoza.service.main.web.RichTxtActivity

/**
 * Opens the pricing rules: the rich text of the given alias. Without an alias there is nothing to show.
 */
class ChargingRuleListener(private val rules: String?) : View.OnClickListener {

    override fun onClick(v: View) {
        // A null alias makes the click do nothing; no page opens.
        rules ?: return
        val intent = Intent(v.context, RichTxtActivity::class.java)
        intent.putExtra(RichTxtActivity.TITLE, "计价规则")
        intent.putExtra(RichTxtActivity.TXT_ALIAS, rules)
        v.context.startActivity(intent)
    }
}
