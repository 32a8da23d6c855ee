/*
 * Writes a bitmap to a JPEG file off the main thread, then on the main thread shows the file in a
 * SimpleDraweeView or shows a toast on failure. save does the file writing and is shared with
 * SaveImageFileTask2.
 */
package com.talnolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 后台把图片存为 JPEG 文件（如待上传的头像），存好后在 imageView 中显示该文件
 */
public class SaveImageFileTask extends AsyncTask<Bitmap, Void, Boolean> {

    private final Context mContext;
    private final String mFilePath;
    private final SimpleDraweeView mImageView;

    public SaveImageFileTask(Context context, String filePath, SimpleDraweeView imageView) {
        mContext = context;
        mFilePath = filePath;
        mImageView = imageView;
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap passed to execute is saved.
        return save(bitmaps[0], mFilePath);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            mImageView.setImageURI(Uri.fromFile(new File(mFilePath)));
        } else {
            Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 图片以 JPEG(质量90) 写入 filePath，成功返回 true */
    static boolean save(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return false;
        }
        try {
            File file = new File(filePath);
            // Missing parent folders are created first. compress returns false when encoding
            // fails, and any exception, such as an unwritable path, also yields false.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
