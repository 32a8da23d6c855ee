/*
 * Passes each image URI string through Util.encoderUrl and reparses it before SimpleDraweeView
 * loads it; a null uri fails on toString.
 */
package com.talnolin.widget;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.utils.Util;

/**
 * 功能说明 fresco的图片加载自定义
 */
public class MyEncoderDraweeView extends SimpleDraweeView {

	public MyEncoderDraweeView(Context context) {
		super(context);
	}

	@Override
	public void setImageURI(Uri uri) {
		Uri newUri = Uri.parse(Util.encoderUrl(uri.toString()));
		super.setImageURI(newUri);
	}
}
