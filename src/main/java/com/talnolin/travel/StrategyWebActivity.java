/*
 * Shows a travel strategy guide in a WebView, either from an offline package unpacked on external
 * storage or from a remote page, and offers to download that package. onCreate sets up the
 * progress dialog, the notification builder and the action bar, then starts the update request
 * through getUpdate. It then loads the local index page if that file exists, or the remote URL if
 * not. The update response in onCompletedSucceed stores the zip URL and version in fields and
 * decides whether the right action-bar button is shown. Pressing that button asks for
 * confirmation, then downloadFile fetches the zip, shows progress, unpacks it and records the
 * version in preferences.
 */
package com.talnolin.travel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.loader.DataLoader;
import com.talnolin.loader.DataLoader.OnCompletedListener;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.utils.ZipUtils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyWebActivity extends BaseActivity implements  OnCompletedListener{
	private WebView mWebView;

	private String url="http://203.0.113.10:8080/common/raiders/index.html";
	/**
	 * Stays empty until an update response supplies "latestZipUrl"; while it is empty, the right
	 * button refuses to start a download.
	 */
	private String url_offline = "";
	/**
	 * Version taken from the update response; it is written to preferences only after a download
	 * has been fetched and unpacked.
	 */
	private String version = "";
	/**
	 * Version last stored under the "version" key of the STRATEGY preferences; it is empty when no
	 * package has been unpacked yet.
	 */
	private String currentversion = "";
	private RelativeLayout rl_actionbar;
    private View v_top;

    /**
     * One notification id is shared by every notify and cancel call, so each progress update
     * replaces the same notification.
     */
    private static final int NO_3=3;

	public static final String STRATEGY="Strategy";

	public static SharedPreferences prefrence;

	private LinearLayout actionbar_left_layout;
	private LinearLayout actionbar_right_layout;
	private TextView actionbar_right_text_tv;

	private ProgressDialog mProgressDialog;
    NotificationManager manager;
    /**
     * Built once in onCreate and reused; each progress step changes its text and progress bar and
     * posts it again under NO_3.
     */
    NotificationCompat.Builder builder;

	/**
	 * Turns on JavaScript, DOM storage and file access for the WebView; file access lets it open
	 * the unpacked index page through a file URL.
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_strategy_html5);
		mWebView=(WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(0);
		WebSettings webSettings=mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		//设置运行JS
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		/** 用来设置是否开启 DOM storage API 功能 */
		webSettings.setDomStorageEnabled(true);
//		设置 WebViewClient
//		自己的类来继承WebViewClient 重写shouldOverrideUrlLoading的返回值应该是true。已达到不调用系统浏览器
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;  
			}  
		})
		;
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override  
			public void onProgressChanged(WebView view, int newProgress) {

				// Closes the dialog opened in onCreate once loading reaches full progress; the
				// null and isShowing checks let later page loads that also reach 100 pass without
				// effect.
				if (newProgress == 100) {
					//加载完毕进度条消失

					if (mProgressDialog != null&&mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

				}
			}
		});
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_layout:
				finish();
				break;

			// Download or update button; the press stops at a toast while url_offline is still
			// empty, for example before any update response has succeeded.
			case R.id.actionbar_right_layout:
				if (url_offline.equals("")) {
					Toast.makeText(StrategyWebActivity.this, "获取离线包地址失败", Toast.LENGTH_SHORT).show();
					return;
				}

				Util.showAlertDialog(this, "提示", "是否下载攻略离线包？", "确定",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getExternalStorageState returns a state string, not a directory; the
						// download starts only when the state is MEDIA_MOUNTED.
						String externalStorageDirectory = Environment
								.getExternalStorageState();
						if (externalStorageDirectory.equals(Environment.MEDIA_MOUNTED)) {

							downloadFile(url_offline);
						} else {

							Toast.makeText(StrategyWebActivity.this, "内存设备不可用，请检查!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, "取消", null);

				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown before any page loads; the WebChromeClient closes it when a load reaches 100.
		mProgressDialog = ProgressDialog.show(this, "加载中", true, false,
				null);
		builder = new NotificationCompat.Builder(this);
		//设置 设置状态标题图标
		builder.setSmallIcon(R.drawable.app_icon);
		//设置标题
		builder.setContentTitle("攻略离线包下载");
		//设置你的副标题
		builder.setContentText("正在下载");
		//获取notificationManager
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


		Bundle bundle = getIntent().getExtras();
		actionbar_right_text_tv=(TextView) findViewById(R.id.actionbar_right_text_tv);
		actionbar_left_layout=(LinearLayout) findViewById(R.id.actionbar_left_layout);
		actionbar_right_layout=(LinearLayout) findViewById(R.id.actionbar_right_layout);
		actionbar_right_layout.setOnClickListener(this);
		actionbar_left_layout.setOnClickListener(this);

        rl_actionbar = (RelativeLayout)this.findViewById(R.id.rl_actionbar);
        v_top = this.findViewById(R.id.v_top);
        // >= Android 4.4才能使用
        if (Build.VERSION.SDK_INT >= 19) {
            //设置一个颜色给系统栏--4.4以上--接近透明色
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //也可以免去在每个layout都要加上  android:fitsSystemWindows="true"  直接设置其上面的高度
            int statusHeight = Utils.getStatusHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusHeight);
            v_top.setLayoutParams(params);
        }

		// The update request runs asynchronously; its result can later reload the remote page and
		// change the button visibility set below.
		getUpdate();

		String fileName = Constant.STRATEGY_DIR + "/raiders/index.html";
		File localFile = new File(fileName);
		// An existing index page means a package was unpacked earlier, so it is shown offline and
		// the download button is hidden.
		if (localFile.exists()) {//判断本地离线包是否存在
			mWebView.loadUrl("file:///sdcard/yesanpo/strategy/raiders/index.html");
			actionbar_right_layout.setVisibility(View.GONE);
		}else{
			mWebView.loadUrl(url);
			actionbar_right_layout.setVisibility(View.VISIBLE);
		}
	}


	/**
     * 更新攻略
     */
    private void downloadFile(final String downloadPath){
        // Runs on a new thread. It creates the strategy directory if needed and deletes any old
        // raiders.zip so the download starts fresh, then passes the transfer to HttpUtils_2, whose
        // callbacks update the notification and the button text and run the unpack step.
        new Thread(){
            @Override
            public void run() {
                super.run();
                File file = new File(Constant.STRATEGY_DIR);
                if(!file.exists()) file.mkdirs();
                int indexOf=downloadPath.lastIndexOf("/");
                final String fileName= Constant.STRATEGY_DIR + "/raiders.zip";
                final File versionFile = new File(fileName);
                if (versionFile.exists()) {//如果存在,删除后重新下载
                    versionFile.delete();
                }

                HttpUtils_2 httpUtils = new HttpUtils_2();
                httpUtils.download(downloadPath, fileName, true, true, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        // The notification is posted first; its progress bar is then reset to 0 of
                        // 100 for the onLoading updates that follow.
                        manager.notify(NO_3, builder.build());
                        builder.setProgress(100, 0, false);
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        Log.e("current===============", current+"");
                        // Percent of bytes received: 512 of 2048 gives 512*100/2048 = 25, shown as
                        // "25%". The multiplication is done in long, so large files do not
                        // overflow before the division.
                        int mProgress = (int) (current * 100 / total);
						actionbar_right_text_tv.setText(mProgress + "%");
                        // At 100 the button shows the done text and the notification is removed
                        // rather than posted again.
                        if(mProgress==100){
                        	actionbar_right_text_tv.setText("完成");
                            builder.setContentText("下载完成");
                            manager.cancel(NO_3);
                        }else{
                            builder.setProgress(100, mProgress, false);
                            builder.setContentText("下载"+mProgress+"%");
                            manager.notify(NO_3, builder.build());
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                    	try {
						Toast.makeText(StrategyWebActivity.this, "开始解压", Toast.LENGTH_SHORT).show();
						// Unpacks raiders.zip into the strategy directory, the same place onCreate
						// checks for raiders/index.html.
						ZipUtils.UnZipFolder(fileName, Constant.STRATEGY_DIR);
						prefrence=StrategyWebActivity.this.getSharedPreferences(STRATEGY, Context.MODE_PRIVATE);
						Editor edit=prefrence.edit();
						// Saves the server's version so that the next update response matches it
						// and the button is hidden while the unpacked page exists.
						edit.putString("version", version);
						edit.commit();
                    	} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure---msg = "+msg);
						// Removes the progress notification so it does not stay at an old
						// percentage.
						manager.cancel(NO_3);
						Toast.makeText(StrategyWebActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }


	/**
     * 获取离线包更新信息
     */
    private void getUpdate(){
    	// Request id 1 sends the response to the case 1 branch of onCompletedSucceed.
    	DataLoader dataloader=new DataLoader(this, 1, "http://203.0.113.10:8080/common/raiders/update.json", HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);
		dataloader.startLoading(false);
    }

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Child views are removed before destroy releases the WebView.
    	mWebView.removeAllViews();  
        mWebView.destroy();  
    }

	@Override
	public void onCompletedSucceed(int requestId, String result) {
		switch (requestId) {
		case 1:
			try {
				// Expects an object with "latestZipUrl" and "version"; optString gives empty
				// strings for missing keys, and malformed JSON is only logged, so the fields keep
				// their earlier values.
				JSONObject jo=new JSONObject(result);
				
				url_offline = jo.optString("latestZipUrl");
				//获取版本号
				version = jo.optString("version");

				prefrence=this.getSharedPreferences(STRATEGY, Context.MODE_PRIVATE);
		        currentversion = prefrence.getString("version", "");
				// First install: stored "" and server "3", so the button is shown with its default
				// text and the remote page is reloaded; stored "2" and server "3" also changes the
				// text to the update label.
				if (version.equals(currentversion)) {//没有新的版本号，则不显示更新按钮
					actionbar_right_layout.setVisibility(View.GONE);
				}else{
					actionbar_right_layout.setVisibility(View.VISIBLE);
					if (!currentversion.equals("")) {
						actionbar_right_text_tv.setText("更新");
					}
					mWebView.loadUrl(url);
				}

				String fileName = Constant.STRATEGY_DIR + "/raiders/index.html";
				File localFile = new File(fileName);
				// This second check sets the final visibility: the button is hidden only when the
				// unpacked page exists and the versions match. Stored "3" and server "3" with
				// index.html deleted shows the button again.
				if (localFile.exists() && version.equals(currentversion)) {//判断离线包是否在本地且为最新版本，如果不是则显示更新按钮
					actionbar_right_layout.setVisibility(View.GONE);
				}else{
					actionbar_right_layout.setVisibility(View.VISIBLE);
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
	 * A failed update request changes nothing; with url_offline still empty, pressing the button
	 * only shows the failure toast.
	 */
	@Override
	public void onCompletedFailed(int requestId, String message) {
		
	}
}
