/*
 * Popup window that lists route overview strings through MapRouteOverViewAdapter, inflating
 * popup_map_route_layout and using a left pop-down animation. The data goes to the base class, and
 * init binds it to the ListView that initViews looks up.
 */
package com.talnolin.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.talnolin.adapter.MapRouteOverViewAdapter;
import com.talnolin.android.BasePopupWindow;
import com.talnolin.lib.R;

import java.util.List;

public class RoutePopupWindow extends BasePopupWindow {

	private ListView listview;

	public RoutePopupWindow(Context context, int width, int height, List<String> mData) {
		super(context, LayoutInflater.from(context).inflate(R.layout.popup_map_route_layout, null),
				width, height, mData);
		setAnimationStyle(R.style.Animations_PopDownMenu_Left);
	}

	public RoutePopupWindow(Context context, List<String> mData) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_map_route_layout, null), mData);
		setAnimationStyle(R.style.Animations_PopDownMenu_Left);
	}

	@Override
	public void initViews() {
		listview = (ListView)findViewById(R.id.route_overview_list);
	}

	@Override
	public void initEvents() {
		
	}

	@Override
	public void init() {
		// Null or empty data leaves the list without an adapter, so it shows nothing.
		if (mData != null && mData.size() > 0) {
			MapRouteOverViewAdapter adapter = new MapRouteOverViewAdapter(context, mData);
			listview.setAdapter(adapter);
		}
	}

}
