package com.talnolin.travel;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;

/**
 * Base of the list screens that open a detail growing out of the touched row.
 */
public abstract class MaterialActivity extends Activity {

	/**
	 * Starts intent with the new screen scaling up from the point (x, y) of this window, from a
	 * size × size pixel square.
	 */
	public void startPreviewActivity(Intent intent, int x, int y, int size) {
		ActivityOptions options = ActivityOptions.makeScaleUpAnimation(
				getWindow().getDecorView(), x, y, size, size);
		startActivity(intent, options.toBundle());
	}
}
