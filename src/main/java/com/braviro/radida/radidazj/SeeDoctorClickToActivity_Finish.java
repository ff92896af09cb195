/*
 * Shows a completed case in the same three-page layout as the pending-case screen, without call
 * handling. onCreate reads "request_gid" and builds the finished illness and report fragments plus
 * the shared videos fragment. initView hands each of them the same request_gid bundle and puts
 * them into the pager in the order illness, report, videos. clickButton and onPageSelected keep
 * the three tab icons matched to the page shown.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.braviro.radida.adapter.ViewPagerAdapter;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Illness_Finish;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Report_Finish;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Videos;

import java.util.ArrayList;

/**
 * @description 已诊病例详细信息
 */
public class SeeDoctorClickToActivity_Finish extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ImageView image_illnessCase;  //病例信息
	private ImageView image_report;       //检查报告
	private ImageView image_video;        //会诊视频
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment_SeeDoctorClickTo_Illness_Finish illnessCase_finish;
	private Fragment_SeeDoctorClickTo_Report_Finish report_finish;
	private Fragment_SeeDoctorClickTo_Videos fragment_videos;
	
	private ViewPagerAdapter adapter;
	
	private String request_gid;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the pending-case layout, so the view ids below match those used by
		// SeeDoctorClickToActivity.
		setContentView(R.layout.activity_see_doctor_click_to);
		
		request_gid = getIntent().getStringExtra("request_gid");
		
		illnessCase_finish = new Fragment_SeeDoctorClickTo_Illness_Finish();
		report_finish = new Fragment_SeeDoctorClickTo_Report_Finish();
		fragment_videos = new Fragment_SeeDoctorClickTo_Videos();
		
		initView();
	}
	
	/**
	 * 控件初始化
	 * @return void
	 */
	private void initView() {
		
		image_illnessCase = (ImageView) findViewById(R.id.illnessCase);
		image_report = (ImageView) findViewById(R.id.report);
		image_video = (ImageView) findViewById(R.id.videos);

		viewPager = (ViewPager) findViewById(R.id.viewPager_seeDoctorClickto);
		viewPager.setOnPageChangeListener(this);
		
		// Only request_gid is passed here; unlike the pending screen, no "type" key is put in the
		// bundle.
		Bundle bundle = new Bundle();
		bundle.putString("request_gid", request_gid);
		illnessCase_finish.setArguments(bundle);
		report_finish.setArguments(bundle);
		fragment_videos.setArguments(bundle);
		
		fragments.add(illnessCase_finish);
		fragments.add(report_finish);
		// Positions follow insertion order: 0 illness, 1 report, 2 videos, the indexes that
		// clickButton and onPageSelected use.
		fragments.add(fragment_videos);
		
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		
	}
	
	
	
	/**
	 * 点击事件
	 * @param view
	 * @return void
	 */
	public void clickButton(View view) {
		
		// The current page is read first, so a click on the tab already shown only refreshes the
		// icons and does not call setCurrentItem.
		int index = viewPager.getCurrentItem();
		
		switch (view.getId()) {
		
		case R.id.back_seeDoctorClickTo :
			
			finish();
			break;
			
		case R.id.illnessCase :
			
			// Sets the pressed icon for the chosen tab and normal icons for the other two. The
			// icons are set here too because no page-change event fires when the pager is already
			// on this page.
			image_illnessCase.setImageResource(R.mipmap.illness_press);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report);
			
			if(index != 0) {
				viewPager.setCurrentItem(0);
			}
			break;
			
		case R.id.report :
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report_press);
			
			if(index != 1) {
				viewPager.setCurrentItem(1);
			}
			break;
			
		case R.id.videos :
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video_press);
			image_report.setImageResource(R.mipmap.report);
			
			if(index != 2) {
				viewPager.setCurrentItem(2);
			}
			break;
		}
	}
	
	
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
        // Runs for swipes and for setCurrentItem from clickButton; any position past 1 shows the
        // video tab as pressed.
        if(arg0==0) {
			
			image_illnessCase.setImageResource(R.mipmap.illness_press);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report);
		} else if(arg0==1) {
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report_press);
		} else {
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video_press);
			image_report.setImageResource(R.mipmap.report);
		}
	}

	/**
	 * Scroll progress and state changes need no handling; only the selected page matters.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
	
}
