/*
 * Shows the signed-in user's saved items as a paged, pull-to-refresh list whose kind is fixed by
 * mType. Saved places come from the collect-list endpoint as FavoritesEntity rows, while TYPE_FOOT
 * loads the user's foot posts as FootEntity rows with nested shows and comments. loadData requests
 * the current page, prepareData parses the reply into mDataList, and setListAdapter picks the
 * matching adapter and click routing. For foot posts, editing downloads every image on a
 * background thread, and the handler counts finished downloads before opening the publish screen;
 * deleting asks for confirmation, keeps the code, then posts a delete request.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.CollectAdapter;
import com.talnolin.adapter.FootAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.entity.FavoritesEntity;
import com.talnolin.entity.FootCommentEntity;
import com.talnolin.entity.FootEntity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.EntertainmentDetailActivity;
import com.talnolin.travel.FoodDetailActivity;
import com.talnolin.travel.FootDetailActivity;
import com.talnolin.travel.HotelDetailActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.PublishFootActivity;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.travel.SpecialtyDetailActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MultiStateView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type comes in through the constructor and is also kept in the arguments, so a fragment that
 * the system re-creates through the no-argument constructor gets it back.
 */
@SuppressLint("ValidFragment")
public class MyCollectListFragment extends RefreshListFragment {

	/**
	 * Loader id for page requests; del uses id 2 so the two kinds of request carry different ids.
	 */
	private static final int LOAD_SCENIC_LIST_ID = 1;
	/**
	 * App-side kinds; loadData maps some of them to a different server Type value, so these
	 * numbers are not sent as they are.
	 */
	public static final int TYPE_SCENIC = 1;
	public static final int TYPE_HOTEL = 2;
	public static final int TYPE_RESTAURANT = 3;
	public static final int TYPE_ENTERTAINMENT = 5;
	public static final int TYPE_SHOP = 6;
	public static final int TYPE_FOOT = 7;
	public static final int TYPE_LINE = 8;
	private Context mContext;
	private int mType;
	private ProgressDialog mProgressDialog;
	/**
	 * Finished downloads for the current edit; reset to 0 in onEdit and compared with imgNum by
	 * mHandler.
	 */
	private int num;
	/**
	 * Last post tapped or chosen for edit; shared by the click listener, onEdit and mHandler.
	 */
	private FootEntity foot;
	/**
	 * Code of the post awaiting delete confirmation, read later by delButtonClickListener.
	 */
	private String code;
	/**
	 * Total images in the edited post's shows, counted on the main thread before any download
	 * starts.
	 */
	private int imgNum;

	// Counts finished image downloads; opens the editor once all are done
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				num++;
				if (num == imgNum) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if(foot != null) {
						Intent intent = new Intent(mContext,
								PublishFootActivity.class);
						intent.putExtra("code", foot.getCode());
						intent.putExtra("showList", foot.getShowlist());
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
			;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mType = getArguments().getInt("type");
	}

	public MyCollectListFragment() {
	}

	/**
	 * mType is set here and again from the arguments in onAttach. It selects the endpoint, the
	 * parser and the adapter for this fragment's lifetime.
	 */
	public MyCollectListFragment(int type) {
		this.mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void newDataLoader() {

	}

	@Override
	protected void loadData() {
		// Foot posts go to a GET endpoint that takes paging as a JSON string, e.g. page size 10
		// and page 2 give {"Page":{"PageSize":10,"PageIndex":2}}.
		if(mType == TYPE_FOOT) {
			mDataLoader = new DataLoader(mContext, LOAD_SCENIC_LIST_ID,
					"http://203.0.113.10:8082/Api/Foot/GetList",
					HttpRequest.HttpMethod.GET);
			mDataLoader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId()+"");
			params.addQueryStringParameter("conditionParams", "{\"Page\":{\"PageSize\":"+mPageSize+",\"PageIndex\":"+mCurrentPage+"}}");
			params.addQueryStringParameter("type", "2");
			mDataLoader.setRequestParams(params);
			mDataLoader.startLoading();
		} else {
			mDataLoader = new DataLoader(mContext, LOAD_SCENIC_LIST_ID,
					"http://203.0.113.10:8082/Api/User/GetCollectList", HttpRequest.HttpMethod.POST);
			mDataLoader.setOnCompletedListerner(this);
			String type = "";
			if (mType == TYPE_SCENIC) {
				type = "7";
			} else if (mType == TYPE_HOTEL) {
				type = "1";
			} else if (mType == TYPE_ENTERTAINMENT) {
				type = "5";
			} else if (mType == TYPE_LINE) {
				type = "2";
			}

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId()+"");
			params.addQueryStringParameter("Type", type);
			params.addQueryStringParameter("PageIndex", mCurrentPage + "");
			params.addQueryStringParameter("PageSize", mPageSize + "");
			mDataLoader.setRequestParams(params);
			mDataLoader.startLoading();
		}
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			if (mCurrentPage == 1) {
				mDataList.clear();
			}

