/*
 * Hosts the main screen: five fragment pages in a swipeable pager driven by a bottom bar, under a
 * translucent status bar whose height is kept in the static height field. onCreate sets the status
 * bar before the layout, starts the update helper's automatic check, builds the pages and then
 * links the bottom bar to the pager. Pressing back asks for confirmation before ending the
 * process, and logout clears the stored user.
 */
package com.talnolin.travel;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.fragment.Fragment_Booking;
import com.talnolin.fragment.Fragment_Find;
import com.talnolin.fragment.Fragment_Home;
import com.talnolin.fragment.Fragment_MyInfo_new;
import com.talnolin.fragment.Fragment_Outing;
import com.talnolin.utils.Utils;
import com.talnolin.widget.BottomBar;
import com.talnolin.widget.jazzyviewpager.JazzyViewPager;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.exception.DbException;
import com.qihoo.updatesdk.lib.UpdateHelper;

import java.util.ArrayList;

/**
 * 主页面
 */

@SuppressWarnings("deprecation")
public class MainActivity extends BaseFragmentActivity implements ApplicationContext.LocationReceive, BottomBar.PageChange {

    private BottomBar mBottomBar;
    private JazzyViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private LinearLayout ll_main;

    private ArrayList<Fragment> mFragmentsList = new ArrayList<>();
    private static final int REQUEST_CODE_FOR_MINE = 0x01;
    /**
     * Status bar height, set only on KitKat and above in setTranslucentStatus; otherwise it keeps
     * its default of 0.
     */
    public static int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_main);
        UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#0A93DB")); // 传递色值
        // Runs the automatic update check for the app with this package id.
        UpdateHelper.getInstance().autoUpdate("com.talnolin.yesanpo");

        mViewPager = (JazzyViewPager) findViewById(R.id.home_view_pager);
        mBottomBar = (BottomBar) findViewById(R.id.home_bottom_bar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        initViewPager();
        mBottomBar.setViewPager(mViewPager);
        // A limit of 5 covers the four off-screen pages, so all five fragments stay alive when
        // switching tabs.
        mViewPager.setOffscreenPageLimit(5);
    }

    // 分配界面
    private void initViewPager() {
        // List order fixes the page positions, from home at 0 to the my-info page at 4.
        Fragment homeFragment = new Fragment_Home();
        Fragment  tripFragment  = new Fragment_Outing();
        Fragment  nearbyFragment  = new Fragment_Booking();
        Fragment  nearby1Fragment  = new Fragment_Find();
        Fragment mineFragment = new Fragment_MyInfo_new();

        mFragmentsList.add(homeFragment);
        mFragmentsList.add(tripFragment);
        mFragmentsList.add(nearbyFragment);
        mFragmentsList.add(nearby1Fragment);
        mFragmentsList.add(mineFragment);

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentsList);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    // 顶部栏透明
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            height = Utils.getStatusHeight(this);
        }
    }

    public JazzyViewPager getViewPager() {
        return mViewPager;
    }

    @Override
     public void onReceiveLocation(BDLocation location) {
    }

    @Override
    public void initWidget() {

    }

    @Override
    public boolean OnPageChange(int position) {
        return false;
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {

    }

    // 提示话框
    private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {
        // Confirm dismisses, finishes and calls System.exit(0) to end the whole process; cancel
        // only dismisses.
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: // 确定
                    dialog.dismiss();
                    finish();
                    System.exit(0);
                    break;
                case DialogInterface.BUTTON_NEGATIVE: // 取消
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    // 退出登录
    public void logout() {
        // A database error is only printed; the current user is cleared either way.
        try {
            db.deleteAll(UserEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        GlobalParameter.mCurrentUser = null;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; both buttons share quitButtonClickListener, which tells them
        // apart by which.
        showAlertDialog(getString(R.string.prompt), getString(R.string.exit_app), "确定", quitButtonClickListener,
                "取消", quitButtonClickListener);
    }

}
