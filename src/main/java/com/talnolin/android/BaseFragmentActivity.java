/*
 * Gives support-library FragmentActivity subclasses the same base setup: a portrait lock, the
 * application manager and its database helper, a message handler, and then initWidget. It does no
 * screen-metric logging and adds a helper for an update dialog. Clicks go to widgetClick, handler
 * messages go to asnycThread, and analytics session timing follows resume and pause.
 */
package com.talnolin.android;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talnolin.utils.Util;
import com.lidroid.xutils.DbUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        View.OnClickListener {
    protected ApplicationContext app_manager;
    protected AsynHandler asynHandler;
    /**
     * Public, so any class holding a reference to the activity can reach the database helper.
     */
    public DbUtils db;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        app_manager = ApplicationContext.getAppManager();
        db = app_manager.getDbUtils();
        asynHandler = new AsynHandler(this);
        // Runs after the fields above are set, so subclass setup can use them.
        initWidget();
    }

    @Override
    public void onClick(final View v) {
        widgetClick(v);
    }

    public abstract void initWidget();

    public abstract void widgetClick(View v);

    public abstract void asnycThread(Message msg);

    protected void showAlertDialog(final String title, final String message,
                                   final String positiveText,
                                   final DialogInterface.OnClickListener onPositiveClickListener,
                                   final String negativeText,
                                   final DialogInterface.OnClickListener onNegativeClickListener) {
        Util.showAlertDialog(BaseFragmentActivity.this, title, message, positiveText,
                onPositiveClickListener, negativeText,
                onNegativeClickListener);
    }

    protected void showAlertDialog(final String message,
                                   final DialogInterface.OnClickListener onPositiveClickListener) {
        Util.showAlertDialog(BaseFragmentActivity.this, message,
                onPositiveClickListener);
    }

    /**
     * Delegates to the shared utility's update dialog, with this activity as its context.
     */
    protected void showUpdataAlertDialog(final String message,
                                         final DialogInterface.OnClickListener onPositiveClickListener) {
        Util.showUpdataAlertDialog(BaseFragmentActivity.this, message, onPositiveClickListener);
    }

    /**
     * The private constructor means only this class creates it. The weak reference lets a
     * destroyed activity be collected while messages are still queued.
     */
    protected static class AsynHandler extends Handler {
        private WeakReference<BaseFragmentActivity> mActivity;

        private AsynHandler(final BaseFragmentActivity activity) {
            mActivity = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final BaseFragmentActivity activity = mActivity.get();
            // A message for a collected activity returns here without reaching the base Handler
            // method.
            if (activity == null) {
                return;
            }
            activity.asnycThread(msg);
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asynHandler != null) {
            // A null token clears all queued work, so nothing is dispatched after destruction.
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
