/*
 * Runs one HTTP request per startLoading call on AsyncTask's thread pool and reports the outcome
 * to an OnCompletedListener, tagged with the call id given at construction. The URL and method are
 * fixed when the loader is built. The request params and listener are read from fields, so they
 * should be set before startLoading. A RequestCallBack shows a progress dialog on start when the
 * flag is on, and dismisses it on cancel, failure or success. A null response body is turned into
 * a failure with a toast.
 */
package com.talnolin.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talnolin.dialog.ProgressDialog;
import com.talnolin.log.LogUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DataLoader {

	private Context mContext;

	private OnCompletedListener mOnCompletedListener;

	/**
	 * Shared by every load from this loader; onStart dismisses a still-visible dialog before
	 * replacing it, so overlapping loads leave one dialog on screen.
	 */
	private ProgressDialog mProgressDialog;

	private RequestParams mRequestParams;

	// 加载消息提示
	private String STR_TIPS_INFO = "加载中...";

	/**
	 * Controls whether onStart shows the progress dialog, and keeps its last value, so
	 * startLoading() reuses whatever an earlier overload set.
	 */
	private boolean mIsShowToast = false;

	private int mCallId;

	/**
	 * Null when the two-argument constructor is used; nothing in this class sets it later.
	 */
	private String request_url;

	/**
	 * POST unless the four-argument constructor passes another method.
	 */
	private HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;

	public DataLoader(Context context, int callId) {
		mContext = context;
		mCallId = callId;
	}

	public DataLoader(Context context, int callId, String request_url) {
		this.mContext = context;
		this.mCallId = callId;
		this.request_url = request_url;
	}

	public DataLoader(Context context, int callId, String request_url,
			HttpRequest.HttpMethod method) {
		this.mContext = context;
		this.mCallId = callId;
		this.request_url = request_url;
		this.method = method;
	}

	public void setOnCompletedListerner(OnCompletedListener lisetener) {
		mOnCompletedListener = lisetener;
	}

	public void setRequestParams(RequestParams requestParams) {
		this.mRequestParams = requestParams;
	}

	/**
	 * Keeps the dialog flag and message from any earlier call; on a fresh loader no dialog is
	 * shown.
	 */
	public void startLoading() {
		LoadTask mLoadTask = new LoadTask();
		mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void startLoading(boolean isShowToast) {
		mIsShowToast = isShowToast;
		LoadTask mLoadTask = new LoadTask();
		mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Both the flag and the message persist for later startLoading() calls on this loader.
	 */
	public void startLoading(boolean isShowToast, String tipinfo) {
		mIsShowToast = isShowToast;
		STR_TIPS_INFO = tipinfo;
		LoadTask mLoadTask = new LoadTask();
		mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Only doInBackground is overridden and it returns null, so completion reaches callers only
	 * through the RequestCallBack, not through a task result.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.configTimeout(30000);
			httputils.configSoTimeout(30000);
			httputils.configCurrentHttpCacheExpiry(1000L);
			httputils.send(method, request_url,
					mRequestParams, new RequestCallBack<String>() {
						/**
						 * 开始传送数据，显示对话框
						 */
						@Override
						public void onStart() {
							
							// The dialog appears only when a startLoading overload turned the flag
							// on.
							if (mIsShowToast) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								mProgressDialog = ProgressDialog.show(mContext, STR_TIPS_INFO, true, false, null);
							}
						}
						@Override
						public void onCancelled() {
							super.onCancelled();
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						/**
						 * 传送失败关闭对话框
						 */
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							if (mOnCompletedListener != null) {
								// A failure with a null message reaches the listener with an
								// empty one.
								mOnCompletedListener.onCompletedFailed(
										mCallId, arg1 != null ? arg1 : "");
							} 
						}

						/**
						 * 返回数据，关闭对话框
						 */
						@Override
						public void onSuccess(ResponseInfo<String> data) {

							String result = data.result;
							LogUtils.debug("result = " + result);
							// With a null body the toast below is shown and the listener is told
							// of a failure.
							if (result != null) {
								// On success the listener runs before the dialog is dismissed; on
								// the null-body path below the dialog is dismissed first.
								if (mOnCompletedListener != null) {
									mOnCompletedListener.onCompletedSucceed(
											mCallId, result);
								}
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}

							} else {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								// The literal 0 is Toast.LENGTH_SHORT.
								Toast.makeText(mContext, "服务器错误！", 0).show();
								if (mOnCompletedListener != null) {
									mOnCompletedListener.onCompletedFailed(
											mCallId, "服务器错误！");
								}
							}

						}
					});
			return null;
		}
	}

	/**
	 * The callId lets one listener tell apart several loaders built with different ids.
	 */
	public interface OnCompletedListener {
		public abstract void onCompletedSucceed(final int callId,
				String result);

		public abstract void onCompletedFailed(final int callId, String error);
	}

}
