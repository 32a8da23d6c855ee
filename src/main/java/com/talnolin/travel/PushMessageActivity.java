/*
 * Shows the current user's push messages in a swipe-to-delete list and keeps that list in step
 * with a remote message service. Each server action goes through a DataLoader tagged with an id:
 * load list is 1, delete one is 2, clear all is 3 and mark read is 4. onCompletedSucceed
 * dispatches on that id, so the ids in the request methods and in its switch must stay paired.
 * mMessageList is shared with the adapter: responses change it in place and then notify the
 * adapter. Tapping an entry marks it read and may open a notice, scenic, hotel or route detail
 * screen, chosen from JSON embedded in its content.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnolin.adapter.PushMessageAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.PushMessageEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.SwipeMenu;
import com.talnolin.widget.listview.SwipeMenuCreator;
import com.talnolin.widget.listview.SwipeMenuItem;
import com.talnolin.widget.listview.SwipeMenuListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageActivity extends BaseActivity implements View.OnClickListener, DataLoader.OnCompletedListener, OnRefreshListener {
	private SwipeMenuListView mMessageListView;
	private PushMessageAdapter mMessageAdapter;
	private LinearLayout empty_view;
	/**
	 * The same list instance is handed to the adapter in onCreate, so it must be cleared and
	 * refilled in place, never reassigned.
	 */
	private List<PushMessageEntity> mMessageList;
	private int currentIndex;
	private ActionBar mActionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent, so the action bar is padded down
		// by the status bar height to stay below it; this needs mActionbar to be already set by
		// initWidget.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		mMessageList = new ArrayList<PushMessageEntity>();
		// The adapter reads straight from mMessageList, which is why later responses only mutate
		// the list and call notifyDataSetChanged.
		mMessageAdapter = new PushMessageAdapter((ApplicationContext) this.getApplicationContext(), this, mMessageList);
		mMessageListView.setAdapter(mMessageAdapter);
		loaderMessage();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list each time the activity comes to the foreground; on first launch this
		// follows the load already started in onCreate.
		loaderMessage();
	}
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_push_message);			
        mActionbar = (ActionBar) findViewById(R.id.actionbar);
        mActionbar.setDisplayRightViewEnabled(true);
        // The right-hand action reads "clear"; its clicks reach onClick under the
        // actionbar_right_layout id.
        mActionbar.setRightText("清空");
        mActionbar.setRightViewOnClickListener(this);
		
		mMessageListView = (SwipeMenuListView) findViewById(R.id.iss_push_message_listview);
		// The empty view shows whenever the adapter has no items, and clicking it retries the
		// load.
		mMessageListView.setEmptyView(findViewById(R.id.empty_view));
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		empty_view.setOnClickListener(this);
		mMessageListView.setOnRefreshListener(this);
		// Every row gets the same single delete button, 90 dp wide converted to pixels, so the
		// menu index passed to the click listener is always 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(Util.dpToPx(getResources(),90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);


			}
		};
		mMessageListView.setMenuCreator(creator);
		mMessageListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Menu clicks index the adapter with the raw position, unlike item clicks below.
				PushMessageEntity item = (PushMessageEntity) mMessageAdapter.getItem(position);
				currentIndex = index;
				// Deletes by the server row id; the row disappears only after the server confirms
				// and the list is reloaded (request id 2).
				delMessage(item.getRowId());
				return false;
			}
		});
		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {                 
			                       
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Item clicks look up position-1, so tapped row 1 maps to adapter entry 0; the
				 // two click paths count rows differently.
				 PushMessageEntity item = (PushMessageEntity) mMessageAdapter.getItem(position-1);
					String action = "";
					String code = "" ;
					// The mark-read request is sent before any parsing, so the entry is marked
					// even when its content holds no usable link.
					markedMessage(item.getRowId());
					try{
					// The message content is itself JSON, and its jsonExtraMessage field holds a
					// second JSON string; every '/' is stripped before that inner string is
					// parsed. Any parse failure ends the click with no navigation.
					String data = new JSONObject(item.getMessageContent()).optString("jsonExtraMessage").replaceAll("/", "");
					JSONObject jo = new JSONObject(data);
					if (jo != null) {
						action = jo.optString("action");
						code = jo.optString("code");
					}
					} catch(Exception e) {
						return;
					}
					// Navigation needs a non-empty code. The action picks the screen, and for
					// sales details the code prefix picks the detail type, e.g. a code starting
					// "JD" opens the hotel page. Unknown actions or prefixes do nothing.
					if (!code.equals("")) {
						if (action.equals("open_notice_detail")) {
							Intent mIntent = new Intent(PushMessageActivity.this,
									InformationDetailsActivity.class);
							mIntent.putExtra("code", code);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(mIntent);
						} else if (action.equals("open_sales_detail")) {
							if (code.startsWith("JQ")) {// 景区
								Intent mIntent = new Intent(PushMessageActivity.this, ScenicDetailActivity.class);
								mIntent.putExtra("code", code);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(mIntent);
							}else if (code.startsWith("JD")) {// 酒店
								Intent mIntent = new Intent(PushMessageActivity.this, HotelDetailActivity.class);
								mIntent.putExtra("code", code);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(mIntent);
							}else if (code.startsWith("XL")) {// 线路路线
								Intent mIntent = new Intent(PushMessageActivity.this, LineDetailActivity.class);
								// Route details take the code under the routeCode key instead of
								// code.
								mIntent.putExtra("routeCode", code);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(mIntent);
							}
						}
					}
			}
		});
	}
	private void loaderMessage() {
		// Requests are keyed by the current user's phone number, so GlobalParameter.mCurrentUser
		// must be set before any of these loaders run.
		String phoneNumber = GlobalParameter.mCurrentUser.getPhoneNumber();
		DataLoader dataloader = new DataLoader(this, 1,"http://203.0.113.10:8082/Api/Mobile/GetMyPnsList", HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", phoneNumber);
		params.addQueryStringParameter("sortType", "1");
		params.addQueryStringParameter("pnsModule", "travel");
		dataloader.setRequestParams(params);
		// Shows a progress message while loading; the result returns to onCompletedSucceed with id
		// 1.
		dataloader.startLoading(true, "加载中...");
	}
	private void delMessage(String pnsId) {
		String phoneNumber = GlobalParameter.mCurrentUser.getPhoneNumber();
		DataLoader dataloader = new DataLoader(this, 2,"http://203.0.113.10:8082/Api/Mobile/MarkPnsMsg", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", phoneNumber);
		params.addQueryStringParameter("pnsId", pnsId);
		// Same endpoint as mark-read; isDelete turns the mark into a deletion of that one message.
		params.addQueryStringParameter("isDelete", "true");
		dataloader.setRequestParams(params);
		dataloader.startLoading(true, "删除中...");
	}
	private void markedMessage(String pnsId) {
		String phoneNumber = GlobalParameter.mCurrentUser.getPhoneNumber();
		DataLoader dataloader = new DataLoader(this, 4,"http://203.0.113.10:8082/Api/Mobile/MarkPnsMsg", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", phoneNumber);
		params.addQueryStringParameter("pnsId", pnsId);
		dataloader.setRequestParams(params);
		// Runs without a progress message, and its result (id 4) changes nothing in
		// onCompletedSucceed.
		dataloader.startLoading(false);
	}
	private void delAllMessage() {
		String phoneNumber = GlobalParameter.mCurrentUser.getPhoneNumber();
		DataLoader dataloader = new DataLoader(this, 3,"http://203.0.113.10:8082/Api/Mobile/MarkPnsMsg", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", phoneNumber);
		params.addQueryStringParameter("isDelete", "true");
		// isBatch with no pnsId applies the deletion to all of the user's messages.
		params.addQueryStringParameter("isBatch", "true");
		dataloader.setRequestParams(params);
		dataloader.startLoading(true, "清空中...");
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			loaderMessage();
			break;
		case R.id.actionbar_right_layout: 
			// Returns when there is nothing to clear, so the confirmation dialog never shows for
			// an empty list.
			if (mMessageList == null || mMessageList.size() <= 0) {
				return;
			}
			showAlertDialog("信息提示","你确定要清空消息吗?", "确定", clearMsgClickListener, "取消", clearMsgClickListener);
			break;

		default:
			break;
		}

	}
	/**
	 * Shared by both dialog buttons; which tells them apart, and only the positive button sends
	 * the clear-all request.
	 */
	private DialogInterface.OnClickListener clearMsgClickListener = new DialogInterface.OnClickListener(){  
        public void onClick(DialogInterface dialog, int which)
        {
             
            switch(which)
            {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    delAllMessage();
                    break;
            }
        }
        
    };
	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			try {
			// The list is cleared before parsing, so a malformed response leaves it empty rather
			// than stale; the catch still notifies the adapter and ends the refresh animation.
			mMessageList.clear();
			JSONObject jo = new JSONObject(result);
			JSONArray ja_results = jo.optJSONArray("results");
			// Missing or empty results leave the list empty. Fields absent from an entry become
			// empty strings or false through the opt getters.
			if (ja_results != null && ja_results.length() > 0) {
					for (int i = 0; i < ja_results.length(); i++) {
						JSONObject message = ja_results.optJSONObject(i);
						PushMessageEntity msg = new PushMessageEntity();
						msg.setMessageDate(message.optString("createDate"));
						msg.setMessageContent(message.optString("msg"));
						msg.setRowId(message.optString("rowId"));
						msg.setMarked(message.optBoolean("isMarked"));
						mMessageList.add(msg);
				}
			}
			mMessageAdapter.notifyDataSetChanged();
			mMessageListView.onRefreshFinish();
			} catch (JSONException e) {
				e.printStackTrace();
				mMessageAdapter.notifyDataSetChanged();
				mMessageListView.onRefreshFinish();
			}
			break;
		case 2:
			try {
			JSONObject response = new JSONObject(result);
			String status = response.optString("status");
			// A status of "0" means success; a successful delete reloads the whole list rather
			// than removing the row locally.
			if (status.equals("0")) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(PushMessageActivity.this,"删除成功",0).show();
				loaderMessage();
			} else {
				Toast.makeText(PushMessageActivity.this,"删除失败",0).show();
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
		try {
			JSONObject response = new JSONObject(result);
			String status = response.optString("status");
			if (status.equals("0")) {
				Toast.makeText(PushMessageActivity.this,"消息已清空",0).show();
				// Clear-all empties the local list directly without reloading; a non-zero status
				// leaves the list unchanged and shows nothing.
				mMessageList.clear();
				mMessageAdapter.notifyDataSetChanged();
			} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
		
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {
		// Only a failed list load stops the pull-to-refresh and tells the user; failed deletes,
		// clears and marks show nothing.
		if (id == 1) {
			mMessageListView.onRefreshFinish();
			Toast.makeText(PushMessageActivity.this,"加载失败",0).show();
		}
	}
	@Override
	public void onRefresh() {
		loaderMessage();	
	}
	@Override
	public void onLoadMoring() {
		// There is no paging: a load-more gesture just ends the loading indicator at once.
		mMessageListView.onRefreshFinish();
	}

}
