/*
 * Shows SeeDoctorBean items as rows from item_seedoctor_pending. It also keeps a register of the
 * holders whose items still have remaining time. getView creates a row and its MyViewHolder only
 * when convertView is null; otherwise it takes the holder from the tag, and in both cases bindData
 * fills the views. When the item's residue time parses to a positive number, the holder is stored
 * in mCountdownVHList under the item's id parsed as an int, with the array locked for the write.
 */
package com.braviro.radida.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.SeeDoctorBean;
import com.braviro.radida.radidazj.R;

import java.util.List;
import java.util.Timer;

public class  Adapter_SeeDoctor_Pending extends BaseAdapter {

    private Context mContext;
    private boolean isCancel=true;
    private List<SeeDoctorBean> mDatas;
    private Timer mTimer;//计时器
    private Handler mHandler = new Handler(); //定时器句柄
    //记录所有的显示剩余时间的控件 <id,控件>
    private final SparseArray<MyViewHolder> mCountdownVHList;

    public Adapter_SeeDoctor_Pending(Context c, List<SeeDoctorBean> datas) {
        mContext = c;
        mDatas = datas;
        mCountdownVHList = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;
        // Only a fresh inflation creates a holder, so a recycled convertView must still carry the
        // MyViewHolder that was set on it here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seedoctor_pending, parent, false);
            holder = new MyViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        SeeDoctorBean curItemInfo = mDatas.get(position);
        holder.bindData(curItemInfo);
        //判断有效期
        if(Long.parseLong(curItemInfo.getResidueTime()) > 0){
            //把显示有效期的中view控件存储起来
            synchronized (mCountdownVHList){
                // getId must parse as an int; put overwrites any holder already stored under the
                // same id.
                mCountdownVHList.put(Integer.parseInt(curItemInfo.getId()), holder);
            }
        }
        return convertView;
    }

    static class MyViewHolder{
        private TextView tv_name;
        private TextView tv_kinds;
        private TextView tv_num;
        private TextView tv_date;
        private TextView tv_sex;
        private TextView tv_age;
        private TextView tv_type;

        /**
         * Set on each bind, so getBean returns the item the row currently shows even after the row
         * is recycled.
         */
        private SeeDoctorBean mItemInfo;

        public void initView(View mView) {

            tv_name = (TextView) mView.findViewById(R.id.name);
            tv_kinds = (TextView) mView.findViewById(R.id.kinds);
            tv_num = (TextView) mView.findViewById(R.id.num);
            tv_sex= (TextView) mView.findViewById(R.id.sex);
            tv_age= (TextView) mView.findViewById(R.id.age);
            tv_type= (TextView) mView.findViewById(R.id.type);
            tv_date= (TextView) mView.findViewById(R.id.date);

        }

        public void bindData(SeeDoctorBean itemInfo) {
            mItemInfo = itemInfo;
            tv_name.setText(itemInfo.getName());
            tv_kinds.setText(itemInfo.getKinds());
            tv_num.setText(itemInfo.getNum());

            // getSex must not be null; "M" and "F" map to their own labels, and anything else to
            // the third.
            String sex_flag=itemInfo.getSex();
            if(sex_flag.equals("M")){
                tv_sex.setText("男");
            }else if(sex_flag.equals("F")) {
                tv_sex.setText("女");
            }else {
                tv_sex.setText("保密");
            }
            tv_age.setText(itemInfo.getAge()+"岁");

            Log.i("---date---", itemInfo.getDate());
            tv_date.setText(itemInfo.getDate());

            // getType must not be null; "T" selects the shorter label, and every other value
            // selects the combined one.
            if(itemInfo.getType().equals("T")){
                tv_type.setText("图文");
            }else{
                tv_type.setText("图文+视频");
            }

        }

        public SeeDoctorBean getBean() {
            return mItemInfo;
        }
    }
}
