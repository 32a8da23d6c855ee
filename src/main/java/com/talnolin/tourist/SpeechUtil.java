/*
 * Wraps one TextToSpeech engine built on the application context. speak() flushes queued speech.
 * If the engine rejects the text, speak() keeps it in mPending, and onInit reads it once
 * initialization succeeds. The progress callbacks set the public static videoIsStop flag. pause()
 * shuts the engine down so that the next speak() creates a new one.
 */
package com.talnolin.tourist;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * 景区导览的语音讲解：用系统的 TextToSpeech 朗读讲解词，新的讲解打断正在读的。
 */
public class SpeechUtil implements TextToSpeech.OnInitListener {

	/** 当前没有在讲解；开始朗读时为false，读完、出错或暂停后为true（自动讲解只在为true时开始） */
	public static boolean videoIsStop = true;

	private final Context mContext;
	private TextToSpeech mTts;
	/** 引擎还没准备好时要读的内容，初始化完成后再读 */
	private String mPending;

	public SpeechUtil(Context context) {
		// Using the application context keeps the engine from holding a reference to an Activity.
		mContext = context.getApplicationContext();
		createTts();
	}

	private void createTts() {
		mTts = new TextToSpeech(mContext, this);
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				videoIsStop = false;
			}

			@Override
			public void onDone(String utteranceId) {
				videoIsStop = true;
			}

			@Override
			public void onError(String utteranceId) {
				videoIsStop = true;
			}
		});
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.CHINA);
			if (mPending != null) {
				// Text parked while the engine was starting is read as soon as initialization
				// succeeds. After a failed init, it stays pending.
				speak(mPending);
			}
		}
	}

	/** 朗读text，打断正在读的内容 */
	public void speak(String text) {
		mPending = null;
		if (mTts == null) {
			createTts();
		}
		// QUEUE_FLUSH drops anything still queued or playing. If the engine does not accept the
		// text, for example before initialization has finished, the text waits in mPending for
		// onInit.
		if (mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "guide") != TextToSpeech.SUCCESS) {
			mPending = text;
		}
	}

	/** 停止朗读并释放引擎（离开导览页时），下次朗读时重新创建 */
	public void pause() {
		mPending = null;
		if (mTts != null) {
			mTts.stop();
			// After shutdown the engine cannot be reused, so the reference is cleared and speak()
			// rebuilds it.
			mTts.shutdown();
			mTts = null;
		}
		videoIsStop = true;
	}
}
