/*
 * Shows the user's business card and lets it be shared. onCreate reads a UserInfo from the intent
 * extra "userinfo", and initView fills the name, title, hospital, number and avatar views from it.
 * getCode then POSTs a Base64-encoded JSON body to Urls.qrcode and turns the Base64 "qrcode" field
 * of the reply into a bitmap through createImage. The WEIXIN share button builds its target URL
 * from setParams, which packs the same card fields. onActivityResult hands results back to the
 * share SDK. initView must run before getCode, because getCode uses the httpUtils that initView
 * creates.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.RoundImageView;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的名片
 */

public class MyCardActivity extends BaseActivity {

    /**
     * Holds the card data taken from the intent. While it is null, the text views stay empty and
     * the share button refuses to share.
     */
    private UserInfo userInfo;
    private RoundImageView headIcon;
    private TextView tv_name, tv_professtion, tv_hospital, tv_num;
    private ImageView image_qrcode;
    private Parser parser;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private Bitmap bitmap;
    private String fileName = "userIcon";
    /**
     * The real name, kept as the share text. It stays null when no UserInfo arrived.
     */
    private String name;

    /**
     * Reports each authorization outcome to the user as a short toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        // The starting intent must carry extras. If the "userinfo" entry is missing, userInfo is
        // null and initView skips filling the card.
        userInfo = (UserInfo) getIntent().getExtras().getSerializable("userinfo");
        initView();
        getCode();
    }

    private void initView() {
        httpUtils = new HttpUtils();
        // An expiry of 0 stops a repeated request from being answered out of the xUtils HTTP
        // cache, so each call reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        parser = new Parser();
        bitmapUtils = new BitmapUtils(this);
        headIcon = (RoundImageView) findViewById(R.id.image_card);
        image_qrcode = (ImageView) findViewById(R.id.qrcode_card);
        tv_name = (TextView) findViewById(R.id.name_card);
        tv_professtion = (TextView) findViewById(R.id.professtion_card);
        tv_num = (TextView) findViewById(R.id.num_card);
        tv_hospital = (TextView) findViewById(R.id.hospital_card);
        if (userInfo != null) {
            tv_name.setText(userInfo.getReal_name());
            tv_hospital.setText(userInfo.getHospital());
            tv_num.setText("小锐号:" + userInfo.getNumber());
            tv_professtion.setText(userInfo.getProfessional());
            bitmapUtils.display(headIcon, userInfo.getHeadImage());
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.icon_default_head);
            name = userInfo.getReal_name();
        }

    }

    /**
     * Serialises head image, name, title, number and hospital into one JSON object, converts it to
     * bytes with the default charset and Base64-encodes it. It returns null if any put throws, and
     * it needs a non-null userInfo.
     */
    public String setParams() {
        JSONObject obj = new JSONObject();
        String params = null;
        try {
            obj.put("doctor_head_img", userInfo.getHeadImage());
            obj.put("doctor_real_name", userInfo.getReal_name());
            obj.put("doctor_title_name", userInfo.getProfessional());
            obj.put("number", userInfo.getNumber());
            obj.put("doctor_ins_name", userInfo.getHospital());
            params = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Dispatches by view id. Back closes the screen, and WEIXIN shares the card.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_myCard:
                finish();
                break;
            case R.id.wechat:
                // Without userinfo there is no card to share (setParams needs it).
                if (userInfo == null) {
                    Toast.makeText(this, "名片信息未加载", Toast.LENGTH_SHORT).show();
                    break;
                }
                Log.i("----share-----", name + "--" + Urls.share_card);
                // Uri.encode is needed because Base64 output can contain '+', '/' and '='. Left
                // raw, these would change the meaning of the query string.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(name)
                        .withTargetUrl(Urls.share_card + "?params=" + Uri.encode(setParams()))
                        .setCallback(umShareListener)
                        .share();
                break;
        }

    }

    /**
     * Logs a successful share, and toasts the platform name when a share fails or is cancelled.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("------plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyCardActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("-----throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MyCardActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on so the share SDK can process what the target app returned and fire
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    // 获取二维码
    public void getCode() {
        // The body is {"expert_gid": AppCtx.gid}, Base64-encoded. If the put throws, paramsStr
        // stays null and is still sent.
        String paramsStr = null;
        // 参数
        JSONObject obj = new JSONObject();
        try {
            obj.put("expert_gid", AppCtx.gid);
            paramsStr = new String(Base64Coder.encode(obj.toString()
                    .getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params", paramsStr);

        // xUtils delivers these callbacks on the main thread, which is why image_qrcode can be set
        // directly in onSuccess.
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.qrcode, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("-------error--------", e.getMessage());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----qrcode---", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only the string "200" counts as success, and other codes leave the QR view
                    // blank. A reply without "code" throws JSONException, which is caught below.
                    if (object.getString("code").equals("200")) {
                        //获取二维码成功
                        bitmap = createImage(object.getString("qrcode"));

                        image_qrcode.setImageBitmap(bitmap);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Base64-decodes the string, then hands the bytes to BitmapFactory. decodeByteArray returns
     * null for bytes that are not an image. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException before the try is reached.
     */
    public Bitmap createImage(String imgStr) {
        Bitmap bitmap;
        byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
        String filePath = Environment.getExternalStorageDirectory() + "/qrcode.jpg";

        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
}
