/*
 * Passes each image URI string through Utils.encoderUrl and reparses it before SimpleDraweeView
 * loads it; a null uri fails on toString.
 */
package com.talnolin.widget;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.utils.Utils;

/**
 * 这个文件中文乱码问题解决类
 */
public class MyDraweeView extends SimpleDraweeView {

	public MyDraweeView(Context context) {
		super(context);
	}

	
	@Override
	public void setImageURI(Uri uri) {
		Uri newUri = Uri.parse(Utils.encoderUrl(uri.toString()));
		super.setImageURI(newUri);
	}
}
