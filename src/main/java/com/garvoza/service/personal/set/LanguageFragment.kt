/*
 * Lets the user choose between two languages stored through DataLoader and restarts the UI when
 * the choice changes. The saved value sets the first checked button, and any value other than
 * zh-tw checks zh.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.ActManager
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_language.*

@Route(path = "/personal/language")
class LanguageFragment : AppFragment() {


    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_language
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_choice_language)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        val loader = DataLoader.instance().begin()
        val language = loader.getLanguage()
        // The loader opened with begin() is closed with apply() even though it is only read here.
        loader.apply()

        if ("zh-tw" == language) {
            zh_tw.isChecked = true
        } else {
            zh.isChecked = true
        }

        // The listener is attached after the saved choice is checked, so that first check does not
        // trigger a restart.
        rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.zh_tw) {
                changeLanguage("zh-tw")
            } else {
                changeLanguage("zh")
            }
        }

    }

    private fun changeLanguage(language: String) {
        DataLoader.instance().begin().putLanguage(language).apply()

        // Finishing every activity and routing to /main/home recreates the screens after the
        // stored language changes.
        ActManager.instance().finishAll()
        ARouter.getInstance().build("/main/home").navigation()
    }

}
