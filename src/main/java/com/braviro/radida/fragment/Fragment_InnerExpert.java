/*
 * Hosts two child list fragments, pending and finished, in a ViewPager with two text tabs above it
 * and a back button. A tab click moves the pager, and a page change restyles the tabs. Both paths
 * first reset every tab to its normal look and then highlight one, using the same index for mTabs
 * and for pager positions 0 and 1.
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
import android.widget.TextView;

import com.braviro.radida.adapter.ViewPagerAdapter;
import com.braviro.radida.radidazj.R;

import java.util.ArrayList;

public class Fragment_InnerExpert extends Fragment implements
        ViewPager.OnPageChangeListener ,View.OnClickListener{


    /**
     * Built along with this fragment and added to fragments in initViews, so the pager's child
     * fragments are these two instances.
     */
    private Fragment_InnerExpert_Pending pendingFragment = new Fragment_InnerExpert_Pending();
    private Fragment_InnerExpert_Finish finishFragment = new Fragment_InnerExpert_Finish();
    private ArrayList<Fragment> fragments=new ArrayList<Fragment>();
    private ViewPagerAdapter pagerAdapter;
    private TextView pendingTab,finishTab;
    /**
     * Order must match the pager order, because both onClick and onPageSelected use a page index
     * into this array.
     */
    private TextView[] mTabs;
    private ViewPager viewPager;
    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_inner_expert,container,false) ;
        initViews(view) ;

        return view ;
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.back_InnerExpert);
        backButton.setOnClickListener(this);
        pendingTab = (TextView) view.findViewById(R.id.pending_innerExpert);
        pendingTab.setOnClickListener(this);

        finishTab=(TextView) view.findViewById(R.id.finish_innerExpert);
        finishTab.setOnClickListener(this);
        mTabs= new TextView[]{pendingTab,finishTab};

        viewPager=(ViewPager) view.findViewById(R.id.viewPager_innerExpert);
        viewPager.setOnPageChangeListener(this);
        fragments.add(pendingFragment);
        fragments.add(finishFragment);
        // ViewPager raises a limit below 1 to 1, so with two pages both child fragments are
        // created.
        viewPager.setOffscreenPageLimit(0);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter=new ViewPagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void onClick(View view) {
        int idx = 0;
        int bkg = 0;
        // Resetting first leaves only the tab highlighted at the end styled as pressed.
        resetTabs();
        int currentItem = viewPager.getCurrentItem();
        switch(view.getId()){
            case R.id.back_InnerExpert:

                getActivity().finish();
                break;

            case R.id.pending_innerExpert:
                idx = 0;
                bkg =  R.drawable.pending_press;
                // setCurrentItem fires onPageSelected when the page changes, which restyles the
                // tabs a second time with the same result.
                if(currentItem != idx)
                    viewPager.setCurrentItem(idx);
                break;
            case R.id.finish_innerExpert:

                idx = 1 ;
                bkg =  R.drawable.checkpass_press;
                if(currentItem != idx)
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % 2);
                break;
            default:break;
        }

        // On the back-button path idx and bkg stay 0, so tab 0 gets background resource 0 before
        // the activity finishes.
        mTabs[idx].setBackgroundResource(bkg);
        mTabs[idx].setTextColor(getResources().getColor(R.color.green_back));
    }
    public void resetTabs(){
        pendingTab.setBackgroundResource(R.drawable.pending_normal);
        finishTab.setBackgroundResource(R.drawable.checkpass_normal);

        pendingTab.setTextColor(getResources().getColor(R.color.white));
        finishTab.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        resetTabs();
        int bkg = 0;
        switch (position) {
            case 0:
                bkg =  R.drawable.pending_press;
                break;
            case 1:
                bkg =  R.drawable.checkpass_press;
                break;

            default:break;
        }
        // position is used as an array index, which holds only while the pager has exactly two
        // pages.
        mTabs[position].setBackgroundResource(bkg);
        mTabs[position].setTextColor(getResources().getColor(R.color.green_back));
    }
}
