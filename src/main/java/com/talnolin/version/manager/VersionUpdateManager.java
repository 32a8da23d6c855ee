/*
 * Checks a server for a newer app version and, if the user agrees, downloads and installs it. A
 * check overload stores the options and the dialog flag, then starts a DataLoader that reports
 * back through onCompletedSucceed or onCompletedFailed. On success, the version in the JSON reply
 * is compared with the configured code. If it is newer, a dialog offers the update, and
 * downloadFile fetches the package on a new thread into the options' download folder. installApk
 * then checks that the package's signatures match the running app's before opening the system
 * installer.
 */
package com.talnolin.version.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.talnolin.dialog.DownloadProgressDialog;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Util;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查更新 
 */
public class VersionUpdateManager implements DataLoader.OnCompletedListener  {
	/**
	 * Replaced by each check call unless that call's context argument is null. It is used for
	 * toasts, dialogs, the installer and the package manager.
	 */
	private Context context = null;
	private UpdateOptions options = null;//版本更新属性 
	/**
	 * When false, the "already latest" and "failed" toasts are suppressed, so a check stays silent
	 * unless an update exists.
	 */
	private boolean mIsShowProgressDialog;
	
	public VersionUpdateManager(Context context) {
		this.context = context;
	}
	
	/**
	 * 版本更新检查 
	 * @param context
	 * @param options 配置属性
	 * @param params 请求参数 
	 * @param isShowProgressDialog 是否显示进度条dialog
	 */
	public void check(Context context, UpdateOptions options,RequestParams params, boolean isShowProgressDialog){
		if (context != null) 
			this.context = context;
		this.options = options;
		mIsShowProgressDialog = isShowProgressDialog;
		
		DataLoader dataLoader = new DataLoader(context,
				0, options.getUrl());
		dataLoader.setOnCompletedListerner(this);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(mIsShowProgressDialog);
	}
	
