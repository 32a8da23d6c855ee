/*
 * Shows a paged, pull-to-refresh list of attractions inside a multi-state view and opens a detail
 * screen for a tapped row. onCreate wires the action bar, header titles, list and animation
 * adapter, then loads page 1 through loadHotel. Each response arrives in onCompletedSucceed, which
 * works out the page count, clears the data on page 1, appends rows through prepareData and
 * switches between the empty, content and error states. onRefresh resets to page 1, and
 * onLoadMoring advances mCurrentPage only while it is below mPageCount. The touch listener stores
 * the last press point, which the item click passes to startPreviewActivity.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.adapter.ScenicAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.TitleBar;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicListActivity extends MaterialActivity implements DataLoader.OnCompletedListener, OnRefreshListener, View.OnClickListener {
    private ActionBar mActionbar;
    private TitleBar titlebar;
    private RefreshListView mList;
    private ScenicAdapter mAdapter;
    private ArrayList<ScenicEntity> mDataList = new ArrayList<ScenicEntity>();
    public MultiStateView mMultiStateView;

    /**
     * Total pages from the last response's TotalCount; it is 0 until a response arrives and -1
     * when a response has no count.
     */
    public int mPageCount; // 页数
    /**
     * Sent as PageIndex in each request and overwritten by the PageIndex the server returns.
     */
    public int mCurrentPage = 1; // 当前页数，默认的当前页数是第一页
    public int mPageSize = 10; // 默认每页显示10条

    /**
     * Last ACTION_DOWN point on the list, with y shifted by the list's top so it is relative to
     * the list's parent; the item click passes it to startPreviewActivity.
     */
    int x;
    int y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_refresh_list_view);

        mActionbar = (ActionBar) findViewById(R.id.actionbar);
        // Action Bar
        mActionbar.setDisplayLeftViewEnabled(true);
        mActionbar.setLeftText("");
        mActionbar.setActionbarBgColor(R.color.scenic_title);
        mActionbar.setTabLeftBg(getResources().getDrawable(R.drawable.scenic_actionbar_tab_left_background));
        mActionbar.setTabRightBg(getResources().getDrawable(R.drawable.scenic_actionbar_tab_right_background));
        mActionbar.setTabTextColor(getResources().getColorStateList(R.color.scenic_actionbar_tab_text_selector));
        mActionbar.setLeftImage(R.drawable.ico_content);
        mActionbar.setLeftViewOnClickListener(this);
        mActionbar.setDisplayTitleEnabled(false);
        mActionbar.setDisplayTabViewEnabled(true);
        mActionbar.setLeftTabText("非游不可");
        mActionbar.setLeftTabOnClickListener(this);
        mActionbar.setRightTabText("全部景区");
        mActionbar.setRightTabOnClickListener(this);
        mActionbar.setDisplayRightViewEnabled(true);
        mActionbar.setRightViewOnClickListener(this);
        mActionbar.setRightImage(R.drawable.ico_filter);
        mActionbar.setCurrentIndex(1); // 默认第二个
        
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setMainColor(R.color.scenic_title);
        titlebar.setTitle1Text("级别");
        titlebar.setTitle2Text("评分");
        titlebar.setTitle3Text("价格");
        titlebar.setTitle4Text("距离");
        titlebar.setonClick(new TitleBar.ICoallBack() {
            @Override
            public void onClickButton(int nIndex) {

            }
        });

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mMultiStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only from the empty or error state: it shows loading and reloads
                // page 1.
                if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY || mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            }
        });
        mList = (RefreshListView) findViewById(R.id.refresh_listview);
        mList.setOnRefreshListener(this);

        mAdapter = new ScenicAdapter(this, mDataList);
        mList.setAdapter(mAdapter);
        // 动画效果
        final AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        // The animation adapter wraps mAdapter and is set last, so it replaces mAdapter as the
        // list's adapter; data changes are still signalled through mAdapter.
        animAdapter.setAbsListView(mList);
        mList.setAdapter(animAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // getItemAtPosition asks the list's adapter; a null result, meaning no item at
                // that position, opens nothing.
                final ScenicEntity scenic = (ScenicEntity) parent.getItemAtPosition(position);
                if (null != scenic) {
                    Intent intent = new Intent(ScenicListActivity.this, ScenicDetailActivity.class);
                    intent.putExtra("code", scenic.getAttrCode());
                    // x and y come from the touch listener below, which stores them on
                    // ACTION_DOWN, before the click is delivered.
                    startPreviewActivity(intent, x, y, 0);
                }
            }
        });

        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getX();
                    y = (int) event.getY() + mList.getTop();
                    break;
                default:
                    break;
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
        loadHotel();
    }

    @Override
    public void onLoadMoring() {
        // Before any response mPageCount is 0, and after a response without TotalCount it is -1.
        // In both cases no further page is requested and the footer is just finished.
        if (mCurrentPage < mPageCount) {
            mCurrentPage++;
            loadHotel();
        } else {
            // 最后一页，不需要再加载
            mList.onRefreshFinish();
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1; the response handler clears mDataList when page 1 arrives.
        mCurrentPage = 1;
        loadHotel();
    }

    private void loadHotel() {
        // 初始化Loader
        DataLoader mDataLoader = new DataLoader(this, 1, "http://travel-data.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "Attraction");
        params.addQueryStringParameter("dataCategoryParm", "List");
        // The condition is a concatenated JSON string in which only PageIndex and PageSize vary;
        // e.g. page 2 gives "PageIndex":2,"PageSize":10. All other fields are fixed, so filters
        // and sort order stay the same between calls.
        params.addQueryStringParameter("conditionParm", 
                        "{\"Location\":\"\",\"PriceRange\":\"0-0\",\"AttrRating\":\"\",\"AttrType\":\"\",\"Keyword\":\"\",\"sort\":\"desc\","
                        + "\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":"+mCurrentPage+","
                        + "\"PageSize\":"+mPageSize+",\"LongitudeNow\":\"114.408221\",\"LatitudeNow\":\"30.482019\"}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
        case 1: // 获取当前页的数据（包括页数）

            try {
                JSONObject jsonObject = new JSONObject(result);

                // 获取当前的总页数
                if (!jsonObject.isNull("TotalCount")) {
                    String totalCount = jsonObject.getString("TotalCount");
                    // Ceiling division: a TotalCount of 23 with page size 10 gives 23 % 10 = 3 >
                    // 0, so 23 / 10 + 1 = 3 pages; 20 gives exactly 2, and 0 gives 0. A
                    // non-numeric value throws NumberFormatException, which is handled below.
                    mPageCount = Integer.parseInt(totalCount) % mPageSize > 0 ? (Integer.parseInt(totalCount) / mPageSize + 1)
                            : (Integer.parseInt(totalCount) / mPageSize);

                } else {
                    // 没有总数时总页数记为-1
                    mPageCount = -1;
                }

                // 获取当前页数
                if (!jsonObject.isNull("PageIndex")) {
                    // The server's page index replaces the requested one, and all the checks that
                    // follow use it.
                    mCurrentPage = Integer.parseInt(jsonObject.getString("PageIndex"));
                }

                // 获取第一页数据之后判断是不是有数据
                if(mPageCount != -1 && mCurrentPage == 1){
                    if(mPageCount==0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        mList.onRefreshFinish();
                        break;
                    }
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                
                // 清空数据
                if (mCurrentPage == 1) {
                      mDataList.clear();
                }

                prepareData(jsonObject);
                
                // This branch is reached only on a page other than 1, because page 1 with zero
                // pages already left above.
                if (mPageCount == 0) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                } else {
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                mAdapter.notifyDataSetChanged();
                mList.onRefreshFinish();

            } catch (NumberFormatException e) {
                // Bad numbers and bad JSON both end in showLoadError.
                e.printStackTrace();
                showLoadError();
            } catch (JSONException e) {
                e.printStackTrace();
                showLoadError();
            }

            break;
        }
    }

    private void prepareData(JSONObject jsonObject) {
        try {
            // getString throws for any missing key, which ends the loop; rows added before that
            // entry stay in mDataList.
            JSONArray json_list = jsonObject.getJSONArray("AttractionsList");
            if (Integer.parseInt(String.valueOf(json_list.length())) > 0) {
                for (int i = 0; i < json_list.length(); i++) {
                    ScenicEntity scenic = new ScenicEntity();
                    JSONObject scenic_object = json_list.getJSONObject(i);
                    scenic.setId(scenic_object.getString("ID"));
                    scenic.setAttrCode(scenic_object.getString("AttrCode"));
                    scenic.setName(scenic_object.getString("Name"));
                    scenic.setLevel(scenic_object.getString("ZDXMC"));
                    scenic.setAddress(scenic_object.getString("Address"));
                    scenic.setDistance(scenic_object.getString("Distance"));
                    scenic.setCommentNum(scenic_object.getString("CommentNum"));
                    scenic.setSummary(scenic_object.getString("Summary"));
                    scenic.setBusinesTime(scenic_object.getString("BusinesTime"));
                    scenic.setCountNum(scenic_object.getString("CountNum"));
                    scenic.setMinPrice(scenic_object.getString("AttractionMinPrice"));
                    scenic.setPriceDesc(scenic_object.getString("PriceDesc"));
                    scenic.setLongitude(scenic_object.getString("Longitude"));
                    scenic.setLatitude(scenic_object.getString("Latitude"));
                    scenic.setColligationScore(scenic_object.getString("ColligationScore"));
                    
                    scenic.setThumbnail(scenic_object.getString("ImgUrl"));
                    mDataList.add(scenic);
                }
            }
        } catch (JSONException e) {
            // A missing AttractionsList or field is only logged, so onCompletedSucceed carries on
            // and shows whatever rows were parsed.
            e.printStackTrace();
        }
    }

    /**
     * A failed request does not touch the list or the state view in this method.
     */
    @Override
    public void onCompletedFailed(int id, String result) {
    }

    private void showLoadError() {
        mList.onRefreshFinish();
        // The error state replaces the list only when no rows exist; if rows are already shown,
        // only the refresh indicator is stopped.
        if (mDataList.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }
}
