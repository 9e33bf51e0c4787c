package com.garvoza.sdk.devkit.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.garvoza.sdk.devkit.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel: the current item sits in the middle between two lines, the items around it above
 * and below (the adapter's item views), fading out toward the edges. Dragging or flinging turns the
 * wheel, a tap on an item turns it to that item, and it always comes to rest on an item. A cyclic
 * wheel goes round from the last item to the first.
 */
public class WheelView extends View {

    /** Items shown when the height is wrap_content. */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;

    /**
     * Stays 40dp until onMeasure measures an item with a positive height.
     */
    private int itemHeight;
    /** How far the items are moved down (positive) or up (negative) from where currentItem rests. */
    private int scrollingOffset;
    /** Item views of the shown positions; on a cyclic wheel positions run past both ends. */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final ArrayList<View> recycledViews = new ArrayList<>();
    /** Parent given to the adapter to inflate item layouts; the items are drawn, never attached. */
    private final FrameLayout itemParent;

    private final Scroller scroller;
    private int lastScrollY;
    private boolean touching;
    /** One frame of a fling or a turn; when it has run out between two items, it rests on the nearer. */
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                // Only the distance moved since the last frame is applied; lastScrollY is reset to
                // 0 before each fling or turn.
                int delta = y - lastScrollY;
                lastScrollY = y;
                scroll(delta);
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            // While a finger is down there is no snapping; ACTION_UP snaps instead.
            if (!touching && scrollingOffset != 0) turn(-scrollingOffset);
        }
    };
    private final GestureDetector gestureDetector;

    private final Paint linePaint;
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemParent = new FrameLayout(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the last position minus the current one, so a downward drag gives a
                // positive offset.
                scroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with bounds far off, so it stops only by friction or at
                // the wheel's ends in scroll().
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                // Clearing the callback first keeps a single frame runnable queued.
                removeCallbacks(turning);
                postOnAnimation(turning);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The item under the tap is turned to the middle.
                int steps = Math.round((e.getY() - centerY() - scrollingOffset) / (float) itemHeight);
                if (!cyclic) {
                    // On a plain wheel a tap past either end turns only as far as that end.
                    steps = Math.max(-currentItem, Math.min(itemsCount() - 1 - currentItem, steps));
                }
                turn(-steps * itemHeight - scrollingOffset);
                return true;
            }
        });
        // Otherwise a finger held still would start a long press, after which later moves no
        // longer turn the wheel.
        gestureDetector.setIsLongpressEnabled(false);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.rgb(221, 221, 221));
        linePaint.setStrokeWidth(dp(1));
        int[] fade = {0xEEFFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fade);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, fade);
        itemHeight = dp(40);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows item {@code index} in the middle at once. Out of range it is clamped, or wrapped round on
     * a cyclic wheel; before an adapter is set it is kept as given.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count > 0) {
            index = cyclic ? wrap(index, count) : Math.max(0, Math.min(count - 1, index));
        }
        // Stops any fling or turn, so the item rests exactly in the middle.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        if (index != currentItem) {
            currentItem = index;
            recycleAll();
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Positions past the ends mean other items, or none, once the mode changes.
        recycleAll();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The old views are dropped, not pooled, so the new adapter never gets them as
        // convertView.
        itemViews.clear();
        recycledViews.clear();
        scroller.forceFinished(true);
        scrollingOffset = 0;
        int count = itemsCount();
        if (count > 0) {
            // An index set before the adapter is clamped or wrapped here.
            currentItem = cyclic ? wrap(currentItem, count) : Math.max(0, Math.min(count - 1, currentItem));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int width = paddingH;
        // Only the current item is measured; every item is later drawn at this width and height.
        View sample = itemsCount() > 0 ? itemView(currentItem) : null;
        if (sample != null) {
            int widthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - paddingH), MeasureSpec.AT_MOST);
            sample.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (sample.getMeasuredHeight() > 0) itemHeight = sample.getMeasuredHeight();
            width += sample.getMeasuredWidth();
            // forceLayout makes onDraw measure it again at the exact width and height.
            sample.forceLayout();
        }
        // Five items tall, for example 5 × 40dp = 200dp plus padding.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int width = right - left;
        int centerY = centerY();
        if (itemsCount() > 0 && width > 0) {
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            int range = shownRange();
            for (int k = -range; k <= range; k++) {
                View view = itemView(currentItem + k);
                if (view == null) continue;
                if (view.isLayoutRequested() || view.getWidth() != width || view.getHeight() != itemHeight) {
                    view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                    view.layout(0, 0, width, itemHeight);
                }
                canvas.save();
                // Position k is drawn k items below the middle slot, moved by scrollingOffset.
                canvas.translate(left, centerY - itemHeight / 2 + k * itemHeight + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        int lineTop = centerY - itemHeight / 2;
        int lineBottom = lineTop + itemHeight;
        // The shadows and lines are drawn over the items, and are drawn even with no items.
        topShadow.setBounds(left, top, right, lineTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(left, lineBottom, right, bottom);
        bottomShadow.draw(canvas);
        canvas.drawLine(left, lineTop, right, lineTop, linePaint);
        canvas.drawLine(left, lineBottom, right, lineBottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass touches on to its parent.
        if (!isEnabled() || itemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The finger holds the wheel: any fling or snap stops at once.
                scroller.forceFinished(true);
                removeCallbacks(turning);
                // A drag turns the wheel; it must not move a scrolling parent or a bottom sheet.
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);
        // Runs after the detector, so a fling started on ACTION_UP has made the scroller busy and
        // is not cut short by a snap.
        if (!touching && scroller.isFinished() && scrollingOffset != 0) turn(-scrollingOffset);
        return true;
    }

    /** Moves the items by {@code delta} pixels; passing half an item makes the next one current. */
    private void scroll(int delta) {
        int count = itemsCount();
        if (count == 0 || delta == 0) return;
        scrollingOffset += delta;
        // The offset always ends within half an item. For example, with itemHeight 40, an offset
        // of 65 gives steps 1 and rest 25; 25 > 20, so steps becomes 2, the offset becomes -15 and
        // the item two above becomes current.
        int steps = scrollingOffset / itemHeight;
        int rest = scrollingOffset - steps * itemHeight;
        if (rest > itemHeight / 2) {
            steps++;
        } else if (rest < -itemHeight / 2) {
            steps--;
        }
        int target;
        if (cyclic) {
            target = wrap(currentItem - steps, count);
        } else {
            target = Math.max(0, Math.min(count - 1, currentItem - steps));
            // After clamping, steps is set to the move actually made, so the offset stays relative
            // to the new current item.
            steps = currentItem - target;
        }
        scrollingOffset -= steps * itemHeight;
        if (!cyclic && ((target == 0 && scrollingOffset > 0) || (target == count - 1 && scrollingOffset < 0))) {
            // The end of the wheel: it goes no further.
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        if (target != currentItem) {
            currentItem = target;
            recycleFar();
        }
        invalidate();
    }

    /** Turns the wheel smoothly by {@code distance} pixels. */
    private void turn(int distance) {
        if (distance == 0) return;
        lastScrollY = 0;
        // The turn takes 300 ms.
        scroller.startScroll(0, 0, 0, distance, 300);
        removeCallbacks(turning);
        postOnAnimation(turning);
    }

    private View itemView(int position) {
        int count = itemsCount();
        if (count == 0) return null;
        // On a cyclic wheel keys are unwrapped positions, so with 3 items and range 4, each item
        // shows three times, each time with its own view.
        int index = cyclic ? wrap(position, count) : position;
        if (index < 0 || index >= count) return null;
        View view = itemViews.get(position);
        if (view == null) {
            View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
            view = viewAdapter.getItem(index, convertView, itemParent);
            // Nothing is cached for a null view; the adapter is asked again on the next draw.
            if (view == null) return null;
            // A view made without a parent gets layout params, so that re-binding it can relayout.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemViews.put(position, view);
        }
        return view;
    }

    /** Keeps the item views of the shown positions only; the others can show other items. */
    private void recycleFar() {
        int range = shownRange();
        for (int i = itemViews.size() - 1; i >= 0; i--) {
            int position = itemViews.keyAt(i);
            if (position < currentItem - range || position > currentItem + range) {
                recycledViews.add(itemViews.valueAt(i));
                itemViews.removeAt(i);
            }
        }
    }

    private void recycleAll() {
        for (int i = 0; i < itemViews.size(); i++) {
            recycledViews.add(itemViews.valueAt(i));
        }
        itemViews.clear();
    }

    /** How many positions above and below the current one can be seen, with one to spare. */
    private int shownRange() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0, so five items are assumed.
        if (height <= 0) height = itemHeight * VISIBLE_ITEMS;
        // For example, 200 px high with 40 px items: 200 / 40 / 2 + 2 = 4, so current ±4.
        return height / itemHeight / 2 + 2;
    }

    private int centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int position, int count) {
        // Java % keeps the sign, so the count is added: wrap(-1, 5) is 4.
        return ((position % count) + count) % count;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
