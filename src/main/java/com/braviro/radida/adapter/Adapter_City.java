/*
 * Feeds a list of CityBean items to a list view, one row per city, showing each city's name in the
 * platform's single-line text item layout. A row view is inflated only when the list offers none
 * to reuse; otherwise the recycled view is relabelled.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.CityBean;

import java.util.List;

/**
 * 城市列表
 */
public class Adapter_City extends BaseAdapter {
    /**
     * Kept by reference, so the list stays in step with the caller's list object after
     * notifyDataSetChanged.
     */
    private List<CityBean> citys;
    private Context context;

    public Adapter_City(List<CityBean> citys, Context context) {
        this.citys = citys;
        this.context = context;
    }

    @Override
    public int getCount() {
        return citys.size();
    }

    @Override
    public Object getItem(int i) {
        return citys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The cast below works because the root of this platform layout is a TextView. Passing
            // the parent with false gives correct layout params without attaching the row.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view).setText(citys.get(i).getCityName());
        return view;
    }
}
