/*
 * Shows the signed-in user's own posts in a pull-to-refresh list and lets the user delete one.
 * Requests go through DataLoader to one handler, with this activity as the completion listener:
 * tag 1 carries a page of posts and tag 2 the reply to a delete. Paging state lives in
 * mCurrentPage. Refresh, resume and a successful delete reset it to 1, so the next page replaces
 * datas, while load-more increments it, so the page is appended. The shared datas list backs
 * BlogAdapter, and MultiStateView switches between loading, empty, error and content as replies
 * arrive.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.adapter.BlogAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.DRUserEntity;
import com.talnolin.loader.DataLoader;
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
 * 
 * @ClassName: MyNoteActivity
 * @Description: 我的美图
 */
public class MyNoteActivity extends BaseActivity implements OnRefreshListener, DataLoader.OnCompletedListener {
	private ActionBar mActionBar;
	private MultiStateView multistateview;
	private RefreshListView rlv;
	private BlogAdapter blogAdapter;
	/**
	 * Backing list given to BlogAdapter; it is cleared or appended in place, and the adapter is
	 * notified after each batch of changes.
	 */
	private ArrayList<BlogEntity> datas = new ArrayList<BlogEntity>();
	/**
	 * Scratch holders that LoaderData reuses while it builds each sample entry.
	 */
	private BlogEntity blog;
	private ArrayList<String> imgUrls;
	// 总页数
	public int mPageCount;
	// 当前页数
	public int mCurrentPage = 1;
	// 每页容量
	public int mPageSize = 10;
	/**
	 * Sent as currentUserId in list requests; it stays "0" when no user was signed in when
	 * initWidget ran.
	 */
	private String currentUserId = "0";
	@Override
	public void initWidget() {
		this.setContentView(R.layout.activity_blog);
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setDisplayLeftViewEnabled(true);
		mActionBar.setDisplayRightViewEnabled(false);
		mActionBar.setTitle("我的美图");

		// From API 19 the status bar is made translucent, so the action bar is padded down by the
		// status bar height to keep its content below it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int height = Utils.getStatusHeight(this);
			mActionBar.setPadding(0, height, 0, 0);
		}
		multistateview = (MultiStateView) findViewById(R.id.multiStateView);
		multistateview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap retries only from EMPTY or ERROR; LOADING is shown before onRefresh
				// requests page 1 again.
				if (multistateview.getViewState() == MultiStateView.ViewState.EMPTY || multistateview.getViewState() == MultiStateView.ViewState.ERROR) {
					multistateview.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});
		rlv = (RefreshListView) findViewById(R.id.refresh_listview);
		blogAdapter = new BlogAdapter(this, datas);
		blogAdapter.setOnDelListener(new BlogAdapter.OnDelListener() {
			
			@Override
			public void onDel(int position) {
				// Showing the dialog returns at once, and id is stored right after; it is read
				// only when the positive button is pressed, so it holds the thread id of the row
				// tapped last.
				Util.showAlertDialog(MyNoteActivity.this, "提示", "确定要删除吗？", "确定", delButtonClickListener, "取消", delButtonClickListener);
				id = datas.get(position).getId();
			}
		});
		rlv.setAdapter(blogAdapter);
		rlv.setOnRefreshListener(this);
		// The list ends up showing this animation wrapper around blogAdapter; this setAdapter call
		// replaces the earlier one.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(this.blogAdapter);
		animAdapter.setAbsListView(rlv);
		rlv.setAdapter(animAdapter);
		if(GlobalParameter.mCurrentUser != null){
			currentUserId = GlobalParameter.mCurrentUser.getPhoneNumber();
		}
	}
	
	// 删除确认对话框：确定则删除当前选中的帖子
	private DialogInterface.OnClickListener delButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// One listener serves both buttons: positive dismisses and sends the delete for id,
			// negative only dismisses, and other buttons do nothing.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				del(id);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on first display and on every return, so page 1 is requested each time and
		// its reply replaces the list.
		mCurrentPage = 1;
		loadData();
	}
	/**
	 * Thread id of the row whose delete was tapped; the adapter's delete callback sets it and the
	 * confirm button consumes it.
	 */
	private int id;
	/**
	 * Posts calltype 9 with the user's phone number and the thread id, and the reply comes back to
	 * onCompletedSucceed under tag 2. Example: thread 42 gives a jsonParm whose threadId is the
	 * bare number 42.
	 */
	private void del(int id){
		DataLoader mDataLoader = new DataLoader(this, 2, "http://203.0.113.10:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "9");
		params.addQueryStringParameter("jsonParm", "{\"currentUserId\":\"" + GlobalParameter.mCurrentUser.getPhoneNumber() + "\",\"threadId\":" + id + "}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	
	
	/**
	 * Appends five fixed sample posts, each with one to five image URLs and a body cut by
	 * Utils.subString. It then notifies the adapter and shows CONTENT because datas is no longer
	 * empty.
	 */
	private void LoaderData() {
		blog = new BlogEntity();
		
		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg");
		blog.setNickName("旅途随行");
		blog.setTime("2小时前");
		blog.setBlogNote(Utils.subString(getResources().getString(R.string.string_blog_text)));
		blog.setDistrictText("贵阳.贵安新区");
		blog.setGoodNumber(16);
		blog.setCommentNumber(23);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://www.wccdaily.com.cn/hxdsb/20140808/22d8cef2f49f5535c87764891238191d.jpg");
		imgUrls.add("http://pic9.nipic.com/20100914/2966190_135456773285_2.jpg");
		imgUrls.add("http://img4.imgtn.bdimg.com/it/u=1427387483,1890082505&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);

		datas.add(blog);
		blog = new BlogEntity();
		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg");
		blog.setNickName("旅途随行");
		blog.setTime("一天前");
		blog.setBlogNote(Utils.subString(getResources().getString(R.string.string_blog_text2)));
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

		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg");
		blog.setNickName("旅途随行");
		blog.setTime("5小时前");
		blog.setBlogNote(Utils.subString(getResources().getString(R.string.string_blog_text3)));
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

		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg");
		blog.setNickName("旅途随行");
		blog.setTime("刚刚");
		blog.setBlogNote(Utils.subString(getResources().getString(R.string.string_blog_text4)));
		blog.setDistrictText("贵阳.枣山路");
		blog.setGoodNumber(72);
		blog.setCommentNumber(18);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://img1.imgtn.bdimg.com/it/u=1935736844,2542160793&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);

		blog = new BlogEntity();
		blog.setImgHead("http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg");
		blog.setNickName("旅途随行");
		blog.setTime("3小时前");
		blog.setBlogNote(Utils.subString(getResources().getString(R.string.string_blog_text5)));
		blog.setDistrictText("贵阳市.西郊");
		blog.setGoodNumber(31);
		blog.setCommentNumber(5);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://m.tuniucdn.com/filebroker/cdn/olb/fe/c8/fec8b3aa0d2695b19a28c3f4655796a3_w755_h0_c0_t0.jpg");
		imgUrls.add("http://img1.imgtn.bdimg.com/it/u=487443316,550578423&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		blogAdapter.notifyDataSetChanged();
		if (datas.size() == 0 || datas == null) {
			multistateview.setViewState(MultiStateView.ViewState.EMPTY);
		}else{
			multistateview.setViewState(MultiStateView.ViewState.CONTENT);
		}
	}

	/**
	 * With no signed-in user nothing is requested, and the view state is left as it is.
	 */
	private void loadData() {
		if (GlobalParameter.mCurrentUser == null) {
			return;
		}
		DataLoader mDataLoader = new DataLoader(this, 1, "http://203.0.113.10:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "2");
		// Example: after one load-more with the default size, the JSON carries pageSize 10 and
		// pageIndex 2.
		params.addQueryStringParameter("jsonParm", "{\"userId\":" + GlobalParameter.mCurrentUser.getPhoneNumber() + ",\"pageSize\":" + mPageSize + ",\"pageIndex\":" + mCurrentPage + ",\"currentUserId\":\""+currentUserId+"\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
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
		loadData();
	}

	@Override
	public void onLoadMoring() {
		// The page number is advanced before the request, so a reply for page 2 or later is
		// appended and does not replace datas.
		mCurrentPage += 1;
		loadData();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Tag 1 is a page of posts from loadData and tag 2 the reply to del; other tags are
		// ignored.
		switch (id) {
		case 1:
			try {
				// Clearing happens before parsing, so on page 1 the old rows are dropped even if
				// the reply then fails to parse.
				if (mCurrentPage == 1) {
					datas.clear();
				}
				JSONObject jo_result = new JSONObject(result);
				// refresh is the server's success flag; when it is missing or false, EMPTY is
				// shown with a failure toast.
				if (jo_result.optBoolean("refresh")) {
					JSONArray ja = jo_result.optJSONArray("result");
					if (mCurrentPage == 1) {
						// An empty first page shows EMPTY and leaves the switch through break. The
						// refresh indicator is stopped here because the call after the if/else is
						// skipped.
						if (ja.length() == 0) {
							multistateview.setViewState(MultiStateView.ViewState.EMPTY);
							rlv.onRefreshFinish();
							break;
						} else {
							multistateview.setViewState(MultiStateView.ViewState.CONTENT);
						}
					}
					// On later pages an empty array means there are no more posts, and only a
					// toast is shown.
					if (ja.length() > 0) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.optJSONObject(i);
							BlogEntity blog = new BlogEntity();
							// The body arrives URL-encoded; the one-argument URLDecoder.decode
							// uses the platform default charset.
							blog.setBlogNote(URLDecoder.decode(jo.optString("Body")));
							blog.setId(jo.optInt("id"));
							blog.setNickName(jo.optString("Author"));
							// Avatar and image URLs go through Utils.encoderUrl before the adapter
							// gets them.
							blog.setImgHead(Utils.encoderUrl(jo.optString("AvatarUrl")));
							blog.setCommentNumber(jo.optInt("ReplyCount"));
							blog.setTime(jo.optString("DateCreated"));
							blog.setDistrictText(jo.optString("Location"));
							blog.setLongitude(jo.optString("Longitude"));
							blog.setLatitude(jo.optString("Latitude"));
							blog.setGoodNumber(jo.optInt("PraiseCount"));
							blog.setForwardedCount(jo.optInt("ForwardedCount"));
							blog.setIsPraised(jo.optBoolean("IsPraised"));

							// The author is also attached as a user object; Author fills both the
							// post's nickname and the user's display name.
							DRUserEntity user = new DRUserEntity();
							user.setDisplayName(jo.optString("Author"));
							user.setId(jo.optString("UserID"));
							user.setAvatarUrl(jo.optString("AvatarUrl"));
							user.setUserName(jo.optString("UserName"));
							blog.setUser(user);
							
							JSONArray imgs = jo.optJSONArray("Imgs");
							// If there is no Imgs array, or it is empty, setImgUrls is not called
							// and the entity keeps its default.
							if (null != imgs && imgs.length() > 0) {
								ArrayList<String> imgUrls = new ArrayList<String>();
								for (int j = 0; j < imgs.length(); j++) {
									imgUrls.add(Utils.encoderUrl(imgs.optJSONObject(j).optString("url")));
								}
								blog.setImgUrls(imgUrls);
							}
							datas.add(blog);
						}
						blogAdapter.notifyDataSetChanged();
						multistateview.setViewState(MultiStateView.ViewState.CONTENT);
					} else {
						Toast.makeText(this, "已经到底了~", Toast.LENGTH_SHORT).show();
					}
				} else {
					multistateview.setViewState(MultiStateView.ViewState.EMPTY);
					Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				rlv.onRefreshFinish();

			} catch (JSONException e) {
				// Malformed JSON stops the refresh indicator and shows ERROR; a tap on the state
				// view then retries.
				e.printStackTrace();
				rlv.onRefreshFinish();
				multistateview.setViewState(MultiStateView.ViewState.ERROR);
			}
			break;
		case 2:
			try {
				JSONObject jo_result = new JSONObject(result);
				// A successful delete reloads page 1 so the removed post leaves the list; a false
				// flag or bad JSON leaves the screen unchanged.
				if (jo_result.optBoolean("refresh")) {
					mCurrentPage = 1;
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
	public void onCompletedFailed(int id, String message) {
	}

}
