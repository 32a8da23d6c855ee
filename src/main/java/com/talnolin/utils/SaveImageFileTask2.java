/*
 * Saves a bitmap as a JPEG through SaveImageFileTask.save on a background thread and only reports
 * failure, as a toast, without showing the saved file.
 */
package com.talnolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 后台把图片存为 JPEG 文件（游记中待上传的图片），调用者自己显示
 */
public class SaveImageFileTask2 extends AsyncTask<Bitmap, Void, Boolean> {

    private final Context mContext;
    private final String mFilePath;

    public SaveImageFileTask2(Context context, String filePath) {
        mContext = context;
        mFilePath = filePath;
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap given to execute is written.
        return SaveImageFileTask.save(bitmaps[0], mFilePath);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (!saved) {
            Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
