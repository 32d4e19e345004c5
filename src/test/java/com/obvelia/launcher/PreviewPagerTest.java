/*
 * Checks the theme activity's preview pager and page indicator together, by swipe and by tap, plus
 * the analytics events each action logs. logged scans Robolectric's captured log under the
 * Analytics tag, where Analytics.logEvent writes the bare event name. settle runs a second of
 * main-looper time so any snap animation finishes.
 */
package com.obvelia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.honeycomb.launcher.view.AdvancedPageIndicator;
import com.obvelia.launcher.tron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewPagerTest {

    static boolean logged(String event) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals(event));
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeMovesIndicatorAndSelectsPage() {
        ThemeActivity activity = ThemeActivityTest.start(false).get();
        ViewGroup pager = activity.findViewById(R.id.theme_swipe);
        AdvancedPageIndicator indicator = activity.findViewById(R.id.theme_intro_page_indicator);
        float restX = indicator.selection.head.x;
        long down = SystemClock.uptimeMillis();
        // Distance between two pages' left edges, used as one page of finger travel.
        int pageStep = pager.getChildAt(1).getLeft() - pager.getChildAt(0).getLeft();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 7% each, 100 ms apart, drag left slowly by 70% of a page.
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 300 - i * pageStep * 0.07f, 100, 0));
        }
        // In mid-drag the highlight has already moved toward the next dot.
        assertTrue(indicator.selection.head.x > restX);
        // A slow release rounds the fractional position, here to page 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 300 - pageStep * 0.7f, 100, 0));
        settle();
        assertEquals(1, indicator.currentIndex);
        assertTrue(logged("Main_Preview_Slided"));
    }

    @Test
    public void tappedPreviewSnapsPagerAndIndicator() {
        ThemeActivity activity = ThemeActivityTest.start(false).get();
        ViewGroup pager = activity.findViewById(R.id.theme_swipe);
        AdvancedPageIndicator indicator = activity.findViewById(R.id.theme_intro_page_indicator);
        View preview = ((ViewGroup) pager.getChildAt(2)).getChildAt(0);
        preview.performClick();
        settle();
        assertEquals(2, indicator.currentIndex);
        // To within 1 px, the pager's centre must match the tapped preview's centre in pager
        // coordinates.
        assertEquals(pager.getScrollX() + pager.getWidth() / 2, (preview.getLeft() + preview.getRight()) / 2 + pager.getChildAt(2).getLeft(), 1);
        assertTrue(logged("Main_Preview_Clicked"));
        assertFalse(logged("Main_Preview_Slided"));
        assertFalse(activity.previewTapped);
    }
}
