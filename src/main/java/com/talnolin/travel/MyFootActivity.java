/*
 * Shows the logged-in user's footprint posts in a paged, pull-to-refresh list and lets the user
 * open, delete or edit each one. List requests go through DataLoader with request id 1 and deletes
 * with id 2. Both replies arrive in onCompletedSucceed, which either parses the JSON into
 * FootEntity objects or reloads page one after a delete. Editing empties the local image
 * directory, counts every image of the chosen post and downloads them on a background thread. Each
 * finished download posts message 0 to mHandler, which opens PublishFootActivity once the count is
 * reached. mCurrentPage is shared by the resume, refresh, load-more and delete paths, and decides
 * whether a reply replaces or extends the list.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.FootAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.entity.FootCommentEntity;
import com.talnolin.entity.FootEntity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's refresh listener and as the completion listener for every DataLoader it
 * starts, so only the request id tells list replies from delete replies.
 */
public class MyFootActivity extends BaseActivity implements OnRefreshListener,DataLoader.OnCompletedListener{
	/**
	 * Backs FootAdapter; it is cleared only when a page-one reply arrives, and later pages are
	 * appended to it.
	 */
	private ArrayList<FootEntity> datas = new ArrayList<FootEntity>();
	private FootAdapter blogAdapter;
	private RefreshListView rlv;
	private MultiStateView multistateview;
	/**
	 * mCurrentPage is the 1-based page index sent as PageIndex, and mPageSize is sent as PageSize.
	 */
	public int mCurrentPage = 1, mPageSize = 10,mPageCount;
	private ActionBar mActionBar;
	/**
	 * Keeps "0" unless a user is logged in when initWidget runs, in which case it becomes that
	 * user's phone number.
	 */
	private String currentUserId="0";
	/**
	 * Set in onDel to the code of the row chosen for deletion; del reads it once the dialog is
	 * confirmed.
	 */
	private String code;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the post last tapped or picked for editing; the handler reads it after all downloads
	 * finish.
	 */
	private FootEntity foot;
	private ArrayList<String> imgUrls;
	/**
	 * num counts finished downloads and imgNum the images expected; onEdit resets both before
	 * starting.
	 */
	private int num;
	private int imgNum;
	/**
	 * Download threads post here so that dismissing the dialog and starting the activity happen on
	 * the thread that created this Handler, not on the worker.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				num++;
				// Example: a post with 3 images gives imgNum 3, and the third message makes num 3
				// and opens the editor. With no images, onEdit sends one message and the imgNum==0
				// test opens it at once.
				if (imgNum==0 || num==imgNum) {
					
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					if (foot!=null) {

						Intent intent=new Intent(MyFootActivity.this, PublishFootActivity.class);
						intent.putExtra("code", foot.getCode());
						intent.putExtra("showList", foot.getShowlist());
						startActivity(intent);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_blog);
		
		mActionBar = (ActionBar)findViewById(R.id.actionbar);
		mActionBar.setDisplayLeftViewEnabled(true);
		mActionBar.setDisplayRightViewEnabled(true);
		mActionBar.setRightViewOnClickListener(this);
		mActionBar.setRightImage(R.drawable.add);
		mActionBar.setTitle("我的足迹");
		
		// From KitKat on the status bar is translucent, so the action bar is padded by the status
		// bar height to keep its contents below it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {  
	        Window window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
	        mActionBar.setPadding(0, Utils.getStatusHeight(MyFootActivity.this), 0, 0);
	    }
		
		multistateview = (MultiStateView)findViewById(R.id.multiStateView);
		multistateview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do something only in the empty or error state; they switch back to loading
				// and reload page one.
				if (multistateview.getViewState()==MultiStateView.ViewState.EMPTY||multistateview.getViewState()==MultiStateView.ViewState.ERROR) {
					multistateview.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
				
			}
		});
		
		rlv = (RefreshListView)findViewById(R.id.refresh_listview);
		blogAdapter = new FootAdapter(this, datas);
		rlv.setAdapter(blogAdapter);
		rlv.setOnRefreshListener(this);
		
		// 使用插件动画
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(blogAdapter);
		animAdapter.setAbsListView(rlv);
		rlv.setAdapter(animAdapter);
		
		if (GlobalParameter.mCurrentUser != null){
			currentUserId = GlobalParameter.mCurrentUser.getPhoneNumber();
		}
		rlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					foot = (FootEntity) parent.getItemAtPosition(position);
					if (foot!=null) {
						Intent intent=new Intent(MyFootActivity.this, FootDetailActivity.class);
						intent.putExtra("code", foot.getCode());
						intent.putExtra("imghead", foot.getUserAvatar());
						intent.putExtra("phoneNumber", foot.getPhoneNumber());
						intent.putExtra("index", 2);
						startActivity(intent);
					}
				
			}
		});
		blogAdapter.setOnDelListener(new FootAdapter.OnDelListener() {
			
			@Override
			public void onDel(int position) {
				if (GlobalParameter.mCurrentUser != null){
					Util.showAlertDialog(MyFootActivity.this, "提示", "确定要删除吗？", "确定", delButtonClickListener, "取消", delButtonClickListener);
					// The dialog does not block, so code is stored before the user can press a
					// button, and delButtonClickListener reads it.
					code = datas.get(position).getCode();
				}else{//not login in
					// A guest only gets the login screen; no dialog is shown and code is left
					// unchanged.
					startActivity(new Intent(MyFootActivity.this, LoginActivity.class));
				}
			}
		});
		blogAdapter.setOnEditListener(new FootAdapter.OnEditListener() {
			
			@Override
			public void onEdit(int position) {
				
				// Creates the image directory if needed and then empties it, so it ends up holding
				// only files downloaded for this post.
				File dir = new File(Constant.FOOT_IMAGES_DIR);
				if (!dir.exists()&&!dir.isDirectory()) {
					dir.mkdirs();
				}
				File[] files = dir.listFiles();
				for (File file:files) {
					file.delete();
				}
				
				
				foot=datas.get(position);
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// The dialog stays open until the handler counts the last download.
				mProgressDialog = ProgressDialog.show(MyFootActivity.this, "加载中", true, false, null);
				
				final ArrayList<FootShowEntity> showList=foot.getShowlist();
				
				num=0;
				imgNum=0;
				
				// Counts images across all shows. For example, shows with 2 and 1 images give
				// imgNum 3, so three messages are needed.
				for (int i = 0; i < showList.size(); i++) {
					FootShowEntity show=showList.get(i);
					ArrayList<String> imageList=show.getImageList();
					for (int j = 0; j < imageList.size(); j++) {
						
						
						imgNum++;
					}
				}
				if (imgNum==0) {
					
					// With nothing to download, a single message lets the handler open the editor
					// right away.
					mHandler.sendEmptyMessage(0);
				}else{
				new Thread(){
					@Override
					public void run() {
						
						for(int i=0;i<showList.size();i++){//依次循环，用Url下载图片  
							FootShowEntity show=showList.get(i);
							ArrayList<String> imageList=show.getImageList();
							for (int j = 0; j < imageList.size(); j++) {
								// Files are named by 1-based show and image index; for example,
								// the second image of the first show becomes site_1_2.jpg.
								String path = Constant.FOOT_IMAGES_DIR+"/site_"+(i+1)+"_"+(j+1)+".jpg";
								downloadImage(imageList.get(j), path);
							}
						}
					}
				}.start();
				}
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after creation and on every return from another screen, so the list always restarts
		// from page one with fresh data.
		mCurrentPage = 1;
		loadData();
	}
	
	private void del(String footCode) {
		// Uses request id 2, so the reply goes to the delete branch. Code comes from the code
		// field, and UserID from the current user, who onDel checked was logged in.
		DataLoader mDataLoader = new DataLoader(this, 2, "http://203.0.113.10:8082/Api/Foot/Delete" , HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Code", code);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
		
		
	private void loadData() {
		// Request id 1 routes the reply to the list branch. Nothing is requested when
		// GlobalParameter.mCurrentUser is not set, because its user id is read directly.
		if (GlobalParameter.mCurrentUser == null) {
			return;
		}
		DataLoader mDataLoader = new DataLoader(this,1, "http://203.0.113.10:8082/Api/Foot/GetList",HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId()+"");
		// The page condition is a hand-built JSON string; for example, page 2 gives
		// {"Page":{"PageSize":10,"PageIndex":2}}.
		params.addQueryStringParameter("conditionParams", "{\"Page\":{\"PageSize\":"+mPageSize+",\"PageIndex\":"+mCurrentPage+"}}");
		params.addQueryStringParameter("type", "3");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	public void asnycThread(Message msg) {
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			startActivity(new Intent(this, PublishFootActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadData();
	}

	@Override
	public void onLoadMoring() {
		// The page is advanced before the request, so the reply is appended rather than replacing
		// the list.
		mCurrentPage++;
		loadData();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			try {
				JSONObject jo = new JSONObject(result);
				if (jo != null) {
					JSONArray ja = jo.optJSONArray("results");
					// Clearing only for page one makes a refresh replace the list and a load-more
					// extend it.
					if (mCurrentPage == 1) {
						datas.clear();
					}
					// The content state is set only when results are present. An empty first page
					// shows the empty state, and an empty later page only shows a toast.
					if(ja!=null&&ja.length()!=0){//数据源不为空
						multistateview.setViewState(MultiStateView.ViewState.CONTENT);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject foot_jo = ja.optJSONObject(i);
							FootEntity foot=new FootEntity();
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
				            
				            JSONArray ja_show=foot_jo.optJSONArray("GetShowList");
				            ArrayList<FootShowEntity> showlist=new ArrayList<FootShowEntity>();
				            // Each show is parsed into a FootShowEntity, and its image URLs come
				            // from GetImage.ImageList[].MiddleImgSrc.
				            for (int j = 0; j < ja_show.length(); j++) {
				            	JSONObject show_jo=ja_show.optJSONObject(j);
				            	FootShowEntity show=new FootShowEntity();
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
				            	
				            	JSONObject image=show_jo.optJSONObject("GetImage");
				            	ArrayList<String> imageList=new ArrayList<String>();
				            	// When GetImage is absent, setImageList is not called for this
				            	// show.
				            	if (image!=null) {
				            		JSONArray ja_image=image.optJSONArray("ImageList");
					            	for (int k = 0; k < ja_image.length(); k++) {
					            		JSONObject img_jo=ja_image.optJSONObject(k);
					            		imageList.add(img_jo.optString("MiddleImgSrc"));
									}
					            	show.setImageList(imageList);
								}
				            	
				            	
				            	showlist.add(show);
							}
				            foot.setShowlist(showlist);
				            
				            JSONArray ja_comment = foot_jo.optJSONArray("GetCommentList");
				            ArrayList<FootCommentEntity> commentList = new ArrayList<FootCommentEntity>();
				            for (int j = 0; j < ja_comment.length(); j++) {
				            	JSONObject comment_jo = ja_comment.optJSONObject(j);
				            	FootCommentEntity comment = new FootCommentEntity();
				            	comment.setCode(comment_jo.optString("Code"));
				            	comment.setThemeCode(comment_jo.optString("ThemeCode"));
				            	comment.setUserID(comment_jo.optString("UserID"));
				            	comment.setNickName(comment_jo.optString("NickName"));
				            	comment.setPhoneNumber(comment_jo.optString("PhoneNumber"));
				            	comment.setContent(comment_jo.optString("Content"));
				            	comment.setUserAvatar(comment_jo.optString("UserAvatar"));
				            	comment.setCreateTime(comment_jo.optString("CreateTime"));
				            	comment.setStatus(comment_jo.optInt("Status"));
				            	comment.setIsDelete(comment_jo.optInt("IsDelete"));
				            	commentList.add(comment);
							}
				            foot.setCommentlist(commentList);
				            
				            datas.add(foot);
						}
					}else{//数据源为空
						if (mCurrentPage == 1) {//第一次加载
							multistateview.setViewState(MultiStateView.ViewState.EMPTY);
						}else{//加载更多
							Toast.makeText(this, "没有更多了~", Toast.LENGTH_SHORT).show();
						}
					}
					// Runs for both empty and non-empty results, so the adapter is refreshed and
					// the refresh indicator stops either way.
					blogAdapter.notifyDataSetChanged();
					rlv.onRefreshFinish();
				}else{
					Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error the refresh indicator stops and the list keeps its previous
				// contents.
				rlv.onRefreshFinish();
			}
			break;
		case 2:
			try {

		            JSONObject jo = new JSONObject(result);
		            // A status of "0" is treated as a successful delete, and page one is reloaded
		            // so the removed post disappears. Any other status leaves the list as it is.
		            if (jo != null && jo.optString("status").equals("0")){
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
	
	// 删除提示对话框点击时间
	private DialogInterface.OnClickListener delButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				del(code);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Called on the download thread for each image. It creates the parent directory, then copies
	 * the response body into the file in 1024-byte chunks, with a 5 s connect timeout and a 15 s
	 * read timeout.
	 */
	public void downloadImage(String imageUrl,String path) {  
        HttpURLConnection con = null;  
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
        	 Log.d("TAG","monted sdcard");
        }else{  
           Log.d("TAG","has no sdcard");  
        } 
        // The parent directory is everything before the last '/', which for onEdit's paths is
        // Constant.FOOT_IMAGES_DIR.
        if (!new File(path.substring(0,path.lastIndexOf("/"))).exists()) {
			new File(path.substring(0,path.lastIndexOf("/"))).mkdirs();
		}
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {  
            URL url = new URL(imageUrl);  
            con = (HttpURLConnection) url.openConnection();  
            con.setConnectTimeout(5 * 1000);  
            con.setReadTimeout(15 * 1000);  
            con.getResponseCode();
            in = new BufferedInputStream(con.getInputStream());  
            File imageFile = new File(path);  
            out = new BufferedOutputStream(new FileOutputStream(imageFile));  
            byte[] b = new byte[1024];  
            int length;  
            while ((length = in.read(b)) != -1) {  
                out.write(b, 0, length);  
                out.flush();  
            }  
        } catch (Exception ex) {  
            // Any exception, such as a bad URL or a timeout, is only printed, and the file may be
            // missing or incomplete.
            ex.printStackTrace();  
        } finally {  
            try {  
				// The message is sent in finally so that every image, whether it loaded or failed,
				// counts toward num. Without this, num could stay below imgNum and the dialog
				// would never close.
				mHandler.sendEmptyMessage(0);//本张图片处理结束（无论成功与否）
				if (in != null) {
					in.close();
				}
				if (out!= null) {
					out.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }  
    }  
}
