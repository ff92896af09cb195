/*
 * Shows attachment thumbnails from a list of image address strings, loading each one through an
 * xUtils BitmapUtils. Each cell is a bare square ImageView built in code, with no layout file, and
 * the cell is reused when the list hands one back.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 病例附件的缩略图
 */
public class Adapter_Extras extends BaseAdapter {

    private List<String> list;
    private Context context;
    private BitmapUtils bitmapUtils;

    public Adapter_Extras(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        // One BitmapUtils, made from the context, loads the images for every cell of this adapter.
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views only come from this method, so the cast to ImageView holds.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Turns 80 density-independent pixels into real pixels: at density 2.0 the cell is 160
            // by 160.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // CENTER_CROP fills the square and trims whichever side of the image overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bitmapUtils.display(imageView, list.get(position));
        return imageView;
    }
}
