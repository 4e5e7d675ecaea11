/*
 * Custom AdapterView that builds one child view for every adapter item at once and lays them in a
 * row, itemSpacing apart. A float offset shifts the row, so item i is centred when offset equals i
 * times itemSpacing. Touches go through a GestureDetector: drags change the offset directly, while
 * flings and taps start the Scroller, which scrollRunnable advances each animation frame before
 * snapping to the nearest item. Most moves pass through setOffset, which clamps the offset,
 * derives selectedPosition, repositions the children and reports the scroll; notifySelection tells
 * the listener only about positions not yet reported. Spacing is known only after onMeasure, so a
 * selection asked for earlier waits in pendingPosition until onLayout.
 */
package pe.jaltavex.api_payme_android.circle_menu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Horizontal carousel of the adapter's views, one child per item, laid out in a row with the
 * selected item in the centre. It scrolls with touch and fling and always comes to rest with an
 * item centred; that item is the selection, reported to the OnItemSelectedListener.
 */
public class CarouselGallery extends AdapterView<SpinnerAdapter> {

    /** Space between two items, in dp. */
    private static final int ITEM_GAP_DP = 16;
    /**
     * Length in milliseconds of every snap glide. It is also onFling's cut-off: a fling the
     * Scroller would finish sooner than this is replaced by a glide of exactly this length.
     */
    private static final int SNAP_DURATION_MS = 250;

    private SpinnerAdapter adapter;
    /**
     * Neither callback rebuilds anything itself; each only marks the children stale and requests
     * layout, and fillChildren redoes them on the next measure or layout pass.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };
    private boolean dataChanged = true;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Pixel value of ITEM_GAP_DP, rounded once at construction, e.g. 16 dp at density 2.0 gives 32
     * px.
     */
    private final int itemGap;

    private OnScrollListener onScrollListener;
    private boolean callbackDuringFling = true;
    /**
     * Goes from IDLE to TOUCH_SCROLL on a drag, and to FLING for flings, taps and the settle after
     * a drag. It returns to IDLE when scrollRunnable lands on an item. onLayout re-centres on the
     * selection only while IDLE, so a layout during movement does not make the carousel jump.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /** Scroll position in pixels: item i is centred when offset == i * itemSpacing. */
    private float offset = 0;
    /** Distance between the centres of two neighbouring items; 0 until measured. */
    private int itemSpacing = 0;
    /**
     * setSelection and scrollToPosition set this directly, but once movement starts, setOffset
     * recomputes it from each new offset as the nearest item.
     */
    private int selectedPosition = INVALID_POSITION;
    /** Last position reported to the OnItemSelectedListener. */
    private int notifiedPosition = INVALID_POSITION;
    /** Position asked for with setSelection before the items were measured. */
    private int pendingPosition = INVALID_POSITION;

