/*
 * Fetches the current visitor count and crowding state of each scenic area once, when the view is
 * created, by a POST with methodName GetCurrentTraffic, and lists them through
 * TrafficStatusAdapter. The answer is a bare JSON array, and each success replaces the whole list.
 * The action bar's left view reports clicks to the host, so the host must be ContentActivity.
 * Failures and unparsable answers leave the list as it was, with no error view.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnolin.adapter.TrafficStatusAdapter;
import com.talnolin.entity.TrafficEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.ContentActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通：各景区当前人数与拥挤状况（与首页 StartFragment 的景区当前状态同一接口）
 */
public class TrafficFragment extends Fragment implements DataLoader.OnCompletedListener {

	private Context context;
	private ActionBar mActionbar;
	private ListView lv_traffic_status;
	private TrafficStatusAdapter mAdapter;
	/**
	 * The adapter is given this same list object, so clearing and refilling it followed by
	 * notifyDataSetChanged updates the rows.
	 */
	private ArrayList<TrafficEntity> mDataList = new ArrayList<TrafficEntity>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_traffic, container, false);
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		// The cast needs onAttach to have stored a ContentActivity in context.
		mActionbar.setLeftViewOnClickListener((ContentActivity) context);
		mActionbar.setDisplayTitleEnabled(true);
		mActionbar.setTitle("交通");
		mActionbar.setDisplayRightViewEnabled(false);
		// On API 19 and later the bar gets top padding from Utils.getStatusHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mActionbar.setPadding(0, Utils.getStatusHeight(context), 0, 0);
		}

		lv_traffic_status = (ListView) view.findViewById(R.id.lv_traffic_status);
		mAdapter = new TrafficStatusAdapter(context, mDataList);
		lv_traffic_status.setAdapter(mAdapter);
		loadTraffic();
		return view;
	}

	private void loadTraffic() {
		DataLoader mDataLoader = new DataLoader(context, 1, "http://203.0.113.2:8074/tmc.api", HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetCurrentTraffic");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(false);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONArray ja = new JSONArray(result);
			// The list is cleared only after the array parses, so bad JSON keeps the old rows.
			mDataList.clear();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				TrafficEntity traffic = new TrafficEntity();
				traffic.setName(jo.optString("TravelName"));
				// Negative counts show as 0, and a missing count also reads as 0 through optInt.
				traffic.setNum(Math.max(0, jo.optInt("CurrentCount")));
				traffic.setStateValue(jo.optInt("StateValue"));
				mDataList.add(traffic);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletedFailed(int id, String error) {

	}
}
