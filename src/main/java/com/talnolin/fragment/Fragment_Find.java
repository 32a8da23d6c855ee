/*
 * Shows a paged feed of posts fetched by POST requests to a server handler. Each JSON reply is
 * parsed into BlogEntity objects kept in datas and shown through BlogAdapter, wrapped in a
 * swing-in animation adapter. onStart, onResume, pull-to-refresh and a retry tap on the state view
 * all reset mCurrentPage to 1 before calling loadData, while load-more increments it first. List
 * and delete requests both report to onCompletedSucceed, told apart by loader id 1 or 2, and a
 * successful delete reloads page 1. Deletion goes through a confirmation dialog whose positive
 * button reads the post id that the adapter's delete callback stored in the id field.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.BlogAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.DRUserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.BlogDetailActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.WriteNoteActivity;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, loader-completion listener and action-bar click listener, so
 * the list, each DataLoader and the add button all call back into this one instance.
 */
public class Fragment_Find extends Fragment implements OnRefreshListener,DataLoader.OnCompletedListener,View.OnClickListener{
	private ActionBar mActionBar;
	
	private RefreshListView rlv;
	/**
	 * Backing list handed to BlogAdapter; it is cleared and refilled in place and never
	 * reassigned.
	 */
	private ArrayList<BlogEntity> datas = new ArrayList<BlogEntity>();
	private Context mContext;
	
	private BlogAdapter blogAdapter;
	private MultiStateView multistateview;
	/**
	 * Scratch reference reused by LoaderData for each sample post; the item click handler and the
	 * JSON parser declare their own local blog instead.
	 */
	private BlogEntity blog;
	
	private ArrayList<String> imgUrls;
	
	/**
	 * mCurrentPage is the 1-based page sent as pageIndex, and mPageSize is sent as pageSize.
	 */
	public int mCurrentPage=1,mPageCount,mPageSize=10;

