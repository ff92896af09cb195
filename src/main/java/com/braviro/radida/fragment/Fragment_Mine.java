/*
 * Mine tab. On each resume it posts the session id and user gid, Base64-encoded, to the user info
 * URL. On a "200" reply it shows the profile and copies it into the shared AppCtx fields. The same
 * reply builds the verification draft in AppCtx.userVerify and is kept in profile, so the draft
 * can be rebuilt later. Clicks on the five entry views open the card, work, apply, info and
 * settings screens.
 */
package com.braviro.radida.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.bean.UserVerify;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.JoinApplyActivity;
import com.braviro.radida.radidazj.MyCardActivity;
import com.braviro.radida.radidazj.PersionalInfoActivity;
import com.braviro.radida.radidazj.PersonalWorkActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SettingsActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：医生头像、姓名、小锐号、职称、医院，以及名片、工作、申请权限、认证资料、设置的入口
 */
public class Fragment_Mine extends Fragment implements View.OnClickListener {

    private ImageView headIcon;
    private TextView nameView, numberView, titleView, hospitalView;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private JSONObject profile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        headIcon = (ImageView) view.findViewById(R.id.headIcon_mine);
        nameView = (TextView) view.findViewById(R.id.name_mine);
        numberView = (TextView) view.findViewById(R.id.num_mine);
        titleView = (TextView) view.findViewById(R.id.title_mine);
        hospitalView = (TextView) view.findViewById(R.id.hospital_mine);
        int[] entries = {R.id.card_mine, R.id.work_mine, R.id.apply_mine, R.id.info_mine, R.id.settings_mine};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        httpUtils = new HttpUtils();
        // Cache expiry 0 makes every resume fetch fresh data instead of reusing a cached response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        bitmapUtils = new BitmapUtils(getActivity());
        // Shown when the head image URL fails to load.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.icon_default_head);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the page reflects changes made while another screen was on top.
        loadProfile();
    }

    /**
     * 获取医生资料
     */
    private void loadProfile() {
        String paramsStr = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("sid", AppCtx.sid);
            obj.put("user_gid", AppCtx.gid);
            // The JSON is Base64-encoded and sent as the single params form field; if a
            // JSONException occurs, paramsStr stays null.
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params", paramsStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.userInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Replies with any other code are ignored, and so is a reply that arrives
                    // after the fragment's view is gone (getView() null).
                    if (object.getString("code").equals("200") && getView() != null) {
                        showProfile(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void showProfile(JSONObject object) {
        // Kept so that a discarded verification draft can be rebuilt without a new request.
        profile = object;
        AppCtx.userInfo = new UserInfo(object.optString("real_name"), object.optString("ins_name"),
                object.optString("number"), object.optString("title_name"), object.optString("head_img"));
        AppCtx.headIconUrl = AppCtx.userInfo.getHeadImage();
        AppCtx.userName = AppCtx.userInfo.getReal_name();
        // Replaces any draft in progress every time a profile reply is shown.
        AppCtx.userVerify = toVerify(object);
        nameView.setText(AppCtx.userInfo.getReal_name());
        numberView.setText("小锐号: " + AppCtx.userInfo.getNumber());
        titleView.setText(AppCtx.userInfo.getProfessional());
        hospitalView.setText(AppCtx.userInfo.getHospital());
        // optString gives an empty string for a missing head_img, so the default image is used
        // instead of attempting a load.
        if (AppCtx.headIconUrl.isEmpty()) {
            headIcon.setImageResource(R.mipmap.icon_default_head);
        } else {
            bitmapUtils.display(headIcon, AppCtx.headIconUrl);
        }
    }

    /** 认证资料：后台保存的认证信息 */
    private static UserVerify toVerify(JSONObject object) {
        UserVerify verify = new UserVerify();
        // profile is null until a successful reply arrives; an empty draft is returned then, with
        // sex "O" and empty photo fields.
        if (object == null) {
            return verify;
        }
        verify.setName(object.optString("real_name"));
        // Only a non-empty gender replaces the default sex "O".
        if (!object.optString("gender").isEmpty()) {
            verify.setSex(object.optString("gender"));
        }
        verify.setHospital(object.optString("ins_name"));
        verify.setOffice(object.optString("department_name"));
        verify.setCareerPosition(object.optString("position"));
        verify.setPrivate_phone(object.optString("tel"));
        verify.setProfession(object.optString("title_name"));
        verify.setProfessionId(object.optString("title_id"));
        verify.setCity(object.optString("city_name"));
        verify.setCityId(object.optString("city_id"));
        verify.setWSQPhoto(object.optString("prove_img"));
        verify.setSelfIntroduction(object.optString("description"));
        verify.setGoodAt(object.optString("field"));
        verify.setCareer_num(object.optString("practice_code"));
        verify.setCertificate(object.optString("qual_code"));
        verify.setIdCard(object.optString("identity_num"));
        verify.setApprove_gid(object.optString("approve_gid"));
        verify.setPhoto(object.optString("head_img"));
        return verify;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.card_mine:
                intent.setClass(getActivity(), MyCardActivity.class);
                // Passes whatever AppCtx.userInfo holds; this fragment sets it only after a
                // successful profile load.
                intent.putExtra("userinfo", AppCtx.userInfo);
                break;
            case R.id.work_mine:
                intent.setClass(getActivity(), PersonalWorkActivity.class);
                break;
            case R.id.apply_mine:
                intent.setClass(getActivity(), JoinApplyActivity.class);
                break;
            case R.id.info_mine:
                // 认证草稿被放弃(null)时从后台资料重新开始
                if (AppCtx.userVerify == null) {
                    AppCtx.userVerify = toVerify(profile);
                }
                intent.setClass(getActivity(), PersionalInfoActivity.class);
                break;
            // Of the five ids registered with this listener, only settings_mine reaches this
            // branch.
            default:
                intent.setClass(getActivity(), SettingsActivity.class);
                break;
        }
        startActivity(intent);
    }
}
