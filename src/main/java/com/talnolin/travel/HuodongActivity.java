/*
 * Shows a paged, pull-to-refresh list of activity entries and opens the detail screen for the one
 * that is tapped. mCurrentPage drives every request: onRefresh resets it to 1, onLoadMoring
 * increments it, and a failed load-more rolls it back. Each reply is parsed into mDataList, the
 * list the adapter shows; page 1 replaces the list and later pages append to it. MultiStateView
 * switches between loading, content and empty, and a tap on the empty or error state starts a
 * reload from page 1.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talnolin.adapter.HuodongAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.HuodongEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongActivity extends BaseActivity implements DataLoader.OnCompletedListener, OnRefreshListener {

    private ActionBar mActionBar;

    private HuodongAdapter mAdapter;
    /**
     * The same list instance is given to the adapter, so it is only changed in place and then
     * notifyDataSetChanged is called.
     */
    private ArrayList<HuodongEntity> mDataList = new ArrayList<>();

    private RefreshListView mList;
    public MultiStateView mMultiStateView;

    /**
     * Pages count from 1, and page 1 is the one that clears old entries.
     */
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    public int mPageCount;


    @Override
    public void initWidget() {
        setContentView(R.layout.activity_huodong_list);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mMultiStateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps in the content or loading state are ignored, so a retry only starts from an
                // empty or error screen.
                if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY || mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            }
        });

        mList = (RefreshListView) findViewById(R.id.refresh_listview);
        mList.setOnRefreshListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry comes from the list view rather than mDataList by position, and a null
                // item, such as one at a header row, opens nothing.
                HuodongEntity data = (HuodongEntity) parent.getItemAtPosition(position);
                if (data != null) {
                    Intent intent = new Intent(HuodongActivity.this, HuodongDetailActivity.class);
                    intent.putExtra("code", data.getContentCode());
                    startActivity(intent);
                }
            }
        });
        mAdapter = new HuodongAdapter(this, mDataList);
        mList.setAdapter(mAdapter);
        // Loads the first page as soon as the views are ready.
        loadData();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void asnycThread(Message msg) {

    }


    private void loadData() {
        // A GET request with the catalog identifier plus the page index and size, answered with
        // loader id 1.
        DataLoader mDataLoader = new DataLoader(this, 1, "http://203.0.113.10:8080/Api/CMSService/GetCatalogContentList",
                HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Identifier", "know/activity");
        params.addQueryStringParameter("pageIndex", "" + mCurrentPage);
        params.addQueryStringParameter("pageSize", "" + mPageSize);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case 1:
                try {
                    // Clearing before adding means a refresh replaces the list instead of
                    // appending to stale entries.
                    if (mCurrentPage == 1) {
                        mDataList.clear();
                    }
                    JSONObject jo_result = new JSONObject(result);
                    // getJSONArray throws when results is missing, which leads to the catch branch
                    // and the empty state.
                    JSONArray ja_result = jo_result.getJSONArray("results");
                    ArrayList<HuodongEntity> list = (ArrayList<HuodongEntity>) JSON.parseArray(ja_result.toString(), HuodongEntity.class);
                    mDataList.addAll(list);

                    // An empty first page shows the empty state; an empty later page only tells
                    // the user the end has been reached and keeps the list visible.
                    if(list.size() == 0){
                        if(mCurrentPage == 1){
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }else{
                            Toast.makeText(HuodongActivity.this, "已经到底了~", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    mAdapter.notifyDataSetChanged();
                    mList.onRefreshFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    mList.onRefreshFinish();
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
                break;
        }
    }

    @Override
    public void onCompletedFailed(int id, String str) {
        // A failed first page shows EMPTY, which the state view's click listener turns into a retry.
        if (mCurrentPage > 1) {
            // Rolling back lets the next load-more ask for the same page again, e.g. a failed page
            // 3 resets to 2, and the next scroll requests 3 again.
            mCurrentPage--;
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        mList.onRefreshFinish();
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadData();
    }

    @Override
    public void onLoadMoring() {
        // Moves to the next page before the request; success appends it, and failure undoes the
        // step in onCompletedFailed.
        mCurrentPage++;
        loadData();

    }
}
