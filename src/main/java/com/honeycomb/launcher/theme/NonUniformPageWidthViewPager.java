/*
 * Lays children out left to right with a fixed gap, each at its own measured width, and scrolls so
 * that one page sits centred. onLayout stores the scroll X that centres each page in pageScrolls.
 * A drag moves the scroll directly, while a release or snapToPage starts a Scroller that the
 * posted settle runnable steps frame by frame until it lands. reportScroll turns the scroll into
 * currentPage plus a signed progress, which the release logic reads back. The listener must be set
 * before any drag or snap, since both paths call it without a null check.
 */
package com.honeycomb.launcher.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class NonUniformPageWidthViewPager extends ViewGroup {
    public interface OnPageChangedListener {
        void onPageScrolled(int currentPage, float progress);

        void onPageSelected(int currentPage);
    }

    private final Scroller scroller;
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int pageSpacing;
    private OnPageChangedListener listener;
    /**
     * Scroll X that centres each child, rebuilt on every layout; with density 1 (a 12 px gap),
     * pages 100, 200 and 100 wide in a 400 px pager give -150, 12 and 174.
     */
    private int[] pageScrolls = new int[0];
    /**
     * Steps by one each time the scroll passes a neighbour's centre, and becomes targetPage when a
     * settle ends.
     */
    private int currentPage;
    private int targetPage;
    /**
     * Signed fraction toward the neighbour the scroll heads for, inside (-1, 1) whenever
     * reportScroll returns; the release adds it to currentPage.
     */
    private float progress;
    private float downX;
    private float lastX;
    private boolean dragging;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                reportScroll();
            }
            if (scroller.isFinished()) {
                currentPage = targetPage;
                listener.onPageSelected(targetPage);
            } else {
                postOnAnimation(this);
            }
        }
    };

    public NonUniformPageWidthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        pageSpacing = (int) (12 * getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    /**
     * page must index pageScrolls, so layout must have run; removing any pending settle first
     * keeps a single frame loop on the Scroller, and nothing is reported until that loop runs.
     */
    public void snapToPage(int page) {
        targetPage = page;
        scroller.startScroll(getScrollX(), 0, pageScrolls[page] - getScrollX(), 0);
        removeCallbacks(settle);
        postOnAnimation(settle);
    }

    private void reportScroll() {
        // Each full step reports ±1 and moves currentPage on, and the first partial step reports
        // its fraction and stops; with scrolls -150, 12, 174, scroll 93 from page 0 gives 243/162
        // = 1.5, so it reports (0, 1.0), moves to page 1, then reports (1, 81/162 = 0.5).
        for (progress = 0; ; currentPage += progress > 0 ? 1 : -1, progress = 0) {
            int distance = getScrollX() - pageScrolls[currentPage];
            int next = currentPage + (distance > 0 ? 1 : -1);
            // Centred on a page, or at an end with no neighbour: nothing is reported and progress
            // stays 0.
            if (distance == 0 || next < 0 || next >= pageScrolls.length) {
                return;
            }
            progress = (float) distance / Math.abs(pageScrolls[next] - pageScrolls[currentPage]);
            if (Math.abs(progress) < 1) {
                listener.onPageScrolled(currentPage, progress);
                return;
            }
            listener.onPageScrolled(currentPage, Math.signum(progress));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        pageScrolls = new int[getChildCount()];
        for (int i = 0, left = 0; i < pageScrolls.length; i++) {
            View page = getChildAt(i);
            page.layout(left, 0, left + page.getMeasuredWidth(), page.getMeasuredHeight());
            pageScrolls[i] = left + (page.getMeasuredWidth() - getWidth()) / 2;
            left += page.getMeasuredWidth() + pageSpacing;
        }
        // Re-centres only when no drag or animation owns the scroll, so a relayout in mid-gesture
        // doesn't make it jump.
        if (!dragging && scroller.isFinished() && pageScrolls.length > 0) {
            scrollTo(pageScrolls[currentPage], 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(settle);
            scroller.forceFinished(true);
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Intercepts only after travel beyond the touch slop from the down point, so taps still
        // reach the pages.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = getScrollX() + (int) (lastX - event.getX());
                scrollTo(Math.max(pageScrolls[0], Math.min(pageScrolls[pageScrolls.length - 1], scrollX)), 0);
                lastX = event.getX();
                dragging = true;
                reportScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                float position = currentPage + progress;
                // A slow release picks the nearest page, while a fling picks the next page in its
                // direction: at position 1.3 a leftward fling (negative velocity) gives 2 and a
                // rightward one gives 1.
                int page = Math.abs(velocity) < minFlingVelocity ? Math.round(position)
                        : (int) (velocity < 0 ? Math.ceil(position) : Math.floor(position));
                dragging = false;
                snapToPage(Math.max(0, Math.min(pageScrolls.length - 1, page)));
                break;
        }
        return true;
    }
}
