/*
 * Horizontally scrolling row of entry views. setAdapter rebuilds one LinearLayout child from every
 * adapter item. It wires each item's click to the listener's onItemSelected with that item's
 * position.
 */
package com.braviro.radida.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向一排的入口图标：每个适配器条目一个子视图，点击时以其位置回调 onItemSelected
 */
public class CoverFlowView extends HorizontalScrollView {

    public interface CoverFlowListener {
        void onScrolled(CoverFlowView coverFlow, int position, float left, float top, float right, float bottom);

        void onScrollStopped();

        void onItemSelected(CoverFlowView coverFlow, int position);
    }

    private final LinearLayout row;
    private CoverFlowListener listener;

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView allows only one direct child, so all items go into this row.
        addView(row);
    }

    public void setAdapter(Adapter adapter) {
        // Clearing first makes a repeated setAdapter replace the items instead of appending to
        // them.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the loop index lets each click report its own position.
            final int position = i;
            // convertView is null, so the adapter builds a fresh view for every item.
            View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter.
                    if (listener != null)
                        listener.onItemSelected(CoverFlowView.this, position);
                }
            });
            row.addView(child);
        }
    }

    public void setCoverFlowListener(CoverFlowListener listener) {
        this.listener = listener;
    }
}
