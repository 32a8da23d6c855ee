/*
 * Lists tickets from a remote ticket-list endpoint in a pull-to-refresh list that has an animated
 * adapter, inside a multi-state container for the loading, empty, error and content views.
 * onResume, a pull refresh and a tap on the empty or error view each call loadData, which sends a
 * GET with id 1 and no parameters. onCompletedSucceed turns the response into TicketEntity objects
 * added to the list behind the adapter, clearing the list first when mCurrentPage is 1. It then
 * sets the view state and ends the refresh animation.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.adapter.SweepTicketsAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.TicketEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.loader.DataLoader.OnCompletedListener;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.MultiStateView.ViewState;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListActivity extends BaseActivity implements OnRefreshListener,OnCompletedListener {
	private RefreshListView rlv;
	private SweepTicketsAdapter sweepTicketsAdapter;
	/**
	 * Shared with SweepTicketsAdapter and changed in place, followed by notifyDataSetChanged, so
	 * the reference must not be replaced.
	 */
	private ArrayList<TicketEntity> datas=new ArrayList<TicketEntity>();
	public int mPageCount;
	/**
	 * Every assignment here sets it to 1, and loadData sends no page parameter, so each id 1
	 * response replaces the list.
	 */
	public int mCurrentPage=1;
	public int mPageSize=10;
    private TicketEntity ticketEntity;
    private MultiStateView multistateview;
	/**
	 * Phone number of the logged-in user, or "0" when GlobalParameter holds no user.
	 */
	private String currentUserId="0";

    private ActionBar mActionBar;
    private ArrayList<String> imgUrls;
    private int id;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_blog);

		mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setDisplayLeftViewEnabled(true);
        mActionBar.setDisplayRightViewEnabled(false);
        mActionBar.setTitle("门票列表");
        // >= Android 4.4才能使用
        if (Build.VERSION.SDK_INT >= 19) {
            //设置一个颜色给系统栏--4.4以上--接近透明色
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //也可以免去在每个layout都要加上  android:fitsSystemWindows="true"  直接设置其上面的高度
            int statusHeight = Utils.getStatusHeight(this);
            mActionBar.setPadding(0, statusHeight, 0, 0);
        }
		
		multistateview = (MultiStateView) findViewById(R.id.multiStateView);
        // Taps retry only from EMPTY or ERROR. The state switches to LOADING before the reload, so
        // further taps during the load do nothing.
        multistateview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (multistateview.getViewState()== ViewState.EMPTY||multistateview.getViewState()== ViewState.ERROR) {
                    multistateview.setViewState(ViewState.LOADING);
                    onRefresh();
                }
            }
        });
		
		rlv=(RefreshListView) findViewById(R.id.refresh_listview);
		sweepTicketsAdapter=new SweepTicketsAdapter(this,datas);
		rlv.setAdapter(sweepTicketsAdapter);
		rlv.setOnRefreshListener(TicketListActivity.this);
		
		//实现动画效果
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(sweepTicketsAdapter);
		animAdapter.setAbsListView(rlv);
		rlv.setAdapter(animAdapter);
		if(GlobalParameter.mCurrentUser!=null){
			currentUserId=GlobalParameter.mCurrentUser.getPhoneNumber();
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads again on every resume, including the first, so the list is fresh after returning
		// from another screen.
		loadData();
	}

    private void loadData(){
		DataLoader mDataLoader = new DataLoader(this, 1, "http://203.0.113.10:8084/api/Attractions/GetWXTicketList", HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
        // An empty RequestParams is attached, so no page or user values are sent.
        RequestParams params = new RequestParams();
		mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

	@Override
	public void onRefresh() {
		mCurrentPage=1;
		loadData();
	}

	@Override
	public void onLoadMoring() {
		// There is no paging; a load-more gesture only stops the list's loading indicator.
		rlv.onRefreshFinish();
	}

	@Override
	public void onCompletedSucceed(int requestId, String result) {
		switch (requestId) {
			case 1:
				try {
					if (mCurrentPage==1) {
						datas.clear();
					}
					JSONObject jo_result=new JSONObject(result);
					// Only status "0" counts as success; any other value shows the empty view and
					// a toast.
					if (jo_result.optString("status").equals("0")) {
						JSONArray ja=jo_result.optJSONArray("results");
						// If "results" is missing even though status is "0", the view state is
						// left as it was and only the refresh ends.
						if (ja != null) {
							for(int i=0;i<ja.length();i++){
								JSONObject jo = ja.optJSONObject(i);
								ticketEntity = new TicketEntity();
								ticketEntity.setTicketName(jo.optString("NAME"));
								ticketEntity.setSalePrice(jo.optString("SalePrice"));
								ticketEntity.setShopCode(jo.optString("ShopNo"));
								ticketEntity.setTicketCode(jo.optString("CODE"));
								// The image URL comes from the nested "GetImage" object; if that
								// object is missing, the URL is set to an empty string instead of
								// null.
								JSONObject img=jo.optJSONObject("GetImage");
                                ticketEntity.setImgurl(img != null ? img.optString("ImageFrontUrl") : "");
								ticketEntity.setIsReserve(jo.optInt("IsReserve"));
								datas.add(ticketEntity);
							}
							sweepTicketsAdapter.notifyDataSetChanged();	
							multistateview.setViewState(ViewState.CONTENT);
						}
					}else{
						multistateview.setViewState(ViewState.EMPTY);
						Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
                    // Runs for both the success status and any other status, so the
                    // pull-to-refresh header closes either way.
                    rlv.onRefreshFinish();
				} catch (JSONException e) {
					e.printStackTrace();
					multistateview.setViewState(ViewState.ERROR);
					rlv.onRefreshFinish();
				}
				break;
			// A response tagged 2 whose "refresh" flag is true reloads from page 1; any other
			// value is ignored.
			case 2:
				try {
					JSONObject jo=new JSONObject(result);
					if (jo.optBoolean("refresh")) {
						mCurrentPage=1;
						loadData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}

	}

	/**
	 * A failed request leaves the view state and the refresh header as they were.
	 */
	@Override
	public void onCompletedFailed(int requestId, String message) {

	}
}
