/*
 * Subclasses supply the count and each item's text. getItem reuses convertView or makes a new
 * view, finds the text target and sets its text. With a text id the target is looked up inside the
 * view; without one, the view itself is the target. If the target is not a TextView, the view is
 * returned with its text left as it was.
 */
package com.garvoza.sdk.devkit.widget.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items that show a text: the item layout (setItemResource) with its TextView (setItemTextResource),
 * or a plain centred TextView when no layout is set.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private final Context context;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setItemResource(@LayoutRes int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(@IdRes int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, which WheelView treats as no item at that position.
        if (index < 0 || index >= getItemsCount()) return null;
        // A reused view is kept as it is; only its text is set again.
        View view = convertView != null ? convertView : newItemView(parent);
        View text = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view;
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }

    private View newItemView(ViewGroup parent) {
        if (itemResourceId != 0) {
            // With attachToRoot false, the parent supplies layout params without the view being
            // added to it.
            return LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.rgb(51, 51, 51));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return view;
    }
}
