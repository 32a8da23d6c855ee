/*
 * Shows a two-second splash, then opens the main screen, while setting price and tab display
 * switches in Constant from a remote JSON config. Switches are applied first from the copy cached
 * in shared preferences, then a fresh copy is fetched and, on success, cached and applied again.
 * init queues an empty message on asynHandler with a 2000 ms delay, and asnycThread answers a
 * message by opening the main screen and finishing.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talnolin.android.BaseActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements DataLoader.OnCompletedListener {
    public static String CONFIG = "config";
    public static String APP_CONFIG = "app_config";
    /**
     * Assigned in initWidget before the cached config is read.
     */
    public static SharedPreferences prefrence_config;

    @Override
    public void initWidget() {
        setTranslucentStatus();
        init();
        prefrence_config = getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        String result = prefrence_config.getString(APP_CONFIG,"");
        // With nothing cached getString returns the "" default and parsing is skipped, so only the
        // fetch can set switches.
        if(!result.equals("")){
            try {
                // Keys read with optInt become 0 when missing; without a "results" object the
                // switches keep their current values.
                JSONObject jo_results = new JSONObject(result).optJSONObject("results");
                if(jo_results!=null){
                    Constant.isHotelPriceDisplay = jo_results.optInt("Hotel");
                    Constant.isBookingTabDisplay = jo_results.optInt("BookingTab");
                    Constant.isScenicPriceDisplay = jo_results.optInt("Attraction");
                    Constant.isEntertainmentPriceDisplay = jo_results.optInt("Entertainment");
                    Constant.isSpecialtyPriceDisplay = jo_results.optInt("Specialty");
                    Constant.isLinePriceDisplay = jo_results.optInt("Line");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The fetch runs while the splash timer counts down; the cached values are already in
        // effect.
        loadShowPrice();
    }

    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Utils.getStatusHeight(this);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void asnycThread(Message msg) {
        goHome();
    }

    private void init() {
        asynHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void goHome(){
        Intent intent = new Intent(WelcomeActivity.this, MainActivity_New.class);
        startActivity(intent);
        // Slides the main screen in from the left; finish takes the splash off the back stack so
        // Back does not return to it.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        finish();
    }

    private void loadShowPrice() {
        DataLoader mDataLoader = new DataLoader(WelcomeActivity.this, 1, "http://203.0.113.20:8000/resources/yesanpo/app_config.json", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        mDataLoader.startLoading(false);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
        case 1:
            // The raw body is cached before parsing, so a body that fails to parse still replaces
            // the cached copy and the next launch's parse then fails.
            prefrence_config.edit().putString(APP_CONFIG, result).commit();
            try {
                JSONObject jo_results = new JSONObject(result).optJSONObject("results");
                if(jo_results!=null){
                    Constant.isHotelPriceDisplay = jo_results.optInt("Hotel");
                    Constant.isBookingTabDisplay = jo_results.optInt("BookingTab");
                    Constant.isScenicPriceDisplay = jo_results.optInt("Attraction");
                    Constant.isEntertainmentPriceDisplay = jo_results.optInt("Entertainment");
                    Constant.isSpecialtyPriceDisplay = jo_results.optInt("Specialty");
                    Constant.isLinePriceDisplay = jo_results.optInt("Line");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    public void onCompletedFailed(int id, String error) {

    }

}
