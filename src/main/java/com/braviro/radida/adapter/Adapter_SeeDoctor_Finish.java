/*
 * Builds one row per SeeDoctorBean from item_seedoctor_finish, reusing convertView when one is
 * given. A ViewHolder kept in the view tag caches the row's eight TextViews, so they are looked up
 * only once per inflated row. getView copies name, kinds and num straight into their views. It
 * splits the end time into date and time parts, maps the sex and type codes to display labels, and
 * appends a unit to the age.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.SeeDoctorBean;
import com.braviro.radida.radidazj.R;

import java.util.List;

public class Adapter_SeeDoctor_Finish extends BaseAdapter {

    private Context mContext;
    private List<SeeDoctorBean> list;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    public Adapter_SeeDoctor_Finish(Context c, List<SeeDoctorBean> datas) {
        mContext = c;
        list = datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view ;

        if (convertView == null) {
            // A new row is inflated against parent with attachToRoot false, so the layout's own
            // parameters apply while the ListView attaches the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_seedoctor_finish, parent, false);
        } else {
            view = convertView;
        }

        // A recycled row brings its holder in the tag; a new row has none, so its views are found
        // once and stored on it.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(null == holder){
            holder = new ViewHolder();
            holder.tv_time = (TextView) view.findViewById(R.id.time);
            holder.tv_name = (TextView) view.findViewById(R.id.name);
            holder.tv_kinds = (TextView) view.findViewById(R.id.kinds);
            holder.tv_num = (TextView) view.findViewById(R.id.num);
            holder.tv_date = (TextView) view.findViewById(R.id.date);

            holder.tv_sex = (TextView) view.findViewById(R.id.sex);
            holder.tv_age = (TextView) view.findViewById(R.id.age);
            holder.tv_type = (TextView) view.findViewById(R.id.type);

            view.setTag(holder);
        }

        SeeDoctorBean seeDoctorBean=list.get(position);

        holder.tv_name.setText(seeDoctorBean.getName());
        holder.tv_kinds.setText(seeDoctorBean.getKinds());
        holder.tv_num.setText(seeDoctorBean.getNum());

        // getEndtime must not be null. It is split on spaces, and the first two parts go to the
        // date and time views. With no space the whole end time goes to the date view and the
        // time view is emptied.
        String[] date=seeDoctorBean.getEndtime().split(" ");
        // For example, an end time of "A B" puts A in the date view and B in the time view. A
        // third part after another space is dropped.
        if(date.length>1){
            holder.tv_date.setText(date[0]);
            holder.tv_time.setText(date[1]);
        }else{
            holder.tv_date.setText(seeDoctorBean.getEndtime());
            holder.tv_time.setText("");
        }

        // getSex must not be null; "M" and "F" each get their own label, and any other value gets
        // the third.
        String sex_flag=seeDoctorBean.getSex();
        if(sex_flag.equals("M")){
            holder.tv_sex.setText("男");
        }else if(sex_flag.equals("F")) {
            holder.tv_sex.setText("女");
        }else {
            holder.tv_sex.setText("保密");
        }

        // The age is concatenated with the unit, so 35 shows as 35 followed by the unit character.
        holder.tv_age.setText(seeDoctorBean.getAge()+"岁");
        // getType must not be null; only "T" picks the shorter label, and any other value gets the
        // combined one.
        if(seeDoctorBean.getType().equals("T")){
            holder.tv_type.setText("图文");
        }else{
            holder.tv_type.setText("图文+视频");
        }

        return view;
    }

    class ViewHolder{
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_kinds;
        private TextView tv_num;
        private TextView tv_date;
        private TextView tv_sex;
        private TextView tv_age;
        private TextView tv_type;
    }

}
