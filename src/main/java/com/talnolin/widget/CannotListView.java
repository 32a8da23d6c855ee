/*
 * An abstract list view that shows loaded data inside a multi-state container. init inflates the
 * layout and then calls the subclass's loadCannotData. Results come back through the DataLoader
 * completion callbacks. A successful result is parsed from its DataList JSON array into entities
 * and shown through an animated adapter. A parse error or a failed load switches the container to
 * its error state.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talnolin.adapter.CannotAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.CannotEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表视图，子类负责加载数据，加载结果解析后以动画列表显示
 */
public abstract class CannotListView extends FrameLayout implements
		DataLoader.OnCompletedListener, AdapterView.OnItemClickListener {

	public static final int TYPE_RESTAURANG = 0;
	public static final int TYPE_HOTEL = 1;
	public static final int TYPE_SCENIC = 2;
	public static final int TYPE_SHOPPING = 3;
	public static final int TYPE_FUN = 4;
	public static final int TYPE_PRODUCT = 5;
	/**
	 * The type is set once in init and is used only when it is passed to CannotAdapter.
	 */
	private int mType;

	public Context mContext;
	public DataLoader mDataLoader;
	private ArrayList<CannotEntity> mData;
	private MultiStateView mMultiStateView;
	private ListView mListView;
	private CannotAdapter mAdapter;

	public CannotListView(Context context, int Type) {
		super(context, null);
		init(context, Type);
	}

	public CannotListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML constructor reads no type attribute, so it always uses type 0, TYPE_RESTAURANG.
		init(context, 0);
	}

	public void init(Context context, int Type) {
		mType = Type;
		LayoutInflater.from(context).inflate(R.layout.cannot_list_view, this);
		mContext = context;
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mListView = (ListView) findViewById(R.id.cannot_listview);
		mListView.setOnItemClickListener(this);
		// This call happens inside the superclass constructor chain, before a subclass's field
		// initializers and constructor body run. An implementation therefore cannot rely on
		// subclass fields assigned there.
		loadCannotData();
	}

	protected abstract void loadCannotData();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		JSONArray json_list = null;
		// A fresh list is created for each result, so items from an earlier load never mix with a
		// new one.
		mData = new ArrayList<CannotEntity>();
		try {
			// A missing "DataList" or any missing item key throws. Items parsed before the failure
			// stay in mData but are not shown.
			json_list = new JSONObject(result).getJSONArray("DataList");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					CannotEntity cannot = new CannotEntity();
					JSONObject cannot_Object = json_list.getJSONObject(i);
					cannot.setId(cannot_Object.getString("ID"));
					cannot.setCode(cannot_Object.getString("Code"));
					cannot.setCnName(cannot_Object.getString("CnName"));
					cannot.setStarNo(cannot_Object.getString("Star"));
					cannot.setIsCountryRate(cannot_Object
							.getString("CountryRate"));
					cannot.setDescribes(cannot_Object.getString("Describes"));
					cannot.setImgPath(cannot_Object.getString("ImgPath"));
					cannot.setType(cannot_Object.getString("Type"));
					cannot.setFilterCondition(cannot_Object
							.getString("FilterCondition"));
					mData.add(cannot);
				}
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			return;
		}
		// No items from an empty list shows the EMPTY state instead of the list.
		if (mData.size() > 0) {
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// The plain adapter is set first and then wrapped. The animation adapter is given the
			// list view before it replaces the plain adapter as the list's adapter.
			mAdapter = new CannotAdapter(mContext, mData, mType);
			mListView.setAdapter(mAdapter);
			AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
					mAdapter);
			animAdapter.setAbsListView(mListView);
			mListView.setAdapter(animAdapter);
		} else {
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}

	}

	@Override
	public void onCompletedFailed(int id, String result) {
		// Any load failure shows the error state and leaves mData as it was.
		mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);

	}

}
