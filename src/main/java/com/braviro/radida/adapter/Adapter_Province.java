/*
 * Lists ProvinceBean items one per row, showing each province's name in the platform single-line
 * text layout. A row is inflated only when no recycled view is offered, and the row is then
 * relabelled.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.ProvinceBean;

import java.util.List;

/**
 * 省份列表
 */
public class Adapter_Province extends BaseAdapter {
    /**
     * Held by reference, so the adapter sees later edits to the caller's list after
     * notifyDataSetChanged.
     */
    private List<ProvinceBean> provinces;
    private Context context;

    public Adapter_Province(List<ProvinceBean> provinces, Context context) {
        this.provinces = provinces;
        this.context = context;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int i) {
        return provinces.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The cast on the next line depends on this layout's root being a TextView.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view).setText(provinces.get(i).getProvinceName());
        return view;
    }
}
