/*
 * Draws the adapter's items in a vertical stack with the current item in the middle band, shifted
 * by scrollingOffset while the wheel moves. Drags pass through the GestureDetector into doScroll.
 * A fling starts the Scroller instead, and computeScroll feeds its movement frame by frame into
 * the same doScroll. doScroll changes currentItem each time the offset passes a whole item height.
 * When a fling ends, afterScroller calls justify, which starts a second Scroller run to snap to
 * the nearest item. isJustifying tells the two runs apart, and when the snap finishes the offset
 * is cleared and scrolling ends.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：把 WheelAdapter 的文字项竖直排开，中间一项为当前项。
 * 手指拖动或甩动可滚动，停下后自动对齐到最近的一项；当前项改变时通知 OnWheelChangedListener。
 * 循环模式下首尾相接。
 */
public class WheelView extends View {

    /** 对齐动画时长（毫秒） */
    private static final int SCROLLING_DURATION = 300;

    /** 默认可见项数 */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /** 当前项文字颜色 */
    private static final int VALUE_TEXT_COLOR = 0xFF1E9E4A;

    /** 其他项文字颜色 */
    private static final int ITEMS_TEXT_COLOR = 0xFF666666;

    /** 中间选中带的线条颜色 */
    private static final int CENTER_LINE_COLOR = 0xFFCCCCCC;

    /** 文字大小（像素），调用方可直接修改 */
    public int TEXT_SIZE;

    private WheelAdapter adapter = null;
    private int currentItem = 0;
    /**
     * Sets the measured height and roughly how many rows onDraw paints.
     */
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private String label;

    private Paint itemsPaint;
    private Paint valuePaint;
    private Paint linePaint;

    /** 当前项相对中心的像素偏移，向下为正 */
    private int scrollingOffset;
    /**
     * True from the first drag or fling until a snap finishes. onDown checks it to stop an
     * animation that is still running.
     */
    private boolean isScrollingPerformed;
    /**
     * Marks the running Scroller pass as the snap rather than a fling, so afterScroller knows
     * whether to snap next or to finish.
     */
    private boolean isJustifying;
    /**
     * The last Scroller Y already applied. Each Scroller run starts at 0, so this is reset to 0
     * with each run.
     */
    private int lastScrollY;

    private GestureDetector gestureDetector;
    private Scroller scroller;

    /**
     * Listeners are called in the order they were added, on every change of currentItem, including
     * the clamp in setAdapter.
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        // 18 sp in pixels; e.g. a scaledDensity of 2 gives 36 px, which makes each row 72 px high.
        TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, holding the finger still before a drag does not cut off the scroll
        // events.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());

        itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setFakeBoldText(true);
        linePaint = new Paint();
        linePaint.setColor(CENTER_LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 设置数据；当前项超出新数据的范围时取最后一项（例如从 31 天切到 28 天）
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // E.g. currentItem 30 with a 28-item adapter becomes 27, and listeners receive (30, 27). A
        // null or empty adapter leaves currentItem as it is.
        if (count > 0 && currentItem >= count) {
            int old = currentItem;
            currentItem = count - 1;
            notifyChangingListeners(old, currentItem);
        }
        // Drops any partial scroll so the new items are drawn aligned.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /**
     * 当前项后面显示的单位，例如“年”
     */
    public void setLabel(String newLabel) {
        label = newLabel;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项。超出范围时：循环模式下取模，否则忽略。
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // E.g. with 12 items, -1 becomes 11 and 13 becomes 1.
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        // Setting the same index again notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Twice the text size, kept at least 1 so the divisions in doScroll never divide by zero.
        return Math.max(1, TEXT_SIZE * 2);
    }

    /**
     * 第 index 项的文字，循环模式下下标取模；没有该项时返回 null
     */
    private String getTextItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Room is kept for at least two characters even with very short items.
        int maxLength = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
        int labelLength = label == null ? 0 : label.length();
        // Each character is taken as about two thirds of the text size, plus two characters of
        // margin. E.g. a 4-digit item with a 1-character label at TEXT_SIZE 36 gives
        // (4+1+2)*36*2/3 = 168 px, plus padding.
        int width = (maxLength + labelLength + 2) * TEXT_SIZE * 2 / 3
                + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        // With the defaults, 5 rows of 72 px give 360 px plus padding.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        itemsPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);

