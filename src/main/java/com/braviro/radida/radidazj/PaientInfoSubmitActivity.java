/*
 * Shows a patient and diagnosis summary taken from a PaientInfoSubmit passed in the intent. The
 * doctor's and the patient's attachments appear in two horizontal photo strips, and a tap on
 * either strip opens a full-screen viewer at that photo. On submit, the diagnosis number, the
 * patient's chosen source paths joined with commas, the history and the remark are encrypted into
 * one "params" field. That field is POSTed together with every doctor attachment as a file, while
 * a loading dialog shows the upload percentage. onCreate must call initViews before
 * showLoadingDialog, because the dialog is built around the loading view inflated there. On a
 * server code of 200 the app moves on to MainActivity.
 */
package com.braviro.radida.radidazj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.adapter.PhotoAdapter;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.bean.PaientInfoSubmit;
import com.braviro.radida.common.CryptoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaientInfoSubmitActivity extends BaseActivity{

	private TextView diagnoseNumView;
	private TextView paientNameView;
	private TextView paientSexView;
	private TextView paientAgeView;
	private TextView doctorNameView;
	private TextView doctorPositionView;
	private TextView hospitalView;
	private TextView medicalHistoryView;
	private TextView diagnoseRemarkView;
	private RecyclerView doctorRecycler;
	private RecyclerView paientRecycler;
	private PhotoAdapter paientAdapter;
	private PhotoAdapter doctorAdapter;
	/**
	 * Set once in onCreate; it is the only source for both the displayed fields and the submitted
	 * data.
	 */
	private PaientInfoSubmit paientInfo;
	private HttpUtils httpUtils;
	private ScrollView scrollView;
	/**
	 * Built in showLoadingDialog without being shown; the upload's onStart shows it and the result
	 * callbacks dismiss it.
	 */
	private Dialog loadingDialog;
	private View loadingView;
	private ImageView loadingImage;
	/**
	 * Shows the upload percentage inside the loading dialog.
	 */
	private TextView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paient_info_submit);
		// The intent must carry a serializable "paientInfo" extra; the whole screen reads from it.
		paientInfo = (PaientInfoSubmit) getIntent().getExtras().getSerializable("paientInfo");
		initViews();
		// Needs loadingView and loadingImage, which initViews creates.
		showLoadingDialog();
		bindAdapters();
	}
	
	private void initViews() {
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		// A timeout of 300000 ms, or five minutes, applies to every request from this client,
		// including the multipart upload.
		httpUtils.configTimeout(300000);
		diagnoseNumView = (TextView) findViewById(R.id.diagnoseNum);
		paientNameView = (TextView) findViewById(R.id.paientName);
		paientSexView = (TextView) findViewById(R.id.paientSex);
		paientAgeView = (TextView) findViewById(R.id.paientAge);
		doctorNameView = (TextView) findViewById(R.id.doctorName);
		doctorPositionView = (TextView) findViewById(R.id.doctor_position);
		hospitalView = (TextView) findViewById(R.id.hospital);
		medicalHistoryView = (TextView) findViewById(R.id.mediacalHistory_submit);
		diagnoseRemarkView = (TextView) findViewById(R.id.diagnoseRemark_submit);
		doctorRecycler = (RecyclerView) findViewById(R.id.recycler_doctor);
		paientRecycler = (RecyclerView) findViewById(R.id.recycler_paient);
		//绑定数据
		diagnoseNumView.setText(paientInfo.getDiagnoseNum());
		paientSexView.setText(paientInfo.getPaientSex());
		paientNameView.setText(paientInfo.getPaientName());
		paientAgeView.setText(paientInfo.getPaientAge());
		doctorNameView.setText(paientInfo.getDoctorName());
		medicalHistoryView.setText(paientInfo.getMedicalHistory());
		diagnoseRemarkView.setText(paientInfo.getDiagnoseRemark());
		doctorPositionView.setText(paientInfo.getDoctorPosition());
		hospitalView.setText(paientInfo.getHospital());
		
		LinearLayoutManager manager1 = new LinearLayoutManager(this);
		LinearLayoutManager manager2 = new LinearLayoutManager(this);
		manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
		paientRecycler.setLayoutManager(manager1);
		doctorRecycler.setLayoutManager(manager2);
		scrollView = (ScrollView) findViewById(R.id.scroll_paientInfo);
		// Starts the page at the top.
		scrollView.smoothScrollTo(0, 0);
		//加载图片等待动画
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		loadingImage = (ImageView) loadingView.findViewById(R.id.imageView);
		progressView = (TextView) loadingView.findViewById(R.id.progress);
	}
	
	public void bindAdapters() {
		if (paientInfo.getDoctorExtras() != null) {
			// The doctor strip uses the same list for display and for the viewer.
			doctorAdapter = new PhotoAdapter(this, paientInfo.getDoctorExtras());
			setPhotoClickListener(doctorAdapter, paientInfo.getDoctorExtras());
			doctorRecycler.setAdapter(doctorAdapter);
		}
		if (paientInfo.getPaientExtras() != null) {
			paientAdapter = new PhotoAdapter(this, paientInfo.getPaientExtras());
			// The strip shows the thumbnail list, but the viewer gets the full-size list. Both
			// lists were filled together from aligned selections, so a tap at position i opens the
			// matching source.
			setPhotoClickListener(paientAdapter, paientInfo.getPaientSourceExtras());
			paientRecycler.setAdapter(paientAdapter);
		}
	}
	/**
	 * photoUrls is final so the anonymous listener can capture it; each strip gets its own list.
	 */
	public void setPhotoClickListener(PhotoAdapter adapter, final ArrayList<String> photoUrls) {
		adapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
			
			@Override
			public void onPhotoClick(View view, int position) {
				Intent intent = new Intent(PaientInfoSubmitActivity.this, PhotoLookActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urls", photoUrls);
				// The viewer receives the whole list and starts at the tapped index.
				bundle.putInt("index", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.back_infoShow:
			finish();
			break;

		case R.id.submit_paientInfo:
			submitInfo();
			break;

		default:
			break;
		}
	}
	public void submitInfo() {
		ArrayList<String> paientSourceExtras = paientInfo.getPaientSourceExtras();
		StringBuffer buffer = new StringBuffer("");
		// The guard checks the thumbnail list but the loop reads the source list;
		// SelectPaientExtraActivity always sets the two together.
		if (paientInfo.getPaientExtras() != null) {
			// For example, the sources ["a.jpg", "b.jpg"] build "a.jpg,b.jpg," before the comma is
			// trimmed, and an empty list leaves the buffer as "".
			for (int i = 0; i < paientSourceExtras.size(); i++) {
				buffer.append(paientSourceExtras.get(i)).append(",");
			}
			// drop the trailing comma, if any extras were appended
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length()-1);
			}
		}
		String params = null;
		JSONObject object = new JSONObject();
		try {
			object.put("request_code", paientInfo.getDiagnoseNum());
			object.put("filtered_attach", buffer);
			object.put("pat_desc", paientInfo.getMedicalHistory());
			object.put("remark", paientInfo.getDiagnoseRemark());
			// params stays null if building the JSON throws.
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams requestParams = new RequestParams();
		// Adding File parameters below turns this request into a multipart form with "params" as
		// its text field.
		requestParams.addBodyParameter("params", params);
		ArrayList<String> doctorExtras = paientInfo.getDoctorExtras();
		if (doctorExtras != null) {
			for (int i = 0; i < doctorExtras.size(); i++) {
				// Each doctor attachment is read as a local file path and uploaded under a
				// numbered field. For example, two paths become "attach_img0" and "attach_img1".
				requestParams.addBodyParameter("attach_img"+i, new File(doctorExtras.get(i)));
			}
		}
		httpUtils.send(HttpMethod.POST, ApiUrls.SUBMIT_INFO_URL, requestParams, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// A finished transfer shows 98% rather than 100%; 100% is set only after the
				// server answers with code 200.
				if (total > 0 && current == total && current != -1) {
					progressView.setText("98%");
				} else if (current < total) {
					// The product is computed in long arithmetic. For example, 500000 of 2000000
					// bytes gives 50000000 / 2000000 = 25%.
					long percent = (current * 100) / total;
					progressView.setText(percent+"%");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog was built in onCreate, so it already exists when the upload starts.
				loadingDialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("---upload---", msg);
				// On failure the dialog is closed and the user stays on this screen with the data
				// still in place.
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("----upload1----", response.result);
				try {
					JSONObject jsonResult = new JSONObject(response.result);
					String code = jsonResult.getString("code");
					if (code.equals("200")) {
						progressView.setText("100%");
						Toast.makeText(PaientInfoSubmitActivity.this, "上传成功，请去云pacs操作病例", Toast.LENGTH_SHORT).show();
						//跳转主页面
						Intent intent = new Intent(PaientInfoSubmitActivity.this, MainActivity.class);
						startActivity(intent);
						dismissLoadingDialog();
					} else {
						// getString throws when "info" is missing; the catch below still closes
						// the dialog.
						String info = jsonResult.getString("info");
						Toast.makeText(PaientInfoSubmitActivity.this, info, Toast.LENGTH_SHORT).show();
						dismissLoadingDialog();
					}
				} catch (JSONException e) {
					// Dismissing here matters because touching outside the dialog does not close
					// it.
					dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}
	 
	 /** 
     * 将bitmap以文件形式保存到SD卡中 
     */  
    public File saveBitmapToFile(Bitmap bitmap) {  
        // Always writes to the same "image.jpg" in the external storage root; an existing file is
        // deleted first, so each call replaces the last image.
        File f = new File(Environment.getExternalStorageDirectory() + "/" + "image.jpg");  
        if (f.exists()) {  
            f.delete();  
        }  
        try {  
            FileOutputStream out = new FileOutputStream(f);  
            BufferedOutputStream buos = new BufferedOutputStream(out);  
			// JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buos);  
			buos.flush();  
			// Closing the buffered stream also closes the FileOutputStream beneath it.
			buos.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return f;
    }  
    
    public void showLoadingDialog() {
		loadingDialog = new Dialog(this);
		// An empty BitmapDrawable draws nothing, so only the loading layout shows, without the
		// default dialog frame.
		loadingDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Window features must be requested before setContentView; Android throws if this comes
		// later.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(loadingView);
		// Touches outside the dialog do not close it, so it stays up until a callback dismisses
		// it.
		loadingDialog.setCanceledOnTouchOutside(false);
		//加载动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
		// The animation is attached to the image once, here, when the dialog is built.
		loadingImage.setAnimation(animation);
	}
    
    public void dismissLoadingDialog() {
		// Guards against a dialog that was never created.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
