/*
 * Lets the user choose an avatar from the camera or the gallery, crops it square at 150x150, saves
 * the crop as a JPEG, and passes its path to the next step as "photo". Results arrive through
 * onActivityResult as a chain: a camera or gallery result starts the crop, and the crop result is
 * saved. One file is both the camera's output and the saved crop, and its path is also stored on
 * AppCtx.userVerify.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.braviro.radida.common.SelectPicPopupWindow;
import com.braviro.radida.global.AppCtx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//上传头像：拍照或从相册选择并剪切，路径作为"photo"交给下一步
public class SelfIntroduction_Step2Activity extends BaseActivity {
	private ImageView image_photo;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Placed beside the directory of AppCtx.proveCachePath. The camera writes here first, and
	 * savePhoto later overwrites it with the cropped image.
	 */
	private File photoFile;//头像保存位置
	/**
	 * Stays null until a crop has been saved. While it is null, the next button refuses to
	 * continue.
	 */
	private String photoPath;//剪切保存后的头像路径

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_CLIP = 3;// 剪切结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_introduction_step2);
		image_photo = (ImageView) findViewById(R.id.image_photo_step2);
		photoFile = new File(new File(AppCtx.proveCachePath).getParentFile(), "photo.jpg");
	}

	/**
	 * Closes the popup first. The take-photo item starts the camera, and any other item opens the
	 * gallery.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			if (v.getId() == R.id.btn_take_photo) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		}
	};

	public void clickButton(View view) {
		// Built for both next and skip. Skipping starts it without a "photo" extra.
		Intent intent = new Intent(this, SelfIntroduction_Step3Activity.class);
		switch (view.getId()) {
		case R.id.preStep_step2://返回上一步
			finish();
			break;
		case R.id.image_photo_step2://选择头像
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(image_photo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.nextStep_step2://带着头像进入下一步
			if (photoPath == null) {
				Toast.makeText(this, "请先选择头像", Toast.LENGTH_SHORT).show();
				break;
			}
			intent.putExtra("photo", photoPath);
			startActivity(intent);
			break;
		case R.id.skip_step2://跳过，不上传头像
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo is read from photoFile, not from data, so this branch requires RESULT_OK and
		// an existing file.
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO && resultCode == RESULT_OK && photoFile.exists()) {
			photoClip(Uri.fromFile(photoFile));
		} else if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
			photoClip(data.getData());
		} else if (requestCode == PHOTO_CLIP && data != null && data.getExtras() != null) {
			// Because return-data was requested, the cropper returns the bitmap itself under
			// "data" rather than a file.
			Bitmap bitmap = data.getExtras().getParcelable("data");
			if (bitmap != null && savePhoto(bitmap)) {
				image_photo.setImageBitmap(bitmap);
				// The path is recorded only after the save succeeds, so a failed write leaves the
				// earlier choice in place.
				photoPath = photoFile.getPath();
				AppCtx.userVerify.setPhoto(photoPath);
			}
		}
	}

	//剪切图片，1:1，150x150
	private void photoClip(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CLIP);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 over photoFile. It returns false on an IO error,
	 * so the caller leaves the preview unchanged.
	 */
	private boolean savePhoto(Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(photoFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