	/**
	 * Sent as currentUserId in every list request; it stays "0" unless a user is logged in when
	 * the view is created, in which case it holds that user's phone number.
	 */
	private String currentUserId="0";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is kept as the context for dialogs, toasts, intents and loaders.
		mContext=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  view= inflater.inflate(R.layout.fragment_blog, null);
		mActionBar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionBar.setDisplayLeftViewEnabled(false);
		mActionBar.setDisplayTabViewEnabled(false);
		mActionBar.setDisplayRightViewEnabled(true);
		mActionBar.setRightViewOnClickListener(this);
		mActionBar.setRightImage(R.drawable.add);
		mActionBar.setLeftText("");
		mActionBar.setTitle("发现");
		// The cast throws ClassCastException if the host activity does not implement
		// View.OnClickListener.
		mActionBar.setLeftViewOnClickListener((View.OnClickListener) mContext);
		// On API 19 and above the action bar gets top padding equal to the status bar height, so
		// its content sits below the status bar.
		if(Build.VERSION.SDK_INT>=19){
			int height=Utils.getStatusHeight(mContext);
			mActionBar.setPadding(0,height,0,0);
		}
		multistateview = (MultiStateView)view.findViewById(R.id.multiStateView);
		multistateview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only EMPTY and ERROR accept a retry tap; taps while LOADING or CONTENT are
				// ignored, so a load in progress is not started twice from here.
				if (multistateview.getViewState()==MultiStateView.ViewState.EMPTY||multistateview.getViewState()==MultiStateView.ViewState.ERROR){
					multistateview.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});
		rlv = (RefreshListView)view.findViewById(R.id.refresh_listview);
		blogAdapter = new BlogAdapter(mContext,datas);
		blogAdapter.setOnDelListener(new BlogAdapter.OnDelListener() {
			@Override
			public void onDel(int position) {
                // Both buttons share delButtonClickListener, which tells them apart by the which
                // argument.
                Util.showAlertDialog(mContext,"提示","确定要删除吗？","确定",delButtonClickListener,"取消", delButtonClickListener);
				// Storing the id after the dialog is shown still works, because the dialog's
				// buttons can only fire after this callback returns, and del reads the field at
				// that point.
				id = datas.get(position).getId();
			}
		});

		rlv.setAdapter(blogAdapter);
		
		rlv.setOnRefreshListener(this);
		rlv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			   // position 0 is the list's refresh header
			   BlogEntity blog=datas.get(position-1);
			  // The post goes to the detail screen as the "blog" extra, which compiles only
			  // because BlogEntity is Serializable or Parcelable.
			  startActivity(new Intent(mContext,BlogDetailActivity.class).putExtra("blog",blog));
          }
      });
		// The wrapper is given the list view and then replaces blogAdapter as the list's adapter;
		// data changes are still announced through blogAdapter.notifyDataSetChanged.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(blogAdapter);
		animAdapter.setAbsListView(rlv);
		rlv.setAdapter(animAdapter);
		// Read once per view creation, so a login that happens later does not change currentUserId
		// until the view is built again.
		if(GlobalParameter.mCurrentUser!=null){
			currentUserId=GlobalParameter.mCurrentUser.getPhoneNumber();
		}
		return view;
	}
	/**
	 * Replaces the list with six built-in sample posts and makes no network request. Each post
	 * gets an avatar, a nickname, a relative time, note text shortened by Utils.subString from
	 * string resources, a location, counts and image addresses. It then refreshes the adapter and
	 * picks the state view by list size.
	 */
	private void LoaderData(){
		datas.clear();
		blog = new BlogEntity();
		blog.setImgHead("http://img5.imgtn.bdimg.com/it/u=3840552913,838116434&fm=11&gp=0.jpg");
		blog.setNickName("一块去旅行");
		blog.setTime("2小时前");
		blog.setBlogNote(Utils.subString(this.getResources().getString(R.string.string_blog_text)));
		blog.setDistrictText("贵阳.贵安新区");
		blog.setGoodNumber(16);
		blog.setCommentNumber(23);
		imgUrls =new ArrayList<String>();
		imgUrls.add("http://www.wccdaily.com.cn/hxdsb/20140808/22d8cef2f49f5535c87764891238191d.jpg");
		imgUrls.add("http://pic9.nipic.com/20100914/2966190_135456773285_2.jpg");
		imgUrls.add("http://img4.imgtn.bdimg.com/it/u=1427387483,1890082505&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		
		blog = new BlogEntity();
		blog.setImgHead("http://img0.imgtn.bdimg.com/it/u=3184810015,1815033657&fm=21&gp=0.jpg");
		blog.setNickName("爱走不走");
		blog.setTime("3分钟前");
		blog.setBlogNote(Utils.subString(this.getResources().getString(R.string.string_blog_text1)));
		blog.setDistrictText("湖北.十堰市");
		blog.setGoodNumber(25);
		blog.setCommentNumber(12);
		imgUrls.clear();
		imgUrls.add("http://pic3.40017.cn/scenery/destination/2016/01/14/16/wgNigB.jpg");
		imgUrls.add("http://img4.mypsd.com.cn/20110704/Mypsd_53050_201107041350170001B.jpg");
		imgUrls.add("http://img3.imgtn.bdimg.com/it/u=4125592317,67235586&fm=21&gp=0.jpg");
		imgUrls.add("http://img0.ph.126.net/5ZsR4BvM0ErDMHJx4mKw4g==/1864771720808247054.jpg");
		imgUrls.add("http://syrb.10yan.com/20090620/4_4.jpg");
		imgUrls.add("http://pic.baike.soso.com/p/20120601/20120601114115-2145727831.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		
		blog = new BlogEntity();
		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg");
		blog.setNickName("让爱转动");
		blog.setTime("一天前");
		blog.setBlogNote(Utils.subString(this.getResources().getString(R.string.string_blog_text2)));
		blog.setDistrictText("江西.九江市");
		blog.setGoodNumber(143);
		blog.setCommentNumber(63);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://dimg02.c-ctrip.com/images/tg/842/206/147/4c7c584ffb884334af71884f76405c66_C_1600_1200_Mtg_7.jpg");
		imgUrls.add("http://img5.imgtn.bdimg.com/it/u=2902056229,3736097402&fm=21&gp=0.jpg");
		imgUrls.add("http://img4.duitang.com/uploads/blog/201307/12/20130712222108_PS3Lr.jpeg");
		imgUrls.add("http://img2.imgtn.bdimg.com/it/u=3052230168,2738617728&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		
		blog = new BlogEntity();
		blog.setImgHead("http://img1.imgtn.bdimg.com/it/u=2835586959,1930053260&fm=21&gp=0.jpg");
		blog.setNickName("一个人的世界");
		blog.setTime("5小时前");
		blog.setBlogNote(Utils.subString(this.getResources().getString(R.string.string_blog_text3)));
		blog.setDistrictText("北京.延安区");
		blog.setGoodNumber(56);
		blog.setCommentNumber(12);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://img5.imgtn.bdimg.com/it/u=92321271,2058149042&fm=21&gp=0.jpg");
		imgUrls.add("http://img4.imgtn.bdimg.com/it/u=2055865625,3152080119&fm=21&gp=0.jpg");
		imgUrls.add("http://img4.imgtn.bdimg.com/it/u=2617648663,2029856515&fm=21&gp=0.jpg");
		imgUrls.add("http://img4.imgtn.bdimg.com/it/u=4224046463,1414317213&fm=21&gp=0.jpg");
		imgUrls.add("http://img0.imgtn.bdimg.com/it/u=1099418789,3015522025&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		
		blog = new BlogEntity();
		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=1263438890,3121187158&fm=21&gp=0.jpg");
		blog.setNickName("我就是我");
		blog.setTime("刚刚");
		blog.setBlogNote(Utils.subString(this.getResources().getString(R.string.string_blog_text4)));
		blog.setDistrictText("贵阳.枣山路");
		blog.setGoodNumber(72);
		blog.setCommentNumber(18);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://img1.imgtn.bdimg.com/it/u=1935736844,2542160793&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		
		blog = new BlogEntity();
		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=2111350257,2365343667&fm=21&gp=0.jpg");
		blog.setNickName("一桌好菜");
		blog.setTime("3小时前");
		blog.setBlogNote(Utils.subString(this.getResources().getString(R.string.string_blog_text5)));
		blog.setDistrictText("贵阳市.西郊");
		blog.setGoodNumber(31);
		blog.setCommentNumber(5);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://m.tuniucdn.com/filebroker/cdn/olb/fe/c8/fec8b3aa0d2695b19a28c3f4655796a3_w755_h0_c0_t0.jpg");
		imgUrls.add("http://img1.imgtn.bdimg.com/it/u=487443316,550578423&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		
		blogAdapter.notifyDataSetChanged();
		if (datas!=null&&datas.size()!=0){
			multistateview.setViewState(MultiStateView.ViewState.CONTENT);
		}else {
			multistateview.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes the reply clear datas before filling it, so coming back to the
		// fragment replaces the list instead of appending to it.
		mCurrentPage=1;
		loadData();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mCurrentPage=1;
		loadData();
	}
	private void loadData(){
		// Loader id 1 marks a list request, which onCompletedSucceed parses as a page of posts.
		// Parameters go in the query string even though the method is POST. For example, page 2
		// with size 10 and user "0" gives
		// {"userId":0,"pageSize":10,"pageIndex":2,"currentUserId":"0"}.
		DataLoader mDataLoader=new DataLoader(mContext,1,"http://203.0.113.1:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("calltype", "2");
		params.addQueryStringParameter("jsonParm", "{\"userId\":0,\"pageSize\":"+mPageSize+",\"pageIndex\":"+mCurrentPage+",\"currentUserId\":\""+currentUserId+"\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	private void del(int threadId){
		// Loader id 2 marks a delete request. It reads the logged-in user's phone number, so
		// GlobalParameter.mCurrentUser must be non-null when this runs.
		DataLoader mDataLoader=new DataLoader(mContext,2,"http://203.0.113.1:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("calltype", "9");
		params.addQueryStringParameter("jsonParm", "{\"currentUserId\":\""+GlobalParameter.mCurrentUser.getPhoneNumber()+"\",\"threadId\":"+threadId+"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	@Override
	public void onRefresh() {
		// The list is cleared when the reply arrives, not here, so the old posts stay visible
		// while the request is in flight.
		mCurrentPage=1;
		loadData();
	}

	@Override
	public void onLoadMoring() {
		// Advances the page before requesting; the reply is appended to datas because only page 1
		// clears it.
		mCurrentPage++;
		loadData();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// id is the loader id passed to DataLoader: 1 from loadData, 2 from del.
		switch (id) {
		case 1:
			try {
				// Clearing happens before any parsing, so a failed or unparsable first-page reply
				// still leaves the list empty.
				if (mCurrentPage==1){
					datas.clear();
				}
				JSONObject jo_result=new JSONObject(result);
				// A false or missing "refresh" flag is treated as failure: a toast, plus EMPTY on
				// page 1. On a later page the loaded posts stay and the page number goes back.
				if (jo_result.optBoolean("refresh")) {
					JSONArray ja = jo_result.optJSONArray("result");
					if (mCurrentPage==1){
						if (ja.length()==0){
							multistateview.setViewState(MultiStateView.ViewState.EMPTY);
							// This break leaves the switch, so the indicator is ended here for an
							// empty first page.
							rlv.onRefreshFinish();
							break;
						}else {
							multistateview.setViewState(MultiStateView.ViewState.CONTENT);
						}
					}
					// On a later page an empty array means there are no more posts: a toast is
					// shown and nothing is appended.
					if (ja.length()>0){
						for (int i = 0 ; i < ja.length(); i++) {
							JSONObject jo = ja.optJSONObject(i);
							BlogEntity blog=new BlogEntity();
							// Body arrives URL-encoded; the one-argument decode uses the platform
							// default charset.
							blog.setBlogNote(URLDecoder.decode(jo.optString("Body")));
							blog.setId(jo.optInt("id"));
							blog.setNickName(jo.optString("Author"));
							// Avatar and image addresses pass through Utils.encoderUrl before they
							// are stored on the post, while the DRUserEntity below keeps the raw
							// AvatarUrl string.
							blog.setImgHead(Utils.encoderUrl(jo.optString("AvatarUrl")));
							blog.setCommentNumber(jo.optInt("ReplyCount"));
							// Missing fields fall back to the opt* defaults: an empty string for
							// text, 0 for counts and false for IsPraised.
							blog.setTime(jo.optString("DateCreated"));
							blog.setDistrictText(jo.optString("Location"));
							blog.setLongitude(jo.optString("Longitude"));
							blog.setLatitude(jo.optString("Latitude"));
							blog.setGoodNumber(jo.optInt("PraiseCount"));
							blog.setForwardedCount(jo.optInt("ForwardedCount"));
							blog.setIsPraised(jo.optBoolean("IsPraised"));
							DRUserEntity user =new DRUserEntity();
							user.setDisplayName(jo.optString("Author"));
							user.setId(jo.optString("UserID"));
							user.setAvatarUrl(jo.optString("AvatarUrl"));
							user.setUserName(jo.optString("UserName"));
							blog.setUser(user);
							JSONArray imgs = jo.optJSONArray("Imgs");
							// A post with no Imgs array, or an empty one, gets no image list set
							// at all.
							if (imgs!=null && imgs.length() > 0){
								ArrayList<String> imgUrls = new ArrayList<String>();
								for (int j = 0; j < imgs.length(); j++) {
									imgUrls.add(Utils.encoderUrl(imgs.optJSONObject(j).optString("url")));
								}
								blog.setImgUrls(imgUrls);
							}
							datas.add(blog);
						}
						blogAdapter.notifyDataSetChanged();
						// Setting CONTENT here also covers later pages, where the page-1 check
						// above does not run.
						multistateview.setViewState(MultiStateView.ViewState.CONTENT);
					}else {
						Toast.makeText(mContext, "已经到底了~", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (mCurrentPage==1){
						multistateview.setViewState(MultiStateView.ViewState.EMPTY);
					}else {
						mCurrentPage--;
					}
					Toast.makeText(mContext, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				// Ends the refresh or load-more indicator on every path that throws nothing,
				// except the empty first page, which ends it before its own break.
				rlv.onRefreshFinish();
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply also ends the indicator, but only page 1 switches the state
				// view to ERROR.
				rlv.onRefreshFinish();
				if (mCurrentPage==1){
					multistateview.setViewState(MultiStateView.ViewState.ERROR);
				}
			}
			break;
		case 2:
			try {
				// On a successful delete the feed reloads from page 1, so the removed post drops
				// out of the list. A false flag or bad JSON leaves the list as it is.
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("refresh")){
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

	@Override
	public void onCompletedFailed(int id, String msg) {
		
	}


	/**
	 * Id of the post chosen for deletion. The adapter's delete callback writes it and the dialog's
	 * positive button reads it, and it keeps the last chosen value after the dialog closes.
	 */
	private int id;
	@Override
	public void onClick(View v) {
         switch (v.getId()){
			 case R.id.actionbar_right_layout:
				 // The add button opens the login screen when nobody is logged in, and the note
				 // editor otherwise.
				 if(GlobalParameter.mCurrentUser==null){
					 startActivity(new Intent(mContext, LoginActivity.class));
				 }else {
					 startActivity(new Intent(mContext, WriteNoteActivity.class));
				 }
				 break;
		 }
	}
	/**
	 * Only the positive button sends the delete for the stored id; the negative button just closes
	 * the dialog, and other which values are ignored.
	 */
	private DialogInterface.OnClickListener delButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					del(id);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				default:
					break;
			}
		}
	};
}
