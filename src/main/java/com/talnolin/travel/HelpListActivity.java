/*
 * Shows the signed-in user's help requests in a pull-to-refresh list and lets the user record a
 * voice message to post a new request. The list is fetched by the loader with action 3 on start,
 * on refresh and every five seconds while the activity is resumed. Holding the bottom bar records
 * audio. Releasing it stops the recording a second later and uploads it as action 1. The URL
 * returned by that upload becomes the attachment of the action 2 post. A successful post reloads
 * the list. All results come back through onCompletedSucceed and onCompletedFailed, which branch
 * on the action ID.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.talnolin.adapter.HelpAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.android.YeSanPoTravelApplication;
import com.talnolin.entity.HelpEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpListActivity extends BaseActivity implements DataLoader.OnCompletedListener, OnRefreshListener {

	private ActionBar actionbar;
	private MultiStateView mMultiStateView; // 状态切换控件
	/**
	 * mCurrentPage is sent as the request index; page 0 means a fresh load that replaces mDataList
	 * rather than appending to it.
	 */
	public int mCurrentPage = 0, mPageSize = 1000;// 当前页码
	private int mPageIndex = 0;
	public RefreshListView mListView;
	public HelpAdapter mAdapter;
	/**
	 * Shared with mAdapter, so every change to it here is followed by notifyDataSetChanged.
	 */
	private List<HelpEntity> mDataList = new ArrayList<HelpEntity>();
	private String mCode, mType;
	/**
	 * Used both as activity request codes and as loader action IDs; HELP_OK matches action 1, the
	 * audio upload.
	 */
	private static final int HELP_OK = 1, HELP_DETAILS = 2;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_speak;
	private ImageView iv_speak_start,iv_speak_end;
	/**
	 * Touch position at ACTION_DOWN, the origin for measuring the upward slide that cancels a
	 * recording.
	 */
	float DownX = 0, DownY = 0;
	/**
	 * Set by an upward slide and read by end() to drop the recording; reset on each new press.
	 */
	private boolean isCancel = false;
	private String id;
	private int type;
	/**
	 * Millisecond timestamps of the current recording, compared in end() to reject clips of one
	 * second or less.
	 */
	private long startTime,endTime;
	
	private String FileName = null;
	private MP3Recorder mp3Recorder;
	/**
	 * Set when the recorder fails to start, so end() stops it but skips all sending.
	 */
	private boolean isException = false;//是否发生异常
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_help_list);
		actionbar = (ActionBar) findViewById(R.id.iss_base_web_actionbar);
		// Every recording goes to this same path, and sendData reads it back from there.
		FileName = Constant.RECS_DIR + "/audiorecordtest.mp3";
		File dir = new File(Constant.RECS_DIR);
		if (!dir.exists() && !dir.isDirectory()) {
			dir.mkdirs();
		}
		mp3Recorder = new MP3Recorder(new File(FileName));
		
		if (Build.VERSION.SDK_INT >= 19) { // 适配状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// With a translucent status bar the window draws under it, so the action bar is padded
			// down by the status bar height.
			actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		mMultiStateView = (MultiStateView) this.findViewById(R.id.multiStateView);
		mMultiStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the state view retries only from the empty or error screens, not while
				// loading or showing content.
				if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY || mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
					mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});
		mListView = (RefreshListView) this.findViewById(R.id.help_listview);
		mListView.setOnRefreshListener(this);
		mAdapter = new HelpAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Subtracts one from the list position, so row position 1 opens mDataList's first
				// entry.
				HelpEntity help = mDataList.get(position - 1);
				startActivityForResult(new Intent(HelpListActivity.this, HelpDetailActivity.class).putExtra("help", help), HELP_DETAILS);
			}
		});
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_speak = (RelativeLayout) findViewById(R.id.rl_speak);
		iv_speak_start = (ImageView) findViewById(R.id.iv_speak_start);
		iv_speak_end = (ImageView) findViewById(R.id.iv_speak_end);
		loaderData();
		ll_bottom.setOnTouchListener(touchListener);
	}

	/**
	 * UI点击事件
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.multiStateView:
			loaderData();
			break;
		case R.id.ll_bottom:
			// Request code 1 equals HELP_OK, so a RESULT_OK from HelpActivity triggers onRefresh
			// in onActivityResult.
			startActivityForResult(new Intent(this, HelpActivity.class), 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 求助列表数据加载
	 */
	private void loaderData() {
		// Action ID 3 routes the response to the list-parsing branch of onCompletedSucceed.
		DataLoader dataLoader = new DataLoader(this, 3, "http://203.0.113.10:8074/tmc.api",
				HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetHelpProblemList");
		params.addBodyParameter("index", "" + mCurrentPage);
		params.addBodyParameter("pages", "" + mPageSize);
		params.addBodyParameter("travelID", "");
		params.addBodyParameter("personID", "" + GlobalParameter.mCurrentUser.getUserId());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	@Override
	public void onCompletedSucceed(int actionID, String result) {
		switch (actionID) {
		// Action 1 is the audio upload; its whole response string is passed on as the attachment.
		// The post needs a current location and a logged-in user, otherwise it opens login or
		// shows a toast.
		case HELP_OK:
			String attachment = result;
			if (GlobalParameter.mCurrentLocation != null){
				if (GlobalParameter.mCurrentUser != null) {
					sendInfo(attachment);
				} else startActivity(new Intent(this, LoginActivity.class));
			} else {
				Toast.makeText(this, "定位失败，请检查定位权限是否打开", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optBoolean("Success")) {
					Toast.makeText(this, "一键求助发布成功", Toast.LENGTH_SHORT).show();
					// Records the post time; end() refuses another post within 60000 ms of it.
					YeSanPoTravelApplication.helpLastTime = System.currentTimeMillis();
					loaderData();
				} else {
					Toast.makeText(this, "一键求助发布失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "一键求助发布失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// 求助列表
		case 3:
			try {
				JSONArray array = new JSONArray(result);
				// An empty array on page 0 shows the empty state; on a later page it only shows a
				// no-more toast and keeps the current rows.
				if (array != null && array.length() > 0) {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					if (mCurrentPage == 0) {
						mDataList.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						HelpEntity help = new HelpEntity();
						help.setId(obj.optString("ID"));// ID
						help.setTitle(obj.optString("Title"));// Title
						help.setTravelID(obj.optString("TravelID"));// TravelID
						help.setTravelName(obj.optString("TravelName"));// TravelName
						help.setAddress(obj.optString("Address"));// Address
						help.setCreateTimeDisplay(obj.optString("CreateTimeDisplay"));// CreateTimeDisplay
						help.setStatus(obj.optInt("Status"));// Status
						help.setPointX(obj.optDouble("PointX"));// PointX
						help.setPointY(obj.optDouble("PointY"));// PointY
						JSONArray AudioList = obj.optJSONArray("AudioList");
						if (AudioList != null && AudioList.length()>0){
							ArrayList<String> audio_list = new ArrayList<String>();
							for (int j = 0; j < AudioList.length(); j++) {
								String audio = AudioList.optString(j);
								audio_list.add(audio);
							}
							help.setAudioList(audio_list);
						}
						mDataList.add(help);
					}
				} else {
					if (mCurrentPage == 0) {
						mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					} else
						Toast.makeText(this, "没有更多了~", Toast.LENGTH_SHORT).show();
				}
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshFinish();
			} catch (JSONException e) {
				e.printStackTrace();
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				mListView.onRefreshFinish();
			}
			break;
		}
	}

	@Override
	public void onCompletedFailed(int actionID, String error) {
		// Only list loads (action 3) change the screen state; upload or post failures just show
		// the failure toast.
		if (actionID == 3) {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			mListView.onRefreshFinish();
		} else {
			Toast.makeText(this, "一键求助发布失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * activity回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case HELP_OK:
			if (resultCode == RESULT_OK) {
				onRefresh();
			}
			break;
		case HELP_DETAILS:
			if (resultCode == RESULT_OK) {
				onRefresh();
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 下拉刷新回调
	 */
	@Override
	public void onRefresh() {
		// Resets to the first page so the response clears and replaces the list.
		mCurrentPage = 0;
		loaderData();
	}

	@Override
	public void onLoadMoring() {
		// Paging is not requested here; the indicator is just closed so the list stops waiting.
		mListView.onRefreshFinish();
	}
	
	/**
	 * Clears isException first so a previous failure does not block this recording. On failure it
	 * returns before setting startTime.
	 */
	private void start() {
		isException = false;
		try {
			mp3Recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			isException = true;
			showAlertDialog("请检查录音权限是否打开", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return;
		}
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Runs one second after the finger lifts, from message 0. A recording is uploaded only when
	 * start succeeded, it was not cancelled, more than 60000 ms have passed since the last post,
	 * and it lasted over 1000 ms. For example, a 1500 ms clip 90 seconds after the last post is
	 * sent.
	 */
	private void end(){
		if (mp3Recorder != null) {
			mp3Recorder.stop();
			try {
				if (!isException){
					if(!isCancel){
						endTime = System.currentTimeMillis();
						if (endTime-YeSanPoTravelApplication.helpLastTime > 60000){
							if((endTime-startTime) > 1000){
								sendData();
							} else {
								Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
								ll_bottom.setOnTouchListener(touchListener);
							}
						} else {
							Toast.makeText(this, "请耐心等待，应急中心会尽快与您联系! ", Toast.LENGTH_SHORT).show();
							ll_bottom.setOnTouchListener(touchListener);
						}
					}else {
						ll_bottom.setOnTouchListener(touchListener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "一键求助发布失败", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls the recorder so a delayed end() after destruction skips the stop and send.
		if (mp3Recorder != null) {
			mp3Recorder.stop();
			mp3Recorder = null;
		}
	}
	
	// 长按按钮,录制语音
		private View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("event", ""+event.getAction());
				// The speaking panel is shown on every event and hidden only on ACTION_CANCEL.
				rl_speak.setVisibility(View.VISIBLE);
		        switch (event.getAction()) {  
		            case MotionEvent.ACTION_DOWN: 	
		            	isCancel = false;
		                DownX = event.getX();  
		                DownY = event.getY();
		                Log.i("touch", "触摸屏幕！");
		    			iv_speak_start.setVisibility(View.VISIBLE);
		    			iv_speak_start.setBackgroundResource(R.drawable.speak1_2x);
		                start();
		                break;  
		            case MotionEvent.ACTION_MOVE:  
		                float moveX = event.getX() - DownX;  
		                float moveY = event.getY() - DownY;  
		                Log.i("touch", "触摸移动！");
		                // Screen Y grows downward, so a move of more than 200 pixels upward (moveY
		                // below -200) cancels. It stays cancelled until the next press.
		                if (!isCancel && moveY < -200){  
		                	Log.i("touch", "屏幕上滑！");
		                	isCancel = true;
		                	iv_speak_start.setBackgroundResource(R.drawable.speak2_2x);
		                }
		                break;  
		            case MotionEvent.ACTION_UP:  
		            	if (isCancel){
		            		Toast.makeText(HelpListActivity.this, "取消发送！", Toast.LENGTH_SHORT).show();
		            		Log.i("touch", "离开屏幕！");
		                }
		            	iv_speak_start.setVisibility(View.GONE);
		            	// Stopping is delayed 1000 ms through message 0 to asnycThread, which then
		            	// calls end().
		            	asynHandler.sendEmptyMessageDelayed(0, 1000);
		            	break;
		            case MotionEvent.ACTION_CANCEL:  
		            	Log.e("=============", "ACTION_CANCEL");
		            	rl_speak.setVisibility(View.GONE);
		            	break;
		        }  
		        // Returns true for all events so this view keeps receiving the MOVE and UP that
		        // follow a DOWN.
		        return true;  
			}
		};
		
		
		/**
		 * 上传音频数据
		 * @throws Exception
		 */
		private void sendData() throws Exception {
			DataLoader dataLoader = new DataLoader(this, 1, "http://203.0.113.10:8074/tmc.api",
					HttpRequest.HttpMethod.POST);
			dataLoader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("methodName", "UploadImageBase64ReturnImageUrl");
			// Reads the whole recorded file at FileName into a Base64 string sent in the request
			// body.
			String s = Utils.encodeBase64File(FileName);
			params.addBodyParameter("imgBase64", s);
			params.addBodyParameter("extName", "mp3");
			dataLoader.setRequestParams(params);
			dataLoader.startLoading(true);
		}

		/**
		 * 发布一键求助
		 * @param attachment
		 */
		private void sendInfo(String attachment) {
			DataLoader dataLoader = new DataLoader(this, 2, "http://203.0.113.10:8074/tmc.api",
					HttpRequest.HttpMethod.POST);
			dataLoader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("methodName", "UploadProblem");
			params.addBodyParameter("deviceID", "");
			params.addBodyParameter("title", "一键求助");
			params.addBodyParameter("des", "");
			params.addBodyParameter("attachment", attachment);
			params.addBodyParameter("travelID", "");
			params.addBodyParameter("personID", ""+GlobalParameter.mCurrentUser.getUserId());
			params.addBodyParameter("personName", GlobalParameter.mCurrentUser.getName());
			params.addBodyParameter("personMobile", GlobalParameter.mCurrentUser.getPhoneNumber());
			// Longitude is sent as pointX and latitude as pointY, matching the PointX/PointY
			// fields parsed from the list.
			params.addBodyParameter("pointX", ""+GlobalParameter.mCurrentLocation.getLongitude());
			params.addBodyParameter("pointY", ""+GlobalParameter.mCurrentLocation.getLatitude());
			params.addBodyParameter("source", "2");
			params.addBodyParameter("type", "2");
			params.addBodyParameter("address", GlobalParameter.mCurrentLocation.getAddrStr());
			dataLoader.setRequestParams(params);
			dataLoader.startLoading(false);
		}
	/**
	 * Gates the five-second polling chain; cleared in onPause so the next pending tick does not
	 * reschedule.
	 */
	private boolean isRefresh = true;
	
	@Override
	public void asnycThread(Message msg) {
		switch (msg.what) {
		case 0:
			end();
			break;
		
		case 1:
			// Each tick reloads page 0 and queues the next tick 5000 ms later. It stops once
			// paused or when no user is logged in.
			if(isRefresh && GlobalParameter.mCurrentUser != null) {
				mCurrentPage = 0;
				loaderData();
				asynHandler.sendEmptyMessageDelayed(1, 5000);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes any pending tick before posting a new one, so repeated resumes keep a single
		// polling chain.
		asynHandler.removeMessages(1);
		asynHandler.sendEmptyMessage(1);
		isRefresh = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRefresh = false;
	}
}
