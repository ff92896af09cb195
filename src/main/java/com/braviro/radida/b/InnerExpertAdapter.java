/*
 * Lists InnerExpertItem entries as rows of item_inner_expert. Each row shows patient name, sex and
 * age on one line, then the check type, then the check date. Rows are recycled and every field is
 * rewritten on each bind.
 */
package com.braviro.radida.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.InnerExpertItem;
import com.braviro.radida.radidazj.R;

import java.util.List;

/**
 * 内部专家会诊列表：患者姓名、性别、年龄、检查类型、检查日期
 */
public class InnerExpertAdapter extends BaseAdapter {
    private List<InnerExpertItem> list;
    private Context context;

    public InnerExpertAdapter(List<InnerExpertItem> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inner_expert, parent, false);
        }
        InnerExpertItem item = list.get(position);
        // "M" shows 男 and "F" shows 女. Any other value, null included, shows 保密 rather than a
        // blank. For a name X, sex "F" and age "45", the first line reads "X  女  45岁".
        String sex = "M".equals(item.getPatSex()) ? "男" : "F".equals(item.getPatSex()) ? "女" : "保密";
        ((TextView) convertView.findViewById(R.id.name_innerItem)).setText(item.getPatName() + "  " + sex + "  " + item.getPatAge() + "岁");
        ((TextView) convertView.findViewById(R.id.type_innerItem)).setText(item.getCheckType());
        ((TextView) convertView.findViewById(R.id.date_innerItem)).setText(item.getCheckDate());
        return convertView;
    }
}
