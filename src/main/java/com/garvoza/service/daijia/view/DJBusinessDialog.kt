/*
 * Shows a bottom sheet holding a three-column grid of business items, each with a name and an
 * icon, and reports the tapped item to a caller-supplied callback. The constructor builds the
 * whole dialog. Callers then chain setOnClickListener and call show with the index to highlight. A
 * tap runs the callback first and then dismisses the sheet.
 */
package com.garvoza.service.daijia.view

import android.content.Context
import android.graphics.Color
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.decoration.GridDecoration

import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.service.daijia.R

/*
 * 代驾类型对话框
 *
 * */

class DJBusinessDialog(context: Context, items: List<DJBusiness.Item>) {
    private val mView: View
    /**
     * Null until setOnClickListener is called. Without a listener, an item tap only closes the
     * sheet.
     */
    private var onClickListener: ((position: Int, item: DJBusiness.Item) -> Unit?)? = null
    private val moreAdapter: DJBusinessAdapter
    private val bottomDialog: BottomSheetDialog

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.dj_dialog_business, null)
        mView.findViewById<View>(R.id.close).setOnClickListener { _ -> dismiss() }
        moreAdapter = DJBusinessAdapter(R.layout.dj_item_business)
        moreAdapter.setOnItemClickListener { i, data ->
            onClickListener?.invoke(i, data)
            dismiss()
        }
        moreAdapter.resetData(items)
        val rv = mView.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(context, 3)
        rv.addItemDecoration(GridDecoration(context))
        rv.adapter = moreAdapter
        bottomDialog = BottomSheetDialog(context)
        bottomDialog.setContentView(mView)
        bottomDialog.setCanceledOnTouchOutside(true)

    }

    fun setOnClickListener(listener: (Int, DJBusiness.Item) -> Unit): DJBusinessDialog {
        onClickListener = listener;
        return this
    }

    fun show(selectedPosition: Int) {
        // After setContentView, mView sits inside the sheet container, so its parent is the view
        // that carries the BottomSheetBehavior. BottomSheetBehavior.from throws if that view has
        // none.
        val parent = mView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // The sheet cannot be dragged away. It closes only through the close button, an item tap
        // or a touch outside.
        behavior.isHideable = false
        bottomDialog.show()
        // notifyDataSetChanged rebinds every cell so convert repaints all backgrounds. An index
        // outside the list highlights no cell.
        moreAdapter.mSelectedPosition = selectedPosition
        moreAdapter.notifyDataSetChanged()
    }

    private fun dismiss() {
        bottomDialog.dismiss()
    }

    private class DJBusinessAdapter constructor(layoutResId: Int) : EasyAdapter<DJBusiness.Item>(layoutResId) {
        internal var mSelectedPosition = 0
        private val pics = intArrayOf(R.mipmap.dj_type1, R.mipmap.dj_type2, R.mipmap.dj_type3, R.mipmap.dj_type4, R.mipmap.dj_type5,
                R.mipmap.dj_type6, R.mipmap.dj_type7, R.mipmap.dj_type8, R.mipmap.dj_type9)

        override fun convert(holder: HelperHolder, position: Int, data: DJBusiness.Item) {
            holder.findView<TextView>(R.id.tv_name).text = data.textName
            // Icons cycle through the nine drawables by position. For example, position 10 gets
            // pics[1] and position 9 gets pics[0].
            holder.findView<ImageView>(R.id.imv_type).setImageResource(pics[position % 9])
            if (position == this.mSelectedPosition) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f8f8f8"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            }
        }

    }
}
