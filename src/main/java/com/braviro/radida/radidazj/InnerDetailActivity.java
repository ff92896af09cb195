/*
 * Shows one referral request, named by the "request_gid" extra, and lets the expert submit a
 * diagnostic opinion on it. onCreate reads the extras, and initViews binds the views and shows the
 * loading dialog. When the status is "finish", initViews also hides the detail layout and makes
 * the opinion field unfocusable. loadDetail then fetches the record, and showDetail fills the
 * views with it. The parsed DetailBean is kept in detail, which clickButton reads to open the
 * image viewer or the media screen. Committing a non-empty opinion sends it through submitOpinion,
 * and a 200 answer closes the screen.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.bean.DetailBean;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.common.LoadingDialog;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.parser.CheckListParser;
import com.braviro.radida.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerDetailActivity extends BaseActivity {
    private CheckListParser dataParser;
    private HttpUtils httpUtils;
    private String requestGid;
    private String status;
    /**
     * detail stays null until a 200 answer has been parsed.
     */
    private DetailBean detail;
    private LoadingDialog loadingDialog;
    private LinearLayout detailLayout;
    private EditText opinionInput;

    private TextView patName;
    private TextView patSex;
    private TextView patAge;
    private TextView checkType;
    private TextView checkPart;
    private TextView checkDate;
    private TextView docName;
    private TextView docHospital;
    private TextView docDate;
    private TextView assName;
    private TextView assHospital;
    private TextView assDate;
    private TextView titleImage;
    private TextView unUploadImageText;
    private TextView titleMedia;
    private TextView unUploadMediaText;
    private ImageView lookImageView;
    private ImageView lookMediaView;

    private LinearLayout imageLayout;
    private LinearLayout mediaLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inner_detail);

        this.requestGid = this.getIntent().getStringExtra("request_gid");
        // initViews calls equals on status, so the starting intent must supply this extra.
        this.status = this.getIntent().getStringExtra("status");

        initViews();
        loadDetail();
    }

    private void initViews() {
        this.httpUtils = new HttpUtils();
        this.httpUtils.configCurrentHttpCacheExpiry(0);
        this.dataParser = new CheckListParser();
        this.loadingDialog = new LoadingDialog(this);
        // The loading dialog is shown before any data arrives and is closed when the answer or
        // the failure comes.
        this.loadingDialog.show();

        this.patName = (TextView) findViewById(R.id.pat_name);
        this.patSex = (TextView) findViewById(R.id.pat_sex);
        this.patAge = (TextView) findViewById(R.id.pat_age);
        this.checkType = (TextView) findViewById(R.id.check_type);
        this.checkPart = (TextView) findViewById(R.id.check_part);
        this.checkDate = (TextView) findViewById(R.id.check_date);
        this.docName = (TextView) findViewById(R.id.doc_name);
        this.docHospital = (TextView) findViewById(R.id.doc_hospital);
        this.docDate = (TextView) findViewById(R.id.doc_date);
        this.assName = (TextView) findViewById(R.id.ass_name);
        this.assHospital = (TextView) findViewById(R.id.ass_hospital);
        this.assDate = (TextView) findViewById(R.id.ass_date);
        this.titleImage = (TextView) findViewById(R.id.title_image);
        this.unUploadImageText = (TextView) findViewById(R.id.unUpload_image);
        this.titleMedia = (TextView) findViewById(R.id.title_media);
        this.unUploadMediaText = (TextView) findViewById(R.id.unUpload_media);
        this.lookImageView = (ImageView) findViewById(R.id.look_image);
        this.lookMediaView = (ImageView) findViewById(R.id.look_media);

        this.opinionInput = (EditText) findViewById(R.id.opinion);

        this.imageLayout = (LinearLayout) findViewById(R.id.layout_image);
        this.mediaLayout = (LinearLayout) findViewById(R.id.layout_media);
        this.detailLayout = (LinearLayout) findViewById(R.id.layout_innerDetail);

        // In "finish" mode the opinion field can no longer be focused, so it only displays the
        // text that showDetail puts into it.
        if (this.status.equals("finish")) {
            this.detailLayout.setVisibility(View.GONE);
            this.opinionInput.setFocusable(false);
        }
    }

    public void loadDetail() {
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            jsonObject.put("refRequest_gid", this.requestGid);
            jsonObject.put("sid", AppCtx.sid);
            jsonObject.put("type", "1");
            param = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.INNER_DETAIL_URL + "?params=" + param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the dialog is closed and the fields stay empty. Nothing is retried.
                InnerDetailActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----detail---", responseInfo.result);
                // The dialog is dismissed before parsing, so a malformed answer still closes it.
                InnerDetailActivity.this.loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        // detail is assigned only on a 200 answer. The image and media taps in
                        // clickButton read it and do nothing while it is null.
                        InnerDetailActivity.this.detail = InnerDetailActivity.this.dataParser.parseDetail(responseInfo.result);
                        InnerDetailActivity.this.showDetail(InnerDetailActivity.this.detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * getPatSex and getImages are dereferenced without null checks, so the parser must supply
     * both.
     */
    public void showDetail(DetailBean detail) {
        this.patName.setText(detail.getPatName());
        String patSexString = "保密";
        // "M" and "F" map to the male and female labels. Any other value, such as "U", keeps the
        // undisclosed label set above.
        if (detail.getPatSex().equals("M")) {
            patSexString = "男";
        } else if (detail.getPatSex().equals("F")) {
            patSexString = "女";
        }
        this.patSex.setText(patSexString);
        this.patAge.setText(detail.getPatAge());
        this.checkType.setText(detail.getCheckType());
        this.checkPart.setText(detail.getCheckPart());
        this.checkDate.setText(detail.getCheckDate());
        this.docName.setText(detail.getDocName());
        this.docHospital.setText(detail.getDocHospital());
        this.docDate.setText(detail.getDocDate());
        this.assName.setText(detail.getAssName());
        this.assHospital.setText(detail.getAssHospital());
        this.assDate.setText(detail.getAssDate());

        this.opinionInput.setText(detail.getOpinion());

        // With no images, the title and the not-uploaded text turn to colour _9, the arrow is
        // hidden and the row stops taking clicks. With images, only the not-uploaded text is
        // hidden.
        if (detail.getImages().size() == 0) {
            this.titleImage.setTextColor(this.getResources().getColor(R.color._9));
            this.unUploadImageText.setTextColor(this.getResources().getColor(R.color._9));
            this.lookImageView.setVisibility(View.GONE);
            this.imageLayout.setClickable(false);
        } else {
            this.unUploadImageText.setVisibility(View.GONE);
        }

        // A null media gid marks the record as having no media, and the media row is greyed out in
        // the same way.
        if (detail.getMediaGid() == null) {
            this.titleMedia.setTextColor(this.getResources().getColor(R.color._9));
            this.unUploadMediaText.setTextColor(this.getResources().getColor(R.color._9));
            this.lookMediaView.setVisibility(View.GONE);
            this.mediaLayout.setClickable(false);
        } else {
            this.unUploadMediaText.setVisibility(View.GONE);
        }
    }

    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_innerDetail:
                this.finish();
                break;
            case R.id.layout_image:
                // This check also covers the case where the row is tapped before the detail has
                // loaded.
                if (this.detail != null && this.detail.getImages().size() > 0) {
                    Intent intentImage = new Intent(this, PhotoLookActivity.class);
                    Bundle lookBundle = new Bundle();
                    ArrayList<String> imageUrlsList = new ArrayList<String>();
                    // The URLs are copied into an ArrayList because putStringArrayList accepts
                    // only that type.
                    for (int i = 0; i < this.detail.getImages().size(); i++) {
                        imageUrlsList.add(this.detail.getImages().get(i).getUrl());
                    }
                    lookBundle.putStringArrayList("urls", imageUrlsList);
                    // Index 0 opens the viewer at the first image.
                    lookBundle.putInt("index", 0);
                    intentImage.putExtras(lookBundle);
                    this.startActivity(intentImage);
                }
                break;
            case R.id.layout_media:
                if (this.detail != null && this.detail.getMediaGid() != null) {
                    Intent intentMedia = new Intent(this, MediaDetailActivity.class);
                    intentMedia.putExtra("media_gid", this.detail.getMediaGid());
                    this.startActivity(intentMedia);
                }
                break;
            case R.id.cancel_innerDetail:
                this.finish();
                break;
            case R.id.commit_innerDetail:
                String opinionString = this.opinionInput.getText().toString();
                // isEmpty rejects only empty text, so an opinion made only of spaces is still
                // submitted.
                if (TextUtils.isEmpty(opinionString)) {
                    ToastUtils.showToast(this, "请填写诊断意见");
                    break;
                } else {
                    this.submitOpinion(opinionString);
                }
                break;
        }
    }

    private void submitOpinion(String opinion) {
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            jsonObject.put("refRequest_gid", this.requestGid);
            jsonObject.put("sid", AppCtx.sid);
            jsonObject.put("guestExpert_option", opinion);
            param = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The encrypted params go in the POST body instead of the query string used by loadDetail.
        params.addBodyParameter("params", param);

        this.httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.SUBMIT_OPINION_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        ToastUtils.showToast(InnerDetailActivity.this, "提交成功");
                        InnerDetailActivity.this.finish();
                    } else {
                        // Non-200 answers show the server's info text. If info is missing,
                        // getString throws and nothing is shown.
                        ToastUtils.showToast(InnerDetailActivity.this, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure keeps the screen open with the typed opinion, so it can be
                // sent again.
                ToastUtils.showToast(InnerDetailActivity.this, "网络错误");
            }
        });
    }
}
