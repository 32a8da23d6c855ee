/*
 * Builds a horizontal bar of five equally weighted text tabs; a click on a tab flips that tab's
 * sort flag, makes it the selected tab and reports its index to the callback. Every state change
 * (click, title, enable flag, color) goes through refresh, which rewrites text, color and
 * visibility of all five tabs from the arrays and flags. Tabs start hidden because every title
 * starts empty.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表排序栏：横排五个排序按钮（下标 0~4）。点一个按钮即选中它，并翻转它的排序标志 sort_N
 * （初始 false），再回调 ICoallBack.onClickButton(下标)；选中的按钮用主色显示，带方向箭头。
 * 没有设置文字的按钮不显示。
 */
public class TitleBar extends LinearLayout {

    /**
     * Public so the callback can read the new direction: each flag is toggled before onClickButton
     * runs, and flags of unselected tabs keep their value.
     */
    public boolean sort_1, sort_2, sort_3, sort_4, sort_5;

    private final TextView[] mTabs = new TextView[5];
    private final String[] mTitles = new String[5];
    private final boolean[] mEnabled = {true, true, true, true, true};
    private int mSelected = -1;
    private int mMainColor = Color.parseColor("#ff6600");
    private ICoallBack mCallBack;

    public interface ICoallBack {
        void onClickButton(int n);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            mTitles[i] = "";
            mTabs[i] = tab;
            // Width 0 with weight 1 lets the visible tabs share the width evenly; GONE tabs take
            // no space.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    private void onTabClick(int index) {
        switch (index) {
            case 0: sort_1 = !sort_1; break;
            case 1: sort_2 = !sort_2; break;
            case 2: sort_3 = !sort_3; break;
            case 3: sort_4 = !sort_4; break;
            // Only indexes 0 to 4 arrive here, from the listeners built in the constructor, so
            // default covers index 4.
            default: sort_5 = !sort_5; break;
        }
        mSelected = index;
        refresh();
        if (mCallBack != null) {
            mCallBack.onClickButton(index);
        }
    }

    private void refresh() {
        boolean[] sorts = {sort_1, sort_2, sort_3, sort_4, sort_5};
        for (int i = 0; i < mTabs.length; i++) {
            boolean selected = i == mSelected;
            // Only the selected tab shows an arrow. Example: a first click on tab 0 sets sort_1
            // true and shows "title ▼"; a second click shows "title ▲".
            mTabs[i].setText(selected ? mTitles[i] + (sorts[i] ? " ▼" : " ▲") : mTitles[i]);
            mTabs[i].setTextColor(selected ? mMainColor : Color.parseColor("#666666"));
            // A tab shows only with a non-empty title and its enable flag set; tab 0 has no enable
            // setter, so only its title controls it.
            mTabs[i].setVisibility(mEnabled[i] && mTitles[i].length() > 0 ? VISIBLE : GONE);
        }
    }

    /** 选中按钮的颜色，参数为颜色资源 id */
    public void setMainColor(int colorRes) {
        mMainColor = getResources().getColor(colorRes);
        refresh();
    }

    public void setonClick(ICoallBack callBack) {
        mCallBack = callBack;
    }

    private void setTitle(int index, String text) {
        mTitles[index] = text;
        refresh();
    }

    public void setTitle1Text(String text) { setTitle(0, text); }
    public void setTitle2Text(String text) { setTitle(1, text); }
    public void setTitle3Text(String text) { setTitle(2, text); }
    public void setTitle4Text(String text) { setTitle(3, text); }
    public void setTitle5Text(String text) { setTitle(4, text); }

    public void setTitle2ViewEnabled(boolean enabled) { mEnabled[1] = enabled; refresh(); }
    public void setTitle3ViewEnabled(boolean enabled) { mEnabled[2] = enabled; refresh(); }
    public void setTitle4ViewEnabled(boolean enabled) { mEnabled[3] = enabled; refresh(); }
    public void setTitle5ViewEnabled(boolean enabled) { mEnabled[4] = enabled; refresh(); }
}
