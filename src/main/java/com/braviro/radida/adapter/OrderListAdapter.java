/*
 * Shows appointment orders as rows of item_order. Each row has four lines: patient name, sex and
 * phone; modality and study time; request code; and application time. Rows are recycled and every
 * text view is rewritten on each bind. PatientListAdapter inherits this binding unchanged.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.OrderBean;
import com.braviro.radida.radidazj.R;

import java.util.List;

/**
 * 预约列表的适配器
 */
public class OrderListAdapter extends BaseAdapter {
    private List<OrderBean> orders;
    private Context context;

    public OrderListAdapter(List<OrderBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order, viewGroup, false);
        }
        OrderBean bean = orders.get(i);
        // "M" maps to 男 and "F" maps to 女. Any other value, null included, gives an empty string,
        // so the line then reads name, two spaces, phone. Calling equals on the literal avoids
        // dereferencing a null gender.
        String sex = "M".equals(bean.getPatGender()) ? "男" : "F".equals(bean.getPatGender()) ? "女" : "";
        ((TextView) view.findViewById(R.id.pat_order)).setText(bean.getPatName() + " " + sex + " " + bean.getPatPhone());
        ((TextView) view.findViewById(R.id.type_order)).setText(bean.getModalityName() + "  " + bean.getStudyTime());
        ((TextView) view.findViewById(R.id.code_order)).setText("预约编号: " + bean.getRequestCode());
        ((TextView) view.findViewById(R.id.apply_order)).setText("申请时间: " + bean.getApplyTime());
        return view;
    }
}
