/*
 * Shows a fixed list of 37 public toilet entries, each with a name, an address and
 * longitude/latitude strings, in a ListView under a custom action bar. initWidget sets up the
 * layout and action bar, then calls initWCData to fill mDataList before handing that list to a
 * SearchAdapter, so the adapter is built only after the entries exist. When a current location is
 * known, each entry gets a distance, and the list is reordered with ComparatorDistance before it
 * is shown. The right action-bar button closes the screen.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talnolin.adapter.SearchAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.SearchEntity;
import com.talnolin.utils.ComparatorDistance;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.Collections;

public class ToiletActivity extends BaseActivity
{
	private ListView mListView;
	/**
	 * Filled by initWCData and passed to SearchAdapter in initWidget, so it must be populated
	 * before the adapter is created.
	 */
	public ArrayList<SearchEntity> mDataList = new ArrayList<SearchEntity>();
	private BaseAdapter mAdapter;
	private ActionBar mActionbar;

	/**
	 * Runs the whole screen setup: view lookups, action-bar configuration, loading the data, then
	 * attaching the adapter.
	 */
	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_toilet);

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightImage(R.drawable.search_map);
		// Clicks on the right view are routed to this activity, where widgetClick matches them by
		// view id.
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setTitle("厕所");
		// FLAG_TRANSLUCENT_STATUS exists from API 19, and with it content is laid out under the
		// status bar. The action bar is therefore given a top padding of ContentActivity.height;
		// on older versions neither the flag nor the padding is applied.
		if (Build.VERSION.SDK_INT >= 19)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0, ContentActivity.height, 0, 0);
		}
		mListView = (ListView) findViewById(R.id.lv_toilet);
		initWCData();
		mAdapter = new SearchAdapter(ToiletActivity.this, mDataList, 0);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Only the action bar's right layout is handled. Any other id falls through to default and
	 * does nothing.
	 */
	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
		case R.id.actionbar_right_layout:
			// The right button (shown with the search_map image) just closes this activity.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the entries from literals, then, if a location fix exists, fills in distances and
	 * sorts. Without a location, the list keeps the order in which entries are added below.
	 */
	private void initWCData()
	{
		// Clearing first keeps a repeated call from appending a second copy of every entry.
		mDataList.clear();
		SearchEntity search01 = new SearchEntity("野三坡服务区公共厕所", "河北省保定市涞水县g108", "115.423835",
				"39.744191");
		SearchEntity search02 = new SearchEntity("公共厕所", "野三坡大街118号附近", "115.460285", "39.67777");
		SearchEntity search03 = new SearchEntity("公共厕所", "保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内",
				"115.39278", "39.679586");
		SearchEntity search04 = new SearchEntity("野三坡百草畔森林公园公共厕所", "九龙镇北边桥村白草畔景区内",
				"115.546963", "39.815821");
		SearchEntity search05 = new SearchEntity("公共厕所", "野三坡民族园附近", "115.468335",
				"39.67229");
		SearchEntity search06 = new SearchEntity("公共厕所", "野三坡国家地质公园附近",
				"115.391978", "39.675463");
		SearchEntity search07 = new SearchEntity("野三坡服务区公厕", "保定市涞水县", "115.42387",
				"39.743967");
		SearchEntity search08 = new SearchEntity("野三坡服务区公厕", "保定市涞水县", "115.427092",
				"39.74426");
		SearchEntity search09 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡龙门天关景区附近上天沟聚神瀑内", "115.363509", "39.836158");
		SearchEntity search10 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇野三坡园区中部鱼谷洞景区内", "115.420678", "39.768586");
		SearchEntity search11 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区拒马河景区野三坡大峡谷内", "115.472088", "39.698597");
		SearchEntity search12 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.411537", "39.664971");
		SearchEntity search13 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内 ", "115.409072", "39.668175");
		SearchEntity search14 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.405728", "39.669597");
		SearchEntity search15 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.407761", "39.663538");
		SearchEntity search16 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.411578", "39.665289");
		SearchEntity search17 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.396362", "39.672946");
		SearchEntity search18 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.393406", "39.679095");
		SearchEntity search19 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区拒马河景区内 ", "115.448482", "39.703167");
		SearchEntity search20 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.409521", "39.663808");
		SearchEntity search21 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.403296", "39.674083");
		SearchEntity search22 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.412576", "39.666997");
		SearchEntity search23 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.403225", "39.662774");
		SearchEntity search24 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.393094", "39.673994");
		SearchEntity search25 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.392337", "39.676395");
		SearchEntity search26 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇野三坡园区中部鱼谷洞景区内", "115.420131", "39.767432");
		SearchEntity search27 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇野三坡园区中部鱼谷洞景区鱼谷泉内", "115.418037", "39.764779");
		SearchEntity search28 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区拒马河景区中国·野三坡品道创意运动休闲基地内", "115.424693",
				"39.689844");
		SearchEntity search29 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.404088", "39.664503");
		SearchEntity search30 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.407294", "39.672328");
		SearchEntity search31 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.40415", "39.672042");
		SearchEntity search32 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇苟各庄村野三坡园区百里峡景区内", "115.40718", "39.663268");
		SearchEntity search33 = new SearchEntity("公共厕所", "野三坡镇苟各庄村野三坡百里峡景区",
				"115.391716", "39.675623");
		SearchEntity search34 = new SearchEntity("公共厕所",
				"保定市涞水县太行山与燕山交汇处龙门天关景区上天沟内", "115.359405", "39.836767");
		SearchEntity search35 = new SearchEntity("公共厕所",
				"保定市涞水县太行山与燕山交汇处龙门天关景区内", "115.371146", "39.834455");
		SearchEntity search36 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇野三坡园区中部鱼谷洞景区内", "115.420678", "39.768586");
		SearchEntity search37 = new SearchEntity("公共厕所",
				"保定市涞水县野三坡镇野三坡园区中部鱼谷洞景区内", "115.420131", "39.767432");

		// Insertion order search01 to search37 is the display order whenever no sort happens.
		mDataList.add(search01);
		mDataList.add(search02);
		mDataList.add(search03);
		mDataList.add(search04);
		mDataList.add(search05);
		mDataList.add(search06);
		mDataList.add(search07);
		mDataList.add(search08);
		mDataList.add(search09);
		mDataList.add(search10);
		mDataList.add(search11);
		mDataList.add(search12);
		mDataList.add(search13);
		mDataList.add(search14);
		mDataList.add(search15);
		mDataList.add(search16);
		mDataList.add(search17);
		mDataList.add(search18);
		mDataList.add(search19);
		mDataList.add(search20);
		mDataList.add(search21);
		mDataList.add(search22);
		mDataList.add(search23);
		mDataList.add(search24);
		mDataList.add(search25);
		mDataList.add(search26);
		mDataList.add(search27);
		mDataList.add(search28);
		mDataList.add(search29);
		mDataList.add(search30);
		mDataList.add(search31);
		mDataList.add(search32);
		mDataList.add(search33);
		mDataList.add(search34);
		mDataList.add(search35);
		mDataList.add(search36);
		mDataList.add(search37);

		// Double.parseDouble throws NumberFormatException on coordinates that do not parse. The
		// catch then ends the loop early: entries before the bad one keep their distance, later
		// ones get none, and the sort is skipped.
		try
		{
			// A null location means no distances are set and no sorting takes place.
			if (GlobalParameter.mCurrentLocation != null)
			{
				for (int i = 0; i < mDataList.size(); i++)
				{
					SearchEntity search = mDataList.get(i);
					// Arguments go longitude first, then latitude, for the entry and then for the
					// current location, matching the order in which getDistance is called here.
					double distance = Utils.getDistance(Double.parseDouble(search.getLongitude()),
							Double.parseDouble(search.getLatitude()), GlobalParameter.mCurrentLocation.getLongitude(),
							GlobalParameter.mCurrentLocation.getLatitude());
					// The result is divided by 1000 and turned into a string by concatenating an
					// empty string. For example, 2500.0 becomes 2.5, which is stored as "2.5".
					mDataList.get(i).setDistance(distance / 1000 + "");
				}

				// The sort runs only after every entry has its distance set, so the comparator
				// sees all the values it orders by.
				ComparatorDistance compare = new ComparatorDistance();
				Collections.sort(mDataList, compare);
			}
		} catch (NumberFormatException e)
		{

		}

	}

	@Override
	public void asnycThread(Message msg)
	{

	}

}
