// Stand-in for xUtils' RequestCallBack (small working replacement): HttpUtils_2 calls it on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    /** total and current are byte counts; isUploading tells the request body from the answer. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** msg is never empty: the HTTP status ("HTTP 500 ...") or the cause's message. */
    public abstract void onFailure(HttpException error, String msg);
}
