/*
 * Base for portrait-only activities that sets up shared app services before subclass setup, and
 * routes clicks, dialogs and handler messages to subclass hooks. onCreate locks the orientation,
 * fetches the application manager and its database helper, creates the message handler and logs
 * screen metrics, and only then calls initWidget. Views that use this activity as their click
 * listener reach widgetClick, and messages posted to asynHandler reach asnycThread. Session time
 * is reported to the analytics agent on resume and pause.
 */
package com.talnolin.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talnolin.log.LogUtils;
import com.talnolin.utils.ScreenUtils;
import com.talnolin.utils.Util;
import com.lidroid.xutils.DbUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Activity的基类，主要统一处理一些通用的操作
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected ApplicationContext app_manager;
    protected AsynHandler asynHandler;
    protected DbUtils db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app_manager = ApplicationContext.getAppManager();
        db = app_manager.getDbUtils();
        // Created on the thread running onCreate, so messages are delivered through that thread's
        // Looper, normally the main thread.
        asynHandler = new AsynHandler(this);

        int _width = ScreenUtils.getScreenWidth(getApplicationContext());
        int _height = ScreenUtils.getScreenHeight(getApplicationContext());
        int _dpi = ScreenUtils.getScreenDisplayMetrics(getApplicationContext());
        LogUtils.i(">>>>>>>>>>>>>>>>>>>>>当前设备屏幕宽度-" + _width
                + ",屏幕高度-" + _height + ",密度值-" + _dpi + "<<<<<<<<<<<<<<<<<<<<<");
        LogUtils.i("mdpi： 屏幕密度为160的手机设备");
        LogUtils.i("hdpi： 屏幕密度为240的手机设备");
        LogUtils.i("xhdpi： 屏幕密度为320的手机设备");
        LogUtils.i("xxhdpi：屏幕密度为480的手机设备");
        // Called last so that app_manager, db and asynHandler are already set when subclasses
        // build their views.
        initWidget();
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);

    }

    public abstract void initWidget();

    public abstract void widgetClick(View v);

    /**
     * Receives each message sent to asynHandler while the activity is still reachable.
     */
    public abstract void asnycThread(Message msg);


    protected void showAlertDialog(String title, String message, String positiveText,
                                   DialogInterface.OnClickListener onPositiveClickListener, String negativeText,
                                   DialogInterface.OnClickListener onNegativeClickListener) {
        Util.showAlertDialog(BaseActivity.this, title, message, positiveText, onPositiveClickListener, negativeText, onNegativeClickListener);
    }

    protected void showAlertDialog(String message, DialogInterface.OnClickListener onPositiveClickListener) {
        Util.showAlertDialog(BaseActivity.this, message, onPositiveClickListener);
    }

    protected void showAlertDialog_cancel(String message, DialogInterface.OnClickListener onPositiveClickListener) {
        Util.showAlertDialog_cancel(BaseActivity.this, message, onPositiveClickListener);
    }

    public static class AsynHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity in memory.
         */
        private WeakReference<BaseActivity> mActivity;

        private AsynHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            // Once the activity has been collected, the message is dropped instead of dispatched;
            // the base Handler method still runs in both cases.
            if (activity != null) {
                activity.asnycThread(msg);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asynHandler != null) {
            // A null token removes every pending callback and message, so nothing reaches
            // asnycThread after destruction.
            asynHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
