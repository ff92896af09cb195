/*
 * Grid of thumbnails for materials already chosen, drawn from a list of image address strings with
 * xUtils BitmapUtils. A null list counts as empty.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braviro.radida.radidazj.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 已选资料的缩略图网格
 */
public class SourceAdapter extends BaseAdapter {
    private ArrayList<String> urls;
    private Context context;
    private BitmapUtils bitmapUtils;

    public SourceAdapter(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid can be attached before any data arrives.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int i) {
        return urls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_source, viewGroup, false);
        }
        // The whole inflated cell is handed to BitmapUtils as the display target, not a child view
        // found by id.
        bitmapUtils.display(view, urls.get(i));
        return view;
    }
}
