/*
 * Shows one full-screen detail page: onCreate reads the "imgurl", "detail" and "title" extras,
 * sets the title on the custom action bar, then setinfo loads the image from local storage with a
 * fade-in and fills the text.
 */
package com.talnolin.tourist;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.io.File;

public class DetailActivity extends Activity {
	private SimpleDraweeView photo;
	private TextView detail;
	private String imgurl,textdetail,title;
	private ActionBar mActionbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// getExtras() is read directly, so the launching intent must carry extras.
		imgurl=getIntent().getExtras().getString("imgurl");
		textdetail=getIntent().getExtras().getString("detail");
		title=getIntent().getExtras().getString("title");
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setLeftText("");
		mActionbar.setTitle(title);
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		photo=(SimpleDraweeView)findViewById(R.id.popup_photo);
		detail=(TextView)findViewById(R.id.tv_detail);
		setinfo();
		Log.i("IMGURL", imgurl);
	}

	private void setinfo(){
		// Reuses the view's hierarchy when there is one, otherwise builds a default one, so the
		// 300 ms fade can be set either way.
		GenericDraweeHierarchy hierarchy = photo.getHierarchy();
		if (hierarchy == null) {
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
					getResources());
			hierarchy = builder.build();
		}
		// 渐显效果时间
		hierarchy.setFadeDuration(300);
		photo.setHierarchy(hierarchy);
		// imgurl is a path relative to Constant.MAP_DIR and is loaded as a local file URI.
		photo.setImageURI(Uri.fromFile(new File(Constant.MAP_DIR+imgurl)));
		detail.setText(textdetail);
		
	}
}
