/*
 * Shows car parks as list rows, each with a round progress bar for the share of spaces in use and
 * the park name. Tapping a row opens a popup with the total and free spaces. The popup is placed
 * above or below the row depending on which half of the screen the row's title sits in, and the
 * activity behind it is dimmed until the popup is dismissed. The Activity is kept so the
 * background alpha helpers can reach it.
 */
package com.talnolin.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.ParkEntity;
import com.talnolin.widget.RoundProgressBar;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.List;

public class ParkAdapter extends BaseObjectListAdapter {
    private Resources mResources;
    /**
     * Replaced by a new popup on every tap, so only the latest one is referenced.
     */
    private PopupWindow mPopupWindow;
    private Activity mActivity;

    public ParkAdapter(Activity context,
                       List<? extends Entity> datas) {
        super(context, datas);
        this.mActivity = context;
        mResources = mContext.getResources();
        // Cached once; the click handler compares each row's position against half of this height.
        screenHeight = mResources.getDisplayMetrics().heightPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_park_item, null);
            holder = new ViewHolder();
            holder.roundProgressBar = (RoundProgressBar) convertView
                    .findViewById(R.id.roundProgressBar);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ParkEntity news = (ParkEntity) mDatas.get(position);
        if (news != null) {
            int i = news.getCurrentUsage();
            int j = news.getCurrentAllNum();
            // Percent in use, e.g. 30 of 120 spaces gives 25.0. The cast to double avoids integer
            // division, and with j at 0 the result is NaN or Infinity rather than an exception.
            Double d = (double) i / j * 100F;
            float data = new Double(d).floatValue();
            holder.roundProgressBar.setProgress(data);
            holder.titleTv.setText(news.getName());
            // The holder is copied into a final local so the click listener can reach this row's
            // views.
            final ViewHolder clickHolder = holder;
            // A new listener is set on each bind, replacing the one the previous item left on a
            // recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (news.getName().equals("")) {

                    }
                    // getLocationOnScreen fills x then y in absolute screen pixels, the same space
                    // as screenHeight.
                    int[] location = new int[2];
                    clickHolder.titleTv.getLocationOnScreen(location);
                    int y = location[1];
                    // Items in the lower half get the popup above them, others below
                    if (y > screenHeight / 2) {
                        // The above placement anchors to the progress bar, while the below
                        // placement anchors to the title.
                        showPopWindow(news, clickHolder.roundProgressBar, 1);
                    } else {
                        showPopWindow(news, clickHolder.titleTv, 0);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Set in the constructor, before any row can be bound or clicked.
     */
    private int screenHeight;

    /**
     * 显示弹窗
     *
     * @param park
     * @param view
     * @param type 1 shows the popup above the view, otherwise below it
     */
    private void showPopWindow(ParkEntity park, View view, int type) {

        View contentview = LayoutInflater.from(mContext).inflate(
                R.layout.pop_window_traffic_park, null);
        TextView tv_all = (TextView) contentview.findViewById(R.id.tv_all);
        TextView tv_left = (TextView) contentview.findViewById(R.id.tv_left);
        TextView tv_name = (TextView) contentview.findViewById(R.id.tv_name);
        LinearLayout ll_top = (LinearLayout) contentview.findViewById(com.vector.update_app.R.id.ll_top);
        LinearLayout ll_bottom = (LinearLayout) contentview.findViewById(R.id.ll_bottom);
        int all = Integer.valueOf(park.getCurrentAllNum());
        int usage = Integer.valueOf(park.getCurrentUsage());
        // Free spaces, e.g. 120 total minus 30 used leaves 90.
        int data = all - usage;
        tv_all.setText("总车位：" + park.getCurrentAllNum());
        tv_left.setText("剩余车位：" + data);
        tv_name.setText(park.getName());
        // The true flag makes the popup focusable, so it takes input while shown.
        mPopupWindow = new PopupWindow(contentview,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow.setTouchable(true);
        // A fully transparent background, so only the inflated layout is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(false);
        // Dismissal undoes the 0.6 alpha applied at the end of this method, restoring 1.0.
        mPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Utils.backgroundAlpha(mActivity, 1.0f);
                        Utils.removebackgroundAlpha(mActivity);
                    }
                });
        // Measuring with UNSPECIFIED specs lets the content report its natural height before it is
        // shown, which the above-placement offset needs.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        contentview.measure(w, h);
        if (type == 1) {
            ll_top.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            // showAsDropDown offsets from the anchor's bottom-left. With content 300 px tall and
            // the anchor 200 px, the y offset is -(300 + 200 - 20) = -480, which puts the popup's
            // bottom 20 px below the anchor's top.
            mPopupWindow.showAsDropDown(view, -20, -(contentview.getMeasuredHeight() + view.getHeight() - 20));
        } else {
            ll_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            // Drops just below the anchor, shifted 20 px left and 20 px up.
            mPopupWindow.showAsDropDown(view, -20, -20);
        }

        // Paired with the 1.0f call in the dismiss listener, which restores the alpha.
        Utils.backgroundAlpha(mActivity, 0.6f);

    }

    private class ViewHolder {
        RoundProgressBar roundProgressBar;
        TextView titleTv;

    }

}
