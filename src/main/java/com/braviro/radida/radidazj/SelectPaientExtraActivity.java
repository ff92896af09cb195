/*
 * Holds the PaientInfoSubmit passed in and lets the user pick patient attachments through
 * PaientExtrasActivity, which it starts with the diagnosis number. The returned thumbnails appear
 * in a grid, and a tap opens the full-size sources in the photo viewer. onActivityResult writes
 * both returned lists into paientInfo, so when next is pressed UploadExtrasActivity receives the
 * updated object.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.braviro.radida.adapter.SourceAdapter;
import com.braviro.radida.bean.PaientInfoSubmit;

import java.util.ArrayList;

public class SelectPaientExtraActivity extends BaseActivity {
	
	private GridView extraGrid;
	private SourceAdapter extraAdapter;
	/**
	 * selectedExtras holds thumbnails and selectedSources holds full-size paths with the same
	 * indexes; both are null until a selection comes back.
	 */
	private ArrayList<String> selectedExtras;
	private ArrayList<String> selectedSources;
	private String diagnoseNum;
	private PaientInfoSubmit paientInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_paient_extra);
		//获取传递过来的值
		paientInfo = (PaientInfoSubmit) getIntent().getExtras().getSerializable("paientInfo");
		diagnoseNum = paientInfo.getDiagnoseNum();
		
		initViews();
		
	}

	private void initViews() {
		extraGrid = (GridView) findViewById(R.id.gridView_selectExtras);
		extraGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectPaientExtraActivity.this, PhotoLookActivity.class);
				Bundle bundle = new Bundle();
				// Grid positions index selectedSources directly, because the two lists are
				// aligned.
				bundle.putStringArrayList("urls", selectedSources);
				bundle.putInt("index", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	public void clickButton(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back_selectExtras:
			finish();
			break;
			
		case R.id.btn_selectExtras:
			intent.setClass(this, PaientExtrasActivity.class);
			intent.putExtra("request_code", diagnoseNum);
			// Request code 1; onActivityResult looks only at the result code, not at this value.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.next_selectExtras:
			Bundle bundle = new Bundle();
			bundle.putSerializable("paientInfo", paientInfo);
			intent.putExtras(bundle);
			intent.setClass(this, UploadExtrasActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 0 with data counts as a selection. The picker's back paths send code 1 and
		// null, which leaves the earlier selection unchanged.
		if (resultCode == 0 && data != null) {
			selectedExtras = data.getStringArrayListExtra("selectResult");
			selectedSources = data.getStringArrayListExtra("sourceList");
			extraAdapter = new SourceAdapter(selectedExtras, SelectPaientExtraActivity.this);
			extraGrid.setAdapter(extraAdapter);
			// Both lists are stored together, which later screens rely on when matching thumbnails
			// to sources.
			paientInfo.setPaientExtras(selectedExtras);
			paientInfo.setPaientSourceExtras(selectedSources);
		}
	}
}
