/*
 * Records a voice message from the microphone and submits it as a help request. Start creates a
 * MediaRecorder that writes AAC to a fixed file under Constant.RECS_DIR. End stops and releases
 * it, then uploads the file as Base64 (request id 1). The upload's raw response text becomes the
 * attachment of a second request (id 2), which files the problem with the current user's identity
 * and location; its Success flag decides the result toast. A non-null mRecorder marks a recording
 * in progress.
 */
package com.talnolin.travel;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements
		DataLoader.OnCompletedListener {

	private String FileName = null;
	private Button bt_start;
	private Button bt_end;
	private MediaPlayer mPlayer = null;

	private MediaRecorder mRecorder = null;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_record);
		// Every recording reuses this file name, so a new recording overwrites the previous one.
		FileName = Constant.RECS_DIR + "/audiorecordtest.aac";
		File f = new File(Constant.RECS_DIR);
		// Creates the directory tree when it is missing, so the recorder has a folder to write
		// into.
		if (!f.exists() && !f.isDirectory()) {
			f.mkdirs();
		}
		bt_start = (Button) findViewById(R.id.bt_start);
		bt_end = (Button) findViewById(R.id.bt_end);
		bt_start.setOnClickListener(this);
		bt_end.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.bt_start:
			// Ignores a second start while a recording is running.
			if (mRecorder != null) {
				break;
			}
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, then output format, then output file and
			// encoder, then prepare, then start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mRecorder.setOutputFile(FileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e("Record", "prepare() failed");
				mRecorder.release();
				mRecorder = null;
				break;
			}
			mRecorder.start();
			break;
		case R.id.bt_end:
			if (mRecorder != null) {
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					// Stopped before any audio was captured: there is nothing to send.
					Log.e("Record", "stop() failed");
					mRecorder.release();
					mRecorder = null;
					break;
				}
				// The recorder is released only after a successful stop, and the upload then reads
				// the finished file.
				mRecorder.release();
				mRecorder = null;

				try {
					sendData();
				} catch (Exception e) {
					e.printStackTrace();
				} // 发送数据
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	protected void onDestroy() {
		// Releases the recorder if the activity ends mid-recording, freeing the microphone.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads the whole audio file and sends it Base64-encoded; an encoding error propagates to
	 * widgetClick, where it is only printed.
	 */
	private void sendData() throws Exception {
		DataLoader dataLoader = new DataLoader(this, 1, "http://203.0.113.20:8074/tmc.api",
				HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "UploadImageBase64ReturnImageUrl");
		params.addBodyParameter("imgBase64",
				Utils.encodeBase64File(FileName));
		params.addBodyParameter("extName", "aac");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	private void sendInfo(String attachment) {
		DataLoader dataLoader = new DataLoader(this, 2, "http://203.0.113.20:8074/tmc.api",
				HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "UploadProblem");
		params.addBodyParameter("deviceID", "");
		params.addBodyParameter("title", "一键求助");
		params.addBodyParameter("des", "");
		params.addBodyParameter("attachment", attachment);// 语音地址
		params.addBodyParameter("travelID", "");
		// Needs GlobalParameter.mCurrentUser and mCurrentLocation to be set; longitude is sent as
		// pointX and latitude as pointY.
		params.addBodyParameter("personID", "" + GlobalParameter.mCurrentUser.getUserId());
		params.addBodyParameter("personName", GlobalParameter.mCurrentUser.getName());
		params.addBodyParameter("personMobile", GlobalParameter.mCurrentUser.getPhoneNumber());
		params.addBodyParameter("pointX",
				"" + GlobalParameter.mCurrentLocation.getLongitude());
		params.addBodyParameter("pointY",
				"" + GlobalParameter.mCurrentLocation.getLatitude());
		params.addBodyParameter("source", "2");
		params.addBodyParameter("type", "2");
		params.addBodyParameter("address", GlobalParameter.mCurrentLocation.getAddrStr());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			Log.e("1===============", result);
			// The upload response body is used unchanged as the attachment, with no JSON parsing.
			String attachment = result;
			sendInfo(attachment);
			break;
		case 2:
			Log.e("2===============", result);
			try {
				JSONObject jo = new JSONObject(result);
				// A response without a Success field counts as failure.
				if (jo.optBoolean("Success")) {
					Toast.makeText(this, "求助成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "求助失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

}
