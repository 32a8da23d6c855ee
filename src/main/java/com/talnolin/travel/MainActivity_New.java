/*
 * Runs the app's five-tab main screen. A BottomBar reports tab taps to OnPageChange, which creates
 * each tab fragment on first use, adds it to the content frame once, and then shows it while
 * hiding the others in a single transaction. At creation it also requests the server's version
 * record through a DataLoader. onCompletedSucceed routes each reply by the loader's flag and
 * compares the server version with the installed versionName through compareVersion. From there it
 * either offers a forced-update download, installed only when package name and signatures match
 * this app, or hands off to UpdateHelper.
 */
package com.talnolin.travel;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.android.YeSanPoTravelApplication;
import com.talnolin.entity.UserEntity;
import com.talnolin.fragment.Fragment_Booking;
import com.talnolin.fragment.Fragment_Foot;
import com.talnolin.fragment.Fragment_Home;
import com.talnolin.fragment.Fragment_MyInfo_new;
import com.talnolin.fragment.Fragment_Outing;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.widget.BottomBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qihoo.updatesdk.lib.UpdateHelper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_New extends BaseFragmentActivity implements ApplicationContext.LocationReceive,BottomBar.PageChange, DataLoader.OnCompletedListener  {


	/**
	 * Status bar height, set only on KITKAT and later when the status bar is made translucent;
	 * otherwise it keeps its default of 0.
	 */
	public static int height;
	
	private LinearLayout ll_main;
	
	private BottomBar mBottomBar;
	
	private FragmentTransaction fragmentTransaction;

	/**
	 * One slot per OnPageChange index 0 to 4. Each stays null until its tab is first shown or it
	 * is matched back from the fragment manager after recreation.
	 */
	private Fragment tab1Fragment;
	private Fragment tab2Fragment;
	private Fragment tab3Fragment;
	private Fragment tab4Fragment;
	private Fragment tab5Fragment;

	
	private static final int REQUEST_CODE_FOR_MINE = 1;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the translucent window flag is in place when the layout is
		// inflated.
		setTranslucentStatus();
		setContentView(R.layout.activity_main_new);
		
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);

		final int mMemory = mActivityManager.getMemoryClass();
		int mLargeMemory = mActivityManager.getLargeMemoryClass();

		Log.e("activityMemory", mMemory + "");
		Log.e("activityLargeMemory", mLargeMemory + "");
		
		// The version request comes before the savedInstanceState branch, so it is sent on every
		// creation, including after recreation.
		loadVersion();//检测版本
		
		mBottomBar = (BottomBar)findViewById(R.id.home_bottom_bar);
		mBottomBar.setPageChangeListener(this);
		
		// With the booking tab hidden, index 2 in OnPageChange does nothing, and the other cases
		// skip hiding tab3Fragment.
		if(Constant.isBookingTabDisplay == 0){
			mBottomBar.setBookingTabHide();
		}
		
		ll_main = (LinearLayout)findViewById(R.id.ll_main);
		// After recreation the fragment manager has already restored the fragments that were added
		// before. They are matched back to their slots by type, and tab 0 is then shown with the
		// rest hidden. Adding a new Fragment_Home here would put a second home fragment into the
		// frame.
		if(savedInstanceState != null){
			if(getSupportFragmentManager().getFragments() != null){
				for(Fragment f : getSupportFragmentManager().getFragments()){
					if(f instanceof Fragment_Home){
						tab1Fragment = f;
					}else if(f instanceof Fragment_Outing){
						tab2Fragment = f;
					}else if(f instanceof Fragment_Booking){
						tab3Fragment = f;
					}else if(f instanceof Fragment_Foot){
						tab4Fragment = f;
					}else if(f instanceof Fragment_MyInfo_new){
						tab5Fragment = f;
					}
				}
			}
			OnPageChange(0);
			return;
		}
		// On a fresh start only the home fragment is added; OnPageChange creates every other tab
		// on demand.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();

		tab1Fragment = new Fragment_Home();
		fragmentTransaction.add(R.id.content_frame, tab1Fragment);
		fragmentTransaction.commit();
	}
	
	//得到token
	private void getUserToken(String userName){
		// Flag 1 routes the reply to the token case of onCompletedSucceed; the user name is sent
		// as the id query parameter.
		DataLoader loader = new DataLoader(this, 1, "http://203.0.113.10:8080/api/rongcloud/gettoken", HttpRequest.HttpMethod.GET);
		loader.setOnCompletedListerner(this);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("format", "json");
		requestParams.addQueryStringParameter("id", userName);
		loader.setRequestParams(requestParams);
		loader.startLoading(false);
	}
	
	//版本检测
	private void loadVersion(){
		// Flag 2 routes the reply to the version-update case of onCompletedSucceed.
		DataLoader loader = new DataLoader(this, 2, "http://203.0.113.10:8082/api/app/GetVersion", HttpRequest.HttpMethod.GET);
		loader.setOnCompletedListerner(this);
		
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("SystemType", "1");
		requestParams.addQueryStringParameter("AppIdentifier", "travel");
		loader.setRequestParams(requestParams);
		loader.startLoading(false);
	}
	
	
	/**
	 * 设置透明状态栏
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			height = Utils.getStatusHeight(this);
		}
	}
	
	@Override
	public void initWidget() {
		
	}

	@Override
	public void widgetClick(View v) {
		
		
	}

	@Override
	public void asnycThread(Message msg) {
		
		
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

	}

	
	/**
	 * A DbException from the delete is only logged, so the in-memory current user is cleared
	 * whether or not the stored rows were removed.
	 */
	public void logout(){
		try {
			db.deleteAll(UserEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		GlobalParameter.mCurrentUser = null;
	}
	
	@Override
	public void onBackPressed() {
		// Both buttons share quitButtonClickListener, which tells them apart by its which
		// argument.
		showAlertDialog(getString(R.string.prompt), getString(R.string.exit_app), "确定", quitButtonClickListener,
				"取消", quitButtonClickListener);
	}
	
	@Override
	public boolean OnPageChange(int index) {
		// Each call needs a new transaction because a committed one cannot be reused. Every case
		// follows the same steps: create the target if null, add it if not yet added, hide every
		// other non-null slot, then show the target. Hidden fragments stay added, so their state
		// survives tab switches. For example, index 3 after index 0 hides Fragment_Home and adds
		// and shows Fragment_Foot.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		switch (index) {
		case 0:
			if(tab1Fragment == null){
				tab1Fragment = new Fragment_Home();
			}
			if(!tab1Fragment.isAdded()){
				fragmentTransaction.add(R.id.content_frame, tab1Fragment);
			}
			if(tab2Fragment != null){
				fragmentTransaction.hide(tab2Fragment);
			}
			if(Constant.isBookingTabDisplay == 1 && tab3Fragment != null){
				fragmentTransaction.hide(tab3Fragment);
			}
			if(tab4Fragment != null){
				fragmentTransaction.hide(tab4Fragment);
			}
			if(tab5Fragment != null){
				fragmentTransaction.hide(tab5Fragment);
			}
			fragmentTransaction.show(tab1Fragment);
			
			break;
		case 1:
			if(tab2Fragment == null){
				tab2Fragment = new Fragment_Outing();
			}
			if(!tab2Fragment.isAdded()){
				fragmentTransaction.add(R.id.content_frame, tab2Fragment);
			}
			if(tab1Fragment != null){
				fragmentTransaction.hide(tab1Fragment);
			}
			if(Constant.isBookingTabDisplay == 1 && tab3Fragment != null){
				fragmentTransaction.hide(tab3Fragment);
			}
			if(tab4Fragment != null){
				fragmentTransaction.hide(tab4Fragment);
			}
			if(tab5Fragment != null){
				fragmentTransaction.hide(tab5Fragment);
			}
			fragmentTransaction.show(tab2Fragment);
			
			break;
		case 2:
			// When the booking tab is disabled, an empty transaction is committed and the tab
			// already on screen stays visible.
			if(Constant.isBookingTabDisplay == 1){
				if(tab3Fragment == null){
					tab3Fragment = new Fragment_Booking();
				}
				if(!tab3Fragment.isAdded()){
					fragmentTransaction.add(R.id.content_frame, tab3Fragment);
				}
				if(tab1Fragment != null){
					fragmentTransaction.hide(tab1Fragment);
				}
				if(tab2Fragment != null){
					fragmentTransaction.hide(tab2Fragment);
				}
				if(tab4Fragment != null){
					fragmentTransaction.hide(tab4Fragment);
				}
				if(tab5Fragment != null){
					fragmentTransaction.hide(tab5Fragment);
				}
				fragmentTransaction.show(tab3Fragment);

			}
			break;
		case 3:
			if(tab4Fragment == null){
				tab4Fragment = new Fragment_Foot();
			}
			if(!tab4Fragment.isAdded()){
				fragmentTransaction.add(R.id.content_frame, tab4Fragment);
			}
			if(tab1Fragment != null){
				fragmentTransaction.hide(tab1Fragment);
			}
			if(tab2Fragment != null){
				fragmentTransaction.hide(tab2Fragment);
			}
			if(Constant.isBookingTabDisplay == 1 && tab3Fragment != null){
				fragmentTransaction.hide(tab3Fragment);
			}
			if(tab5Fragment != null){
				fragmentTransaction.hide(tab5Fragment);
			}
			fragmentTransaction.show(tab4Fragment);
			
			break;
		case 4:
			if(tab5Fragment == null){
				tab5Fragment = new Fragment_MyInfo_new();
			}
			if(!tab5Fragment.isAdded()){
				fragmentTransaction.add(R.id.content_frame, tab5Fragment);
			}
			if(tab1Fragment != null){
				fragmentTransaction.hide(tab1Fragment);
			}
			if(tab2Fragment != null){
				fragmentTransaction.hide(tab2Fragment);
			}
			if(Constant.isBookingTabDisplay == 1 && tab3Fragment != null){
				fragmentTransaction.hide(tab3Fragment);
			}
			if(tab4Fragment != null){
				fragmentTransaction.hide(tab4Fragment);
			}
			fragmentTransaction.show(tab5Fragment);
			
			break;
		// An unknown index also commits an empty transaction, and the method still returns true.
		default:
			break;
		}
		fragmentTransaction.commit();
		return true;
	}

	@Override
	public void onCompletedFailed(int flag, String result) {
		
	}
	
	@Override
	public void onCompletedSucceed(int flag, String result) {
		switch (flag) {
		case 1://获取token。成功的话存储token
			try {
				JSONObject jo = new JSONObject(result);
				int  status = jo.getInt("status");
				// Status 0 marks success. The token is stored under the current user's phone
				// number, so GlobalParameter.mCurrentUser must be set before getUserToken is
				// called.
				if(status == 0){
					String token = jo.getString("results");
					YeSanPoTravelApplication.s_preferences.setUserToken(GlobalParameter.mCurrentUser.getPhoneNumber(), token);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 2://版本升级
			try {
				JSONObject jo = new JSONObject(result);
				if(jo != null){
					Log.i("版本更新：",result);
					int  status = jo.getInt("status");
					
					// Only the first element of results is read; an absent or empty array skips
					// all update handling.
					JSONArray ja_results = jo.optJSONArray("results");
					if(ja_results != null && ja_results.length() > 0){
						JSONObject results = ja_results.optJSONObject(0);
						// -1 means the installed version is older than the server's: for "1.2"
						// against "1.10", 2 minus 10 is negative. Any other result goes to the
						// else branch, which starts UpdateHelper without checking status. A
						// non-numeric segment throws NumberFormatException, which is caught below.
						int i = compareVersion(getVersion(),results.optString("Version"));
						if(i == -1){
							if (status == 0) {
								// isImportant "1" shows the custom dialog, whose positive button
								// starts the download. Any other value leaves the update to
								// UpdateHelper, initialised with the given colour.
								if (results.optString("isImportant").equals("1")) {//更新
									showUpdataAlertDialog("【重大版本】 ：版本升级！",updataButtonClickListener);
								}else {
								UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#0A93DB"));
								UpdateHelper.getInstance().autoUpdate("com.talnolin.yesanpo");
								}
							}
						}else{
							UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#0A93DB"));
							UpdateHelper.getInstance().autoUpdate("com.talnolin.yesanpo");
						}
					}
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
	}
	
	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			// Positive finishes the activity and then ends the whole process with System.exit.
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				finish();
				System.exit(0);
			default:
				break;
			}
		}
	};
	private void loadNewVersionProgress() {

		// The horizontal style lets getFileFromServer show bytes received through setMax and
		// setProgress. Touching outside the dialog does not close it.
		ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// getFileFromServer blocks on network and disk I/O, so it runs on a worker thread. A null
		// file, returned when external storage is not mounted, skips installation. Any exception
		// is logged and the dialog is dismissed.
		new Thread() {
			public void run() {
				try {
					File file = getFileFromServer("http://openbox.mobilem.360.cn/index/d/sid/3484827", pd);
					sleep(3000);
					if (file != null) {
						if (isSignedLikeInstalledApp(file)) {
							installApk(file);
						} else {
							file.delete();
						}
					}
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		}.start();
	}
	
	/**
	 * True only when the archive parses, carries at least one signature, declares this app's
	 * package name, and has a signature array equal to the installed package's. Arrays.equals
	 * compares element by element in order, so an extra or reordered signature fails.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system installer through an ACTION_VIEW intent with the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns null without opening a connection when external storage is not mounted. The progress
	 * maximum is the Content-Length header. Each file name begins with the current time in
	 * milliseconds, so every download writes a new file. The body is copied in 1024-byte chunks,
	 * and the running total is pushed to the dialog after each chunk.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 获取到文件的大小
				pd.setMax(conn.getContentLength());
				is = conn.getInputStream();
				long currentTimeMillis = System.currentTimeMillis();

				File file = new File(Environment.getExternalStorageDirectory(), currentTimeMillis + "updata.apk");
				fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
				// The explicit closes flush the file before it is returned. The finally block
				// closes again through closeQuietly and disconnects, which also covers an
				// exception thrown mid-copy.
				fos.close();
				bis.close();
				is.close();
				return file;
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				conn.disconnect();
			}
		} else {
			return null;
		}
	}
	/**
	 * Accepts null and only logs an IOException, so cleanup in a finally block never replaces the
	 * exception already in flight.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the positive button acts, starting the download; any other which value is ignored.
	 */
	private DialogInterface.OnClickListener updataButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				loadNewVersionProgress();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取当前版本
	 * @return String 版本名，获取失败返回空串
	 */
	public String getVersion()
	{
		try
		{
			// Only versionName is read; flags 0 request no extra package data. The result is
			// passed to compareVersion as version1.
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String pkVersion = info.versionName;
			return pkVersion;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 比较两个版本号
	 * @param version1 当前版本
	 * @param version2 服务器版本
	 * @return version1较新返回1，version1较旧返回-1（需要更新），版本一致返回0
	 */
	public static int compareVersion(String version1, String version2)
	{
		// Identical strings return 0 before any parsing. Otherwise both are split on literal dots
		// and compared numerically, segment by segment, stopping at the first difference.
		if (version1.equals(version2))
		{
			return 0;
		}
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		Log.d("HomePageActivity", "version1Array==" + version1Array.length);
		Log.d("HomePageActivity", "version2Array==" + version2Array.length);
		int index = 0;
		int minLen = Math.min(version1Array.length, version2Array.length);
		int diff = 0;
		Log.d("HomePageActivity", "verTag2=2222=" + version1Array[index]);
		while (index < minLen
				&& (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0)
		{
			index++;
		}
		// diff 0 means all shared segments matched, so only a nonzero trailing segment decides.
		// For "2.3.1" against "2.3", index reaches 2 and the extra "1" returns 1. For "2.3.0"
		// against "2.3", the trailing zero is ignored and the result is 0.
		if (diff == 0)
		{
			for (int i = index; i < version1Array.length; i++)
			{
				if (Integer.parseInt(version1Array[i]) > 0)
				{
					return 1;
				}
			}
			for (int i = index; i < version2Array.length; i++)
			{
				if (Integer.parseInt(version2Array[i]) > 0)
				{
					return -1;
				}
			}
			return 0;
		} else
		{
			// The sign of the first differing segment decides: "3.0" against "2.9" gives diff 1,
			// so 1.
			return diff > 0 ? 1 : -1;
		}
	}
}
