/*
 * Consultation tab with two pages, pending and finished, in a ViewPager. Tapping an image tab or
 * swiping changes the page, and onPageSelected swaps both tab images to match. The page fragments
 * are created anew each time the view is built and reach ViewPagerAdapter through the child
 * fragment manager.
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

/**
 * 就诊：待就诊、已就诊两个列表
 */
public class Fragment_SeeDoctor extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView image_pending, image_finish;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seedoctor, container, false);
        image_pending = (ImageView) view.findViewById(R.id.pending_seeDoctor);
        image_pending.setOnClickListener(this);
        image_finish = (ImageView) view.findViewById(R.id.finish_seeDoctor);
        image_finish.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager_seeDoctor);
        viewPager.addOnPageChangeListener(this);
        // With a limit of 1 and only two pages, both page fragments stay alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        // The list is a field and onCreateView can run again on the same instance, so it is
        // cleared to avoid duplicate pages.
        fragments.clear();
        fragments.add(new Fragment_seeDoctor_Pending());
        fragments.add(new Fragment_seeDoctor_Finish());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pending_seeDoctor:
                viewPager.setCurrentItem(0);
                break;
            case R.id.finish_seeDoctor:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /** 翻页（点击或滑动）时切换标签图片 */
    @Override
    public void onPageSelected(int position) {
        // Position 0 shows pending pressed and finish normal; any other position does the reverse.
        image_pending.setImageResource(position == 0 ? R.mipmap.pending_press : R.mipmap.pending_normal);
        image_finish.setImageResource(position == 0 ? R.mipmap.finish_normal : R.mipmap.finish_press);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
