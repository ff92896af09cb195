/*
 * Final verification step: it collects the career, certificate and ID numbers and a proof image,
 * then posts them together with everything earlier steps stored in AppCtx.userVerify to the
 * approval endpoint. The proof image moves from a popup choice (camera or gallery) through
 * startActivityForResult to the system crop screen. The crop's bitmap is shown in the preview and
 * written to AppCtx.proveCachePath. submitProve sends the JSON Base64-encoded in one "params"
 * field next to two file parts, and uses the launcher icon in place of any image that is missing.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.MyProgressBar;
import com.braviro.radida.common.SelectPicPopupWindow;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

//提交空白处和证明图片的填写
public class SelfIntroduction_Step3Activity extends BaseActivity{
	private EditText edit_careerNum;
	private EditText edit_certificateNum;
	private EditText edit_idCard;
	/**
	 * Local portrait path from the "photo" intent extra; when it is null, submitProve uploads the
	 * fallback icon as the photo part.
	 */
	private String photoPath;
	
	/**
	 * Latest cropped bitmap from PHOTO_CLIP, written out by saveBitmap.
	 */
	private Bitmap proveBitmap;
	/**
	 * Assigned only in saveBitmap, so it stays null until a crop has completed; submitProve
	 * decides between the real proof image and the fallback by this null check.
	 */
	private File proveFile;
	/**
	 * Created anew on every provePhoto call; itemsOnClick dismisses the current instance.
	 */
	private SelectPicPopupWindow menuWindow;
	private ImageView image_prove;
	
	private MyProgressBar loading;
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;

	private SharedPreferences.Editor editor;
	//用于逻辑判断的请求码即requestcode
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    /**
     * onActivityResult tells the three results apart only by these codes, so they must differ from
     * each other.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_CLIP = 3;// 剪切结果
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfintroduction__step3);
		// Null when the opening Intent carries no "photo" extra.
		photoPath = getIntent().getStringExtra("photo");
		initView();
	}
	
	private void initView(){
		editor = AppCtx.getEditor();
		httpUtils = new HttpUtils();
		// A cache expiry of 0 keeps xUtils from answering these requests from its HTTP cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		bitmapUtils = new BitmapUtils(this);
		loading = new MyProgressBar(this);
		
		image_prove = (ImageView)findViewById(R.id.image_prove);
		edit_careerNum = (EditText)findViewById(R.id.careerNum);
		edit_certificateNum = (EditText)findViewById(R.id.certificateNum);
		edit_idCard = (EditText)findViewById(R.id.idCard);
		// An empty WSQPhoto means no proof image is recorded yet; otherwise BitmapUtils loads the
		// stored value into the preview.
		if (!AppCtx.userVerify.getWSQPhoto().equals("")) {
			bitmapUtils.display(image_prove, AppCtx.userVerify.getWSQPhoto());
		}
		//显示已保存的信息
		edit_careerNum.setText(AppCtx.userVerify.getCareer_num());
		edit_certificateNum.setText(AppCtx.userVerify.getCertificate());
		edit_idCard.setText(AppCtx.userVerify.getIdCard());
		
	}
	
	//点击头像时触发的时间，此处只是来显示自定义的随控件一起现实的PopupWindow
    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				menuWindow.dismiss();
	            Intent intent =	new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            // With EXTRA_OUTPUT the camera writes the picture to proveCachePath, so the result
	            // handler reads that file instead of the returned Intent.
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppCtx.proveCachePath)));
	            startActivityForResult(intent,PHOTO_REQUEST_TAKEPHOTO);
				break;
			case R.id.btn_pick_photo:
				// The gallery answers with a content URI in the result Intent, which
				// onActivityResult passes on to the crop screen.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);  
	            photoPickerIntent.setDataAndType(
	            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
	            startActivityForResult(photoPickerIntent,PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
    };
	
	//按钮的点击事件
	public void clickButton(View view){
		
		Intent intent = new Intent();
		switch(view.getId()){
		case R.id.preStep_self_introduction://返回上一层
			finish();
			break;
		case R.id.skip_self_introduction_step3://跳过当前填写，直接进入主页
			// Skipping drops all collected verification data. Anything reading AppCtx.userVerify
			// afterwards sees null until it is set again, so the steps above the open MainActivity
			// are closed with it.
			AppCtx.userVerify = null;
			intent.setClass(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.commit_step3://校验后提交认证信息
			String idCard = edit_idCard.getText().toString();
			String careerNum = edit_careerNum.getText().toString();
			String certificateNum = edit_certificateNum.getText().toString();
			// An ID number passes only when it is empty or exactly 18 chars. For example, 17 chars
			// shows the toast, and break leaves the switch without submitting.
			if (idCard.toCharArray().length==18||(idCard.toCharArray().length==0)) {
				
			}else {
				Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Career numbers may be at most 15 chars and certificate numbers at most 30; an empty
			// value passes both checks.
			if (careerNum.toCharArray().length>15) {
				Toast.makeText(this, "请输入正确的职业证编号", Toast.LENGTH_SHORT).show();
				break;
			}
			if (certificateNum.toCharArray().length>30) {
				Toast.makeText(this, "请输入正确的资格证编号", Toast.LENGTH_SHORT).show();
				break;
			}
			
			submitProve();
			break;
		case R.id.image_prove:
		case R.id.tv_addPhoto:
			// provePhoto only opens the popup. The image arrives later in onActivityResult, so
			// proveFile here still reflects the last completed crop and is null before the first
			// one.
			provePhoto();//点击图片或者“添加图片”文字更新图片
			if (proveFile!=null) {
				//此处存入得本地图片的绝对路径
				AppCtx.userVerify.setWSQPhoto(Environment.getExternalStorageDirectory()+"/prove.jpg");
			}else {
				AppCtx.userVerify.setWSQPhoto("");
			}
			
			break;
		}
	}
	//当没有选择图片 的时候，提交related信息时，需要一个默认的使用照片
	public void submitProve(){
		// Fields from the earlier steps come from userVerify, while the three numbers are read
		// straight from this page's inputs, not from userVerify.
		JSONObject obj = new JSONObject();
		String paramsStr= null;
		try {
			obj.put("sid",AppCtx.sid);
			obj.put("user_gid", AppCtx.gid);
			obj.put("real_name", AppCtx.userVerify.getName());
			obj.put("gender", AppCtx.userVerify.getSex());
			obj.put("city_id", AppCtx.userVerify.getCityId());		
			obj.put("ins_name", AppCtx.userVerify.getHospital());
			obj.put("approve_gid", AppCtx.userVerify.getApprove_gid());
			obj.put("department_name", AppCtx.userVerify.getOffice());
			obj.put("title_id", AppCtx.userVerify.getProfessionId());
			obj.put("tel",AppCtx.userVerify.getPrivate_phone());
			obj.put("position",AppCtx.userVerify.getCareerPosition());
			obj.put("field",AppCtx.userVerify.getGoodAt());
			obj.put("description",AppCtx.userVerify.getSelfIntroduction());
			//下面的数据是在本页面获得的数据
			obj.put("practice_code", edit_careerNum.getText().toString());
			obj.put("qual_code", edit_certificateNum.getText().toString());
			obj.put("identity_num", edit_idCard.getText().toString());
			//将json数据转化为String并且进行BASE64编码
			paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The server receives the whole JSON as the Base64 text in the single "params" form field.
		RequestParams params = new RequestParams();//用来添加要传递的数据
		params.addBodyParameter("params", paramsStr);
		
		//图片资源文件
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_launcher);
		
		// proveFile is non-null only after a crop has been saved; otherwise the launcher icon,
		// written to a file, is sent in its place.
		if (proveFile!=null) {
			params.addBodyParameter("prove_img", proveFile);//这里上传的是证明图片的本地文件
		}else
			params.addBodyParameter("prove_img", bitmapToFile(bitmap));//当没有选择图片 的时候，提交related信息时，需要一个默认的使用照片
		Log.i("----getPhoto---", AppCtx.userVerify.getPhoto());
		// The same fallback applies to the portrait when no "photo" extra was passed.
		if (photoPath!=null) {
			
			params.addBodyParameter("photo", new File(photoPath));
		}else
			params.addBodyParameter("photo", bitmapToFile(bitmap));
		
	        // 提交认证信息
		httpUtils.send(HttpRequest.HttpMethod.POST, Urls.approve, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// onStart shows the loading bar before the request runs. The success handler, its
				// JSON-error catch and onFailure each close it again.
				Log.i("-----approve-----", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);//获取服务器返回的json数据
					String code = obj.getString("code");//code=200为正确的结果
	
					// code is compared as a string. Only "200" moves on to MainActivity; any other
					// code shows the server's "info" text.
					loading.closeLoading();
					if (code.equals("200")) {
						
						// The name is queued on the shared preferences editor taken from
						// AppCtx.getEditor.
						editor.putString("userName", AppCtx.userVerify.getName());//将医生名字也一起保存起来
						Toast.makeText(SelfIntroduction_Step3Activity.this, "提交认证信息成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(SelfIntroduction_Step3Activity.this, MainActivity.class);
						startActivity(intent);
						// Finishing removes the form from the back stack once the submission is
						// accepted.
						finish();
					} else {
						Toast.makeText(SelfIntroduction_Step3Activity.this, obj.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					loading.closeLoading();
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				loading.showLoading();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loading.closeLoading();
				Log.i("-----approve--1---", e.getMessage());
			}
		});
	}
	//点击图片弹出窗口的显示与事件处理
	private void provePhoto() {
		// The popup's camera and gallery buttons are routed to itemsOnClick; it is shown at the
		// bottom centre, anchored to the preview image.
		menuWindow = new SelectPicPopupWindow(SelfIntroduction_Step3Activity.this, itemsOnClick);
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		//showAtLocation(父布局，PopupWindow的位置，x ， y)
        menuWindow.showAtLocation((View) findViewById(R.id.image_prove),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置相对于某个控件的位置（底部居中）
	}
	
    //把网络图片转化为bitmap
    private Bitmap returnBitmap(String url) {
        // Opens the URL with HttpURLConnection on the calling thread and decodes the stream; an
        // IOException is printed and the method returns null.
        URL fileUrl = null;
        Bitmap bitmap = null;

        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();    
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
	
    /**
     * 结果回调时的处理
     *
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flow is camera or gallery, then crop, then display and save. Each stage starts the
		// next one through startActivityForResult.
		switch (requestCode) {
        case PHOTO_REQUEST_TAKEPHOTO:
            switch (resultCode) {
                // A camera shot is used only with RESULT_OK and when the output file exists; a
                // cancelled capture changes nothing.
                case RESULT_OK:
                    File temp = new File(AppCtx.proveCachePath);
                    if (temp.exists()) {
                        //剪切图片的完整路径（需要使用剪切intent）
                        photoClip(Uri.fromFile(temp));
                    } 
                    break;
            }
            break;
        case PHOTO_REQUEST_GALLERY:
        	//获取原始URI转化为剪切图片的CONTENT_URI
            if (data != null) {
                photoClip(data.getData());
            }
            break;
        case PHOTO_CLIP:
        	//剪切后的结果返回data“ return-data”下标对应的数据为bitmap，
            if (data != null) {
                // 得到bitmap，将图片设置为bitmap
                Bundle extras = data.getExtras();
                if (extras != null) {
                	// Because of "return-data", the crop screen returns the bitmap under the
                	// "data" extra.
                	proveBitmap = extras.getParcelable("data");//存储起来
                	image_prove.setImageBitmap(proveBitmap);
                	// saveBitmap writes to proveCachePath, the same path the camera used, so the
                	// cropped version replaces the original shot.
                	saveBitmap();
                }
            }
            break;
        }
    }
	
    /**
     * 调用剪切图片的intent
     * @param uri
     */
    private void photoClip(Uri uri) {
		// Crop settings: a 1:1 aspect and a 150x150 output, returned in the result as a bitmap,
		// not as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");//对图片的操作
		intent.setDataAndType(uri, "image/*");//设置要剪切的图片
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);//true 是在结果中返回bitmap
		startActivityForResult(intent, PHOTO_CLIP);
	}
    //最终得证明图片保存在本地
    private void saveBitmap() {
		// 在手机里储存图片路径
		proveFile = new File(AppCtx.proveCachePath);
		// The old file is deleted first, so the path always holds the latest crop.
		if (proveFile.exists()) {
			proveFile.delete();//始终获取的都是最新的图片
		}
		try {
			FileOutputStream out = new FileOutputStream(proveFile);//向本地文件写入数据所用的输出流
			// PNG is lossless, so the quality value 90 does not change the output; the data is PNG
			// whatever the file name says.
			proveBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);//将bitmap按照特定的编码格式转化为输出流
			out.flush();//manually flush the output stream  
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    //将Bitmap生成为临时的File对象
  	public File bitmapToFile(Bitmap bitmap){    	
          // Each call deletes and rewrites default.jpg on external storage at JPEG quality 100.
          // Write errors are only printed, and the File is returned either way.
          File file=new File(Environment.getExternalStorageDirectory()+"/default.jpg");
          if(file.exists()){
          	file.delete();
          }
          BufferedOutputStream bos = null; 
          try {   
              bos = new BufferedOutputStream(new FileOutputStream(file));   
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);   
              bos.flush();   
              bos.close();                     
          } catch (Exception e) {   
              e.printStackTrace();   
          }
          return file;
       
  	}
	
}
