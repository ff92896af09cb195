/*
 * Patient list for booked examinations, reusing OrderListAdapter's row layout and binding with no
 * changes.
 */
package com.braviro.radida.adapter;

import android.content.Context;

import com.braviro.radida.bean.OrderBean;

import java.util.List;

/**
 * 预约检查列表的适配器，行样式与预约列表相同
 */
public class PatientListAdapter extends OrderListAdapter {

    public PatientListAdapter(List<OrderBean> patients, Context context) {
        super(patients, context);
    }
}
