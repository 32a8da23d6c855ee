/*
 * Lists, page by page, users linked to the current user, with pull-to-refresh and load-more; the
 * request sends the current user's id as both UserID and ReUserID, with type 1. initWidget builds
 * the views, wraps the FansAdapter in a swing-in animation and makes the first getFans call.
 * onCompletedSucceed parses each reply into DRUserEntity rows in datas and sets the MultiStateView
 * to content, empty or error. onLoadMoring advances mCurrentPage before the reply arrives, and the
 * page is stepped back when a later page comes back empty, reports an error status or fails, so
 * the next load-more asks for that page again.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.adapter.FansAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.DRUserEntity;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements OnRefreshListener, OnCompletedListener{

	private ActionBar mActionBar;
	private MultiStateView multistateview;
	private RefreshListView rlv;
	private ArrayList<DRUserEntity> datas = new ArrayList<>();
	private FansAdapter adapter;
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_fans);
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		rlv=(RefreshListView) findViewById(R.id.refresh_listview);
		multistateview=(MultiStateView) findViewById(R.id.multiStateView);
		// Tapping the empty or error placeholder retries from page 1; taps in other states are
		// ignored.
		multistateview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (multistateview.getViewState() == ViewState.EMPTY
						|| multistateview.getViewState() == ViewState.ERROR) {
					multistateview.setViewState(ViewState.LOADING);
					onRefresh();
				}
			}
		});
		// With a translucent status bar the window draws beneath it, so the action bar is padded
		// by the status bar height to keep its contents visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			 mActionBar.setPadding(0,Utils.getStatusHeight(this),0, 0);
		}
		
		adapter=new FansAdapter(this,datas);
		rlv.setAdapter(adapter);
		rlv.setOnRefreshListener(this);
		
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
		animAdapter.setAbsListView(rlv);
		// The animation wrapper becomes the list's adapter, while adapter still owns datas and is
		// notified of changes.
		rlv.setAdapter(animAdapter);
		
		getFans();
	}

	private void getFans() {
		DataLoader dataloader = new DataLoader(this,
				1, "http://203.0.113.10:8082/Api/Foot/GetAttentionList",HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// Paging travels as a nested JSON string, e.g. page 3 gives
		// {"Page":{"PageSize":10,"PageIndex":3}}.
		params.addQueryStringParameter("conditionParams", "{\"Page\":{\"PageSize\":"+mPageSize+",\"PageIndex\":"+mCurrentPage+"}}");
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId()+"");  
		params.addQueryStringParameter("ReUserID", GlobalParameter.mCurrentUser.getUserId()+"");  
		params.addQueryStringParameter("type", "1");  
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		getFans();
	}

	@Override
	public void onLoadMoring() {
		// Advances without checking for a last page; an empty later reply undoes the step.
		mCurrentPage++;
		getFans();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
	switch(id) {
	case 1:
		try {
			// Clearing before parsing means a first-page reply replaces the old rows even when it
			// turns out empty or fails.
			if(mCurrentPage==1) {
				datas.clear();
			}
			JSONObject jo_result=new JSONObject(result);
			// A status of 0 counts as success; a missing status also reads as 0 through optInt.
			if(jo_result.optInt("status")==0){
				JSONArray ja=jo_result.optJSONArray("results");
				if(ja!=null&&ja.length()>0) {
					multistateview.setViewState(ViewState.CONTENT);
					for(int i=0;i<ja.length();i++) {
						JSONObject jo=ja.optJSONObject(i);
						DRUserEntity user=new DRUserEntity();
						user.setId(jo.optString("UserID"));
						user.setAvatarUrl(jo.optString("GetUserAvatar"));
						user.setIsAttention(jo.optInt("IsAttention"));
						user.setDisplayName(jo.optString("NickName"));
						datas.add(user);
					}
					adapter.notifyDataSetChanged();
				}else {
					// An empty first page shows the empty placeholder, whereas an empty later page
					// means the end was reached.
					if(mCurrentPage==1) {
						multistateview.setViewState(ViewState.EMPTY);
					}else {
						// Duration 0 is Toast.LENGTH_SHORT; stepping back the page makes the next
						// load-more request the same page.
						Toast.makeText(this, "已经到底了~", 0).show();
						mCurrentPage--;
					}
				}
			}else {
				// A non-zero status shows the error view and rolls back a load-more page, never
				// going below page 1.
				multistateview.setViewState(ViewState.ERROR);
				if(mCurrentPage>1) {
					mCurrentPage--;
				}
			}
			rlv.onRefreshFinish();
		} catch (JSONException e) {
			e.printStackTrace();
			multistateview.setViewState(ViewState.ERROR);
		}	
	break;
	default:
		break;}
	}

	@Override
	public void onCompletedFailed(int id, String message) {
		// Only a failed load-more is rolled back; page 1 is left as it is.
		if(id==1&&mCurrentPage>1) {
			mCurrentPage--;
		}
	}

}
