/*
 * Grid of patient-material thumbnails in which any cell can be toggled selected. A parallel
 * boolean array, indexed by position and sized from the URL list in the constructor, records the
 * choice. toggle flips one entry and refreshes the grid, and getView shows the check view only for
 * selected cells.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braviro.radida.radidazj.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 患者资料缩略图网格，点击选中或取消
 */
public class ExtrasAdapter extends BaseAdapter {

    /**
     * Public so callers can read which positions are chosen. Its length equals the list size at
     * construction time and does not change afterwards.
     */
    public boolean[] selected;
    private Context context;
    private List<String> urls;
    private BitmapUtils bitmapUtils;

    public ExtrasAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        selected = new boolean[urls.size()];
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Flips one position and calls notifyDataSetChanged so the check marks redraw. A position
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    public void toggle(int position) {
        selected[position] = !selected[position];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_extra, parent, false);
        }
        bitmapUtils.display(view.findViewById(R.id.image_extra), urls.get(position));
        // Visibility is set on every bind, because a recycled cell may still show the check of the
        // cell it held before.
        view.findViewById(R.id.check_extra).setVisibility(selected[position] ? View.VISIBLE : View.GONE);
        return view;
    }
}
