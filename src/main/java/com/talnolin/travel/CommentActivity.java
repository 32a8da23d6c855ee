/*
 * Loads a paged list of reviews for the item whose code arrives in the "code" extra and shows them
 * in a pull-to-refresh list inside a multi-state view. initWidget sets up the views and requests
 * page 1. onRefresh resets to page 1 and onLoadMoring moves to the next page, and both go through
 * loadComments. DataLoader then calls back onCompletedSucceed or onCompletedFailed. Those
 * callbacks stop the refresh indicator, merge the parsed reviews into mDataList, which the adapter
 * shares, and switch the view between loading, content, empty and error. mCurrentPage is the state
 * that links each request to its response.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.adapter.CommentBlogAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.CommentEntity;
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

/**
 * 点评列表：景区、酒店、线路、娱乐等详情页的"评论"，按 "code" 分页加载这一项的点评。
 */
public class CommentActivity extends BaseActivity implements OnRefreshListener, DataLoader.OnCompletedListener {

    /**
     * Request id passed to DataLoader and returned in its callbacks; this activity makes only this
     * one request, so the callbacks never check the id.
     */
    private static final int LOAD_COMMENT_ID = 1;

    private String mCode;
    private MultiStateView mMultiStateView;
    private RefreshListView mListView;
    private CommentBlogAdapter mAdapter;
    /**
     * This same instance is handed to the adapter, so it is changed in place with clear and add
     * and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<CommentEntity> mDataList = new ArrayList<CommentEntity>();
    /** 从1开始；第一页的结果替换列表，其后各页追加 */
    private int mCurrentPage = 1;
    private int mPageSize = 10;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_comment);
        mCode = getIntent().getStringExtra("code");

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setDisplayTitleEnabled(true);
        actionbar.setTitle(R.string.comment_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mMultiStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only retries from the empty or error state; taps while loading or while
                // content is shown do nothing.
                if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
                        || mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            }
        });
        mListView = (RefreshListView) findViewById(R.id.refresh_listview);
        mListView.setOnRefreshListener(this);
        mAdapter = new CommentBlogAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);

        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        loadComments();
    }

    private void loadComments() {
        DataLoader dataLoader = new DataLoader(this, LOAD_COMMENT_ID,
                "http://203.0.113.10:8084/api/Comment/GetCommentList", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Code", mCode);
        // PageIndex is read when the request is built, so callers set mCurrentPage before calling
        // this method.
        params.addQueryStringParameter("PageIndex", mCurrentPage + "");
        params.addQueryStringParameter("PageSize", mPageSize + "");
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadComments();
    }

    @Override
    public void onLoadMoring() {
        // The page number is advanced before the request; if that page comes back empty,
        // onCompletedSucceed steps it back so the next pull asks for the same page again.
        mCurrentPage++;
        loadComments();
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        mListView.onRefreshFinish();
        try {
            JSONArray results = new JSONObject(result).getJSONArray("results");
            // The current page decides the merge: a refresh (page 1) replaces the list, while page
            // 3 is appended to it.
            if (mCurrentPage == 1) {
                mDataList.clear();
            }
            for (int i = 0; i < results.length(); i++) {
                JSONObject json = results.getJSONObject(i);
                CommentEntity comment = new CommentEntity();
                comment.setUserId(json.optInt("UserID"));
                comment.setUserName(json.optString("NickName"));
                comment.setUserImage(json.optString("HeadImg"));
                comment.setCommentInfo(json.optString("Content"));
                comment.setCommentTime(json.optString("CreateTime"));
                mDataList.add(comment);
            }
            // Example: with 10 per page and 23 reviews, page 4 returns nothing, so mCurrentPage
            // goes from 4 back to 3 and the list keeps its 23 rows.
            if (results.length() == 0 && mCurrentPage > 1) {
                // 已到最后一页，页码退回
                mCurrentPage--;
                Toast.makeText(this, "已经到底啦~", Toast.LENGTH_SHORT).show();
            }
            mAdapter.notifyDataSetChanged();
            // Emptiness is judged on the whole list, so an empty later page still leaves CONTENT
            // showing.
            mMultiStateView.setViewState(mDataList.isEmpty()
                    ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
        } catch (JSONException e) {
            // A body without a "results" array also ends here, because getJSONArray throws when
            // the key is missing.
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void onCompletedFailed(int id, String message) {
        // The refresh indicator is stopped on failure as well, and the whole view switches to
        // ERROR even when earlier pages are already shown.
        mListView.onRefreshFinish();
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
