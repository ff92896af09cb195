/*
 * Search form for patient check records with four optional fields. At least one field must be
 * non-empty, and the phone is validated only when it is given. All four values, empty ones as "",
 * are then passed to HandPacsSearchListActivity.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braviro.radida.util.ToastUtils;

public class HandPacsActivity extends BaseActivity {

	private EditText nameEdit, phoneEdit, checkNumEdit, patNumEdit;
	private String  patName,patPhone, checkNum, patNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_pacs);

		initViews();
	}

	private void initViews() {

		// 获取每个输入框
		nameEdit = (EditText) findViewById(R.id.name_handPacs);
		phoneEdit = (EditText) findViewById(R.id.phone_handPacs);
		checkNumEdit = (EditText) findViewById(R.id.checkNum_handPacs);
		patNumEdit = (EditText) findViewById(R.id.patNum_handPacs);

	}

	public void clickButton(View view) {
		// Created on every click but used only by the search case.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back_caseInfo:
			finish();
			break;
		case R.id.cancel_handPacs:
			finish();
			break;

		case R.id.search_handPacs:
			patName = nameEdit.getText().toString();
			patPhone = phoneEdit.getText().toString();
			checkNum = checkNumEdit.getText().toString();
			patNum = patNumEdit.getText().toString();
			// Any one field is enough, for example a search with only the check number filled
			// passes.
			if(!TextUtils.isEmpty(patName) ||  !TextUtils.isEmpty(patPhone) || !TextUtils.isEmpty(checkNum) || !TextUtils.isEmpty(patNum))
			{
				// The phone format is checked only when a phone was typed, so an empty phone never
				// blocks the search.
				if(!TextUtils.isEmpty(patPhone) && !ToastUtils.isMobileNumber(patPhone))
				{
					ToastUtils.showToast(HandPacsActivity.this, "手机号格式不正确");
					return;
				}
				intent.setClass(this, HandPacsSearchListActivity.class);
				intent.putExtra("patName",patName );
				intent.putExtra("patNum", patNum);
				intent.putExtra("patPhone", patPhone);
				intent.putExtra("checkNum", checkNum);
				startActivity(intent);
			}
			else
			{
				ToastUtils.showToast(this,"请输入搜索内容");
				return;
			}
			
			break;

		default:
			break;
		}
	}
}
