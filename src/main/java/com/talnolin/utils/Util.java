/*
 * Dialog and sizing helpers. dpToPx and the AlertDialog builders work on their own. The four other
 * methods pass the call unchanged to the matching method of Utils, so any change to those methods
 * applies here too.
 */
package com.talnolin.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * 对话框和尺寸工具（部分与 Utils 相同）
 */
public class Util {

    public static int dpToPx(Resources res, int dp) {
        // applyDimension returns a float and the cast truncates: at density 2.75, 10 dp is 27.5 px
        // and becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return Utils.getScreenWidth(context);
    }

    public static String encoderUrl(String url) {
        return Utils.encoderUrl(url);
    }

    public static GenericDraweeHierarchy getDefaultDraweeHierarchy(Resources resources) {
        return Utils.getDefaultDraweeHierarchy(resources);
    }

    public static void setCustomDialogSize(Dialog dialog, Context context) {
        Utils.setCustomDialogSize(dialog, context);
    }

    /**
     * 标题、内容和两个按钮的提示框；按钮文字为null时不显示该按钮，监听为null时点击只关闭
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       String positiveText, DialogInterface.OnClickListener onPositiveClickListener,
                                       String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // With both texts null the dialog has no button, and it can be closed only by cancelling
        // it, which stays enabled here.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, onPositiveClickListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, onNegativeClickListener);
        }
        // show() builds the dialog from the builder and displays it in one step.
        builder.show();
    }

    /** 只有"确定"按钮的提示框 */
    public static void showAlertDialog(Context context, String message,
                                       DialogInterface.OnClickListener onPositiveClickListener) {
        // Passes null for the negative text, so no second button appears.
        showAlertDialog(context, "提示", message, "确定", onPositiveClickListener, null, null);
    }

    /** 只有"确定"按钮且不能用返回键或点击外部关闭的提示框（确定后通常退出当前界面） */
    public static void showAlertDialog_cancel(Context context, String message,
                                              DialogInterface.OnClickListener onPositiveClickListener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", onPositiveClickListener)
                .show();
    }

    /** 强制更新提示：只有"立即更新"按钮，不能取消 */
    public static void showUpdataAlertDialog(Context context, String message,
                                             DialogInterface.OnClickListener onPositiveClickListener) {
        // Same non-cancelable form as showAlertDialog_cancel, differing only in the title and
        // button text.
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("立即更新", onPositiveClickListener)
                .show();
    }
}
