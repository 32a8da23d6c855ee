/*
 * Shows a pull-to-refresh list of blog posts that are loaded page by page from a web handler. Each
 * request goes through a new DataLoader, which reports back to onCompletedSucceed. That method
 * parses the JSON into BlogEntity items in the shared datas list and refreshes the adapter. It
 * also switches the MultiStateView between its LOADING, EMPTY, ERROR and CONTENT states. Pull-down
 * resets mCurrentPage to 1 and clears the list. Pull-up advances the page and appends to the list.
 * Tapping a row opens the detail screen with that entity.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.DRUserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.BlogDetailActivity;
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

public class BlogFragment extends Fragment implements OnRefreshListener,DataLoader.OnCompletedListener {
	private Context mContext;
	private ActionBar mActionBar;
	private BlogEntity blog;
	private BlogAdapter blogAdapter;
	private MultiStateView multistateview;
	private RefreshListView rlv;
	/**
	 * Backing list shared by reference with BlogAdapter; every change to it must be followed by
	 * blogAdapter.notifyDataSetChanged() before the list shows it.
	 */
	private ArrayList<BlogEntity> datas = new ArrayList<BlogEntity>();
	private ArrayList<String> imgUrls;
	/**
	 * Always starts at 1, and loadData sends it as pageIndex; onRefresh resets it, onLoadMoring
	 * raises it, and a failed later page lowers it again.
	 */
	public int mCurrentPage = 1;// 当前页号
	public int mPageSize = 10; // 每页的条数
	public int mPageCount;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_blog, null);
		mActionBar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionBar.setDisplayLeftViewEnabled(true);
		mActionBar.setDisplayRightViewEnabled(false);
        mActionBar.setLeftImage(mContext.getResources().getDrawable(R.drawable.menu));
        mActionBar.setLeftText("");
		mActionBar.setTitle("我秀我景");
		// The host activity must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		mActionBar.setLeftViewOnClickListener((View.OnClickListener) mContext);
		// On API 19 and later the action bar is padded at the top by the status bar height, so its
		// content starts below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			int height = Utils.getStatusHeight(mContext);
			mActionBar.setPadding(0, height, 0, 0);
		}
		
		// 为MultiStateView设置点中状态监听
		multistateview = (MultiStateView) view.findViewById(R.id.multiStateView);
		multistateview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only EMPTY or ERROR triggers a reload; clicks while LOADING or showing CONTENT
				// do nothing.
				if (multistateview.getViewState() == MultiStateView.ViewState.EMPTY
						|| multistateview.getViewState() == MultiStateView.ViewState.ERROR) {
					// 重新请求加载数据
					multistateview.setViewState(MultiStateView.ViewState.LOADING);
					// Goes through onRefresh so the page counter is reset to 1 and the old items
					// are cleared when the reply arrives.
					onRefresh();
				}
			}
		});
		
		// 下拉刷新
		rlv = (RefreshListView) view.findViewById(R.id.refresh_listview);
		// The adapter holds the same datas list that onCompletedSucceed fills, so no list is
		// handed over after a load.
		blogAdapter = new BlogAdapter(mContext, datas);
		rlv.setAdapter(blogAdapter);
		rlv.setOnRefreshListener(this);
		rlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position,  
	                long id) {  
	        	// Subtracts one because the first data row is reported at position 1 by this list
	        	// view; e.g. tapping the third post gives position 3 and datas index 2.
	        	BlogEntity blog = (BlogEntity) datas.get(position-1);
	            startActivity(new Intent(mContext, BlogDetailActivity.class).putExtra("blog", blog));
	        }
     }); 
		// Wraps the adapter so rows swing in from the bottom; the wrapper replaces blogAdapter as
		// the list's adapter.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(blogAdapter);
		animAdapter.setAbsListView(rlv);//定义执行动画的是listview
		rlv.setAdapter(animAdapter);

		// The first request runs as soon as the view exists, with mCurrentPage at its initial
		// value of 1.
		loadData();
		return view;
	}

	/**
	 * 模拟加载数据
	 */
	private void LoaderData() {
		// Fills the list with six fixed sample posts instead of requesting them, then sets EMPTY
		// or CONTENT from the resulting size.
		datas.clear();
		blog = new BlogEntity();
		blog.setImgHead("http://img5.imgtn.bdimg.com/it/u=3840552913,838116434&fm=11&gp=0.jpg");
		blog.setNickName("一块去旅行");
		blog.setTime("2小时前");
		blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text)));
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
		blog.setImgHead("http://img0.imgtn.bdimg.com/it/u=3184810015,1815033657&fm=21&gp=0.jpg");
		blog.setNickName("爱走不走");
		blog.setTime("3分钟前");
		blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text1)));
		blog.setDistrictText("湖北.十堰市");
		blog.setGoodNumber(25);
		blog.setCommentNumber(12);
		imgUrls = new ArrayList<String>();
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
		blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text2)));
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
		blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text3)));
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
		blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text4)));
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
		blog.setBlogNote(Utils.subString(mContext.getResources().getString(R.string.string_blog_text5)));
		blog.setDistrictText("贵阳市.西郊");
		blog.setGoodNumber(31);
		blog.setCommentNumber(5);
		imgUrls = new ArrayList<String>();
		imgUrls.add("http://m.tuniucdn.com/filebroker/cdn/olb/fe/c8/fec8b3aa0d2695b19a28c3f4655796a3_w755_h0_c0_t0.jpg");
		imgUrls.add("http://img1.imgtn.bdimg.com/it/u=487443316,550578423&fm=21&gp=0.jpg");
		blog.setImgUrls(imgUrls);
		datas.add(blog);
		
		blogAdapter.notifyDataSetChanged();
		if(datas.size()==0||datas==null){
		    multistateview.setViewState(MultiStateView.ViewState.EMPTY);	
		}else{
			multistateview.setViewState(MultiStateView.ViewState.CONTENT);	
		}
	}
	
	/**
	 * 请求后台微博数据
	 */
	private void loadData() {
		// Loader id 1 is the value that onCompletedSucceed switches on; a different id would be
		// ignored by its default branch.
		DataLoader mDataLoader = new DataLoader(mContext, 1,
				"http://203.0.113.10:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "2");
	    // The paging JSON is built by string concatenation; with mPageSize 10 and mCurrentPage 3
	    // it sends {"userId":0,"pageSize":10,"pageIndex":3}.
	    params.addQueryStringParameter("jsonParm","{\"userId\":0,\"pageSize\":"+mPageSize+",\"pageIndex\":"+mCurrentPage+"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
     //下拉刷新
	@Override
	public void onRefresh() {
		// Page 1 makes onCompletedSucceed clear datas before adding the reply's items.
		mCurrentPage = 1;
		loadData();
	}
     //上拉加载
	@Override
	public void onLoadMoring() {
		// The counter is raised before the request; if the reply's refresh flag is false,
		// onCompletedSucceed lowers it back.
		mCurrentPage++;
		loadData();
	}
    //数据加载返回
	@Override
	public void onCompletedSucceed(int id, String result) {
        // Dispatches on the loader id given in loadData.
        switch (id) {
		case 1:
		 JSONObject jo_result;
            try {
            	// Clearing happens before parsing, so a first page that then fails to parse leaves
            	// the list empty rather than stale.
            	if (mCurrentPage == 1) {
					datas.clear();
				}
				jo_result = new JSONObject(result);
				// A false or missing "refresh" flag shows a failure toast, and EMPTY on page 1.
				// On a later page the loaded items stay and the page number goes back.
				if (jo_result.optBoolean("refresh")) {
	                JSONArray ja = jo_result.optJSONArray("result");
                	if(mCurrentPage==1){
	                	// An empty first page shows EMPTY.
	                	if(ja.length() == 0){
	            		   multistateview.setViewState(MultiStateView.ViewState.EMPTY);
	            		   // This break leaves the whole switch, so the refresh is finished here
	            		   // before leaving.
	            		   rlv.onRefreshFinish();
	            		   break;
	            		}else{
	            		   multistateview.setViewState(MultiStateView.ViewState.CONTENT);
	            		}
                	}
					// On a later page an empty array shows the "reached the end" toast and leaves
					// the loaded items as they are.
					if (ja.length() > 0) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.optJSONObject(i);
							BlogEntity blog = new BlogEntity();
							// Body is URL-decoded before display; the opt* calls return "", 0 or
							// false for missing keys instead of throwing.
							blog.setBlogNote(URLDecoder.decode(jo.optString("Body")));//微博正文
							blog.setId(jo.optInt("id")); //微博编号
							blog.setNickName(jo.optString("Author")); //作者昵称
							blog.setImgHead(jo.optString("AvatarUrl"));//头像地址
							blog.setCommentNumber(jo.optInt("ReplyCount")); //微博评论数
							blog.setTime(jo.optString("DateCreated")); // 说说发表时间
							blog.setDistrictText(jo.optString("Location")); //微博发表地址
							blog.setLongitude(jo.optString("Longitude")); //地址经度
							blog.setLatitude(jo.optString("Latitude")); //地址纬度
							blog.setGoodNumber(jo.optInt("PraiseCount")); //点赞数
							blog.setForwardedCount(jo.optInt("ForwardedCount")); //转发数
							blog.setIsPraised(jo.optBoolean("IsPraised")); //是否点赞
							DRUserEntity user = new DRUserEntity(); //作者（BlogAdapter、BlogDetailActivity 用）
							user.setDisplayName(jo.optString("Author"));
							user.setId(jo.optString("UserID"));
							user.setAvatarUrl(jo.optString("AvatarUrl"));
							user.setUserName(jo.optString("UserName"));
							blog.setUser(user);
							JSONArray imgs=jo.optJSONArray("Imgs"); //图片数组
							// Posts with a missing or empty Imgs array get no image list set on
							// their entity.
							if(imgs!=null&&imgs.length()>0) {
							ArrayList<String> imgUrls = new ArrayList<String>();
							 for (int j = 0; j < imgs.length(); j++){
								 JSONObject jo_img =imgs.optJSONObject(j);
								 // Each image entry is an object whose "url" field holds the
								 // address.
								 imgUrls.add(jo_img.optString("url"));
							 }
							 blog.setImgUrls(imgUrls);
							}
							datas.add(blog);
						}
						
						// The new items are appended after any earlier pages, because datas was
						// cleared only for page 1.
						blogAdapter.notifyDataSetChanged();
						multistateview.setViewState(MultiStateView.ViewState.CONTENT);
					} else {
						Toast.makeText(mContext, "已经到底了~",Toast.LENGTH_SHORT).show();
					}
				} else {
					if (mCurrentPage == 1) {
						multistateview.setViewState(MultiStateView.ViewState.EMPTY);
					} else {
						mCurrentPage--;
					}
					Toast.makeText(mContext, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				// Ends the pull-to-refresh or load-more indicator on every path that gets this
				// far.
				rlv.onRefreshFinish();
			} catch (JSONException e) {
				e.printStackTrace();
				blogAdapter.notifyDataSetChanged();
				if (mCurrentPage == 1) {
					// ERROR appears only on page 1; on a later page the already loaded items stay
					// visible.
					multistateview.setViewState(MultiStateView.ViewState.ERROR);
				}
				rlv.onRefreshFinish();
			}
            break;
        default:
            break;
            }
	}

	@Override
	public void onCompletedFailed(int id, String result) {
		
	}
}
