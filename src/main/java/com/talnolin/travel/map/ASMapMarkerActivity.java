/*
 * Adapts the base map marker screen by painting the action bar and info-window text in the app
 * colour. When the base screen requests navigation, it opens ASNavigationActivity with the start
 * and end coordinates and a fixed city name.
 */
package com.talnolin.travel.map;

import android.content.Intent;
import android.widget.TextView;

import com.talnolin.map.ISSMapMarkerActivity;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * 本应用的地图标注页：ISSMapMarkerActivity 配上应用的颜色，导航交给 ASNavigationActivity。
 * Extras 同基类："Scheme"（0 选点，1 单个商家，2 多个商家）、"Address"、"Name"、"Latitude"、"Longitude"。
 */
public class ASMapMarkerActivity extends ISSMapMarkerActivity {

    @Override
    public void setActionbarBgColor(ActionBar actionBar) {
        actionBar.setActionbarBgColor(R.color.v_color_2);
    }

    @Override
    public void setInfoWindowTextColor(TextView v) {
        v.setTextColor(getResources().getColor(R.color.v_color_2));
    }

    @Override
    public void gotoNavigation(String fromLongitude, String fromLatitude, String toLongitude,
            String toLatitude) {
        // X 为经度、Y 为纬度，与应用里其他打开导航的地方一致
        Intent intent = new Intent(this, ASNavigationActivity.class);
        // Coordinates are passed on as the strings received, without parsing.
        intent.putExtra("fromPointX", fromLongitude);
        intent.putExtra("fromPointY", fromLatitude);
        intent.putExtra("toPointX", toLongitude);
        intent.putExtra("toPointY", toLatitude);
        // The city name is a constant and does not depend on the coordinates.
        intent.putExtra("city_name", "野三坡");
        startActivity(intent);
    }
}
