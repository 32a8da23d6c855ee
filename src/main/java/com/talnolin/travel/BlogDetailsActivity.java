/*
 * Shows one travel blog post: a WebView loads a bundled HTML page while the blog record is fetched
 * from the server, and the fetched title and post URL feed a bottom menu that shares to a WeChat
 * chat or to Moments. After the page loads, pageLoaded hands the blog id, plus the user's phone
 * number when someone is logged in, to the page's scripts. The page's JavaScript calls
 * JSInterface.comment(), which goes through asynHandler to asnycThread. That opens the comment
 * panel, or the login screen when no user is set. Submitting posts the comment, and a successful
 * reply makes the page reload its comment list.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游记详情
 * 
 */
public class BlogDetailsActivity extends BaseWebActivity implements
		DataLoader.OnCompletedListener, IWXAPIEventHandler {

	/**
	 * Request ids handed to DataLoader and returned to onCompletedSucceed, whose switch tells the
	 * blog fetch (1) apart from the comment post (2).
	 */
	private static final int LOAD_NEWS_WEB_ID = 1;
	private static final int PUBLISH_COMMENT = 2;
	/**
	 * Blog id from the "id" extra, written into both request JSON bodies and passed to the page's
	 * setConfig scripts.
	 */
	private String blogid;
	 public static final String APP_ID = "YOUR_WECHAT_APP_ID"; 
	    
	    // IWXAPI 是第三方app和微信通信的openapi接口
	    private IWXAPI api;
	    /**
	     * Null until the blog fetch succeeds; shareApp reads both, and the share icon is enabled
	     * only after they are assigned.
	     */
	    private String post_url;
	    private String title;
	    
	    private JavaScriptInterface JSInterface;

	    /**
	     * Read from the "flag" extra with default 1; only the value 2 adds the "更多" right text,
	     * which opens ContentActivity.
	     */
	    private int flag;
	    
	    private InputMethodManager imm;
	    private LinearLayout ll_publish_comment;
	    private TextView tv_comment_title, tv_comment_ok,tv_comment_cancel;
	    private EditText et_comment;
	    
	    private LinearLayout ll_comment_list;
	
	/**
	 * The launching intent must carry extras, since getExtras() is dereferenced directly for
	 * "type", "id" and "flag".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar.setTitle("游记详情");
		mActionBar.setBackgroundColor(getResources().getColor(R.color.v_color_2));

		mActionBar.setRightImage(R.drawable.ico_share);
		mActionBar.setRightImageView1OnClickListener(this);
		
        // From API 19 the status bar is made translucent so content draws under it, and padding
        // the action bar by the status bar height keeps its controls below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
		
		String type=getIntent().getExtras().getString("type");
		blogid=getIntent().getExtras().getString("id");
		
		flag=getIntent().getExtras().getInt("flag",1);
		if(flag==2){
			mActionBar.setRightText("更多");
			mActionBar.setRightTextOnClickListener(this);
		}
		
		ll_publish_comment = (LinearLayout) findViewById(R.id.ll_publish_comment);
		tv_comment_cancel = (TextView) findViewById(R.id.tv_comment_cancel);
		tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);
		tv_comment_ok = (TextView) findViewById(R.id.tv_comment_ok);
		tv_comment_cancel.setOnClickListener(this);
		tv_comment_ok.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		loadData(type,blogid);

		initWebPage();
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        
        api.registerApp(APP_ID);
        api.handleIntent(getIntent(), this);
	}

	/**
	 * Background colour 0 makes the WebView transparent. The bridge is registered as "JSInterface"
	 * before the asset page loads, so the page's scripts can call it from the start.
	 */
	private void initWebPage() {
		mWebView.setBackgroundColor(0);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		// 设置支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		JSInterface = new JavaScriptInterface(this);
		mWebView.addJavascriptInterface(JSInterface, "JSInterface");
		mWebView.loadUrl("file:///android_asset/html/blogDetail.html");
	}

	/**
	 * The id goes into the JSON unquoted, so it must be numeric text for valid JSON; for example
	 * id "42" gives jsonParm {"threadID":42}, sent with calltype 1 and isApp 1.
	 */
	private void loadData(String type,String id) {
		String requestUrl = "http://203.0.113.10:8088/Handler/Blog.ashx";

		DataLoader dataLoader = new DataLoader(this, LOAD_NEWS_WEB_ID, requestUrl);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "1");
		params.addQueryStringParameter("isApp", "1");
		
		
		String jsonParm = "{\"threadID\":"+id+"}";
		params.addQueryStringParameter("jsonParm", jsonParm);

		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}
	
    /**
     * false sends to WXSceneSession (a chat) and true to WXSceneTimeline (Moments); the link's
     * description repeats the URL, and the thumbnail is the app icon encoded as PNG.
     */
    private void shareApp(boolean flag){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = post_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = post_url;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        msg.thumbData = bmpToByteArray(thumb, true);
  
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag==false ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
    
    /**
     * Makes a transaction tag such as "webpage" followed by the current milliseconds, so
     * successive share requests get different tags.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    /**
     * PNG is lossless, so the quality value 100 has no effect. With needRecycle true the bitmap is
     * recycled right after compressing and must not be drawn again.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
  
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Pops up a full-width share menu at the bottom of the window. Being focusable and
     * outside-touchable with a background set, it closes on outside touches, and each option
     * dismisses it before sharing.
     */
    public void showBottomMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.menu_setting, null);
		
		final PopupWindow popupWindow = new PopupWindow(menuView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.setting_menu_animation);
		
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		menuView.findViewById(R.id.wechat_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shareApp(false);
			}
		});
		
		menuView.findViewById(R.id.wechatmoments_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shareApp(true);
			}
		});
		

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}
	
	/**
	 * Expects {"result":[...]} and uses only the first element. An empty array leaves title and
	 * post_url null and the share icon untouched. Any missing key or parse error shows the
	 * load-failed toast instead.
	 */
	@Override
	public void onCompletedSucceed(int id, String data) {
		switch (id) {
		case LOAD_NEWS_WEB_ID:
			try {
				JSONObject json = new JSONObject(data);
				JSONArray blog_object_list=json.getJSONArray("result");
				if(blog_object_list.length()>0){
					JSONObject blog_object= blog_object_list.getJSONObject(0);
					String mp_content = URLDecoder.decode(blog_object.getString("mp_content"));
					title=blog_object.getString("title");
					String uname=blog_object.getString("uname");
					post_url=blog_object.getString("post_Url");
					
					mActionBar.setDisplayRightViewEnabled(true);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "游记加载失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// optBoolean returns false when "refresh" is absent, so a reply without it counts as a
		// failed comment. On success the panel is hidden and the page's refreshCommentsList()
		// redraws the comments.
		case PUBLISH_COMMENT:
			try {
				JSONObject json = new JSONObject(data);
				boolean susstity=json.optBoolean("refresh");
				if(susstity){
					Toast.makeText(this, "评论成功", 0).show();
					ll_publish_comment.setVisibility(View.GONE);
					mWebView.loadUrl("javascript:refreshCommentsList()");
				}else{
					Toast.makeText(this, "评论失败", 0).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String data) {
	}

	/**
	 * Child views are removed before destroy() so the WebView is torn down empty after the
	 * activity's own teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.removeAllViews();
		mWebView.destroy();
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
        switch(v.getId())  {
			case R.id.actionbar_right_image:
				showBottomMenu();
				break;
        	case R.id.actionbar_right_text_tv:
        		
        		Intent intent=new Intent(this,ContentActivity.class);
				intent.putExtra("position", 9);
				startActivity(intent);
      		break;
        	case R.id.tv_comment_ok:
				// Text is trimmed first, so input of only spaces counts as empty and only triggers
				// the prompt toast.
				if (!et_comment.getText().toString().trim().equals("")) {
					comment(et_comment.getText().toString().trim());
					
					// The box is cleared and the keyboard hidden right after sending, but the
					// panel stays open until the server confirms.
					et_comment.setText("");
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
				} else
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();

				break;
			case R.id.tv_comment_cancel:
				ll_publish_comment.setVisibility(View.GONE);
				et_comment.setText("");
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
				break;
        }
    }

	/**
	 * Posts with calltype 2. GlobalParameter.mCurrentUser must be set, which holds because the
	 * panel only opens when a user exists. The phone number is wrapped in quotes without escaping,
	 * while threadID is again inserted unquoted.
	 */
	private void comment(String comment) {

		DataLoader mDataLoader = new DataLoader(this, PUBLISH_COMMENT,
				"http://203.0.113.10:8088/Handler/Blog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "2");
		// 评论内容需转义后再拼入JSON
		String jsonParm = "{\"threadID\":" + blogid + ",\"userId\":\""
				+ GlobalParameter.mCurrentUser.getPhoneNumber()
				+ "\",\"content\":" + JSONObject.quote(comment) + ",\"title\":\"\"}";
		params.addQueryStringParameter("jsonParm", jsonParm);
		params.addQueryStringParameter("isApp", "1");

		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Called once the asset page has loaded, so its setConfig/setConfig2 functions exist when
	 * these javascript: URLs run.
	 */
	@Override
	public void pageLoaded() {
		if (GlobalParameter.mCurrentUser != null) {
			String phoneNumber=GlobalParameter.mCurrentUser.getPhoneNumber();
			mWebView.loadUrl("javascript:setConfig("+jsString(phoneNumber)+","+jsString(blogid)+")");
		} else {
			mWebView.loadUrl("javascript:setConfig2("+jsString(blogid)+")");
		}
	}

	private static String jsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}
	
	/**
	 * Message 1 comes from the bridge's comment(); bridge methods run on a WebView background
	 * thread, so view changes are done here through the handler rather than in the bridge.
	 */
	@Override
	public void asnycThread(Message msg) {
		super.asnycThread(msg);
		switch (msg.what) {
		case 1:
			if (GlobalParameter.mCurrentUser != null) {
				ll_publish_comment.setVisibility(View.VISIBLE);
			} else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}
	
	public class JavaScriptInterface {
		Context mContext;

		public JavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * Only posts message 1 to asynHandler; what happens next is decided in asnycThread.
		 */
		@JavascriptInterface
		public void comment() {
			asynHandler.sendEmptyMessage(1);
		}
	}
	@Override
	public void onReq(BaseReq arg0) {
		
	}
	@Override
	public void onResp(BaseResp arg0) {
		
	}
}
