/*
 * A custom View that sizes itself from the pager's page count and the radius, and draws one circle
 * per page. setViewPager registers the indicator as a page-change listener and reads the current
 * item. onPageSelected updates currentPage and redraws, and all three callbacks pass through to
 * the outside listener. Each dot is two radii wide, and dot centres are three radii apart.
 */
package com.telbetec.bestveggies.ImageViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page: the current page's dot is filled white, the others
 * are white outlines. It listens to the pager itself and hands every page change on to the
 * listener given in setOnPageChangeListener. Written for HomeFrag's banner pager.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Radius defaults to 3dp and the outline stroke to 1dp; on a density-2 screen that is 6px
        // and 2px.
        final float density = getResources().getDisplayMetrics().density;

        radius = 3 * density;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(density);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // currentPage starts at the pager's item, so the right dot is filled before any swipe.
        // requestLayout is needed because the width depends on the page count.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Radius drives both size and spacing, so a change needs remeasuring as well as redrawing.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        // With no pager or no adapter the count is 0. The view then measures to its padding plus
        // one stroke width and draws nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getPageCount();
        final float stroke = strokePaint.getStrokeWidth();

        // Dots are 2 radii wide with one radius between them.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(count - 1, 0) * radius + stroke);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + stroke);

        // Example at density 2 with three pages and no padding: width = 3*12 + 2*6 + 2 = 50px and
        // height = 12 + 2 = 14px. resolveSize keeps these unless the parent's spec caps or fixes
        // them.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = getPageCount();
        if (count == 0) {
            return;
        }

        final float step = 3 * radius;
        final float rowWidth = count * 2 * radius + (count - 1) * radius;
        // The row is centred in the padded width, and left is the first dot's centre, one radius
        // in from the row's start. With width 50 and rowWidth 48 it is 1 + 6 = 7, so the centres
        // are 7, 25 and 43.
        final float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        final float cy = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A stroke is centred on the circle's path, so drawing at radius minus half the stroke
        // puts the ring's outer edge at the filled dot's radius. With the numbers above that is 6
        // − 1 = 5, a ring spanning 4 to 6.
        final float outline = radius - strokePaint.getStrokeWidth() / 2;

        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else {
                canvas.drawCircle(cx, cy, outline, strokePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scrolling is only forwarded. The filled dot moves when a page is selected, not during
        // the drag.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
