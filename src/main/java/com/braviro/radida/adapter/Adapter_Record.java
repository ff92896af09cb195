/*
 * Adapts a list of RecordBean entries to rows built from item_record. Recycled rows are reused,
 * and their four TextViews are cached in a ViewHolder kept in the view tag. For each position
 * getView shows the name and date as given, turns the type_VT code into one of two service labels,
 * and prefixes the count with one of three labels chosen by the type_IO code.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.RecordBean;
import com.braviro.radida.radidazj.R;

import java.util.List;

public class Adapter_Record extends BaseAdapter {
    private List<RecordBean> recordBeens;
    private Context context;
    private LayoutInflater inflater;

    public Adapter_Record(List<RecordBean> recordBeens, Context context) {
        this.recordBeens = recordBeens;
        this.context = context;
    }

    @Override
    public int getCount() {
        return recordBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return recordBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The inflater is taken from the context on each call; the constructor leaves this field
        // null until the first row is drawn.
        inflater= LayoutInflater.from(context);


        View rowView;
        if (view != null) {
            rowView = view;
        } else {
            rowView = inflater.inflate(R.layout.item_record, viewGroup, false);
        }

        // Only a freshly inflated row lacks a tag, so the four lookups run once per inflated row
        // and recycled rows reuse the cached views.
        ViewHolder holder= (ViewHolder) rowView.getTag();
        if(holder==null){
            holder=new ViewHolder();
            holder.tv_name= (TextView) rowView.findViewById(R.id.name_record);
            holder.tv_typeVT= (TextView) rowView.findViewById(R.id.type_record);
            holder.tv_count= (TextView) rowView.findViewById(R.id.count_record);
            holder.tv_date= (TextView) rowView.findViewById(R.id.date_record);
            rowView.setTag(holder);
        }

        RecordBean recordBean=recordBeens.get(i);
        holder.tv_name.setText(recordBean.getName());
        // getType_VT must not be null; only "1" picks the first label, and every other value gets
        // the second.
        if(recordBean.getType_VT().equals("1")){
            holder.tv_typeVT.setText("图文服务");
        }else{
            holder.tv_typeVT.setText("图文视频服务");
        }
        holder.tv_date.setText(recordBean.getDate());
        // getType_IO must not be null; "0" and "1" pick the first two prefixes and any other value
        // picks the third. For example, type "1" with count 20 shows the second prefix, a space
        // and 20.
        String type_IO=recordBean.getType_IO();
        if(type_IO.equals("0")){
            holder.tv_count.setText("收入 "+recordBean.getCount());
        }else if(type_IO.equals("1")){
            holder.tv_count.setText("支出 "+recordBean.getCount());
        }else {
            holder.tv_count.setText("充值 "+recordBean.getCount());
        }

        return rowView;
    }

    class ViewHolder {
        private TextView tv_name;
        private TextView tv_typeVT;
        private TextView tv_date;
        private TextView tv_count;

    }
}
