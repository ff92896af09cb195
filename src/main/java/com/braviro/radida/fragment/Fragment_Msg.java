/*
 * Message tab with two entries, both opening the message list. The system entry passes msg_type
 * "4", and any other click passes "3"; only the order entry can be that other click, since just
 * these two views have this listener.
 */
package com.braviro.radida.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braviro.radida.radidazj.MessageListActivity;
import com.braviro.radida.radidazj.R;

/**
 * 消息页：系统消息（"4"）和订单消息（"3"）两类，点开进入该类消息列表
 */
public class Fragment_Msg extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        view.findViewById(R.id.layout_systemMsg).setOnClickListener(this);
        view.findViewById(R.id.layout_orderMsg).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), MessageListActivity.class);
        intent.putExtra("msg_type", view.getId() == R.id.layout_systemMsg ? "4" : "3");
        startActivity(intent);
    }
}
