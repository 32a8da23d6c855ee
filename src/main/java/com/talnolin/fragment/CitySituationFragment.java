/*
 * Shows an introduction screen with six topic buttons. Each button opens CitySituationWebActivity
 * with a title and the address of a local HTML page from the app's assets. The action bar is
 * transparent. On API 19 and later, a top spacer is sized to the status bar height.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnolin.travel.CitySituationWebActivity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

public class CitySituationFragment extends Fragment  implements View.OnClickListener{

	private Context mContext;
	private  View v_top ;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city_situation, container, false);
		ActionBar actionbar = (ActionBar)view.findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setLeftImage(R.drawable.ico_content);
		actionbar.setLeftText("");
		// The host must be a ContentActivity, or this cast throws ClassCastException; its click
		// handler serves the left action bar button.
		actionbar.setLeftViewOnClickListener((ContentActivity) mContext);
		actionbar.setDisplayRightViewEnabled(false);
		actionbar.setDisplayTitleEnabled(false);
		actionbar.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));//设置actionbar背景为透明色 
		
		view.findViewById(R.id.zjgy).setOnClickListener(this);
		view.findViewById(R.id.lsyg).setOnClickListener(this);
		view.findViewById(R.id.dlhj).setOnClickListener(this);
		view.findViewById(R.id.mfms).setOnClickListener(this);
		view.findViewById(R.id.mzzj).setOnClickListener(this);
		view.findViewById(R.id.whys).setOnClickListener(this);

		// The spacer's height is set only on API 19 and later; on older versions it keeps the
		// height from the layout.
		v_top = view.findViewById(R.id.v_top_view1);
		if(Build.VERSION.SDK_INT >= 19) {//4.4以上系统
              int height = Utils.getStatusHeight(mContext);
              // LinearLayout.LayoutParams is used here, so the spacer's parent in the layout must
              // be a LinearLayout.
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
              v_top.setLayoutParams(params);
		}
		return view;
	}

	// 按钮单击事件处理
	@Override
	public void onClick(View v) {
		// All six buttons share this handler; the view id picks the title and asset page placed
		// under the WebTitle and WebUrl keys.
		Intent intent = new Intent(mContext, CitySituationWebActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.zjgy:
             bundle.putString("WebTitle", "走进野三坡") ;
	    	 bundle.putString("WebUrl", "file:///android_asset/single_walkinto.html") ;
			break;
		case R.id.lsyg:
			 bundle.putString("WebTitle", "历史沿革") ;
	    	 bundle.putString("WebUrl", "file:///android_asset/single_historical.html") ;
			break;
		case R.id.dlhj:
			 bundle.putString("WebTitle", "地理环境") ;
	    	 bundle.putString("WebUrl", "file:///android_asset/single_geography.html") ;
			break;
		case R.id.mfms:
			 bundle.putString("WebTitle", "民风民俗") ;
	    	 bundle.putString("WebUrl", "file:///android_asset/single_folk.html") ;
			break;
		case R.id.mzzj:
			 bundle.putString("WebTitle", "民族宗教") ;
	    	 bundle.putString("WebUrl", "file:///android_asset/single_national.html") ;
			break;
		case R.id.whys:
			 bundle.putString("WebTitle", "文化艺术") ;
	    	 bundle.putString("WebUrl", "file:///android_asset/single_culture.html") ;
			break;
			// Any other id still starts the web activity, but with an empty bundle.
			default:
				break;
			}
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
}
