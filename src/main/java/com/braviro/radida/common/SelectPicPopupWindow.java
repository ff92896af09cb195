/*
 * Popup for choosing a picture source. The take-photo and pick-photo buttons share the caller's
 * click listener, which can tell them apart by view id. The cancel button only dismisses the
 * popup.
 */
package com.braviro.radida.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braviro.radida.radidazj.R;

/**
 * 选择图片的弹出窗口：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.popup_select_pic, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events and a touch outside it closes it.
        setFocusable(true);
        // A semi-transparent black background; a PopupWindow needs a background for outside
        // touches to dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
