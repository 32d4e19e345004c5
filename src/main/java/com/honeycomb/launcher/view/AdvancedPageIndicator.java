/*
 * Draws one small symbol per page in a row, with a highlight over the selected one shaped as two
 * circles (head and tail) joined by a bar. Each symbol's centre comes from dotX, which spaces
 * centres evenly from maxDotRadius and mirrors them when rtl is set. indicatorWidth, set in
 * setSymbols, is the row's full width and the measured width. setIndex parks head and tail
 * together on one dot, and onDraw reads the public fields on each pass, so code that changes them
 * directly must invalidate.
 */
package com.honeycomb.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageIndicatorSymbols;

public class AdvancedPageIndicator extends View {
    public static class Dot {
        public float x;
        public float radius;
    }

    public static class Selection {
        public final Dot head = new Dot();
        public final Dot tail = new Dot();
    }

    public final Selection selection = new Selection();
    public List<PageIndicatorSymbols.Symbol> symbols = new ArrayList<>();
    public float dotRadius;
    public float maxDotRadius;
    public float minSelectedRadius;
    public float dotSpacing;
    public float indicatorWidth;
    public float plusSignRadius;
    public float rectRadius;
    public int dotColor = 0x80FFFFFF;
    public int highlightColor = Color.WHITE;
    /**
     * plusSignColor and rectColor copy dotColor when the view is built; later changes to dotColor
     * don't reach them.
     */
    public int plusSignColor = dotColor;
    public int rectColor = dotColor;
    public int currentIndex;
    public boolean rtl;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdvancedPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = minSelectedRadius = plusSignRadius = rectRadius = 3 * density;
        maxDotRadius = 5 * density;
        dotSpacing = 8 * density;
    }

    public void setSymbols(List<PageIndicatorSymbols.Symbol> symbols) {
        this.symbols = symbols;
        // With density 1, radius 3, max radius 5 and spacing 8 give a 14 px step, so four symbols
        // need 10 + 3 × 14 = 52 px.
        indicatorWidth = 2 * maxDotRadius + Math.max(0, symbols.size() - 1) * (2 * dotRadius + dotSpacing);
        requestLayout();
        // Re-places the selection, because in rtl the dot positions depend on the new width.
        setIndex(currentIndex);
    }

    /**
     * Maps a page index to its slot in the row; identity here, and every dotX call goes through
     * it.
     */
    public int getDisplayIndex(int index) {
        return index;
    }

    public void setIndex(int index) {
        currentIndex = index;
        selection.head.x = selection.tail.x = dotX(index);
        selection.head.radius = selection.tail.radius = maxDotRadius;
        invalidate();
    }

    private float dotX(int index) {
        float x = maxDotRadius + getDisplayIndex(index) * (2 * dotRadius + dotSpacing);
        // Mirroring uses indicatorWidth, so in the 52 px example slot 3 moves from 47 to 5.
        return rtl ? indicatorWidth - x : x;
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        rtl = layoutDirection == LAYOUT_DIRECTION_RTL;
        // Re-runs setIndex because the selection's x was computed for the old direction.
        setIndex(currentIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the height fits the largest radius.
        setMeasuredDimension((int) Math.ceil(indicatorWidth), (int) Math.ceil(2 * maxDotRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < symbols.size(); i++) {
            float x = dotX(i);
            switch (symbols.get(i)) {
                case RECT:
                    paint.setColor(rectColor);
                    canvas.drawRect(x - rectRadius, y - rectRadius, x + rectRadius, y + rectRadius, paint);
                    break;
                case PLUS_SIGN:
                    paint.setColor(plusSignColor);
                    // Two crossing bars, each 2 × plusSignRadius long and two thirds of that
                    // radius thick.
                    canvas.drawRect(x - plusSignRadius, y - plusSignRadius / 3, x + plusSignRadius, y + plusSignRadius / 3, paint);
                    canvas.drawRect(x - plusSignRadius / 3, y - plusSignRadius, x + plusSignRadius / 3, y + plusSignRadius, paint);
                    break;
                default:
                    paint.setColor(dotColor);
                    canvas.drawCircle(x, y, dotRadius, paint);
            }
        }
        Dot head = selection.head;
        Dot tail = selection.tail;
        // The bar between head and tail is as tall as the smaller circle, so a stretched selection
        // is no thicker than its ends.
        float joint = Math.min(head.radius, tail.radius);
        paint.setColor(highlightColor);
        canvas.drawCircle(head.x, y, head.radius, paint);
        canvas.drawCircle(tail.x, y, tail.radius, paint);
        canvas.drawRect(Math.min(head.x, tail.x), y - joint, Math.max(head.x, tail.x), y + joint, paint);
    }
}
