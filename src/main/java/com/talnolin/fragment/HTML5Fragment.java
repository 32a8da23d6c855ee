package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talnolin.log.LogUtils;
import com.talnolin.travel.ContentActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * The page type comes in through a constructor argument and is also kept in the arguments bundle,
 * so a fragment that the system re-creates through the no-argument constructor gets it back.
 */
@SuppressLint("ValidFragment")
public class HTML5Fragment  extends Fragment{
	private Context mContext;
    private ActionBar mActionbar;
    private ProgressBar mProgressView;
	private WebView mWebView;
	/**
	 * The two groups of constants share numbers, for example TYPE_TRAIN and TYPE_SCENIC are both
	 * 1. loadUrl only compares numbers, so a type of 1 picks the same case whichever name was
	 * used.
	 */
	public final static int TYPE_AIR = 0;
	public final static int TYPE_TRAIN = 1;
	public final static int TYPE_COACH = 2;
	public final static int TYPE_BUS = 3;
	public final static int TYPE_FEATURE = 4;
	public final static int TYPE_SCENIC = 1;
	public final static int TYPE_HOTEL = 2;
	public final static int TYPE_RESTAURANT = 3;
	public final static int TYPE_SHOPPING = 4;
	public final static int TYPE_FUN = 5;
	public final static int TYPE_JQHD = 6;
	
	private int mType;
	/**
	 * mType is filled in onAttach from the arguments bundle, which the system restores when it
	 * re-creates the fragment.
	 */
	public HTML5Fragment(){
	}
	public HTML5Fragment(int type){
		mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Bundle.getInt returns 0 (TYPE_AIR) when the "type" key is absent.
		mType = getArguments().getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup root, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_html5_webview, root,false);
		mActionbar = (ActionBar)view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		// Left-view clicks are routed to the host activity, so the host must be a ContentActivity
		// or this cast throws.
		mActionbar.setLeftViewOnClickListener((ContentActivity)mContext);
		mActionbar.setDisplayRightViewEnabled(false);
		// From API 19, the action bar is padded by the status bar height so its contents sit below
		// the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
            int height = Utils.getStatusHeight(mContext);
            mActionbar.setPadding(0, height, 0, 0);
        }
		mWebView = (WebView)view.findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {  
            @Override
            public void onProgressChanged(WebView view, int progress) {  
                // Once progress reaches 100 the bar is set to GONE and nothing here makes it
                // visible again for later pages in this WebView.
                if (progress < 100) {
                    mProgressView.setProgress(progress);
                } else {
                    mProgressView.setVisibility(View.GONE);
                }  
            }  
        });
		// The progress bar is looked up before loadUrl starts loading, so progress callbacks find
		// the field set.
		mProgressView = (ProgressBar)view.findViewById(R.id.progress_view);
		loadUrl();
		return view;
	}
	private void loadUrl(){
		// Type 2 loads single_bus_ticket.html with the coach title. Values with no case, such as 5
		// or 6, load nothing and leave the title unset.
		switch (mType) {
		case HTML5Fragment.TYPE_AIR:
			mWebView.loadUrl("file:///android_asset/single_flight.html", null);
			mActionbar.setTitle(R.string.start_child_air);
			break;
		case HTML5Fragment.TYPE_SCENIC:
			mWebView.loadUrl("file:///android_asset/single_train_search.html", null);
			mActionbar.setTitle(R.string.start_child_train);
			break;
		case HTML5Fragment.TYPE_HOTEL:
			mWebView.loadUrl("file:///android_asset/single_bus_ticket.html", null);
			mActionbar.setTitle(R.string.start_child_coach);
			break;
		case HTML5Fragment.TYPE_RESTAURANT:
			mWebView.loadUrl("file:///android_asset/single_transit.html", null);
			mActionbar.setTitle(R.string.start_child_bus);
			break;
		case HTML5Fragment.TYPE_SHOPPING:
			mWebView.loadUrl("file:///android_asset/single_feature.html", null);
			mActionbar.setTitle(R.string.travel_child_asts);
			break;
		default:
			break;
		}
	}
	
	public static boolean isResult = false;
	private class HelloWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i("shouldOverrideUrlLoading---url = "+url);
			if(url.startsWith("issastravel://")){
				// parse the query part into type, id and code
				String subString = url.substring(url.indexOf("?")+1);
				String[] subStrings = subString.split("&");
				String idString = "";
				String typeString = "";
				// An unrecognised type prefix, or no type key at all, leaves typeInt at 1.
				int typeInt = 1;
				String codeString = "";
				for (String string : subStrings) {
					if(string.startsWith("type")){
						typeString = string.substring(5);
						LogUtils.i("shouldOverrideUrlLoading---typeString = "+typeString);
						if(typeString.startsWith("JQ")){
							typeInt = 1;
						}else if(typeString.startsWith("JD")){
							typeInt = 2;
						}else if(typeString.startsWith("CT")){
							typeInt = 3;
						}else if(typeString.startsWith("GW")){
							typeInt = 4;
						}else if(typeString.startsWith("YL")){
							typeInt = 5;
						}else if(typeString.startsWith("HD")){
							typeInt = 6;
						}
						LogUtils.i("shouldOverrideUrlLoading---type = "+typeInt);
					}else if(string.startsWith("id")){
						idString = string.substring(3);
						LogUtils.i("shouldOverrideUrlLoading---id = "+idString);
					}else if(string.startsWith("code")){
						codeString = string.substring(5);
						LogUtils.i("shouldOverrideUrlLoading---code = "+codeString);
					}
				}
				switch (typeInt) {
				default:
					break;
				}
			}else{
				view.loadUrl(url); 
			}
			return true; 
		}
	}
	
	/**
	 * Returns true only when the key was consumed by going back one page; false tells the caller
	 * to handle back itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isfinish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); 
			isfinish = true;
		}
		return isfinish;
	}
	/**
	 * Goes back one page if the history allows, otherwise finishes the host activity.
	 */
	public void finish(){
		if(mWebView.canGoBack()){
			mWebView.goBack(); 
		}else{
			getActivity().finish();
		}
	}
}
