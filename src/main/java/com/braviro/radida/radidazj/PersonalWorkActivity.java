/*
 * Routes the personal-work menu. Back closes the screen, and the wallet and WeChat-binding buttons
 * each start their screen through one shared intent.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PersonalWorkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_work);
	}
	
	public void clickButton(View view) {
		// One intent is built per click but only the two navigation branches use it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back_personal_work:
			finish();
			break;
		case R.id.my_wallet:
			
			intent.setClass(this, MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.bindWechat:
			intent.setClass(this, WxQrcodeActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
}
