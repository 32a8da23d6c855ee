/*
 * Shows a loading dialog with a spinner and an optional message line; the static show stores the
 * message before showing, and onCreate writes it into the layout, hiding the line when the message
 * is null or empty.
 */
package com.talnolin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

/**
 * 加载中对话框：转圈进度和一行提示文字
 */
public class ProgressDialog extends Dialog {

    /**
     * Read only in onCreate, and no method here pushes a later change to the view.
     */
    private CharSequence mMessage;

    public ProgressDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        TextView messageTv = (TextView) findViewById(R.id.dialog_progress_message);
        messageTv.setText(mMessage);
        // GONE rather than INVISIBLE, so a missing message leaves no blank row under the spinner.
        messageTv.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示加载框。indeterminate 只支持转圈（不定进度）；cancelable 为 true 时可用返回键取消，取消时回调 cancelListener
     */
    public static ProgressDialog show(Context context, CharSequence message, boolean indeterminate,
                                      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.mMessage = message;
        dialog.setCancelable(cancelable);
        // Touches outside never cancel, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        // show() runs onCreate, which reads the message assigned above.
        dialog.show();
        return dialog;
    }
}