        int itemHeight = getItemHeight();
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        // 文字基线相对行中心的偏移
        Paint.FontMetrics fm = itemsPaint.getFontMetrics();
        // ascent is negative and descent positive, so negating half their sum centers the glyphs
        // on the row's middle.
        float baseline = -(fm.ascent + fm.descent) / 2f;

        // One extra row is drawn beyond each side, so rows moving in during a scroll are already
        // painted; e.g. 5 visible rows draws i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getTextItem(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // The highlight goes to whichever row lies within half an item of the center. During a
            // drag it can move to a neighbor before currentItem changes.
            boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = isCenter ? valuePaint : itemsPaint;
            canvas.drawText(text, centerX, y + baseline, paint);
            if (isCenter && label != null && label.length() > 0) {
                float textWidth = paint.measureText(text);
                // valuePaint is center-aligned for item text, so it is switched to left alignment
                // for the label and then restored.
                Paint.Align align = valuePaint.getTextAlign();
                valuePaint.setTextAlign(Paint.Align.LEFT);
                // The label starts TEXT_SIZE/6 past the right edge of the item text.
                canvas.drawText(label, centerX + textWidth / 2f + TEXT_SIZE / 6f, y + baseline, valuePaint);
                valuePaint.setTextAlign(align);
            }
        }

        // 中间选中带上下两条线
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel consumes touches but does not scroll.
        if (getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The detector reports a plain lift after a drag as unhandled, so that case snaps here. A
        // lift that ends in a fling is handled by onFling, and the snap then happens in
        // afterScroller.
        if (!gestureDetector.onTouchEvent(event)) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                justify();
            }
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a running animation stops the Scroller where it is.
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                isJustifying = false;
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old position minus the new one, so it is negated: dragging down
            // gives a positive delta.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            isJustifying = false;
            // The fling starts at 0 with practically no limits. computeScroll turns its positions
            // into per-frame deltas.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            postInvalidate();
            return true;
        }
    };

    private void startScrolling() {
        isScrollingPerformed = true;
    }

    private void finishScrolling() {
        isScrollingPerformed = false;
        invalidate();
    }

    /**
     * 按像素滚动：偏移每满一项高度就换一次当前项
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;

        // Counts the whole items passed; integer division truncates toward zero. E.g. with
        // itemHeight 72 and offset 150, steps is 2, so pos is currentItem - 2.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic) {
            while (pos < 0) {
                pos += count;
            }
            pos %= count;
        } else if (pos < 0) {
            // Without cycling the position stops at the ends, and steps becomes the number of
            // items actually moved.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }

        // The offset is read before setCurrentItem runs the listeners, because a listener calling
        // setAdapter would zero scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        // Keeps only the remainder; e.g. 150 - 2 * 72 = 6.
        scrollingOffset = offset - steps * itemHeight;

        // 非循环模式到头时最多露出半项空白
        if (!isCyclic) {
            if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
                scrollingOffset = itemHeight / 2;
                // Ends any running Scroller.
                scroller.forceFinished(true);
            } else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
                scroller.forceFinished(true);
            }
        }
    }

    /**
     * 停下后对齐到离中心最近的一项
     */
    private void justify() {
        if (getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int offset = scrollingOffset;
        // 超过半项时滚到相邻项；非循环模式到头时只回到当前项
        boolean canMove = isCyclic
                || (offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1);
        int distance;
        // E.g. with itemHeight 72 and offset 50, the distance is 22, which moves on to the
        // neighbor. With offset 20, the distance is -20, which goes back to the current row.
        if (canMove && Math.abs(offset) > itemHeight / 2) {
            distance = (offset > 0 ? itemHeight : -itemHeight) - offset;
        } else {
            distance = -offset;
        }
        // Already aligned, so scrolling ends at once.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        isJustifying = true;
        // This run is fed through computeScroll and doScroll in the same way as a fling.
        scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Returns false once the Scroller is finished. While it runs, each frame posts the next
        // redraw.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // Only the movement since the previous frame is applied, because doScroll adds to the
            // offset.
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                afterScroller();
            } else {
                postInvalidate();
            }
        } else if (isScrollingPerformed && !scroller.isFinished()) {
            postInvalidate();
        }
    }

    /**
     * 甩动结束后再对齐，对齐结束后滚动结束
     */
    private void afterScroller() {
        if (isJustifying) {
            isJustifying = false;
            // Clears any remaining offset so the current row sits exactly in the band.
            scrollingOffset = 0;
            finishScrolling();
        } else {
            // The fling has ended, so the wheel snaps to the nearest row next.
            justify();
        }
    }
}
