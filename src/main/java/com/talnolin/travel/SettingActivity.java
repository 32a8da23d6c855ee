/*
 * Builds the settings screen: it shows the installed version name and the image cache size, and it
 * opens other screens from a list of rows. Each row registers the activity itself as its click
 * listener, and widgetClick switches on the clicked view's id. The password and recommend rows are
 * revealed only when a user is logged in. Sharing goes from the bottom menu to shareApp, which
 * builds a WeChat webpage message and sends it through the api created in onCreate. WeChat
 * requests and responses come back to onReq and onResp.
 */
package com.talnolin.travel;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Constant;
import com.talnolin.utils.DataCleanManager;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.qihoo.updatesdk.lib.UpdateHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private ActionBar mActionbar;
	private TextView mCurrentVersionTv;
	private TextView mCacheSizeTv;
	private LinearLayout change_password_layout,tuijian_layout;
	private View v_line1,v_line2;
	/**
	 * Read from the launching intent's "userGuid" extra; may be null, which sends the recommend
	 * row to login.
	 */
	private String userGuid;
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Created and registered in onCreate, so shareApp must not run before onCreate.
	 */
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userGuid = getIntent().getStringExtra("userGuid");
		
		// handleIntent routes any WeChat payload in the launching intent to onReq or onResp on
		// this activity.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		api.handleIntent(getIntent(), this);
		
		// These lookups need activity_setting to be the content view already. The rows stay in
		// their layout-defined state unless a user is logged in.
		change_password_layout = (LinearLayout) findViewById(R.id.change_password_layout);
		v_line1 = findViewById(R.id.v_line1);
		tuijian_layout = (LinearLayout) findViewById(R.id.tuijian_layout);
		v_line2 = findViewById(R.id.v_line2);
		
		if(GlobalParameter.mCurrentUser!=null){//判断只要是登录用户才显示改变密码和推荐
			change_password_layout.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			tuijian_layout.setVisibility(View.VISIBLE);
			v_line2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_setting);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		// From API 19 the status bar is translucent, so the action bar is padded down by the
		// status bar height to keep it from sitting under the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		mCurrentVersionTv = (TextView) findViewById(R.id.current_version_tv);
		PackageManager pm = getPackageManager(); // 获得PackageManager对象
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0); // 获取包信息
			String oldVersionName = pi.versionName;
			mCurrentVersionTv.setText(oldVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mCacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);
		this.findViewById(R.id.push_message_layout).setOnClickListener(this);// 推送消息
		this.findViewById(R.id.about_us_layout).setOnClickListener(this);// 关于我们
		this.findViewById(R.id.comment_us_layout).setOnClickListener(this);// 评价我们
		this.findViewById(R.id.feedback_layout).setOnClickListener(this);// 意见反馈
		this.findViewById(R.id.version_update_layout).setOnClickListener(this);// 版本更新
		this.findViewById(R.id.clear_cache_layout).setOnClickListener(this);// 清除缓存
		this.findViewById(R.id.share_us_layout).setOnClickListener(this);// 分享给好友
		this.findViewById(R.id.change_password_layout).setOnClickListener(this);//修改密码
		this.findViewById(R.id.tuijian_layout).setOnClickListener(this);//推荐
		// Measures the cache once when the widgets are built. The value is not refreshed later
		// except by deleteCache.
		mCacheSizeTv.setText(DataCleanManager.getFormatSize(DataCleanManager.getCacheTotalSize(this.getPackageName(),Constant.IMAGES_DIR)));
	}
	
	/**
	 * 删除图片缓存
	 */
	private void deleteCache() {
		// Clearing runs only on the confirm button. The cancel button has a null listener and does
		// nothing.
		showAlertDialog("清除缓存", "确认清除缓存吗？", "清除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				DataCleanManager.cleanApplicationData(SettingActivity.this, SettingActivity.this.getPackageName(),Constant.IMAGES_DIR);
				// Shows the formatted size of zero instead of measuring again after the clean.
				mCacheSizeTv.setText(DataCleanManager.getFormatSize(0.0));
			}
		}, "取消", null);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.push_message_layout:
			// intent is declared in this first case and reused by later cases, since a switch
			// shares one scope.
			Intent intent = new Intent(this, PushMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.clear_cache_layout:
			deleteCache();
			break;
		case R.id.change_password_layout://登录用户修改密码，未登录则去登录
			if(GlobalParameter.mCurrentUser!=null){
				intent = new Intent(this, ChangePasswordActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.about_us_layout:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_layout:// 意见反馈
			intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.comment_us_layout:
			// 打开应用市场的app详情页，弹出选择软件对话框
			Uri uri = Uri.parse("market://details?id=" + getPackageName()); 
			Intent it = new Intent(Intent.ACTION_VIEW, uri); 
			try { 
				// The chooser lets the user pick a market app for this package's page. If no
				// activity handles it, the exception is swallowed and the tap does nothing.
				startActivity(Intent.createChooser(it, "请选择要查看的市场软件")); 
			} catch (ActivityNotFoundException e) { 
			}
			break;
		case R.id.share_us_layout:
			showBottomMenu();
			break;
		case R.id.tuijian_layout://登录用户进入推荐，未登录则去登录
			// Both a logged-in user and a userGuid extra are needed. Missing either opens the
			// login screen instead.
			if(GlobalParameter.mCurrentUser!=null && userGuid!=null){
				intent = new Intent(this, RecommendActivity.class);
				intent.putExtra("userGuid",userGuid);
				startActivity(intent);
			}else{
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.version_update_layout:
			// Asks the update helper for a manual update check of the fixed package name given
			// here, not getPackageName().
			UpdateHelper.getInstance().manualUpdate("com.talnolin.yesanpo");
			break;
		default:
			break;
		}
	}

	
	/**
	 * 分享app
	 * @param isTimeLine 判断是否分享到朋友圈：true:分享到朋友圈，false:分享到微信好友
	 */
	private void shareApp(boolean isTimeLine){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://203.0.113.10:8080";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "野三坡旅游";
		msg.description = "我正在用@野三坡旅游客户端，订酒店、游景区、尝美食，推荐你也加入。";
		// The decoded icon is recycled inside bmpToByteArray, so thumb must not be used after the
		// next line.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
	    msg.thumbData = bmpToByteArray(thumb, true);  // 设置缩略图

	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("webpage");
	    req.message = msg;
	    // true posts to the moments timeline and false to a single chat session.
	    req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	    api.sendReq(req);
	}
	
	@Override
	public void asnycThread(Message msg) {
		
	}
	
	private String buildTransaction(final String type) {
		// Appends the current millis to the type so each request gets a distinct transaction. For
		// example, type "webpage" at millis 1234 gives "webpage1234", and a null type gives just
		// "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.i("onReq---req = " + req);
		// Shows the request type number as a long toast.
		Toast.makeText(this, String.valueOf(req.getType()), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.i("onReq---resp = " + resp);
		// Shows the response error code as a toast, so a result of the share is visible to the
		// user.
		Toast.makeText(this, String.valueOf(resp.errCode), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Encodes bmp as PNG into memory and returns the bytes. With needRecycle true the caller's
	 * bitmap is freed right after compression, before the bytes are read out.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		// A failure on close is only printed, and the already copied bytes are still returned.
		try {
			output.close();
			} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
    }
	
	/**
	 * 显示底部菜单
	 */
	public void showBottomMenu(){   
	     LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	     // Inflated with no parent, so the sizes come from the PopupWindow constructor: full width
	     // and the content's height.
	     View menuView = inflater.inflate(R.layout.menu_setting, null);
	     
	   //创建PopupWindow对象
		final PopupWindow popupWindow  = new PopupWindow(menuView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);    
	  //设置PopupWindow的背景  
	  popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	  //设置PopupWindow弹出窗体的动画效果  
	  popupWindow.setAnimationStyle(R.style.setting_menu_animation);  
	  //设置PopupWindow弹出窗体可点击 
	  popupWindow.setTouchable(true);   
	  popupWindow .setFocusable(true);// true:点击回退键的时候popupWindow消失   
	  popupWindow.setOutsideTouchable(true);//true:点击屏幕任意地方popupWindow消失
	  
	  menuView.findViewById(R.id.wechat_layout).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each option dismisses the menu before sharing, so the popup is gone whichever scene
			// is chosen.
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
	  
	  // Anchored to the decor view with bottom gravity and no offset, so the menu slides up at the
	  // screen bottom.
	  popupWindow .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	  
	}
}
