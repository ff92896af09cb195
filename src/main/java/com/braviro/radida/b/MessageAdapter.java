/*
 * Shows MessageBean entries as rows of item_message with title, time and content, all read from
 * each message's MsgDetail. Unread messages get a dot before the title; read ones show the title
 * alone.
 */
package com.braviro.radida.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviro.radida.bean.MessageBean;
import com.braviro.radida.bean.MsgDetail;
import com.braviro.radida.radidazj.R;

import java.util.List;

/**
 * 消息列表：标题、时间、内容，未读的标题前加圆点
 */
public class MessageAdapter extends BaseAdapter {
    private List<MessageBean> list;
    private Context context;

    public MessageAdapter(List<MessageBean> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        MessageBean bean = list.get(position);
        // Each message is read as carrying a MsgDetail, since its fields are used without a null
        // check. An unread title becomes "● " followed by the title.
        MsgDetail detail = bean.getDetail();
        ((TextView) convertView.findViewById(R.id.title_msgItem)).setText((bean.isRead() ? "" : "● ") + detail.getTitle());
        ((TextView) convertView.findViewById(R.id.time_msgItem)).setText(detail.getTime());
        ((TextView) convertView.findViewById(R.id.content_msgItem)).setText(detail.getContent());
        return convertView;
    }
}
