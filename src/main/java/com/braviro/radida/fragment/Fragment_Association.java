/*
 * Shows two child list fragments in a ViewPager, with two image tabs above it. Tapping a tab swaps
 * the pressed and normal images and moves the pager to page 0 or 1. Swiping fires onPageSelected,
 * which sets the same images, so the tabs stay in step either way.
 */
package com.braviro.radida.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braviro.radida.adapter.ViewPagerAdapter;
import com.braviro.radida.radidazj.R;

import java.util.ArrayList;

public class Fragment_Association extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private ImageView  image_pending ,   image_finish;//客户请求,已完成
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Both child fragments are made once per parent instance and reused each time the view is
	 * rebuilt.
	 */
	private Fragment_Association_Pending fragment_association_pending = new Fragment_Association_Pending();
	private Fragment_Association_Finish fragment_association_finish = new Fragment_Association_Finish();
	private ArrayList<Fragment> fragments = new ArrayList<>();
    

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_association, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		image_pending = (ImageView) view.findViewById(R.id.pending_association);
		image_pending.setOnClickListener(this);
		 
		image_finish = (ImageView) view.findViewById(R.id.finish_association);
		image_finish.setOnClickListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.viewPager_association);
		viewPager.setOnPageChangeListener(this);
		// With only two pages, a limit of 1 keeps the page that is not shown alive as well.
		viewPager.setOffscreenPageLimit(1);
		// Clearing first stops a rebuilt view from adding the same two fragments again, which
		// would give four pages.
		fragments.clear();
		fragments.add(fragment_association_pending);
		fragments.add(fragment_association_finish);
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}


	@Override
	public void onClick(View v) {
		int index = viewPager.getCurrentItem();
		switch (v.getId()) {

		case R.id.pending_association:
			image_pending.setImageResource(R.mipmap.pending_press);
			image_finish.setImageResource(R.mipmap.finish_normal);
			// The images are set here at once, and onPageSelected sets them again after the page
			// changes.
			if(index!=0){
				viewPager.setCurrentItem(0);
			}
			break;
			
		case R.id.finish_association:
			image_pending.setImageResource(R.mipmap.pending_normal);
			image_finish.setImageResource(R.mipmap.finish_press);
			if(index!=1){
				// The index is not 1 here, so with two pages it is 0, and (0+1)%2 gives page 1.
				viewPager.setCurrentItem((viewPager.getCurrentItem()+1)%2);
			}
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 presses the pending image; any other position presses the finish image.
		if(position==0){
			image_pending.setImageResource(R.mipmap.pending_press);
			image_finish.setImageResource(R.mipmap.finish_normal);
		}else {
			image_pending.setImageResource(R.mipmap.pending_normal);
			image_finish.setImageResource(R.mipmap.finish_press);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
