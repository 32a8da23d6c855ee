/*
 * Overrides all three base-activity hooks with empty bodies, so this screen sets up no layout and
 * handles no clicks itself.
 */
package com.talnolin.travel;

import android.os.Message;
import android.view.View;

import com.talnolin.android.BaseActivity;

public class ScenicIntroActivity extends BaseActivity {

    @Override
    public void initWidget() {
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void asnycThread(Message msg) {

    }

}
