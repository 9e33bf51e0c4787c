/*
 * Subclasses supply only the layout id. Inflation passes false for attachToRoot because the
 * fragment manager adds the returned view to its container itself.
 */
package com.garvoza.sdk.devkit.app

import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of every page: inflates getLayoutResId() and keeps its activity while attached.
 */
abstract class AppFragment : Fragment() {

    var mActivity: AppActivity? = null

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that is not an AppActivity leaves mActivity null instead of failing the cast, so
        // callers must check it.
        mActivity = context as? AppActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View")
}
