/*
 * Lets a signed-in user change their password using three password fields, each with an eye icon
 * that toggles masking, and a finish button that checks the input and posts it to the server.
 * clickButton receives the clicks. An eye click flips that field's masking and calls reset to move
 * the cursor; the finish click validates the new password and passes old and new to submitNewPsw.
 * submitNewPsw runs both through SpiderMD5.MD5, wraps them with AppCtx.gid in JSON, encodes that
 * with Base64Coder and POSTs it as one body parameter. initView must run first so that httpUtils
 * and the views exist.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.SpiderMD5;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswActivity extends BaseActivity {

    private EditText edit_oldPsw,edit_newPsw,edit_confirm;
    private TextView tv_finish;
    private ImageView eye1,eye2,eye3;
    private HttpUtils httpUtils;
    /**
     * Holds the text of whichever field was last passed to reset; it is only read inside that
     * method.
     */
    private CharSequence charSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);

        initView();
    }

    private void initView() {

        eye1 = (ImageView) findViewById(R.id.eyes1);
        eye2 = (ImageView) findViewById(R.id.eyes2);
        eye3 = (ImageView) findViewById(R.id.eyes3);
        edit_oldPsw = (EditText) findViewById(R.id.edit_oldPsw);
        edit_newPsw = (EditText) findViewById(R.id.edit_newPsw);
        edit_confirm = (EditText) findViewById(R.id.confirm_newPsw);
        tv_finish = (TextView) findViewById(R.id.finish_changePsw);

        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry( 0 );//不缓存数据
    }

    /**
     * Dispatches on the clicked view's id: the back arrow, the three eye icons and the finish
     * button. Any other id falls through with no effect.
     */
    public void clickButton(View view) {

        switch (view.getId()){
            case R.id.back_changePsw:
                finish();
                break;
            case R.id.eyes1:
                // A field still masked by PasswordTransformationMethod switches to plain text and
                // its icon to eye2; any other state returns to masked with eye1. The eyes2 and
                // eyes3 cases repeat this for their own field and icon.
                if (edit_oldPsw.getTransformationMethod() instanceof PasswordTransformationMethod){
                    edit_oldPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye1.setImageResource(R.mipmap.eye2);
                } else {
                    eye1.setImageResource(R.mipmap.eye1);
                    edit_oldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation can move the cursor, so reset puts it back at the
                // end of the text.
                reset(edit_oldPsw);
                break;
            case R.id.eyes2:
                if (edit_newPsw.getTransformationMethod() instanceof PasswordTransformationMethod){
                    edit_newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye2.setImageResource(R.mipmap.eye2);
                } else {
                    eye2.setImageResource(R.mipmap.eye1);
                    edit_newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                reset(edit_newPsw);
                break;
            case R.id.eyes3:
                if (edit_confirm.getTransformationMethod() instanceof PasswordTransformationMethod){
                    edit_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye3.setImageResource(R.mipmap.eye2);
                } else {
                    eye3.setImageResource(R.mipmap.eye1);
                    edit_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                reset(edit_confirm);
                break;
            case R.id.finish_changePsw:
                String oldP = edit_oldPsw.getText().toString();
                String confirmP = edit_confirm.getText().toString();
                String newP = edit_newPsw.getText().toString();
                // Length is counted in UTF-16 chars, so 6 to 18 are accepted: a length of 5 or 19
                // shows the length toast, while 6 and 18 go on to submitNewPsw.
                char [] pswLenth= newP.toCharArray();
                // The match check runs before the length check, so a mismatched pair never reaches
                // the length toast. The old password gets no local check at all.
                if (!confirmP.equals(newP)){
                    Toast.makeText(ChangePswActivity.this, "新密码不一致",Toast.LENGTH_SHORT).show();
                } else {
                    if (pswLenth.length > 18 || pswLenth.length < 6){
                        Toast.makeText(ChangePswActivity.this, "密码长度错误",Toast.LENGTH_SHORT).show();
                    }else {
                        submitNewPsw(oldP,newP);
                    }
                }
                break;
        }
    }

    /**
     * Queues a redraw so the new masking shows, then puts the cursor after the last character: for
     * a 7-character text the selection becomes 7..7. The Spannable check is needed because only a
     * Spannable can carry a selection.
     */
    public void reset(EditText editText){
        editText.postInvalidate();
        charSequence = editText.getText();
        if(charSequence instanceof Spannable){
            Spannable spanText = (Spannable)charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }



    public void submitNewPsw(String oldPsw, String newPsw){
        // The server receives both passwords in their SpiderMD5.MD5 form, under old_pwd and
        // new_pwd.
        String oldPassword = SpiderMD5.MD5(oldPsw);
        String newPassword = SpiderMD5.MD5(newPsw);
        JSONObject obj = new JSONObject();
        String paramsStr = null; //编码后的字符串
        try {
            obj.put("user_gid", AppCtx.gid);
            obj.put( "old_pwd", oldPassword);
            obj.put("new_pwd", newPassword);

            // The JSON text becomes bytes in the platform default charset, is Base64Coder-encoded,
            // and is sent as the single body field named params.
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params",paramsStr);
        httpUtils.send( HttpRequest.HttpMethod.POST, Urls.changePsw,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i( "-----changePsw----",responseInfo.result );
                try {
                    JSONObject object = new JSONObject( responseInfo.result );
                    String code = object.getString( "code" );
                    // Only code 200 counts as success: it shows a toast and opens MainActivity
                    // without finishing this screen. Other codes and JSON errors end only in the
                    // log.
                    if (code.equals( "200" )){
                        Toast.makeText(ChangePswActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ChangePswActivity.this, MainActivity.class);
                        startActivity( intent );
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        } );
    }
}
