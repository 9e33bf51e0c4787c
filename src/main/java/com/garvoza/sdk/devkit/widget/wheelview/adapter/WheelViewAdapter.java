package com.garvoza.sdk.devkit.widget.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {

    /**
     * With zero items, the wheel draws no items and takes no touches.
     */
    int getItemsCount();

    /**
     * The view of item {@code index}; {@code convertView} is an earlier item view to reuse, or null.
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
