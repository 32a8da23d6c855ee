/*
 * Routes app start by a saved flag: when WelcomeVedio_isplay in the WelcomeVedio preferences is
 * true it opens WelcomeActivity, otherwise the welcome video screen, finishing either way so back
 * does not return here.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.talnolin.android.BaseActivity;

public class IndexActivity extends BaseActivity {
	private boolean isplay = false;
	
	public static final String WELCOME_VIDEO = "WelcomeVedio";
	public static final String WELCOME_VIDEO_ISPLAY = "WelcomeVedio_isplay";
	@Override
	public void initWidget() {
		isplay = getSharedPreferences(WELCOME_VIDEO, 0).getBoolean(WELCOME_VIDEO_ISPLAY, false);
		
		if(isplay){
			startActivity(new Intent(this,WelcomeActivity.class));
			finish();
		}else{
			startActivity(new Intent(this,WelcomeVedioActivity.class));
			finish();
		}
	}
	@Override
	public void widgetClick(View v) {
		
	}
	@Override
	public void asnycThread(Message msg) {
	}

}
