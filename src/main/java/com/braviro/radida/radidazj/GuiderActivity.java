/*
 * Guide pager that records the launcher flag "1" in AppCtx and in preferences as soon as it is
 * created. It then shows three full-size guide images in a ViewPager. Reaching the last page
 * reveals the experience button, which opens login and finishes this screen.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.braviro.radida.adapter.GuiderPagerAdapter;
import com.braviro.radida.global.AppCtx;

import java.util.ArrayList;
import java.util.List;

public class GuiderActivity extends BaseActivity {
	private ViewPager viewPager;
	private ImageView experienceView ;

	private ArrayList<Integer> guiderImages = new ArrayList<>();
	private List<ImageView> imageViews;
	private GuiderPagerAdapter pagerAdapter;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guider);

		// The flag is written to memory and committed synchronously to preferences in onCreate, so
		// it is set even if the user leaves before reaching the last page.
		AppCtx.launcherFlag = "1";
		prefsEditor = AppCtx.getPrefsEditor();
		prefsEditor.putString("launcher", "1");
		prefsEditor.commit();
		
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager_guider);
		experienceView = (ImageView) findViewById(R.id.experience);

		imageViews = new ArrayList<ImageView>();
		guiderImages.add(R.mipmap.guider1);
		guiderImages.add(R.mipmap.guider2);
		guiderImages.add(R.mipmap.guider3);

		// One FIT_XY ImageView is built per resource id, so the number of pages equals the size of
		// guiderImages.
		for (int i = 0; i < guiderImages.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(guiderImages.get(i));
			imageViews.add(imageView);
		}
		pagerAdapter = new GuiderPagerAdapter(imageViews);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				// Index 2 is the third and last image; if guide images are added or removed, this
				// index must change with them. The button stays visible if the user pages back.
				if (arg0 == 2) {
					experienceView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.experience:// 点击体验按钮
			Intent intent = new Intent(GuiderActivity.this,
					LoginActivity.class );
			startActivity(intent);
			// Finishing removes the guide from the back stack, so pressing back on login does not
			// return here.
			finish();
			break;

		default:
			break;
		}
	}
}
