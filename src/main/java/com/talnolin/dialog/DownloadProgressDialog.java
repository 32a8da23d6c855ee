/*
 * Shows a dialog with a title, a horizontal progress bar and a percentage line. The static show
 * stores the title and shows the dialog, and onCreate then inflates the layout, sets the bar
 * maximum and draws the stored progress. setProgress clamps its argument and redraws only once the
 * views exist, so a value set before onCreate is kept and drawn when the views are created.
 */
package com.talnolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

/**
 * 下载进度对话框：标题、进度条和百分比。进度范围 0~360（一整圈）
 */
public class DownloadProgressDialog extends Dialog {

    /**
     * Full scale of the bar, and the divisor for the percentage text.
     */
    private static final int MAX = 360;

    private CharSequence mTitle;
    /**
     * Last clamped value, kept so onCreate can draw a value that was set before the views existed.
     */
    private int mProgress;
    private ProgressBar mProgressBar;
    private TextView mPercentTv;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_progress);
        ((TextView) findViewById(R.id.dialog_download_title)).setText(mTitle);
        mProgressBar = (ProgressBar) findViewById(R.id.dialog_download_progress);
        mPercentTv = (TextView) findViewById(R.id.dialog_download_percent);
        mProgressBar.setMax(MAX);
        showProgress();
    }

    /** progress：0~360 */
    public void setProgress(int progress) {
        // Clamps to 0..360, for example 400 becomes 360 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, MAX));
        // The views are null until onCreate has run, and then only the stored value changes.
        if (mProgressBar != null) {
            showProgress();
        }
    }

    private void showProgress() {
        mProgressBar.setProgress(mProgress);
        // Integer percent, truncated: 180 gives 180*100/360 = 50, and 359 gives 99, so 100 appears
        // only at exactly 360.
        mPercentTv.setText(getContext().getString(R.string.base_download_percent, mProgress * 100 / MAX));
    }

    /** 显示下载框（总是显示确定进度，indeterminate 不起作用） */
    public static DownloadProgressDialog show(Context context, CharSequence title, boolean indeterminate,
                                              boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        // Set before show() because onCreate reads it.
        dialog.mTitle = title;
        dialog.setCancelable(cancelable);
        // Touches outside never dismiss it, whatever cancelable is.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