	/**
	 * Same flow as the overload above, but with fixed query values for callback, dataTypeParm and
	 * dataCategoryParm.
	 */
	public void check(Context context, UpdateOptions options, boolean isShowProgressDialog){
		if (context != null) 
			this.context = context;
		this.options = options;
		mIsShowProgressDialog = isShowProgressDialog;
		
		DataLoader dataLoader = new DataLoader(context,
				0, options.getUrl());
		dataLoader.setOnCompletedListerner(this);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "BBGX");
		params.addQueryStringParameter("dataCategoryParm", "Index");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(mIsShowProgressDialog);
	}
	
	/**
	 * 版本更新检查 
	 * @param context
	 * @param options 配置属性
	 * @param isShowProgressDialog 是否显示进度条dialog
	 * @param callback
	 * @param dataTypeParm
	 * @param conditionParm
	 */
	public void check(Context context, UpdateOptions options,
			boolean isShowProgressDialog, String callback, String dataTypeParm,
			String conditionParm) {
		if (context != null) 
			this.context = context;
		this.options = options;
		mIsShowProgressDialog = isShowProgressDialog;
		
		DataLoader dataLoader = new DataLoader(context,
				0, options.getUrl());
		dataLoader.setOnCompletedListerner(this);
		
		// Unlike the fixed overload, all three values come from the caller, and conditionParm is
		// sent in place of dataCategoryParm.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", callback);
		params.addQueryStringParameter("dataTypeParm", dataTypeParm);
		params.addQueryStringParameter("conditionParm", conditionParm);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(mIsShowProgressDialog);
	}
	
	/**
	 * Parses the reply as JSON. A missing Verson, DownLoadPath or VersonName key raises
	 * JSONException, which is only printed, so the user sees nothing.
	 */
	@Override
	public void onCompletedSucceed(int type, String result) {
		try {
			Log.i("VersionUpdate","onCompletedSucceed---result = " + result);
			JSONObject resultJson = new JSONObject(result);
			String newVersionCode = resultJson.getString("Verson");
			int oldVersionCode = options.getVersionCode();
			// An empty Verson value ends the check with no message, even when the dialog flag is
			// set.
			if (!newVersionCode.equals("")) {
				// The stored integer code is compared with the reply parsed as a float. A code of
				// 3 against "4" or "3.5" offers the update, while 3 against "3" takes the else
				// branch.
				if (oldVersionCode < Float.valueOf(newVersionCode)) {
					final String downloadPath = resultJson.getString("DownLoadPath");	
					final String versionName = resultJson.getString("VersonName");
					Util.showAlertDialog(context, "提示", "是否更新到最新版本"+versionName+"？",
							"更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Downloading needs mounted external storage; otherwise only a
									// toast is shown and nothing is fetched.
									if (Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED)) {
										downloadFile(downloadPath);
									} else {
										Toast.makeText(context, "内存设备不可用，请检查!",
												Toast.LENGTH_SHORT).show();	
									}

								}
							}, "取消", null);
					
				} else {
					if (mIsShowProgressDialog) 
						Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a toast only when the dialog flag was set, matching the silent mode of
	 * onCompletedSucceed.
	 */
	@Override
	public void onCompletedFailed(int type, String msg) {
		if (mIsShowProgressDialog) 
			Toast.makeText(context, "获取版本信息失败!", Toast.LENGTH_SHORT).show();	
	}
	
	/** 进度dialog*/
	private DownloadProgressDialog mProgressDialog;  
	
	
	/**
     * 开启线程下载APK
     */
    private void downloadFile(final String downloadPath) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Folder creation, old-file removal and the download request all run on this new
                // thread, not on the caller's thread.
                File tempFile = new File(options.getDownloadDir());
                if (!tempFile.exists()) {
                     tempFile.mkdirs();
                }
                
                // The file name is the part of the URL after the last slash, added straight onto
                // the folder. For example, folder "/sdcard/app/" and URL ".../files/app.apk" give
                // "/sdcard/app/app.apk". A URL with no slash makes lastIndexOf return -1, so the
                // whole URL becomes the name.
                int indexs = downloadPath.lastIndexOf("/");
                final String storagePath = options.getDownloadDir()
                        + downloadPath.substring(indexs + 1);
                File tempFile2 =new File(storagePath);
                // Removes an old file of the same name so the download starts fresh.
                if(tempFile2.exists()){
               	 	tempFile2.delete();
                }

                HttpUtils_2 httpUtils = new HttpUtils_2();
                httpUtils.download(downloadPath, storagePath, true, true,
                        new RequestCallBack<File>() {

                            @Override
                            public void onStart() {
                                  mProgressDialog = DownloadProgressDialog
                                		 .show(context, "版本更新", true, false, null);
                            }

                            @Override
                            public void onLoading(long total, long current,
                                    boolean isUploading) {
                                // Progress is scaled to 0–360, not to a percentage: 5 MB of 10 MB
                                // gives 360 * 5 / 10 = 180. Multiplying as long keeps large byte
                                // counts from overflowing int before the division.
                                int number = (int) (360L * current / total);
                                mProgressDialog.setProgress(number);
                                
                                // Reopens the dialog if it was hidden while progress is still
                                // arriving.
                                if(!mProgressDialog.isShowing()){
                                    mProgressDialog.show();
                                }
                                
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<File> responseInfo) {
                                // Closes the dialog before installing; installApk verifies the
                                // file before it launches anything.
                                mProgressDialog.dismiss();
                                installApk(storagePath);
                            }

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                LogUtils.e("onFailure---msg = " + msg);
                                mProgressDialog.dismiss();
                                Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
            }
        }.start();
    }

	/**
	 * Does nothing if the file is absent. A package whose signatures differ from the running app's
	 * is deleted and reported. Otherwise, a VIEW intent with the package-archive MIME type opens
	 * the installer on a file URI.
	 */
	private void installApk(String storagePath) {
		File apkfile = new File(storagePath);
		if (apkfile.exists()) {
			if (!hasSameSignatures(apkfile.getAbsolutePath())) {
				apkfile.delete();
				Toast.makeText(context, "安装包校验失败!", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	/**
	 * Reads signatures from the archive and from the installed app, then compares the arrays
	 * element by element in order, so count and order must match. An archive that cannot be parsed
	 * or has no signatures gives false, and so does a failed lookup of the app itself.
	 */
	private boolean hasSameSignatures(String archivePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