    /**
     * One animation frame. While the Scroller runs, the offset follows the Scroller's x. Once the
     * Scroller is done, the runnable either starts a snap glide to the selected item and runs
     * again, or lands on that item, reports it and goes IDLE. E.g. with spacing 200, a drag
     * released at offset 530 selects round(2.65) = 3, so a 70 px glide to 600 follows.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setOffset(scroller.getCurrX());
                if (callbackDuringFling) {
                    notifySelection();
                }
                postOnAnimation(this);
            } else {
                float target = nearestItemOffset();
                // Gaps under one pixel are closed by setting the offset directly, instead of
                // starting a glide whose rounded length would be near zero.
                if (Math.abs(target - offset) >= 1) {
                    scroller.startScroll(Math.round(offset), 0, Math.round(target - offset), 0, SNAP_DURATION_MS);
                    postOnAnimation(this);
                } else {
                    setOffset(target);
                    notifySelection();
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
            }
        }
    };

    public CarouselGallery(Context context) {
        this(context, null);
    }

    public CarouselGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        itemGap = Math.round(ITEM_GAP_DP * context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or snap, so the drag continues from where the
                // carousel is.
                stopScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                // distanceX is positive when the finger moves left. Adding it raises the offset,
                // which moves every child left and brings higher positions toward the centre.
                setOffset(offset + distanceX);
                if (callbackDuringFling) {
                    notifySelection();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return CarouselGallery.this.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit-tests the tap against the children's laid-out bounds; a tap in a gap between
                // items finds none and is not consumed.
                int position = positionAt(e.getX());
                if (position == INVALID_POSITION) {
                    return false;
                }
                scrollToPosition(position);
                // The click is reported at once, before the glide ends; getChildAt(position) is
                // the tapped item because fillChildren adds children in adapter order.
                performItemClick(getChildAt(position), position, adapter.getItemId(position));
                return true;
            }
        });
        // With long press enabled, holding the finger still before dragging would make
        // GestureDetector stop reporting scrolls for the rest of that gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so data changes in a dropped
        // adapter no longer reach this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        stopScrolling();
        // Children are only dropped here; fillChildren rebuilds them on the next measure because
        // dataChanged is set. The selection restarts at item 0, or at INVALID_POSITION when the
        // adapter is empty or null.
        removeAllViewsInLayout();
        offset = 0;
        pendingPosition = INVALID_POSITION;
        selectedPosition = getCount() > 0 ? 0 : INVALID_POSITION;
        notifiedPosition = INVALID_POSITION;
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // A child's index equals its adapter position; before the children are built the check
        // fails and null is returned.
        if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(selectedPosition);
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public void setSelection(int position) {
        // Positions outside 0..count-1 are ignored, with no callback.
        if (position < 0 || position >= getCount()) {
            return;
        }
        stopScrolling();
        selectedPosition = position;
        // Before the first measure itemSpacing is 0 and no offset can be computed, so the position
        // waits for onLayout. Otherwise the carousel jumps straight there, e.g. position 3 with
        // spacing 200 gives offset 600.
        if (itemSpacing > 0) {
            setOffset(position * itemSpacing);
        } else {
            pendingPosition = position;
        }
        // Posted, so the listener runs after the caller returns rather than inside setSelection.
        post(new Runnable() {
            @Override
            public void run() {
                notifySelection();
            }
        });
    }

    /**
     * Whether the selection is reported while the carousel is still moving (true) or only once it
     * has come to rest (false).
     */
    public void setCallbackDuringFling(boolean shouldCallback) {
        callbackDuringFling = shouldCallback;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Flings the carousel with the given horizontal speed (pixels per second, positive to the
     * right) and lets it settle on the item nearest to where the fling ends. The events may be
     * null; only velocityX is used.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int count = getCount();
        if (count == 0 || itemSpacing == 0) {
            return false;
        }
        removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
        int maxOffset = (count - 1) * itemSpacing;
        // Velocity is negated because the offset grows as content moves left, so a leftward swipe
        // (negative velocityX) must increase it. The bounds 0 and maxOffset keep the fling between
        // the first and last item.
        scroller.fling(Math.round(offset), 0, Math.round(-velocityX), 0, 0, maxOffset, 0, 0);
        // Rounds the fling's natural end to the nearest item and clamps it, e.g. spacing 200 and
        // an end of 470 give round(2.35) = 2, so 400.
        int target = Math.round(scroller.getFinalX() / (float) itemSpacing) * itemSpacing;
        target = Math.max(0, Math.min(maxOffset, target));
        if (scroller.getDuration() < SNAP_DURATION_MS) {
            // Too slow to carry on by itself: glide to the nearest item instead.
            scroller.forceFinished(true);
            scroller.startScroll(Math.round(offset), 0, target - Math.round(offset), 0, SNAP_DURATION_MS);
        } else {
            // Keeps the fling's deceleration but rescales it to end on the item, so the carousel
            // stops centred without a separate snap; scrollRunnable still snaps if rounding leaves
            // it a pixel or more off.
            scroller.setFinalX(target);
        }
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postOnAnimation(scrollRunnable);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Checked after the detector has handled the event, so a fling recognised on this same
        // release has already switched the state to FLING, and no second settle is started.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // A drag without a fling: settle on the nearest item.
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            removeCallbacks(scrollRunnable);
            // The Scroller was stopped in onDown, so the runnable goes straight to its snap
            // branch.
            postOnAnimation(scrollRunnable);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();

        int maxChildWidth = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // Asks for the widest child plus padding, so under wrap_content the carousel is one item
        // wide; resolveSize goes wider only for an EXACTLY spec, and that is what lets neighbours
        // show.
        int width = resolveSize(Math.max(maxChildWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(maxChildHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Spacing is the widest child plus the gap, so items of mixed widths keep evenly spaced
        // centres, e.g. 120 px and 32 px give 152. With no children the previous spacing stays.
        if (maxChildWidth > 0) {
            itemSpacing = maxChildWidth + itemGap;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fillChildren();

        int count = getCount();
        if (pendingPosition != INVALID_POSITION && itemSpacing > 0) {
            offset = pendingPosition * itemSpacing;
            pendingPosition = INVALID_POSITION;
        }
        if (count > 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && itemSpacing > 0) {
            // Keeps the carousel on an item after the data or the size changed.
            offset = Math.max(0, Math.min((count - 1) * itemSpacing, selectedPosition * itemSpacing));
        }
        positionChildren();

        // Posted so the listener does not run inside the layout pass; when it runs,
        // notifySelection drops it if that position was reported meanwhile.
        if (selectedPosition != notifiedPosition) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifySelection();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the runnable from reposting itself once the view has left the window.
        stopScrolling();
        super.onDetachedFromWindow();
    }

    /**
     * Makes one child per adapter item when the adapter or its data changed, reusing the present
     * children as convert views.
     */
    private void fillChildren() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;

        int count = getCount();
        // Old children are handed to the adapter by index: child i is the convert view for item i.
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();

        for (int i = 0; i < count; i++) {
            View convertView = i < oldChildren.length ? oldChildren[i] : null;
            View child = adapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // Uses addViewInLayout with preventRequestLayout set, because this runs during measure
            // or layout and a further layout request would be redundant.
            addViewInLayout(child, i, params, true);
        }

        // Keeps the selection inside the new range, e.g. selection 7 becomes 4 after the data
        // shrinks to 5 items, and INVALID_POSITION becomes 0 once there are items.
        if (count == 0) {
            selectedPosition = INVALID_POSITION;
        } else if (selectedPosition == INVALID_POSITION || selectedPosition >= count) {
            selectedPosition = Math.max(0, Math.min(count - 1, selectedPosition));
        }
    }

    private void positionChildren() {
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centre of item i sits at centerX + i*itemSpacing - offset. E.g. with width 400 and
            // no padding, spacing 150, offset 150 and child width 120, item 1 gets left 140 and is
            // centred, and item 0 gets left -10.
            int childLeft = Math.round(centerX + i * itemSpacing - offset - childWidth / 2f);
            int childTop = getPaddingTop() + (availableHeight - childHeight) / 2;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
        invalidate();
    }

    private void setOffset(float newOffset) {
        int count = getCount();
        // Clamps to 0..(count-1)*itemSpacing, or to 0 with no items, then takes the nearest item
        // as the selection, e.g. offset 230 with spacing 150 gives round(1.53) = 2.
        float maxOffset = count > 0 ? (count - 1) * itemSpacing : 0;
        offset = Math.max(0, Math.min(maxOffset, newOffset));
        if (count > 0 && itemSpacing > 0) {
            selectedPosition = Math.max(0, Math.min(count - 1, Math.round(offset / itemSpacing)));
        }
        positionChildren();
        reportScroll();
    }

    private float nearestItemOffset() {
        if (itemSpacing == 0) {
            return 0;
        }
        // max(0, ...) keeps an INVALID_POSITION selection from giving a negative offset.
        return Math.max(0, selectedPosition) * itemSpacing;
    }

    private void scrollToPosition(int position) {
        removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
        selectedPosition = position;
        float target = position * itemSpacing;
        // Already within a pixel of the item: nothing is animated, and only the selection is
        // reported.
        if (Math.abs(target - offset) >= 1) {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            scroller.startScroll(Math.round(offset), 0, Math.round(target - offset), 0, SNAP_DURATION_MS);
            postOnAnimation(scrollRunnable);
        } else {
            notifySelection();
        }
    }

    /** Stops a running fling or snap where it is; the next touch or fling takes over. */
    private void stopScrolling() {
        removeCallbacks(scrollRunnable);
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    /**
     * Uses laid-out child bounds in this view's coordinates, so it gives a real result only after
     * positionChildren has run.
     */
    private int positionAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    private void notifySelection() {
        // Reports each change once; notifiedPosition is updated even when no listener is set, so a
        // listener attached later hears only later changes.
        if (selectedPosition == notifiedPosition) {
            return;
        }
        notifiedPosition = selectedPosition;
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener == null) {
            return;
        }
        if (selectedPosition == INVALID_POSITION || adapter == null) {
            listener.onNothingSelected(this);
        } else {
            listener.onItemSelected(this, getSelectedView(), selectedPosition, adapter.getItemId(selectedPosition));
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, newState);
        }
    }

    private void reportScroll() {
        if (onScrollListener == null) {
            return;
        }
        int first = INVALID_POSITION;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Counts children overlapping this view's 0..width span; when none is visible, the
            // first position is reported as 0.
            if (child.getRight() > 0 && child.getLeft() < getWidth()) {
                if (first == INVALID_POSITION) {
                    first = i;
                }
                visible++;
            }
        }
        onScrollListener.onScroll(this, Math.max(first, 0), visible, getCount());
    }
}
