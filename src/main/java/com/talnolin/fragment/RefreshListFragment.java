/*
 * Drives a paged list through one listener: onCreateView resets to page 1 and shows LOADING,
 * onRefresh and onLoadMoring set mCurrentPage and call loadData, and onCompletedSucceed or
 * onCompletedFailed settle the view state. Subclasses must create mDataLoader in newDataLoader,
 * because loadData runs right after it during onCreateView. mDataList outlives a re-created view
 * and is cleared only when a page-1 answer arrives.
 */
package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnolin.entity.Entity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for a paged pull-to-refresh list whose answer is one JSON object. Subclasses supply the
 * loader, the adapter and prepareData, which adds the rows of one page to mDataList; this class
 * keeps the view state, the adapter and the list's refresh indicator in step with the answers.
 */
public abstract class RefreshListFragment extends Fragment implements
		DataLoader.OnCompletedListener, OnRefreshListener {
	// 列表数据的请求 id；其他 id 的请求（如删除）成功后重新加载列表
	private static final int LOAD_LIST_ID = 1;

	public MultiStateView mMultiStateView;
	public RefreshListView mListView;
	public BaseAdapter mAdapter;
	public DataLoader mDataLoader;
	public int mCurrentPage = 1;
	public int mPageSize = 10;
	public int mPageCount;
	public List<Entity> mDataList = new ArrayList<Entity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_view, container, false);
		mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);

		//点击刷新
		mMultiStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored in LOADING and CONTENT; only EMPTY and ERROR restart from page
				// 1.
				if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
						|| mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
					setLoadingStatus();
					onRefresh();
				}
			}
		});

		mListView = (RefreshListView) v.findViewById(R.id.refresh_listview);
		mListView.setOnRefreshListener(this);
		mCurrentPage = 1;

		// The adapter must exist before loadData, because the answer ends in
		// mAdapter.notifyDataSetChanged.
		setListAdapter();
		newDataLoader();
		setLoadingStatus();
		loadData();
		return v;
	}

	/*
	 * 新建dataLoader，设置监听
	 */
	protected abstract void newDataLoader();

	/**
	 * 加载数据（第 mCurrentPage 页）
	 */
	protected abstract void loadData();

	/*
	 * 解析一页数据，加入 mDataList
	 */
	protected abstract void prepareData(JSONObject jsonObject);

	/**
	 * 1.创建BaseAdapter， 2.设置mListView listAdapter 3.AnimationAdapter listAdapter
	 */
	protected abstract void setListAdapter();

	@Override
	public void onCompletedSucceed(int id, String result) {
		if (id != LOAD_LIST_ID) {
			// The result text of such a request is not read.
			onRefresh();
			return;
		}
		// 第一页替换列表，之后的页追加
		if (mCurrentPage == 1) {
			mDataList.clear();
		}
		try {
			prepareData(new JSONObject(result));
		} catch (JSONException e) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			mListView.onRefreshFinish();
			return;
		}
		// The state follows the whole list, not the page: an empty third page after twenty rows
		// stays CONTENT.
		mMultiStateView.setViewState(mDataList.isEmpty() ? MultiStateView.ViewState.EMPTY
				: MultiStateView.ViewState.CONTENT);
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshFinish();
	}

	@Override
	public void onCompletedFailed(int id, String result) {
		// Example: a failed page 3 sets mCurrentPage back to 2, so the next scroll asks for page 3
		// again; a failed page 1 or a failed request of another id shows ERROR.
		if (id == LOAD_LIST_ID && mCurrentPage > 1) {
			// 加载更多失败：保留已加载的行，页码回退
			mCurrentPage -= 1;
		} else {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
		mListView.onRefreshFinish();
	}

	public void setLoadingStatus() {
		if (mMultiStateView != null) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
	}

	@Override
	public void onLoadMoring() {
		// The page advances before the request with no upper limit here; onCompletedFailed undoes
		// the step on failure.
		mCurrentPage += 1;
		loadData();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadData();
	}
}
