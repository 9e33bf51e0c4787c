/*
 * Swaps between the layout's own children and one hint TextView that is created only when first
 * needed. setStatus stores the status, sets the hint text for the error and empty statuses, then
 * walks every child: it shows the hint and hides the rest, or the other way round. The hint is
 * added as a child, so that loop reaches it too. Its click hands the listener from
 * setOnClickStateListener whatever status is held at that moment.
 */
package com.garvoza.sdk.devkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows its content (the children from the layout) or, in their place, a built-in hint: status
 * 10001 shows the content, 10004 "加载失败，点击重试" and 10005 "暂无数据". A tap on a hint is reported
 * to the OnClickStateListener with the status shown.
 */
public class MultiStateView extends FrameLayout {

    private static final int STATUS_CONTENT = 10001;
    private static final int STATUS_ERROR = 10004;
    private static final int STATUS_EMPTY = 10005;

    private int status = STATUS_CONTENT;
    private TextView stateView;
    private OnClickStateListener onClickStateListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Any status other than 10004 or 10005, unknown values included, counts as content: the
        // hint is hidden and every other child is shown.
        boolean hint = status == STATUS_ERROR || status == STATUS_EMPTY;
        if (hint) {
            // The first call adds the hint as a child before the loop below runs, so the loop can
            // hide the content under it.
            TextView view = stateView();
            view.setText(status == STATUS_ERROR ? "加载失败，点击重试" : "暂无数据");
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == stateView) {
                child.setVisibility(hint ? VISIBLE : GONE);
            } else {
                child.setVisibility(hint ? GONE : VISIBLE);
            }
        }
    }

    public void setOnClickStateListener(OnClickStateListener onClickStateListener) {
        this.onClickStateListener = onClickStateListener;
    }

    /**
     * The hint is built once and added last with MATCH_PARENT, so the FrameLayout draws it over
     * the whole content area.
     */
    private TextView stateView() {
        if (stateView == null) {
            stateView = new TextView(getContext());
            stateView.setGravity(Gravity.CENTER);
            stateView.setTextColor(Color.rgb(153, 153, 153));
            stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            stateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // status is read at tap time, so the listener gets the status shown then, not
                    // the one current when the hint was built.
                    if (onClickStateListener != null) onClickStateListener.onClickState(status, v);
                }
            });
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return stateView;
    }

    public interface OnClickStateListener {
        void onClickState(int status, View view);
    }
}
