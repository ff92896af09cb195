/*
 * First screen of the verification flow: it shows the "good at" and self-introduction text held in
 * the shared AppCtx.userVerify object and lets the user edit it. Every exit writes both fields
 * back there, and the later steps read them from that object when they build the submission.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.braviro.radida.global.AppCtx;

//输入类信息的自我介绍，擅长信息,然后可以跳过填写
public class SelfIntroductionActivity extends BaseActivity{
	private EditText edit_goodat;
	private EditText edit_selfIntroduction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_introduction);//加载布局文件
		// The fields are filled from userVerify, so text entered earlier reappears when the user
		// comes back to this screen.
		initView();
	}
	
	//初始化
	private void initView(){
		Log.i("-----verifygood---", AppCtx.userVerify.getWSQPhoto());
		edit_goodat = (EditText)findViewById(R.id.goodat_self);
		edit_selfIntroduction = (EditText)findViewById(R.id.self_introduction);
		
		edit_selfIntroduction.setText(AppCtx.userVerify.getSelfIntroduction());
		edit_goodat.setText(AppCtx.userVerify.getGoodAt());
		
	}
	
	//按钮的点击事件
	public void clickButton(View view){
		
		Intent intent = new Intent();
		switch(view.getId()){
		case R.id.preStep_self_introduction://返回上一层
			// Back also saves both fields before finishing, so edits survive the return and are
			// shown again if the user comes forward.
			AppCtx.userVerify.setGoodAt(edit_goodat.getText().toString());
			AppCtx.userVerify.setSelfIntroduction(edit_selfIntroduction.getText().toString());
			finish();
			break;
		case R.id.nextStep_self_introduction://填写完后进入下一个界面 
		// Next and skip share one branch, so skipping still keeps whatever was typed and then
		// opens step 2.
		case R.id.skip_self_introduction://跳过当前填写，进入下一个界面
			
			//存入共享数据
			AppCtx.userVerify.setGoodAt(edit_goodat.getText().toString());
			AppCtx.userVerify.setSelfIntroduction(edit_selfIntroduction.getText().toString());
			intent.setClass(this, SelfIntroduction_Step2Activity.class);
			startActivity(intent);
			break;
		}
	}
	
}
