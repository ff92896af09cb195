/*
 * Builds the work home screen: the user's avatar, name and number at the top, and a cover-flow of
 * five icons below. Selecting an icon opens one of five activities. The icon order in bitmaps must
 * match the switch cases in onItemSelected. The first two entries open only when the matching
 * AppCtx permission equals "1"; otherwise a toast is shown. The user data comes from AppCtx when
 * the fragment is created, and the avatar loads again each time the fragment is shown after being
 * hidden.
 */
package com.braviro.radida.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braviro.radida.util.ToastUtils;
import com.braviro.radida.b.CoverFlowAdapter;
import com.braviro.radida.bean.UserInfo;
import com.braviro.radida.common.CoverFlowView;
import com.braviro.radida.common.RoundImageView;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.radidazj.AssociationActivity;
import com.braviro.radida.radidazj.HandPacsActivity;
import com.braviro.radida.radidazj.InnerExpertActivity;
import com.braviro.radida.radidazj.OrderCheckActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SeeDoctorActivity;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Work extends Fragment {
/**
 * Filled in initViews; its index order is the position that onItemSelected receives.
 */
private List<Bitmap> bitmaps=new ArrayList<>();
	private CoverFlowView coverFlow;
	private CoverFlowAdapter coverFlowAdapter;
	private RoundImageView headIcon;
	private TextView nameView;
	private TextView numberView;
	/**
	 * Taken from AppCtx in onCreate, before onCreateView reads the name and number from it.
	 */
	private UserInfo userInfo;

	private String tag;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = AppCtx.userInfo;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_work, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// Positions 0 to 4 here match cases 0 to 4 in onItemSelected; a reordered list would open
		// the wrong activities.
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.z_a_man));//协诊图标
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.z_d_man));//就诊图标
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.k_d_man));//内部专业人士咨询图标
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.check_man));//检查图标
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.pacs));//pacs图标

		coverFlow=(CoverFlowView) view.findViewById(R.id.gallery_work);
		headIcon=(RoundImageView) view.findViewById(R.id.headIcon_work);
		nameView=(TextView) view.findViewById(R.id.name_work);
		numberView=(TextView) view.findViewById(R.id.xrNum_work);

		// Glide loads the avatar without blocking and sets it on headIcon when it is ready.
		Glide.with(getActivity()).load(AppCtx.headIconUrl).into(headIcon);//显示头像
		nameView.setText(userInfo.getReal_name());//显示姓名
		numberView.setText("小锐号: "+userInfo.getNumber());//显示小锐号

		coverFlowAdapter=new CoverFlowAdapter(bitmaps);
		coverFlow.setAdapter(coverFlowAdapter);
		coverFlow.setCoverFlowListener(new CoverFlowView.CoverFlowListener() {
			@Override
			public void onScrolled(CoverFlowView coverFlow, int position, float left, float top, float right, float bottom) {

			}

			@Override
			public void onScrollStopped() {
			}
			@Override
			public void onItemSelected(CoverFlowView coverFlow, int pos) {
				// The intent is built first, and for cases 0 and 1 it is started only if the
				// permission check passes.
				Intent intent=new Intent();
				switch (pos) {
					case 0:
						intent.setClass(getActivity(), AssociationActivity.class);
						// Only the exact string "1" grants access; any other value shows the
						// toast.
						if (AppCtx.associationPermission.equals("1")) {//已获得协诊权限
							startActivity(intent);
						}else
							ToastUtils.showToast(getActivity(),"您还没有协诊权限，请先申请合作权限");
						break;
					case 1:
						intent.setClass(getActivity(), SeeDoctorActivity.class);
						if (AppCtx.seeDoctorPermission.equals("1")) {//已获得就诊权限
							startActivity(intent);
						}else
							ToastUtils.showToast(getActivity(),"您还没有就诊权限，请先申请合作权限");
						break;
					case 2:
						// Cases 2 to 4 check no permission; a pos outside 0 to 4 does nothing.
						intent.setClass(getActivity(), InnerExpertActivity.class);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(getActivity(), OrderCheckActivity.class);
						startActivity(intent);
						break;
					case 4:
						intent.setClass(getActivity(), HandPacsActivity.class);
						startActivity(intent);
						break;

				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires when the fragment is shown or hidden with a fragment transaction,
		// so the avatar is fetched again only when it becomes visible.
		if (!hidden)
			Glide.with(getActivity()).load(AppCtx.headIconUrl).into(headIcon);//刷新显示头像
	}
}
