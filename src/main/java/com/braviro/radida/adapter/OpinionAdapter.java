/*
 * Renders OpinionBean records as rows of item_opinion. Each row shows the doctor's name and
 * hospital on one line, then the submission date, then the opinion text. Rows are recycled, and
 * all three text views are rewritten on each bind so no stale text remains.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.OpinionBean;
import com.braviro.radida.radidazj.R;

import java.util.List;

/**
 * 历史意见列表：医生、医院、提交日期、意见
 */
public class OpinionAdapter extends BaseAdapter {
    private List<OpinionBean> list;
    private Context context;

    public OpinionAdapter(List<OpinionBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_opinion, parent, false);
        }
        // The doctor line joins name and hospital with two spaces. A null field appears as the
        // text "null", because Java string concatenation writes null that way.
        OpinionBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.doc_opinionItem)).setText(bean.getDocName() + "  " + bean.getDocHospital());
        ((TextView) convertView.findViewById(R.id.date_opinionItem)).setText(bean.getCommitDate());
        ((TextView) convertView.findViewById(R.id.text_opinionItem)).setText(bean.getOpinion());
        return convertView;
    }
}
