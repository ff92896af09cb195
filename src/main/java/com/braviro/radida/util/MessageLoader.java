/*
 * Posts an encrypted request for one message by its id and only logs the answer or the error.
 * Nothing is returned to the caller. The HttpUtils instance is supplied by the caller, so its
 * settings apply to this request.
 */
package com.braviro.radida.util;

import android.content.Context;
import android.util.Log;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开消息时向后台取一次该消息，后台随之把它记为已读
 */
public class MessageLoader {
    private final HttpUtils httpUtils;

    public MessageLoader(HttpUtils httpUtils, Context context) {
        this.httpUtils = httpUtils;
    }

    public void loadMessage(String msgGid) {
        RequestParams params = new RequestParams();
        // If building the JSON fails, the request is still sent, but without a params field.
        try {
            params.addBodyParameter("params", new String(CryptoUtils.encrypt(
                    new JSONObject().put("message_gid", msgGid).toString().getBytes())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.MSG_DETAIL_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is logged whole under a fixed tag and is not parsed.
                Log.i("----msgRead----", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("----msgRead----", "error " + s);
            }
        });
    }
}
