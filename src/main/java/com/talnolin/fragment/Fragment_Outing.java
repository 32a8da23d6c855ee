/*
 * Travel tools page: hosts the trip-purpose list as a child fragment and turns four taps into
 * activity launches. The help entry requires sign-in, and the nearby entry carries the current
 * coordinates.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.android.GlobalParameter;
import com.talnolin.travel.HelpListActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.NearByActivity;
import com.talnolin.travel.ToiletActivity;
import com.talnolin.travel.TravelPlanActivity;
import com.talnolin.yesanpo.R;

/**
 * “出行”页：出行目的（TripPurposeFragment，首页模式）和出行工具：厕所、一键求助、附近、行程规划。
 */
public class Fragment_Outing extends Fragment implements View.OnClickListener {

	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_outing, container, false);
		view.findViewById(R.id.tv_toilet).setOnClickListener(this);
		view.findViewById(R.id.tv_help).setOnClickListener(this);
		view.findViewById(R.id.tv_nearby).setOnClickListener(this);
		view.findViewById(R.id.tv_plan).setOnClickListener(this);
		// The child is added only on first creation; after a restore the child fragment manager
		// re-creates it, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			// A child fragment manager ties the list's lifecycle to this fragment.
			getChildFragmentManager().beginTransaction()
					.add(R.id.outing_content, new TripPurposeFragment()).commit();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_toilet:
			startActivity(new Intent(mContext, ToiletActivity.class));
			break;
		case R.id.tv_help:
			// 一键求助需要登录
			if (GlobalParameter.mCurrentUser == null) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, HelpListActivity.class));
			}
			break;
		case R.id.tv_nearby:
			Intent intent = new Intent(mContext, NearByActivity.class);
			// The coordinates are read from the shared location at tap time, so
			// GlobalParameter.mCurrentLocation must be set before this tap.
			intent.putExtra("lng", GlobalParameter.mCurrentLocation.getLongitude());
			intent.putExtra("lat", GlobalParameter.mCurrentLocation.getLatitude());
			startActivity(intent);
			break;
		case R.id.tv_plan:
			startActivity(new Intent(mContext, TravelPlanActivity.class));
			break;
		default:
			break;
		}
	}
}
