/*
 * GridView that does not scroll: inside a ScrollView it is measured at the full height of all its
 * rows.
 */
package com.braviro.radida.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：在 ScrollView 中按全部内容的高度显示
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec of Integer.MAX_VALUE >> 2 fits MeasureSpec's size bits and lets the grid
        // measure every row, so it takes its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
