/*
 * Shows a selectable list of State entries with sticky letter headers and hands the chosen one
 * back to the caller. onCreateProxy sets up the toolbar, a RecyclerView with StateDecoration, and
 * a StateAdapter filled by getStates. Tapping an entry puts its name and code into the result
 * Intent under STATE_NAME and STATE_CODE, sets RESULT_OK and finishes, so callers must read the
 * extras with these keys.
 */
package com.garvoza.sdk.address.state

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.github.promeg.pinyinhelper.Pinyin
import com.garvoza.sdk.address.R
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.pojo.State

import kotlinx.android.synthetic.main.address_activity_state.*

class StateActivity : AppActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.address_activity_state
    }

    // These are the extra keys of the result Intent built in the item click listener.
    companion object {
        val STATE_CODE = "state_code"
        val STATE_NAME = "state_name"
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbar.findViewById<TextView>(R.id.title).setText(R.string.adr_state)
        setSupportActionBar(toolbar)

        val manager = LinearLayoutManager(this)
        rvState.layoutManager = manager

        // Headers are 40dp tall and dividers are 1px.
        val decoration = StateDecoration(this, UIDisplayHelper.dp2px(this, 40), 1)
        rvState.addItemDecoration(decoration)

        val adapter = StateAdapter(R.layout.address_item_state)
        adapter.setOnItemClickListener { position, data ->
            val intent = Intent()
            intent.putExtra(STATE_NAME, data.name)
            intent.putExtra(STATE_CODE, data.code)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        adapter.resetData(getStates())
        rvState.adapter = adapter
    }

    private fun getStates(): MutableList<State> {
        // The Pinyin helper is initialised here, before toPinyin is called below.
        Pinyin.init(Pinyin.newConfig())
        val states = mutableListOf<State>()
        val chinaState = State()
        chinaState.code = "+86"
        chinaState.name = "中国"
        // The title is the first character of the name's pinyin, and StateDecoration draws it as
        // the sticky header.
        chinaState.title = Pinyin.toPinyin(chinaState.name, "")[0].toString()
        states.add(chinaState)
        return states
    }
}
