/*
 * An ImageView that lets the normal measure pass choose its width, then forces its height to match
 * that width, so the view always lays out as a square whatever height its layout asked for.
 */
package com.telbetec.bestveggies.ImageViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * To make a simple square image view
 */

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass must run first, because getMeasuredWidth only holds the width it settles
        // on once it has run.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(); // height will be same as width
        setMeasuredDimension(width, width);
    }

}
