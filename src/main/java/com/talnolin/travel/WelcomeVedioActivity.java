/*
 * Plays a bundled welcome video on a surface, then records that it was shown and opens the main
 * screen. Display flags in Constant are first filled from the app config cached by an earlier
 * launch, and then refreshed by a server request whose response is cached for the next launch. The
 * player is created in surfaceCreated and released by whichever comes first: skip, completion,
 * surface destruction or activity destruction. mPosition carries the playback point across surface
 * recreation.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talnolin.android.BaseActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeVedioActivity extends BaseActivity implements
		SurfaceHolder.Callback, DataLoader.OnCompletedListener {

	SurfaceView surface;
	MediaPlayer player;
	/**
	 * Playback offset in milliseconds, saved in surfaceDestroyed and restored by seekTo in
	 * surfaceCreated; it starts at 0, so the first play begins at the start.
	 */
	private int mPosition;
	SurfaceHolder surfaceHolder;
	private LinearLayout ll_skip;

	/**
	 * Static and set only in initWidget; onCompletedSucceed writes through it, so the loader must
	 * not complete before initWidget has run.
	 */
	public static SharedPreferences prefrence_config;
	public static String CONFIG = "config";
	public static String APP_CONFIG = "app_config";

	@Override
	public void initWidget() {

		setContentView(R.layout.activity_welcome_vedio);
		setTranslucentStatus();

		// The map directory is passed to Utils.delete on every launch of this screen, before any
		// other setup.
		Utils.delete(new File(Constant.MAP_DIR));
		ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
		ll_skip.setOnClickListener(this);

		surface = (SurfaceView) this.findViewById(R.id.sv_video);
		surfaceHolder = surface.getHolder();

		// Playback starts from surfaceCreated, because setDisplay needs a surface that already
		// exists.
		surfaceHolder.addCallback(this);
		surfaceHolder.setFixedSize(320, 220);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		prefrence_config = getSharedPreferences(CONFIG, Context.MODE_PRIVATE);

		// Cached config from an earlier run is applied before the network request, so the flags
		// have values even if the request fails; on first launch the empty default skips parsing.
		String result = prefrence_config.getString(APP_CONFIG, "");
		if (!result.equals("")) {

			JSONObject jo;
			try {
				jo = new JSONObject(result);
				JSONObject jo_results = jo.optJSONObject("results");
				if (jo_results != null) {

					// optInt yields 0 for a missing or non-numeric key, so an absent entry sets
					// that flag to 0.
					Constant.isHotelPriceDisplay = jo_results.optInt("Hotel");
					Constant.isBookingTabDisplay = jo_results
							.optInt("BookingTab");
					Constant.isScenicPriceDisplay = jo_results
							.optInt("Attraction");
					Constant.isEntertainmentPriceDisplay = jo_results
							.optInt("Entertainment");
					Constant.isSpecialtyPriceDisplay = jo_results
							.optInt("Specialty");
					Constant.isLinePriceDisplay = jo_results.optInt("Line");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}


		loadShowPrice();

	}

	private void setTranslucentStatus() {
		// 仅适用于 4.4以上版本
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// 设置透明状态栏,这样才能让 ContentView 向上
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// The returned height is discarded here.
			Utils.getStatusHeight(this);
		}
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {

		case R.id.ll_skip:
			// The player is released before navigating, so the audio does not continue during the
			// transition.
			releasePlayer();
			
			goHome();
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player = MediaPlayer.create(this, R.raw.welcome_movie);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		// Resumes where surfaceDestroyed stopped; e.g. a surface lost at 4200 ms restarts playback
		// at 4200 ms.
		player.seekTo(mPosition);
		player.start();

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完成的监听
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						Log.e("Completion============", "Completion");

						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						// The listener releases the player itself and clears the field, so the
						// later releasePlayer in onDestroy does nothing.
						mediaPlayer.release();
						player = null;
						goHome();
					}
				});
	}

	private void goHome() {
		SharedPreferences preferences = getSharedPreferences("WelcomeVedio",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the played flag is stored before this activity finishes.
		preferences.edit().putBoolean("WelcomeVedio_isplay", true).commit();

		Intent intent = new Intent(this, MainActivity_New.class);
		startActivity(intent);

		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

		// Finishing removes this screen from the back stack, so Back from the main screen does not
		// replay the video.
		this.finish();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// The position is read before release, because it cannot be queried afterwards.
			mPosition = player.getCurrentPosition();
		}
		releasePlayer();
	}

	private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			// Clearing the field makes the repeated calls from skip, surfaceDestroyed and
			// onDestroy no-ops after the first.
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		super.onDestroy();

	}

	private void loadShowPrice() {
		// Request id 1 is the case handled in onCompletedSucceed.
		DataLoader mDataLoader = new DataLoader(this, 1,
				"http://203.0.113.10:8000/resources/yesanpo/app_config.json",
				HttpRequest.HttpMethod.GET);

		mDataLoader.setOnCompletedListerner(this);
		mDataLoader.startLoading(false);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {

		switch (id) {
		case 1:
			// The raw response is cached before parsing, so unparseable text is still stored and
			// only logged, both now and on the next launch.
			prefrence_config.edit().putString(APP_CONFIG, result).commit();
			JSONObject jo;
			try {
				jo = new JSONObject(result);
				JSONObject jo_results = jo.optJSONObject("results");
				if (jo_results != null) {

					Constant.isHotelPriceDisplay = jo_results.optInt("Hotel");
					Constant.isBookingTabDisplay = jo_results
							.optInt("BookingTab");
					Constant.isScenicPriceDisplay = jo_results
							.optInt("Attraction");
					Constant.isEntertainmentPriceDisplay = jo_results
							.optInt("Entertainment");
					Constant.isSpecialtyPriceDisplay = jo_results
							.optInt("Specialty");
					Constant.isLinePriceDisplay = jo_results.optInt("Line");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

}
