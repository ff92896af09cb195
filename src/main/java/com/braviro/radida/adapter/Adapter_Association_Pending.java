/*
 * Supplies the rows of an AdapterView from a list of AssociationBean items, one row per item in
 * list order. Each row is inflated from item_association_pending or reused from convertView. A
 * ViewHolder stored in the view's tag caches the row's five TextViews, so findViewById runs only
 * once per inflated row. getView copies name, date, sex label, age and time from the item at that
 * position into those views.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.AssociationBean;
import com.braviro.radida.radidazj.R;

import java.util.List;

public class Adapter_Association_Pending extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the row count and the rows follow the list's current
     * contents; after the caller changes the list, notifyDataSetChanged is needed for the view to
     * refresh.
     */
    private List<AssociationBean> list;

    public Adapter_Association_Pending(Context context, List<AssociationBean> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, so an item's id shifts when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.item_association_pending, parent, false);
        }
        // A reused row already carries its holder in the tag; only a freshly inflated row has
        // none, and its views are looked up and cached here.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder==null){
            holder=new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.name_association_pending);
            holder.tv_date= (TextView) view.findViewById(R.id.date_association_pending);
            holder.tv_sex = (TextView) view.findViewById(R.id.sex_association_pending);
            holder.tv_age = (TextView) view.findViewById(R.id.age_association_pending);
            holder.tv_time = (TextView) view.findViewById(R.id.time_association_pending);
            view.setTag(holder);
        }
        AssociationBean associationBean=list.get(position);

        holder.tv_name.setText(associationBean.getName());
        holder.tv_date.setText(associationBean.getDate());
        // getSex must not be null; "M" and "F" each get their own label, and every other value
        // falls back to the third.
        String sex_flag=associationBean.getSex();
        if(sex_flag.equals("M")){
            holder.tv_sex.setText("男");
        }else if(sex_flag.equals("F")) {
            holder.tv_sex.setText("女");
        }else {
            holder.tv_sex.setText("保密");
        }
        // A non-null age shows with its unit, for example 35 as "35岁". A null age empties the
        // view, so a recycled row does not keep the previous item's age.
        if(associationBean.getAge()!=null){
            holder.tv_age.setText(associationBean.getAge()+"岁");
        }else {
            holder.tv_age.setText("");
        }

        holder.tv_time.setText(associationBean.getTime());

        return view;
    }

    class ViewHolder{
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_sex;
        private TextView tv_age;
        private TextView tv_time;
    }
}
