/*
 * Collects a doctor's extra images for a case and forwards the case to the submit screen. The case
 * can arrive whole as a serialized "paientInfo" extra, and then any extras it already holds are
 * copied in. Otherwise it is rebuilt from a "request_code" by a Base64-encoded GET whose answer
 * fills in the patient and doctor fields. Each picked image is copied into the cache directory,
 * and its path is appended to the list that both the adapter and the photo viewer read. Next
 * writes that list back onto the case before passing it on.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braviro.radida.adapter.PhotoAdapter;
import com.braviro.radida.bean.PaientInfoSubmit;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生添加本地图片到病例，然后进入上传预览
 */
public class UploadExtrasActivity extends BaseActivity {

    private static final int PICK_IMAGE = 1;
    private PaientInfoSubmit paientInfo;
    /**
     * The list given to the adapter. onActivityResult appends paths to it and then notifies the
     * adapter.
     */
    private ArrayList<String> doctorExtras = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_extras);
        paientInfo = (PaientInfoSubmit) getIntent().getSerializableExtra("paientInfo");
        // A null extra means the screen was opened with only a request code.
        if (paientInfo == null) {
            //从协诊病例进入：按编号取病例信息
            paientInfo = new PaientInfoSubmit();
            paientInfo.setDiagnoseNum(getIntent().getStringExtra("request_code"));
            // The request is asynchronous, so its fields are filled in some time after onCreate
            // returns. In this class only the next button reads them afterwards.
            loadInfo();
        } else if (paientInfo.getDoctorExtras() != null) {
            // Copies the case's paths into this list, so additions made here reach the case only
            // when next calls setDoctorExtras.
            doctorExtras.addAll(paientInfo.getDoctorExtras());
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_uploadExtras);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PhotoAdapter(this, doctorExtras);
        // Opens the viewer on the whole list, starting at the tapped position.
        adapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, int position) {
                Intent intent = new Intent(UploadExtrasActivity.this, PhotoLookActivity.class);
                intent.putStringArrayListExtra("urls", doctorExtras);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadInfo() {
        // If building the JSON throws, this stays null and is concatenated into the URL as the
        // text null.
        String params = null;
        try {
            // Unlike the encrypted POST bodies in the other screens, this body is only Base64
            // encoded and sent in the query string.
            params = new String(Base64Coder.encode(new JSONObject().put("request_code", paientInfo.getDiagnoseNum())
                    .toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.associationInfo + "?params=" + params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject o = new JSONObject(responseInfo.result);
                    // A non-200 answer leaves the case holding only its number. The failure
                    // callback also leaves it unchanged.
                    if (o.getString("code").equals("200")) {
                        String sex = o.optString("contact_gender");
                        paientInfo.setPaientName(o.optString("contact_real_name"));
                        // Maps "M" to male and "F" to female. Anything else, including a missing
                        // field read as an empty string, maps to the undisclosed label.
                        paientInfo.setPaientSex(sex.equals("M") ? "男" : sex.equals("F") ? "女" : "保密");
                        // optString returns an empty string for a missing age, so "45" becomes
                        // "45岁" and a missing age becomes just "岁".
                        paientInfo.setPaientAge(o.optString("contact_age") + "岁");
                        paientInfo.setDoctorName(o.optString("doctor_user_real_name"));
                        paientInfo.setDoctorPosition(o.optString("doctor_title_name"));
                        paientInfo.setHospital(o.optString("doctor_ins_name"));
                        paientInfo.setMedicalHistory(o.optString("pat_desc"));
                        paientInfo.setDiagnoseRemark(o.optString("remark"));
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

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_uploadExtras:
                finish();
                break;
            case R.id.add_uploadExtras:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.next_uploadExtras:
                // Writes the list back before the case is serialized, so extras added on this
                // screen travel with it.
                paientInfo.setDoctorExtras(doctorExtras);
                Intent intent = new Intent(this, PaientInfoSubmitActivity.class);
                intent.putExtra("paientInfo", paientInfo);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The content behind the URI is copied because later steps read these images by file path.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            //复制到本地缓存，上传时按文件路径读取
            File file = new File(getCacheDir(), "extra_" + System.currentTimeMillis() + "_" + doctorExtras.size() + ".jpg");
            // try-with-resources closes both streams whether or not the copy fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks and stops at the first read that returns no bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // A path is listed only after the whole copy succeeded. On an IOException nothing
                // is added.
                doctorExtras.add(file.getPath());
                adapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
