/*
 * Callback that reports a View together with a group index and a child index.
 */
package com.talnolin.widget.menu;

import android.view.View;

public interface OnMenuSelectedListener {
	public void onSelected(View view, int groupPos, int childPos);
}
