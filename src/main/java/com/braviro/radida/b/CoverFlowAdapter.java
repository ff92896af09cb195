/*
 * Builds one ImageView for each in-memory Bitmap in the list. No layout is inflated, so each view
 * takes default layout params from its parent.
 */
package com.braviro.radida.b;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 工作页入口图标：每张图片一个 ImageView
 */
public class CoverFlowAdapter extends BaseAdapter {
    /**
     * The bitmaps stay referenced for as long as the adapter lives.
     */
    private List<Bitmap> bitmaps;

    public CoverFlowAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The instanceof check both accepts a null convertView and rejects a recycled view of
        // another type. In either of those cases a new ImageView is made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        view.setImageBitmap(bitmaps.get(position));
        return view;
    }
}
