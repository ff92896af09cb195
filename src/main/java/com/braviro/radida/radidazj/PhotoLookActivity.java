/*
 * Shows a swipeable gallery of images whose URLs come in the "urls" extra, opening at the "index"
 * extra and keeping a "position/total" counter. onCreate reads both extras, then initView inflates
 * one TouchImageView per URL, has BitmapUtils load each URL into its view, hands the list of views
 * to Adapter_PhotosLook and ties page changes to the counter. clickButton only closes the screen.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.radida.adapter.Adapter_PhotosLook;
import com.braviro.radida.common.TouchImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 查看大图页面
 */
public class PhotoLookActivity extends BaseActivity {
	
	private ViewPager vp;
	/**
	 * Image URLs from the "urls" extra; initView walks this list, so the extra must be present.
	 */
	private ArrayList<String>  list ;
	private TextView tv_photosNum;  //当前位置跟照片总数的信息
	
	private Adapter_PhotosLook adapter;
	/**
	 * One view per URL, in the same order, so pager position i shows list.get(i).
	 */
	private List<ImageView> imageViews;
	private BitmapUtils bitmapUtils;
	
	private int index;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photolook);
		
		list = getIntent().getStringArrayListExtra("urls");
		// Zero-based page to open first. It falls back to the first page when the extra is missing.
		index = getIntent().getIntExtra("index",0);
		
		initView();
	}
	
	
	/**
	 * 控件初始化
	 * @return void
	 */
	private void initView() {
		
		bitmapUtils = new BitmapUtils(this);
		vp = (ViewPager) findViewById(R.id.viewPager_photoLook);
		imageViews = new ArrayList<ImageView>();
		tv_photosNum = (TextView) findViewById(R.id.photosNum);
		
		if(imageViews.size() > 0) {
			tv_photosNum.setText(vp.getCurrentItem() + "/" + imageViews.size());
		}
		
		for(int i=0; i<list.size(); i++) {
			TouchImageView view = (TouchImageView) getLayoutInflater().inflate(R.layout.item_photolook, null);
			
			bitmapUtils.display(view,list.get(i));
			
			imageViews.add(view);
		}
		
		adapter = new Adapter_PhotosLook(imageViews);
		vp.setAdapter(adapter);
		
		// The listener is attached after this jump, so the counter is set here for the first page.
		vp.setCurrentItem(index);
		// The counter is 1-based: opening at index 2 over 5 URLs shows "3/5".
		tv_photosNum.setText((vp.getCurrentItem()+1) + "/" + imageViews.size());
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			
				tv_photosNum.setText((vp.getCurrentItem()+1) + "/" + imageViews.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
	}
	
	
	/**
	 * 按钮点击事件
	 * @param view
	 * @return void
	 */
	public void clickButton(View view) {
		
		// Only the back button is handled; any other view id does nothing.
		switch(view.getId()) {
		
		case R.id.back_photoLook :
		     finish();
		     break;
		
		}
	}

}
