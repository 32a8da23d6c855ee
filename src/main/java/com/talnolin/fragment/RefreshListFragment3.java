/*
 * Base for a refreshable, paged list screen. onCreateView inflates the layout, wires the state
 * view and list, then calls setListAdapter, newDataLoader and loadData in that order, so a
 * subclass's loadData can use the loader it just built. Replies arrive in onCompletedSucceed,
 * which sends each request id to prepareData, delete or comment, and any failure switches the
 * state view to ERROR. mCurrentPage is shared by loadData and the list callbacks: a refresh sets
 * it back to 1 and a load-more adds one.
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

public abstract class RefreshListFragment3 extends Fragment implements
		DataLoader.OnCompletedListener, OnRefreshListener {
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
		View v = inflater.inflate(R.layout.fragment_list_view, container,
				false);
		mMultiStateView = (MultiStateView) v
				.findViewById(R.id.multiStateView);

		//点击刷新
		mMultiStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps only count while the view shows EMPTY or ERROR; they are ignored while it
				// is loading or showing content.
				if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
						|| mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
					mMultiStateView
							.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});
		
		mListView = (RefreshListView) v.findViewById(R.id.refresh_listview);
		mListView.setOnRefreshListener(this);
		// The field outlives the view, so it is reset here to make a recreated view start again at
		// the first page.
		mCurrentPage = 1;

		setListAdapter();
		newDataLoader();
		loadData();

		return v;
	}
	
	/*
	 * 新建dataLoader，设置监听
	 */
	protected abstract void newDataLoader();

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	/*
	 * 数据预处理
	 */
	protected abstract void prepareData(String result);

	/**
	 * 1.创建BaseAdapter， 2.设置mListView listAdapter 3.AnimationAdapter listAdapter
	 */
	protected abstract void setListAdapter();

	/**
     * 删除操作
     */
    protected abstract void delete(String result) ;
    
    /**
     * 评论操作
     */
    protected abstract void comment(String result);
	
	@Override
	public void onCompletedSucceed(int id, String result) {
		// Id 1 is the list load, 2 a delete and 3 a comment; any other id is ignored.
		switch (id) {
		case 1:
			prepareData(result);
			break;
		case 2:
			delete(result);
			break;
		case 3:
			comment(result);			
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String result) {
		// Failures of any id, delete and comment included, put the whole screen into the ERROR
		// state.
		mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}

	public void setLoadingStatus() {
		// The state view only exists after onCreateView, so an earlier call does nothing.
		if (mMultiStateView != null) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
	}

	@Override
	public void onLoadMoring() {
		// For example, after page 1 has loaded, pulling for more sets the page to 2 before
		// loadData builds its request.
		mCurrentPage += 1;
		loadData();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		// The old rows stay shown until the first page arrives and replaces them.
		loadData();
	}
}
