/*
 * Adapts the base navigation screen by painting its action bar in the app colour. The
 * mass-transit, indoor and cycling route callbacks are left empty, so those results are dropped.
 */
package com.talnolin.travel.map;

import android.widget.RelativeLayout;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.talnolin.map.NavigationActivity;
import com.talnolin.yesanpo.R;

/**
 * 本应用的路线导航页：NavigationActivity 配上应用的颜色。
 * Extras 同基类："fromPointX"/"fromPointY"（起点经度/纬度）、"toPointX"/"toPointY"（终点）、"city_name"。
 * 只规划驾车、公交、步行，其余路线结果不用。
 */
public class ASNavigationActivity extends NavigationActivity {

    @Override
    public void setActionbarBgColor(RelativeLayout actionbar) {
        // The colour is also stored in the inherited ThemeColor field before the bar is painted.
        ThemeColor = getResources().getColor(R.color.v_color_2);
        actionbar.setBackgroundColor(ThemeColor);
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
