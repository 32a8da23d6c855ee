/*
 * Personal page: shows who is signed in and routes each entry tap. The user is read from
 * GlobalParameter.mCurrentUser on every use and never cached. showUser repaints the header on
 * resume and whenever the fragment is shown again, so a sign-in or profile edit made elsewhere
 * shows up on return. Entries that need an account go through openForUser, while settings opens
 * either way.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.travel.AddressActivity;
import com.talnolin.travel.HelpListActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.MyCollectListActivity;
import com.talnolin.travel.MyFootActivity;
import com.talnolin.travel.MyNoteActivity;
import com.talnolin.travel.MyOrderListActivity;
import com.talnolin.travel.MyTripListActivity;
import com.talnolin.travel.PushMessageActivity;
import com.talnolin.travel.SettingActivity;
import com.talnolin.travel.SignInActivity;
import com.talnolin.travel.UpdateUserInfoActivity;
import com.talnolin.travel.VisitorListActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * “我的”页：登录状态（未登录点击登录，已登录点击编辑资料）和个人功能入口。
 * 需要用户的入口在未登录时先打开登录页。
 */
public class Fragment_MyInfo_new extends Fragment implements View.OnClickListener {

	private Context mContext;
	private SimpleDraweeView iv_head;
	private TextView tv_name, tv_phone;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myinfo_new, container, false);
		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(false);
		actionbar.setDisplayRightViewEnabled(false);
		actionbar.setTitle("我的");
		// The same status-bar padding as the booking page, applied only from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			actionbar.setPadding(0, Utils.getStatusHeight(mContext), 0, 0);
		}
		iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		// All twelve ids route to onClick; each must exist in fragment_myinfo_new, because the
		// lookup is not null-checked.
		int[] entries = { R.id.ll_user, R.id.tv_order, R.id.tv_trip, R.id.tv_foot, R.id.tv_note,
				R.id.tv_collect, R.id.tv_visitor, R.id.tv_address, R.id.tv_signin, R.id.tv_push,
				R.id.tv_setting, R.id.tv_help };
		for (int id : entries) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume covers the return from another activity, such as the login page.
		showUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showUser();
		}
	}

	// 显示登录状态
	private void showUser() {
		UserEntity user = GlobalParameter.mCurrentUser;
		if (user == null) {
			tv_name.setText("点击登录");
			tv_phone.setText("");
			// Clears an avatar shown before sign-out; the cast selects the Uri overload.
			iv_head.setImageURI((Uri) null);
		} else {
			// Falls back to the phone number when no nickname is set; with an empty nickname, the
			// phone number then appears twice, as the name and as the phone.
			tv_name.setText(TextUtils.isEmpty(user.getNickname()) ? user.getPhoneNumber() : user.getNickname());
			tv_phone.setText(user.getPhoneNumber());
			// With an empty avatar URL, the image shown before is left as it was.
			if (!TextUtils.isEmpty(user.getImgHead())) {
				iv_head.setImageURI(Uri.parse(user.getImgHead()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user:
			if (GlobalParameter.mCurrentUser == null) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, UpdateUserInfoActivity.class));
			}
			break;
		case R.id.tv_order:
			openForUser(new Intent(mContext, MyOrderListActivity.class));
			break;
		case R.id.tv_trip:
			openForUser(new Intent(mContext, MyTripListActivity.class));
			break;
		case R.id.tv_foot:
			openForUser(new Intent(mContext, MyFootActivity.class));
			break;
		case R.id.tv_note:
			openForUser(new Intent(mContext, MyNoteActivity.class));
			break;
		case R.id.tv_collect:
			openForUser(new Intent(mContext, MyCollectListActivity.class));
			break;
		case R.id.tv_visitor:
			// 常用游客管理：不带已选游客
			openForUser(new Intent(mContext, VisitorListActivity.class)
					.putParcelableArrayListExtra("datalist", new ArrayList<VisitorEntity>()));
			break;
		case R.id.tv_address:
			openForUser(new Intent(mContext, AddressActivity.class));
			break;
		case R.id.tv_signin:
			openForUser(new Intent(mContext, SignInActivity.class));
			break;
		case R.id.tv_push:
			openForUser(new Intent(mContext, PushMessageActivity.class));
			break;
		case R.id.tv_setting:
			// Besides the header row, settings is the only entry here that opens while signed out.
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		case R.id.tv_help:
			openForUser(new Intent(mContext, HelpListActivity.class));
			break;
		default:
			break;
		}
	}

	// 需要登录的页面：未登录时打开登录页
	private void openForUser(Intent intent) {
		// The target intent is dropped when signed out, so after logging in the user has to tap
		// the entry again.
		if (GlobalParameter.mCurrentUser == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			startActivity(intent);
		}
	}
}
