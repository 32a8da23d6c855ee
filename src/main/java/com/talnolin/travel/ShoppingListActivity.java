/*
 * Shows a paged, pull-to-refresh list of hotel entries fetched from a remote data service, under
 * an action bar with two tabs and a four-column title bar. onCreate builds the views and starts
 * the first load; onRefresh resets to page 1 and onLoadMoring advances the page while more pages
 * remain, and both go through loadHotel, which sends one request with loader id 1. The reply
 * arrives in onCompletedSucceed, which derives the page count from TotalCount, clears the shared
 * mDataList on page 1, appends the parsed rows through prepareData and refreshes the adapter and
 * the state view. A touch listener records the last press point so that item clicks can open the
 * detail screen from there.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.adapter.HotelAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.HotelEntity;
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

public class ShoppingListActivity extends MaterialActivity implements DataLoader.OnCompletedListener,
        OnRefreshListener, View.OnClickListener {
    private ActionBar mActionbar;

    private RefreshListView mList;
    private HotelAdapter mAdapter;
    /**
     * The same list object is handed to HotelAdapter in onCreate, and this class only clears and
     * appends to it, never reassigns it.
     */
    private ArrayList<HotelEntity> mDataList = new ArrayList<HotelEntity>();

    public MultiStateView mMultiStateView;

    /**
     * One-based page number; reset to 1 by onRefresh, incremented by onLoadMoring and overwritten
     * by the server's PageIndex when the reply carries one.
     */
    public int mCurrentPage = 1;
    /**
     * Stays 0 until the first reply, becomes -1 when a reply has no TotalCount, otherwise the
     * ceiling of TotalCount divided by mPageSize.
     */
    public int mPageCount;
    public int mPageSize = 10;

    private TitleBar titlebar;

    /**
     * Last ACTION_DOWN point: x relative to the list, y shifted by the list's top; read by the
     * item click handler.
     */
    int x;
    int y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_refresh_list_view);

        mActionbar = (ActionBar) this.findViewById(R.id.actionbar);
        mActionbar.setDisplayLeftViewEnabled(true);
        mActionbar.setLeftText("");

        mActionbar.setActionbarBgColor(R.color.shopping_title);
        mActionbar.setTabLeftBg(getResources().getDrawable(
                R.drawable.shopping_actionbar_tab_left_background));
        mActionbar.setTabRightBg(getResources().getDrawable(
                R.drawable.shopping_actionbar_tab_right_background));
        mActionbar.setTabTextColor(getResources().getColorStateList(
                R.color.shopping_actionbar_tab_text_selector));

        mActionbar.setLeftImage(R.drawable.ico_content);
        mActionbar.setLeftViewOnClickListener(this);

        mActionbar.setDisplayTitleEnabled(false);
        mActionbar.setDisplayTabViewEnabled(true);

        mActionbar.setLeftTabText("\u975e\ufffd?\ufffd\u4e0d\ufffd?");
        mActionbar.setLeftTabOnClickListener(this);

        mActionbar.setRightTabText("更多购物");
        mActionbar.setRightTabOnClickListener(this);

        mActionbar.setDisplayRightViewEnabled(true);
        mActionbar.setRightViewOnClickListener(this);
        mActionbar.setRightImage(R.drawable.ico_filter);

        mActionbar.setCurrentIndex(1);

        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setMainColor(R.color.shopping_title);

        titlebar.setTitle1Text("级别");
        titlebar.setTitle2Text("评分");
        titlebar.setTitle3Text("价格");
        titlebar.setTitle4Text("距离");
        // The callback body is empty, so tapping a column heading of the title bar changes
        // nothing.
        titlebar.setonClick(new TitleBar.ICoallBack() {

            @Override
            public void onClickButton(int paramInt) {
            }
        });

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mMultiStateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an EMPTY or ERROR state reacts to a tap: it switches to LOADING first and
                // then runs the same path as pull-to-refresh, starting again from page 1.
                if (ShoppingListActivity.this.mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
                        || ShoppingListActivity.this.mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
                    ShoppingListActivity.this.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    ShoppingListActivity.this.onRefresh();
                }

            }
        });

        mList = (RefreshListView) this.findViewById(R.id.refresh_listview);
        mList.setOnRefreshListener(this);
        mAdapter = new HotelAdapter(this, mDataList, 1);
        mList.setAdapter(mAdapter);
        // The second setAdapter replaces the first, so the list shows the animated wrapper, while
        // data changes are still announced through mAdapter in onCompletedSucceed.
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mList);
        mList.setAdapter(animAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotelEntity hotelEntity = (HotelEntity) parent.getItemAtPosition(position);
                // A position that yields no entity is ignored rather than opening an empty detail
                // screen.
                if (hotelEntity != null) {
                    Intent intent = new Intent(ShoppingListActivity.this, HotelDetailActivity.class);
                    intent.putExtra("hotel_id", hotelEntity.getHotelId());
                    // Passes the hotel id as the "hotel_id" extra along with the point recorded by
                    // the touch listener.
                    startPreviewActivity(intent, x, y, 0);
                }
            }
        });

        // Remember the touch point so the detail preview can open from it
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x = (int) event.getX();
                        // Adding the list's top edge turns the list-relative Y into the parent's
                        // coordinates; X is kept as is.
                        y = (int) event.getY() + mList.getTop();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so scrolling, pull-to-refresh and
                // item clicks still receive it.
                return false;
            }
        });

        // First load runs with mCurrentPage at its initial value of 1.
        loadHotel();

    }

    @Override
    public void onLoadMoring() {
        // With mPageCount at 0 (no reply yet) or -1 (unknown total) no further page is requested
        // and the footer is just closed. Example: 23 items in pages of 10 gives 3 pages, so from
        // page 3 nothing more is loaded.
        if (mCurrentPage < mPageCount) {
            mCurrentPage++;
            loadHotel();
        } else {
            mList.onRefreshFinish();
        }

    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadHotel();
    }

    private void loadHotel() {
        // A new loader is built on every call, all with id 1, so every page reply lands in case 1
        // of onCompletedSucceed.
        DataLoader mDataLoader = new DataLoader(this, 1,
                "http://www.travel-portal.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
        mDataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "2");
        params.addQueryStringParameter("dataCategoryParm", "4");
        // The condition is a JSON string built by concatenation; only PageIndex and PageSize
        // change between calls, all other filter, sort and position fields are fixed values.
        params.addQueryStringParameter(
                "conditionParm",
                "{\"Price\":\"0\",\"Star\":\"0\",\"Logo\":\"0\",\"HotelType\":\"0\",\"LocationArea\":\"0\",\"HotelServer\":\"0\","
                        + "\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"2016-01-11\",\"EndDate\":\"2016-01-12\","
                        + "\"Key\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\","
                        + "\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize
                        + ",\"LongitudeNow\":\"114.408262\",\"LatitudeNow\":\"30.48201\"}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case 1:
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);

                    if (!jsonObject.isNull("TotalCount")) {
                        String totalCount = jsonObject.getString("TotalCount");
                        // Ceiling division: TotalCount 23 gives 23 % 10 = 3 > 0, so 23 / 10 + 1 =
                        // 3 pages; 20 gives exactly 2; 0 gives 0.
                        mPageCount = Integer.parseInt(totalCount)
                                % mPageSize > 0 ? Integer.parseInt(totalCount)
                                / mPageSize + 1 : Integer.parseInt(totalCount) / mPageSize;
                    } else {
                        // -1 marks an unknown total: the empty check below is skipped and
                        // onLoadMoring never advances past the current page.
                        mPageCount = -1;
                    }

                    if (!jsonObject.isNull("PageIndex")) {
                        // The page the server reports overrides the locally incremented one, so it
                        // decides below whether the list is cleared or appended to.
                        mCurrentPage = Integer.parseInt(jsonObject.getString("PageIndex"));
                    }

                    // A first-page reply with a known total of 0 shows EMPTY and returns before
                    // prepareData, leaving mDataList as it was.
                    if (mPageCount != -1 && mCurrentPage == 1) {
                        if (mPageCount == 0) {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            mList.onRefreshFinish();
                            return;
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    }

                    // Page 1 replaces the list content; any later page appends to it.
                    if (mCurrentPage == 1) {
                        mDataList.clear();
                    }

                    prepareData(jsonObject);

                    // On the non-empty path the adapter is notified and the list's refresh or
                    // load-more indicator is closed; the EMPTY branch here does neither.
                    if (mPageCount == 0) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        mAdapter.notifyDataSetChanged();
                        mList.onRefreshFinish();
                    }

                } catch (NumberFormatException e) {
                    // Parse failures are only logged; the state view and the refresh indicator
                    // keep whatever they showed before.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Each element of AppHotelInfoList becomes one HotelEntity appended in order; a missing key
     * makes getString throw, which stops the loop and keeps the entries already added.
     */
    private void prepareData(JSONObject jsonObject) {

        try {
            JSONArray hotelInfoList = jsonObject.getJSONArray("AppHotelInfoList");
            for (int i = 0; i < hotelInfoList.length(); i++) {
                JSONObject hotelObject = (JSONObject) hotelInfoList.get(i);
                HotelEntity hotelEntity = new HotelEntity();
                hotelEntity.setHotelId(hotelObject.getString("ID"));
                hotelEntity.setHotelName(hotelObject.getString("HotelName"));
                hotelEntity.setImgUrl(hotelObject.getString("ImgUrl"));
                hotelEntity.setHotelStarNo(hotelObject.getString("HotelStarNo"));
                hotelEntity.setHotelLowerPrice(hotelObject.getString("HotelLowerPrice"));
                hotelEntity.setColligationScore(hotelObject.getString("ColligationScore"));
                hotelEntity.setCommentNum(hotelObject.getString("CommentNum"));
                hotelEntity.setHotelArea(hotelObject.getString("HotelArea"));
                hotelEntity.setHotelDistance(hotelObject.getString("Distance"));
                hotelEntity.setIsCountryRate(hotelObject.getString("IsCountryRate"));
                mDataList.add(hotelEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The left and right views and both tabs registered in onCreate all land here, and nothing
     * happens for any of them.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * A failed load is ignored: no state change, and the refresh indicator is not closed.
     */
    @Override
    public void onCompletedFailed(int id, String result) {

    }

}