			if (mType != TYPE_FOOT) {
				JSONArray json_list = jsonObject.getJSONArray("results");

				// mPageCount becomes 1 when a page has rows and 0 when it is empty; it holds no
				// real page count.
				if (json_list.length() > 0) {
					mPageCount = 1;
					for (int i = 0; i < json_list.length(); i++) {
						FavoritesEntity scenic = new FavoritesEntity();
						JSONObject scenic_object = json_list.getJSONObject(i);
						scenic.setCode(scenic_object.getString("Code"));
						scenic.setCnName(scenic_object.getString("CnName"));
						scenic.setAddress(scenic_object.getString("Address"));
						scenic.setLikeCount("0");

						// optJSONObject returns null when GetImage is absent, and the row then
						// gets an empty image path.
						JSONObject image = scenic_object.optJSONObject("GetImage");
						if(image != null) {
							scenic.setImgPath(Utils.encoderUrl(image.getString("SmallImageFrontUrl")));
						} else {
							scenic.setImgPath("");
						}
						mDataList.add(scenic);
					}
				} else {
					mPageCount = 0;
				}
			} else {
				prepareFootData(jsonObject);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		// The adapter follows mType: CollectAdapter with per-type detail screens, or the foot
		// adapter built in setFootListAdapter.
		if (mType != TYPE_FOOT) {
			mAdapter = new CollectAdapter(mContext, mDataList, mType);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					FavoritesEntity favorite = (FavoritesEntity) parent
							.getItemAtPosition(position);
					// A null row, such as a header or footer position, ends the click without any
					// action.
					if (favorite == null) {
						return;
					}
					switch (mType) {
					case TYPE_SCENIC:
						Intent scenicIntent = new Intent(mContext,
								ScenicDetailActivity.class);
						scenicIntent.putExtra("code", favorite.getCode());
						startActivity(scenicIntent);
						break;
					case TYPE_HOTEL:
						Intent hotelIntent = new Intent(mContext,
								HotelDetailActivity.class);
						hotelIntent.putExtra("code", favorite.getCode());
						// The hotel screen gets a one-night stay: start is now and end is now plus
						// 86400000 ms, exactly one day.
						hotelIntent.putExtra("start_time", Utils.getTime(System.currentTimeMillis()));
						hotelIntent.putExtra("end_time", Utils.getTime(System.currentTimeMillis()+86400000));
						startActivity(hotelIntent);
						break;
					case TYPE_RESTAURANT:
						Intent foodIntent = new Intent(mContext,
								FoodDetailActivity.class);
						foodIntent.putExtra("code", favorite.getCode());
						startActivity(foodIntent);
						break;
					case TYPE_SHOP:
						Intent shoppingIntent = new Intent(mContext,
								SpecialtyDetailActivity.class);
						shoppingIntent.putExtra("code", favorite.getCode());
						startActivity(shoppingIntent);
						break;
					case TYPE_ENTERTAINMENT:
						Intent entertainmentIntent = new Intent(mContext,
								EntertainmentDetailActivity.class);
						entertainmentIntent.putExtra("code", favorite.getCode());
						startActivity(entertainmentIntent);
						break;
					default:
						break;
					}
				}
			});
		} else {
			setFootListAdapter();
		}
	}

	/**
	 * Uses the org.json opt getters, so missing fields give "", 0, false or NaN rather than
	 * throwing. Unlike the place path, this method also sets the view state and ends the refresh
	 * itself.
	 */
	private void prepareFootData(JSONObject jsonObject) {
		JSONArray ja = jsonObject.optJSONArray("results");
		if(ja != null && ja.length() != 0) {
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			for(int i = 0; i < ja.length(); i++) {
				JSONObject foot_jo = ja.optJSONObject(i);
				FootEntity foot = new FootEntity();
				foot.setCode(foot_jo.optString("Code"));
				foot.setTilte(foot_jo.optString("Title"));
				foot.setUserId(foot_jo.optString("UserID"));
				foot.setNickName(foot_jo.optString("NickName"));
				foot.setSex(foot_jo.optBoolean("Sex"));
				foot.setUserAvatar(foot_jo.optString("GetUserAvatar"));
				foot.setPhoneNumber(foot_jo.optString("PhoneNumber"));
				foot.setCreateTime(foot_jo.optString("CreateTime"));
				foot.setModifyTime(foot_jo.optString("ModifyTime"));
				foot.setStatus(foot_jo.optInt("Status"));
				foot.setTop(foot_jo.optBoolean("IsTop"));
				foot.setDelete(foot_jo.optBoolean("IsDelete"));
				foot.setIsLike(foot_jo.optInt("IsLike"));
				foot.setLikeCount(foot_jo.optInt("LikeCount"));
				foot.setIsCollection(foot_jo.optInt("IsCollection"));
				foot.setCollectionCount(foot_jo.optInt("CollectionCount"));

				JSONArray ja_show = foot_jo.optJSONArray("GetShowList");
				ArrayList<FootShowEntity> showlist = new ArrayList<FootShowEntity>();
				// A missing GetShowList leaves the post with an empty show list, since the null
				// check is part of the loop condition.
				for(int j=0; ja_show != null && j<ja_show.length(); j++) {
					JSONObject show_jo = ja_show.optJSONObject(j);
					FootShowEntity show = new FootShowEntity();
					show.setCode(show_jo.optString("Code"));
					show.setThemeCode(show_jo.optString("ThemeCode"));
					show.setContent(show_jo.optString("Content"));
					show.setAddress(show_jo.optString("Address"));
					show.setCreateTime(show_jo.optString("CreateTime"));
					show.setModifyTime(show_jo.optString("ModifyTime"));
					show.setLongitude(show_jo.optDouble("Longitude"));
					show.setLatitude(show_jo.optDouble("Latitude"));
					show.setSort(show_jo.optInt("Sort"));
					show.setStatus(show_jo.optInt("Status"));
					show.setIsDelete(show_jo.optInt("IsDelete"));

					// get imageList
					JSONObject image = show_jo.optJSONObject("GetImage");
					ArrayList<String> imageList = new ArrayList<String>();
					if(image != null) {
						JSONArray ja_image = image.optJSONArray("ImageList");
						// Only MiddleImgSrc is kept from each image, in server order; onEdit later
						// saves files by this position.
						for(int m=0; ja_image != null && m<ja_image.length(); m++) {
							imageList.add(ja_image.optJSONObject(m).optString("MiddleImgSrc"));
						}
						show.setImageList(imageList);
					}
					showlist.add(show);
				}
				foot.setShowlist(showlist);

				// get commentList
				JSONArray ja_comment = foot_jo.optJSONArray("GetCommentList");
				ArrayList<FootCommentEntity> commentList = new ArrayList<FootCommentEntity>();
				for(int j=0; ja_comment != null && j<ja_comment.length(); j++) {
					JSONObject comment_jo = ja_comment.optJSONObject(j);
					FootCommentEntity comment = new FootCommentEntity();
					comment.setCode(comment_jo.optString("Code"));
					comment.setThemeCode(comment_jo.optString("ThemeCode"));
					comment.setUserID(comment_jo.optString("UserID"));
					comment.setNickName(comment_jo.optString("NickName"));
					comment.setContent(comment_jo.optString("Content"));
					comment.setCreateTime(comment_jo.optString("CreateTime"));
					comment.setStatus(comment_jo.optInt("Status"));
					comment.setIsDelete(comment_jo.optInt("IsDelete"));
					commentList.add(comment);
				}
				foot.setCommentlist(commentList);
				mDataList.add(foot);
			}
		} else if (mCurrentPage == 1) {
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		} else {
			Toast.makeText(mContext, "没有更多了~", Toast.LENGTH_SHORT).show();
		}
		// Runs on every outcome, so the list redraws and the pull-to-refresh indicator stops even
		// when nothing was added.
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshFinish();
	}

	private void setFootListAdapter() {
		// mAdapter stays the FootAdapter for notifyDataSetChanged and the listener casts below,
		// while the list view finally shows the animated wrapper set at the end of this method.
		mAdapter = new FootAdapter(mContext, mDataList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped post is stored in the shared field, the same field that onEdit and
				// mHandler read.
				foot = (FootEntity) parent.getItemAtPosition(position);
				if(foot != null) {
					Intent intent = new Intent(mContext, FootDetailActivity.class);
					intent.putExtra("code", foot.getCode());
					intent.putExtra("imghead", foot.getUserAvatar());
					intent.putExtra("phoneNumber", foot.getPhoneNumber());
					intent.putExtra("index", 2);
					startActivity(intent);
				}
			}
		});

		((FootAdapter)mAdapter).setOnDelListener(new FootAdapter.OnDelListener() {
			@Override
			public void onDel(int position) {
				// Without a current user the delete becomes a login prompt. Otherwise code is
				// stored right after the dialog is shown, and the button click comes later on the
				// main thread, so del sees this position's code.
				if(GlobalParameter.mCurrentUser != null) {
					Util.showAlertDialog(mContext, "提示", "确定要删除吗？", "确定", delButtonClickListener, "取消", delButtonClickListener);
					code = ((FootEntity) mDataList.get(position)).getCode();
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});

		((FootAdapter)mAdapter).setOnEditListener(new FootAdapter.OnEditListener() {
			@Override
			public void onEdit(int position) {
				// Empties the image folder first, so it holds only the files for the post being
				// edited.
				File f = new File(Constant.FOOT_IMAGES_DIR);
				if(!f.exists() && !f.isDirectory()) {
					f.mkdirs();
				}

				File[] files = f.listFiles();
				for(File file : files) {
					file.delete();
				}

				foot = (FootEntity) mDataList.get(position);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = ProgressDialog.show(mContext, "加载中", true, false, null);

				final ArrayList<FootShowEntity> showList = foot.getShowlist();
				// Both counters are reset before counting, so messages from an earlier edit start
				// again from zero.
				num = 0;
				imgNum = 0;
				for(int i=0; i<showList.size(); i++) {
					FootShowEntity show = showList.get(i);
					ArrayList<String> imageList = show.getImageList();
					for(int j=0; j<imageList.size(); j++) {
						imgNum++;
					}
				}

				// With no images no message would ever arrive, so the editor opens at once instead
				// of waiting on mHandler.
				if (imgNum == 0) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Intent intent = new Intent(mContext, PublishFootActivity.class);
					intent.putExtra("code", foot.getCode());
					intent.putExtra("showList", foot.getShowlist());
					startActivity(intent);
					return;
				}

				// Downloads run one after another on a single thread. File names follow show and
				// image position from 1, e.g. show index 0, image index 1 gives site_1_2.jpg.
				new Thread() {
					@Override
					public void run() {
						for(int i=0; i<showList.size(); i++) {
							FootShowEntity show = showList.get(i);
							ArrayList<String> imageList = show.getImageList();
							for(int j=0; j<imageList.size(); j++) {
								String path = Constant.FOOT_IMAGES_DIR + "/site_" + (i+1) + "_" + (j+1) + ".jpg";
								downloadImage(imageList.get(j), path);
							}

						}
					}
				}.start();
			}
		});

		((FootAdapter)mAdapter).setOnCancleCollectListener(new FootAdapter.OnCancleCollectListener() {
			@Override
			public void onCancleCollect() {
				// Removing a saved post reloads the list from the server instead of changing
				// mDataList locally.
				onRefresh();
			}
		});

		// The animation adapter wraps mAdapter and replaces the adapter set earlier on the list
		// view.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
	}

	/**
	 * Runs on the download thread. Storage state is only logged and never stops the download; the
	 * parent folder is taken from the text before the last slash and created if needed.
	 */
	public void downloadImage(String imageUrl, String path) {

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TAG", "monted sdcard");
		} else {
			Log.d("TAG", "has no sdcard");
		}
		File tempDir = new File(path.substring(0, path.lastIndexOf("/")));
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(imageUrl);
			con = (HttpURLConnection) url.openConnection();
			// Waits up to 5 seconds to connect and 15 seconds between reads; a timeout ends up in
			// the catch below.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(15 * 1000);
			con.getResponseCode();
			bis = new BufferedInputStream(con.getInputStream());
			File imageFile = new File(path);
			FileOutputStream fos = new FileOutputStream(imageFile);
			bos = new BufferedOutputStream(fos);
			byte[] b = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((length = bis.read(b)) != -1) {
				bos.write(b, 0, length);
				bos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Every attempt counts as finished, even a failed one
			try {
				mHandler.sendEmptyMessage(0);
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by both dialog buttons and chosen by which: only the positive button sends del with
	 * the stored code.
	 */
	private DialogInterface.OnClickListener delButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:// "确定"
					dialog.dismiss();
					del(code);
					break;

				case DialogInterface.BUTTON_NEGATIVE:// "取消"
					dialog.dismiss();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Uses a local loader with id 2, separate from the list loader field; its reply goes to the
	 * same completion listener as page loads.
	 */
	private void del(String code) {
		DataLoader mDataLoader = new DataLoader(mContext, 2,
				"http://203.0.113.10:8082/Api/Foot/Delete",
				HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Code", code);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId()+"");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
}
