/*
 * Builds a pager with three pages 100, 200 and 100 px wide (height 200 times ratios 1:2, 2:2 and
 * 1:2) in a 400 × 200 window and records each listener call as text. It checks the start position,
 * a programmatic snap across two pages, and a drag and fling back one page.
 */
package com.honeycomb.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.RatioLayout;

@RunWith(RobolectricTestRunner.class)
public class NonUniformPageWidthViewPagerTest {
    final List<String> reports = new ArrayList<>();

    @Test
    public void reportsProgressTowardNeighboursAndSelectsWhenSettled() {
        NonUniformPageWidthViewPager pager = new NonUniformPageWidthViewPager(RuntimeEnvironment.getApplication(), null);
        for (int ratioWidth : new int[] {1, 2, 1}) {
            RatioLayout page = new RatioLayout(pager.getContext());
            page.ratioMode = 1;
            page.ratioWidth = ratioWidth;
            page.ratioHeight = 2;
            pager.addView(page);
        }
        pager.setOnPageChangedListener(new NonUniformPageWidthViewPager.OnPageChangedListener() {
            @Override
            public void onPageScrolled(int currentPage, float progress) {
                assertTrue(Math.abs(progress) <= 1);
                // Partial steps are logged as the bare page, and whole steps as page:±1.
                reports.add(currentPage + (Math.abs(progress) == 1 ? ":" + progress : ""));
            }

            @Override
            public void onPageSelected(int currentPage) {
                reports.add("selected " + currentPage);
            }
        });
        Robolectric.setupActivity(Activity.class).setContentView(pager, new ViewGroup.LayoutParams(400, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 is centred: 0 + (100 − 400) / 2.
        assertEquals(-150, pager.getScrollX());

        pager.snapToPage(2);
        // The settle loop is only posted, so nothing is reported before the looper runs.
        assertTrue(reports.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("selected 2", reports.remove(reports.size() - 1));
        // Passing page 1's centre reports a full step from page 0; the last scroll report is the
        // full step from page 1 that lands on page 2.
        assertTrue(reports.contains("0:1.0"));
        assertEquals("1:1.0", reports.get(reports.size() - 1));
        // Page 2's left edge, 324, plus half its width, minus half the pager.
        assertEquals(324 + 50 - 200, pager.getScrollX());

        reports.clear();
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 30 px is past the touch slop, so the pager takes over the gesture.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 160, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 160, 100, 0));
        // Dragging right from 174 to 144 gives −30/162 from page 2.
        assertEquals("2", reports.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2:-1.0", reports.get(reports.size() - 2));
        // The fast rightward release floors 2 − 60/162 to page 1; settling there reports the full
        // step from page 2 and then the selection.
        assertEquals("selected 1", reports.get(reports.size() - 1));
    }
}
