/*
 * Shows the detail page of one scenic area, whose code comes from the "code" intent extra, and
 * lets the user pick a date, buy tickets, save it as a favourite and open maps. initWidget binds
 * the views and starts the detail request. The ticket and sub-scenery requests start only from the
 * detail reply, so they always come after the detail parse. Every reply arrives in
 * onCompletedSucceed and is told apart by the integer id given to its DataLoader. mCurrentScenic
 * is the shared model: the replies fill it, the click handlers read it, and it is handed to the
 * order screen. Offline hand-drawn map packages are checked on disk, then downloaded and unzipped
 * on a background thread while a notification shows progress.
 */
package com.talnolin.travel;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.SceneryInScenicAdapter;
import com.talnolin.adapter.TicketAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.SceneryEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.tourist.BaiLiXiaActivity;
import com.talnolin.tourist.BaiLiXiaPiaoLiuActivity;
import com.talnolin.tourist.LongMenTianGuanActivity;
import com.talnolin.tourist.RongdongActivity;
import com.talnolin.tourist.YeSanPoPiaoLiuActivity;
import com.talnolin.tourist.YuGuDongActivity;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.utils.ZipUtils;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.HorizontalListView;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.MyScrollView;
import com.talnolin.widget.RiseNumberTextView;
import com.talnolin.widget.RoundProgressBar;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景区详情
 */
public class ScenicDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener, View.OnClickListener, MyScrollView.ScrollViewListener, TicketAdapter.OrderTicket {
	/**
	 * Request id for the scenic detail load, matched in onCompletedSucceed. The other loads in
	 * this class pass literal ids: 7 for tickets, 8 for favourite status, 9 for add favourite, 10
	 * for remove favourite and 11 for the scenery list.
	 */
	private static final int LOAD_SCENIC_DETAIL_ID = 1;
	private static final int LOAD_SCENIC_FAVORITE_ID = 2;
	private static final int LOAD_SCENIC_ADD_FAVORITE_ID = 3;
	private static final int LOAD_SCENIC_REMOVE_FAVORITE_ID = 4;
	/**
	 * Used both as the request code of the date chooser and as its "mode" extra; onActivityResult
	 * matches replies against it.
	 */
	private static final int CHOOSE_DATE = 0;
	private static final int NO_1 = 1;
	private static final int NO_2 = 2;
	private static final int NO_3 = 3;
	private static final int NO_4 = 4;
	private static final int NO_5 = 5;
	private static final int NO_6 = 6;
	private static final int NO_7 = 7;
	/**
	 * Vertical start offset of the tapped scenery item, measured below the status bar. With the
	 * item at screen y 600 and a status bar of 72 it is 528: the enter animation moves from 528 to
	 * 0 and finishDetail moves from 0 back to 528.
	 */
	private int itemLocation = 0;
	/**
	 * True while the enlarged scenery overlay is open; onKeyDown reads it so that Back closes the
	 * overlay instead of the activity.
	 */
	private boolean isScenery = false;
	/**
	 * Screen coordinates of the tapped item and of image_layout2, filled by getLocationOnScreen
	 * when an item is tapped. They stay {-1, -1} until the first tap and are kept as fields so
	 * finishDetail can play the move in reverse.
	 */
	int[] location = {-1, -1};
	int[] location2 = {-1, -1};
	private SimpleDraweeView image_layout2;
	private FrameLayout rl_scenery;
	private LinearLayout image_layout3;
	private LinearLayout ll_progressBar;
	private FrameLayout fl_head;
	Animation alpha_in, alpha_out;
	private SceneryInScenicAdapter mSceneryAdapter;
	private ScenicEntity mCurrentScenic;
	private LinearLayout iv_back, iv_back_2;
	private TextView tv_title_name;
	private TextView tv_name;
	private StarView star_view;
	private LinearLayout image_layout;
	private TextView tv_distance;
	private ExpandableTextView expand_text_view, expand_text_view2;
	private LinearLayout ll_back_bg;
	private View v_top_view1;
	private View v_top_view2;
	private LinearLayout ll_title_bg;
	private String scenicId;
	private LinearLayout ll_scenic_child;
	private TextView mScenicChildTitleTv;
	private int statusHeight;
	private HorizontalListView mSceneryGridView;
	private LinearLayout ll_nearby;
	private ImageView iv_handmap;
	private LinearLayout ll_intro;
	private TextView more_scenery;
	private TextView tv_address, tv_phone, tv_time, tv_price, tv_price_bottom, tv_ticketname;
	private LinearLayout ll_phone;
	private TextView tv_pic_num;
	private LinearLayout ll_comment;
	private LinearLayout ll_buy;
	private LinearLayout ll_ticket;
	private LinearLayout ll_line;
	private LinearLayout ll_collect;
	private ImageView iv_collect;
	private TicketAdapter mTicketAdapter;
	private LinearLayoutForListView mTicketListView;
	private FrameLayout fl_tickets;
	private ProgressBar pb_tickets;
	private LinearLayout ll_buy_bottom;
	private RelativeLayout ll_change;
	private LinearLayout image_layout_map;

	/**
	 * Mirrors the server's favourite state and is set only by the replies to requests 8, 9 and 10;
	 * the ll_collect click uses it to choose between removing and adding.
	 */
	private boolean isCollect = false;
	/**
	 * Cleared and refilled on every ticket reply, keeping only tickets whose IsReserve is 1; its
	 * first entry is what ll_buy orders.
	 */
	private ArrayList<TicketEntity> ticketlist = new ArrayList<TicketEntity>();

	private TextView mStartTimeTv;
	/**
	 * Selected travel date, initialised to today, replaced by the date chooser result and sent to
	 * the order screen as the "time" extra.
	 */
	private String time = "";
	/**
	 * Screen density, used to turn 5 dp into pixels for the rating bars: (int)(5 * density +
	 * 0.5f), so a density of 2.0 gives 10 px.
	 */
	private float density;
	/**
	 * Holds every scenery from reply 11. The full list goes to SceneryAllActivity and
	 * SceneryActivity, while sceneryList_copy holds at most the first 10 for the horizontal strip.
	 */
	private ArrayList<SceneryEntity> sceneryList = new ArrayList<SceneryEntity>();
	private ArrayList<SceneryEntity> sceneryList_copy = new ArrayList<SceneryEntity>();

	// 圆环
	private RoundProgressBar roundProgressBar;
	private ProgressBar progress_horizontal_color_1;
	private ProgressBar progress_horizontal_color_2;
	private ProgressBar progress_horizontal_color_3;
	private ProgressBar progress_horizontal_color_4;
	private boolean isProgressLoading = false;
	private RiseNumberTextView rtv_1, rtv_2, rtv_3, rtv_4;

	/**
	 * Scenic names loaded from a string array resource; the hand-map button is shown only when the
	 * loaded scenic name equals one of them.
	 */
	private String[] handmap_scenic;
	/**
	 * Today's date as text; the first ticket request after the detail reply is sent for this date.
	 */
	private String nowdate = "";

	/**
	 * Each package is a zip. downloadFile names the local copy after the part of the URL after the
	 * last '/' and unzips it into Constant.MAP_DIR, where widgetClick then looks for a
	 * <name>_files directory and a <name>.xml file.
	 */
	private String offline_baicaopan = "http://203.0.113.10:8080/Common/OfflineMap/baicaopan.zip";
	private String offline_bailixiamap = "http://203.0.113.10:8080/Common/OfflineMap/bailixiamap.zip";
	private String offline_bailixiapiaoliu = "http://203.0.113.10:8080/Common/OfflineMap/bailixiapiaoliu.zip";
	private String offline_longmentianguan = "http://203.0.113.10:8080/Common/OfflineMap/longmentianguan.zip";
	private String offline_rongdongpiaoliu = "http://203.0.113.10:8080/Common/OfflineMap/rongdongpiaoliu.zip";
	private String offline_yesanpo = "http://203.0.113.10:8080/Common/OfflineMap/yesanpo.zip";
	private String offline_yugudong = "http://203.0.113.10:8080/Common/OfflineMap/yugudong.zip";

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_scenic_detail);
		nowdate = Utils.getTime(System.currentTimeMillis());
		// The builder and manager must exist before any downloadFile call. All packages share this
		// one builder and differ only by the notification id passed as flag.
		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.app_icon);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		density = getResources().getDisplayMetrics().density;
		handmap_scenic = getResources().getStringArray(R.array.handmap_scenic);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		image_layout2 = (SimpleDraweeView) findViewById(R.id.image_layout2);
		image_layout3 = (LinearLayout) findViewById(R.id.image_layout3);
		alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		tv_name = (TextView) findViewById(R.id.tv_name);
		star_view = (StarView) findViewById(R.id.star_view);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		expand_text_view = (ExpandableTextView) findViewById(com.talnolin.lib.R.id.expand_text_view);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_back_2 = (LinearLayout) findViewById(R.id.iv_back_2);
		iv_back_2.setOnClickListener(this);
		ll_back_bg = (LinearLayout) findViewById(R.id.ll_back_bg);

		v_top_view1 = findViewById(R.id.v_top_view1);
		v_top_view2 = findViewById(R.id.v_top_view2);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);

		iv_handmap = (ImageView) findViewById(R.id.iv_handmap);
		iv_handmap.setOnClickListener(this);
		more_scenery = (TextView) findViewById(R.id.more_scenery);
		more_scenery.setOnClickListener(this);
		mStartTimeTv = (TextView) findViewById(R.id.trip_time_tv);
		time = Utils.getTime(System.currentTimeMillis());
		mStartTimeTv.setText(time);
		ll_change = (RelativeLayout) findViewById(R.id.change_time_layout);
		ll_change.setOnClickListener(this);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		ll_collect.setOnClickListener(this);
		ll_title_bg = (LinearLayout) findViewById(R.id.ll_title_bg);
		// The title bar starts fully transparent; onScrollChanged raises its alpha as the header
		// scrolls away.
		ll_title_bg.setAlpha(0);
		fl_head = (FrameLayout) findViewById(R.id.fl_head);

		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_nearby = (LinearLayout) findViewById(R.id.ll_nearby);
		ll_nearby.setOnClickListener(this);
		ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
		ll_intro.setOnClickListener(this);
		ll_ticket = (LinearLayout) findViewById(R.id.ll_ticket);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);
		ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
		ll_buy.setOnClickListener(this);
		tv_ticketname = (TextView) findViewById(R.id.tv_ticketname);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_bottom = (TextView) findViewById(R.id.tv_price_bottom);

		// 透明状态栏，并用占位视图撑出状态栏高度
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Both placeholder views share one LayoutParams sized to the status bar height; below
			// API 19 they keep the height from the layout.
			int height = Utils.getStatusHeight(this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			v_top_view1.setLayoutParams(p);
			v_top_view2.setLayoutParams(p);
		}

		sc_detail = (MyScrollView) findViewById(R.id.sc_detail);
		sc_detail.setScrollViewListener(this);
		image_layout_map = (LinearLayout) findViewById(R.id.image_layout_map);

		fl_tickets = (FrameLayout) findViewById(R.id.fl_tickets);
		pb_tickets = (ProgressBar) findViewById(R.id.pb_tickets);

		rtv_1 = (RiseNumberTextView) findViewById(R.id.rtv_1);
		rtv_2 = (RiseNumberTextView) findViewById(R.id.rtv_2);
		rtv_3 = (RiseNumberTextView) findViewById(R.id.rtv_3);
		rtv_4 = (RiseNumberTextView) findViewById(R.id.rtv_4);

		// The four counters get fixed target numbers here rather than server data, and each rises
		// to its target over 3000 ms.
		rtv_1.withNumber(15);
		rtv_2.withNumber(23);
		rtv_3.withNumber(57);
		rtv_4.withNumber(145);
		rtv_1.setDuration(3000);
		rtv_2.setDuration(3000);
		rtv_3.setDuration(3000);
		rtv_4.setDuration(3000);

		// getExtras() must not be null here. The code read is sent as "Code" with every request
		// and to the comment screen, and mCurrentScenic holds only this id until
		// analyzeDetailResult fills in the rest.
		scenicId = getIntent().getExtras().getString("code");
		mCurrentScenic = new ScenicEntity();
		mCurrentScenic.setId(scenicId);
		mTicketListView = (LinearLayoutForListView) findViewById(R.id.ticket_list);
		mSceneryGridView = (HorizontalListView) findViewById(R.id.scenery_grid);
		ll_scenic_child = (LinearLayout) findViewById(R.id.ll_scenic_child);
		mScenicChildTitleTv = (TextView) findViewById(R.id.scenic_child_title);
		statusHeight = Utils.getStatusHeight(this);
		rl_scenery = (FrameLayout) findViewById(R.id.rl_scenery);
		expand_text_view2 = (ExpandableTextView) findViewById(R.id.expand_text_view2);
		// The second expandable text gets this fixed text here rather than a server value.
		expand_text_view2.setText("黄鹤楼位于湖北省武汉市长江南岸的武昌蛇山之巅，为国家5A级旅游景区，享有'天下江山第一楼'、'天下绝景'之称。黄鹤楼是武汉市标志性建筑，与晴川阁、古琴台并称'武汉三大名胜'。黄鹤楼始建于三国时代吴黄武二年（公元223年）。唐代诗人崔颢在此题下《黄鹤楼》一诗，李白在此写下《黄鹤楼送孟浩然之广陵》，历代文人墨客在此留下了许多千古绝唱，使得黄鹤楼自古以来闻名遐迩。黄鹤楼坐落在海拔61.7米的蛇山顶，京广铁路的列车从楼下呼啸而过。楼高5层，总高度51.4米，建筑面积3219平方米。黄鹤楼内部由72根圆柱支撑，外部有60个翘角向外伸展，屋面用10多万块黄色琉璃瓦覆盖构建而成。");

		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		progress_horizontal_color_1 = (ProgressBar) findViewById(R.id.progress_horizontal_color_1);
		progress_horizontal_color_2 = (ProgressBar) findViewById(R.id.progress_horizontal_color_2);
		progress_horizontal_color_3 = (ProgressBar) findViewById(R.id.progress_horizontal_color_3);
		progress_horizontal_color_4 = (ProgressBar) findViewById(R.id.progress_horizontal_color_4);
		ll_progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);

		// The ring and all four bars start empty; showIndeterDialog fills them once the detail
		// reply has been parsed.
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);

		// Starting widths in pixels. InitProgress replaces them from the grades, where a full
		// width of 300 stands for a grade of 5 and 20 is the width used for a missing grade.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(300, 20);
		lp1.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200, 20);
		lp2.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(20, 20);
		lp3.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(20, 20);
		lp4.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
		progress_horizontal_color_1.setLayoutParams(lp1);
		progress_horizontal_color_2.setLayoutParams(lp2);
		progress_horizontal_color_3.setLayoutParams(lp3);
		progress_horizontal_color_4.setLayoutParams(lp4);

		// Opens the scenery overlay: it records where the tapped item and image_layout2 are on
		// screen, then slides and fades image_layout2 in over 1000 ms. Reply 11 installs a
		// different listener on this same view, which replaces this one.
		mSceneryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				isScenery = true;
				final SceneryEntity scenery = (SceneryEntity) parent.getItemAtPosition(position);
				item.getLocationOnScreen(location);
				Log.e("location=========x", location[0] + "");
				Log.e("location=========y", location[1] + "");
				Log.e("statusHeight=======", statusHeight + "");
				// Subtracts the status bar height because the overlay is laid out below it; an
				// item at y 600 with a 72 px bar gives an offset of 528.
				itemLocation = location[1] - statusHeight;
				image_layout2.getLocationOnScreen(location2);

				rl_scenery.setVisibility(View.VISIBLE);
				rl_scenery.setClickable(true);
				AnimationSet animationSet = new AnimationSet(true);
				// TranslateAnimation takes pixel deltas from the view's own position, so the image
				// starts shifted by the item's coordinates and ends at x location2[0] and y 0.
				TranslateAnimation a1 = new TranslateAnimation(location[0], location2[0], itemLocation, 0);
				AlphaAnimation a2 = new AlphaAnimation(0f, 1f);
				animationSet.addAnimation(a1);
				animationSet.addAnimation(a2);
				animationSet.setDuration(1000);
				GenericDraweeHierarchy header_hierarchy = image_layout2.getHierarchy();
				// If the view has no hierarchy yet, a default one is built first, so the circular
				// rounding and the 300 ms fade can always be applied.
				if (header_hierarchy == null) {
					GenericDraweeHierarchyBuilder user_builder = new GenericDraweeHierarchyBuilder(getResources());
					header_hierarchy = user_builder.build();
				}
				RoundingParams roundingParams = new RoundingParams();
				roundingParams.setRoundAsCircle(true);
				header_hierarchy.setFadeDuration(300);
				header_hierarchy.setRoundingParams(roundingParams);
				image_layout2.setHierarchy(header_hierarchy);
				image_layout2.setImageURI(Uri.parse(scenery.getImage()));
				// Removes any earlier image so each tap shows exactly one large picture. The
				// picture is the scenic thumbnail, not the tapped scenery's image.
				image_layout3.removeAllViews();
				SimpleDraweeView imageView = new SimpleDraweeView(ScenicDetailActivity.this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				imageView.setAspectRatio(1.33f);
				GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(getResources())
						.setPlaceholderImage(getResources().getDrawable(R.drawable.default_no_image))
						.setFailureImage(getResources().getDrawable(R.drawable.default_no_image))
						.build();
				imageView.setHierarchy(ghb);
				Uri uri = Uri.parse(mCurrentScenic.getThumbnail());
				imageView.setImageURI(uri);
				image_layout3.addView(imageView);
				image_layout2.startAnimation(animationSet);
				rl_scenery.startAnimation(alpha_in);
			}
		});

		// 地址电话时间无图相关信息
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);

		ll_buy_bottom = (LinearLayout) findViewById(R.id.ll_buy_bottom);

		// Only the detail is requested here; tickets and sceneries are chained from its reply in
		// onCompletedSucceed.
		loaderData();

		// loadIsCollect reads the current user's id, so it runs only when a user is logged in.
		if (GlobalParameter.mCurrentUser != null) {
			loadIsCollect();
		}

	}

	@Override
	public void widgetClick(View v) {
		// Each case is keyed on the id of a view that registered this activity as its click
		// listener.
		switch (v.getId()) {
			case R.id.iv_back:
			case R.id.iv_back_2:
				finish();
				break;
			case R.id.ll_nearby:
				// Rejects coordinates that are null, empty or "0". Anything else must be numeric
				// text, because Double.parseDouble throws NumberFormatException otherwise.
				if (mCurrentScenic.getLatitude() == null
						|| mCurrentScenic.getLongitude() == null
						|| mCurrentScenic.getLatitude().equals("")
						|| mCurrentScenic.getLongitude().equals("")
						|| mCurrentScenic.getLatitude().equals("0")
						|| mCurrentScenic.getLongitude().equals("0")) {
					Toast.makeText(this, "未获取到当前景区的位置信息！", Toast.LENGTH_SHORT).show();
				} else {
					Intent nearbyintent = new Intent(this, NearByActivity.class);
					nearbyintent.putExtra("lat", Double.parseDouble(mCurrentScenic.getLatitude()));
					nearbyintent.putExtra("lng", Double.parseDouble(mCurrentScenic.getLongitude()));
					startActivity(nearbyintent);
				}

				break;
			// The header image gets this listener only after the detail is parsed. The gallery
			// opens only when the picture list has at least one URL.
			case R.id.image_layout:
				if (mCurrentScenic.getPicList() != null && mCurrentScenic.getPicList().size() > 0) {
					Intent it = new Intent(this, GridImageActivity.class);
					it.putExtra("image_urls", mCurrentScenic.getPicList());
					it.putExtra("color", getResources().getColor(R.color.v_color_2));
					startActivity(it);
				}
				break;
			case R.id.ll_comment:
				startActivity(new Intent(this, CommentActivity.class).putExtra("code", scenicId));
				break;
			case R.id.ll_collect:
				// Whether a tap adds or removes the favourite follows isCollect from the last
				// reply; a user who is not logged in is sent to the login screen instead.
				if (GlobalParameter.mCurrentUser != null) {
					if (isCollect) {
						// 执行取消收藏请求
						deleteCollect();
					} else {
						// 执行添加收藏请求
						addCollect();
					}
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.image_layout_map: {
				// Passes the coordinates on as the raw strings from the detail reply, along with a
				// fixed Scheme value of 1.
				Bundle bundle = new Bundle();
				bundle.putString("Address", mCurrentScenic.getAddress());
				bundle.putString("Name", mCurrentScenic.getName());
				bundle.putInt("Scheme", 1);
				bundle.putString("Latitude", mCurrentScenic.getLatitude());
				bundle.putString("Longitude", mCurrentScenic.getLongitude());
				Intent intent = new Intent(this, ASMapMarkerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.ll_intro:
				// Five names each map to their own web page. analyzeDetailResult makes ll_intro
				// visible only for these same five names, so any other name falls through with no
				// action.
				if (mCurrentScenic.getName().equals("火秀剧场")) {
					Intent intent = new Intent(this, CitySituationWebActivity.class);
					intent.putExtra("WebTitle", "景区介绍");
					intent.putExtra("WebUrl", "http://203.0.113.10:8080/common/raiders/juchang.html");
					startActivity(intent);

				} else if (mCurrentScenic.getName().equals("白草畔景区")) {
					Intent intent = new Intent(this, CitySituationWebActivity.class);
					intent.putExtra("WebTitle", "景区介绍");
					intent.putExtra("WebUrl", "http://203.0.113.10:8080/common/raiders/baicaopan.html");
					startActivity(intent);
				} else if (mCurrentScenic.getName().equals("龙门天关景区")) {
					Intent intent = new Intent(this, CitySituationWebActivity.class);
					intent.putExtra("WebTitle", "景区介绍");
					intent.putExtra("WebUrl", "http://203.0.113.10:8080/common/raiders/longmentianguan.html");
					startActivity(intent);
				} else if (mCurrentScenic.getName().equals("百里峡景区")) {
					Intent intent = new Intent(this, CitySituationWebActivity.class);
					intent.putExtra("WebTitle", "景区介绍");
					intent.putExtra("WebUrl", "http://203.0.113.10:8080/common/raiders/bailixia.html");
					startActivity(intent);
				} else if (mCurrentScenic.getName().equals("鱼谷洞景区")) {
					Intent intent = new Intent(this, CitySituationWebActivity.class);
					intent.putExtra("WebTitle", "景区介绍");
					intent.putExtra("WebUrl", "http://203.0.113.10:8080/common/raiders/yugudong.html");
					startActivity(intent);
				}
				break;
			case R.id.ll_buy:
				// Orders the first reservable ticket for the selected date. When there are no
				// tickets, reply 7 has already made this button non-clickable and greyed it.
				if (mCurrentScenic != null && mCurrentScenic.getTicketList() != null && mCurrentScenic.getTicketList().size() > 0) {
					TicketEntity ticket = (TicketEntity) mCurrentScenic.getTicketList().get(0);
					Intent intent = new Intent(this, ScenicOrderActivity.class);
					intent.putExtra("ticket", ticket);
					intent.putExtra("scenic", mCurrentScenic);
					intent.putExtra("time", this.time);
					startActivity(intent);
				}
				break;
			case R.id.change_time_layout: {
				// Opens the chooser with the date currently shown; the picked date comes back
				// through onActivityResult.
				Intent time = new Intent(this, DateChooseActivity.class);
				time.putExtra("mode", CHOOSE_DATE);
				time.putExtra("start_time", mStartTimeTv.getText().toString());
				startActivityForResult(time, CHOOSE_DATE);
				break;
			}
			case R.id.more_scenery:
				// Opens the full list only when the scenery reply gave at least one entry.
				if (sceneryList.size() > 0) {
					startActivity(new Intent(this, SceneryAllActivity.class).putExtra("sceneryList", sceneryList));
				}
				break;
			case R.id.iv_handmap:
				// Each of the seven names treats its package as installed only when both the
				// <name>_files directory and <name>.xml exist under MAP_DIR. Otherwise it offers a
				// download, which starts only when external storage is mounted. The last argument
				// of downloadFile is a notification id, and the seven branches use 1 to 7 with no
				// repeats, so parallel downloads keep separate notifications.
				if (mCurrentScenic.getName().equals("龙门天关景区")) {
					String dirName = Constant.MAP_DIR + "/longmentianguan/longmentianguan_files";
					String fileName = Constant.MAP_DIR + "/longmentianguan/longmentianguan.xml";
					File dir = new File(dirName);
					File file = new File(fileName);
					if (dir.exists() && file.exists()) {
						Intent intent = new Intent(this, LongMenTianGuanActivity.class);
						startActivity(intent);
					} else {
						Util.showAlertDialog(this, "提示", "是否下载龙门天关地图离线包？（12.8M）", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									downloadFile(offline_longmentianguan, "龙门天关", 7);
								} else {
									Toast.makeText(ScenicDetailActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
								}
							}
						}, "取消", null);
					}
				} else if (mCurrentScenic.getName().equals("白草畔景区")) {
					String dirName = Constant.MAP_DIR + "/baicaopan/baicaopan_files";
					String fileName = Constant.MAP_DIR + "/baicaopan/baicaopan.xml";
					File dir = new File(dirName);
					File file = new File(fileName);
					if (dir.exists() && file.exists()) {
						Intent intent = new Intent(this, com.talnolin.tourist.BaicaopanActivity.class);
						startActivity(intent);
					} else {
						Util.showAlertDialog(this, "提示", "是否下载白草畔地图离线包？（15.1M）", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									downloadFile(offline_baicaopan, "白草畔", 1);
								} else {
									Toast.makeText(ScenicDetailActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
								}
							}
						}, "取消", null);
					}
				} else if (mCurrentScenic.getName().equals("百里峡景区")) {
					String dirName = Constant.MAP_DIR + "/bailixiamap/bailixiamap_files";
					String fileName = Constant.MAP_DIR + "/bailixiamap/bailixiamap.xml";
					File dir = new File(dirName);
					File file = new File(fileName);
					if (dir.exists() && file.exists()) {
						Intent intent = new Intent(this, BaiLiXiaActivity.class);
						startActivity(intent);
					} else {
						Util.showAlertDialog(this, "提示", "是否下载百里峡地图离线包？（18.5M）", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									downloadFile(offline_bailixiamap, "百里峡", 3);
								} else {
									Toast.makeText(ScenicDetailActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
								}
							}
						}, "取消", null);
					}
				} else if (mCurrentScenic.getName().equals("鱼谷洞景区")) {
					String dirName = Constant.MAP_DIR + "/yugudong/yugudong_files";
					String fileName = Constant.MAP_DIR + "/yugudong/yugudong.xml";
					File dir = new File(dirName);
					File file = new File(fileName);
					if (dir.exists() && file.exists()) {
						Intent intent = new Intent(this, YuGuDongActivity.class);
						startActivity(intent);
					} else {
						Util.showAlertDialog(this, "提示", "是否下载鱼谷洞地图离线包？（3.28M）", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									downloadFile(offline_yugudong, "鱼谷洞", 2);
								} else {
									Toast.makeText(ScenicDetailActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
								}
							}
						}, "取消", null);
					}
				} else if (mCurrentScenic.getName().equals("野三坡漂流")) {
					String dirName = Constant.MAP_DIR + "/yesanpo/yesanpo_files";
					String fileName = Constant.MAP_DIR + "/yesanpo/yesanpo.xml";
					File dir = new File(dirName);
					File file = new File(fileName);
					if (dir.exists() && file.exists()) {
						Intent intent = new Intent(this, YeSanPoPiaoLiuActivity.class);
						startActivity(intent);
					} else {
						Util.showAlertDialog(this, "提示", "是否下载野三坡漂流地图离线包？（9.73M）", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									downloadFile(offline_yesanpo, "野三坡漂流", 6);
								} else {
									Toast.makeText(ScenicDetailActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
								}
							}
						}, "取消", null);
					}
				} else if (mCurrentScenic.getName().equals("百里峡漂流")) {
					String dirName = Constant.MAP_DIR + "/bailixiapiaoliu/bailixiapiaoliu_files";
					String fileName = Constant.MAP_DIR + "/bailixiapiaoliu/bailixiapiaoliu.xml";
					File dir = new File(dirName);
					File file = new File(fileName);
					if (dir.exists() && file.exists()) {
						Intent intent = new Intent(this, BaiLiXiaPiaoLiuActivity.class);
						startActivity(intent);
					} else {
						Util.showAlertDialog(this, "提示", "是否下载百里峡漂流地图离线包？（6.43M）", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									downloadFile(offline_bailixiapiaoliu, "百里峡漂流", 4);
								} else {
									Toast.makeText(ScenicDetailActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
								}
							}
						}, "取消", null);
					}
				} else if (mCurrentScenic.getName().equals("拒马河溶洞漂流")) {
					String dirName = Constant.MAP_DIR + "/rongdongpiaoliu/rongdongpiaoliu_files";
					String fileName = Constant.MAP_DIR + "/rongdongpiaoliu/rongdongpiaoliu.xml";
					File dir = new File(dirName);
					File file = new File(fileName);
					if (dir.exists() && file.exists()) {
						Intent intent = new Intent(this, RongdongActivity.class);
						startActivity(intent);
					} else {
						Util.showAlertDialog(this, "提示", "是否下载溶洞漂流地图离线包？（9.7M）", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									downloadFile(offline_rongdongpiaoliu, "溶洞漂流", 5);
								} else {
									Toast.makeText(ScenicDetailActivity.this, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
								}
							}
						}, "取消", null);
					}
				}
				break;

			default:
				break;
		}
	}

	private MyScrollView sc_detail;

	@Override
	protected void onResume() {
		super.onResume();
		// Gives the header image container focus on every resume, so focus sits at the top of the
		// page.
		image_layout.setFocusable(true);
		image_layout.setFocusableInTouchMode(true);
		image_layout.requestFocus();
	}

	/**
	 * 加载是否收藏
	 */
	private void loadIsCollect() {
		// Id 8; although the request is a POST, both values travel as query-string parameters.
		// Case 8 reads the boolean "results" field of the reply.
		DataLoader dataloader = new DataLoader(this, 8, "http://203.0.113.10:8082/Api/Travel/IsCollect", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", scenicId);
		params.addQueryStringParameter("UserID", "" + GlobalParameter.mCurrentUser.getUserId());
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	private void addCollect() {
		// Id 9; Type "1" asks the endpoint to add the favourite, and case 9 treats a status of "0"
		// as success.
		DataLoader dataloader = new DataLoader(this, 9, "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", scenicId);
		params.addQueryStringParameter("UserID", "" + GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("Type", "1");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	private void deleteCollect() {
		// Id 10 goes to the same endpoint as addCollect but with Type "0"; case 10 clears the
		// favourite only when the reply status is "0".
		DataLoader dataloader = new DataLoader(this, 10, "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", scenicId);
		params.addQueryStringParameter("UserID", "" + GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("Type", "0");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * 加载景区详情
	 */
	private void loaderData() {
		// Id 1 with type "app"; its reply is parsed by analyzeDetailResult and then starts the
		// ticket and scenery loads.
		DataLoader dataLoader = new DataLoader(this, LOAD_SCENIC_DETAIL_ID, "http://203.0.113.10:8084/api/Attractions/GetAttractionsDetail", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "app");
		params.addQueryStringParameter("Code", scenicId);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}


	/**
	 * 加载景点列表
	 */
	private void loaderScenery() {
		// Id 11; the reply fills sceneryList and the horizontal strip.
		DataLoader dataLoader = new DataLoader(this, 11, "http://203.0.113.10:8084/api/Attractions/GetSceneryList", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Code", scenicId);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	/**
	 * 加载门票列表
	 */
	private void loaderTickets(String date) {
		// Id 7. It is first called with today's date after the detail reply, and again with the
		// picked date after each date choice, so the list always matches the shown date.
		DataLoader dataLoader = new DataLoader(this, 7, "http://203.0.113.10:8084/api/Attractions/GetTicketList", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Code", scenicId);
		params.addQueryStringParameter("selecttime", date);
		params.addQueryStringParameter("type", "app");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
			case LOAD_SCENIC_DETAIL_ID:
				// 景区详情返回
				analyzeDetailResult(result);

				// Runs even when the detail had no results, so the ticket and scenery loads always
				// follow a successful detail reply.
				loaderTickets(nowdate);
				loaderScenery();
				break;
			case 7:
				// 加载门票列表
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Clears before filling so that a reply for a new date replaces the earlier
					// tickets instead of adding to them.
					ticketlist.clear();
					JSONArray ticketListJson = jsonObject.optJSONArray("results");
					if (ticketListJson != null) {
						for (int i = 0; i < ticketListJson.length(); i++) {
							JSONObject ticketJson = ticketListJson.optJSONObject(i);
							TicketEntity ticket = new TicketEntity();
							ticket.setTicketCode(ticketJson.optString("CODE"));
							ticket.setId(ticketJson.optString("ID"));
							ticket.setTicketName(ticketJson.optString("NAME"));
							ticket.setSalePrice(ticketJson.optString("SalePrice"));
							ticket.setListingPrice(ticketJson.optString("ListingPrice"));
							ticket.setSettlementPrice(ticketJson.optString("SettlementPrice"));
							ticket.setValidDateS(ticketJson.optString("ValidDateS"));
							ticket.setValidDateE(ticketJson.optString("ValidDateE"));
							ticket.setExplain(ticketJson.optString("EXPLAIN"));
							ticket.setFeesInclude(ticketJson.optString("FeesExplain"));
							ticket.setTravelNotes(ticketJson.optString("TravelNotes"));
							ticket.setSaftHint(ticketJson.optString("SaftHint"));
							ticket.setReserveLimit(ticketJson.optString("ReserveLimit"));
							ticket.setReminder(ticketJson.optString("Reminder"));
							ticket.setFeesExplain(ticketJson.optString("FeesExplain"));
							ticket.setTicketPrice(ticketJson.optString("SalePrice"));
							ticket.setShopCode(ticketJson.optString("ShopNo"));
							ticket.setIsReserve(ticketJson.optInt("IsReserve"));
							ticket.setIsRealNameRegis(ticketJson.optInt("IsRealNameRegis"));
							ticket.setIsOpenIDCardMust(ticketJson.optInt("IsOpenIDCardMust"));
							ticket.setTokenID(ticketJson.optString("TokenID"));
							ticket.setTicketType(ticketJson.optString("TicketType"));
							// Only tickets with IsReserve 1 are kept; for three tickets flagged 1,
							// 0 and 1 the list ends with two.
							if (ticketJson.optInt("IsReserve") == 1) {
								ticketlist.add(ticket);
							}
						}
					}
					mCurrentScenic.setTicketList(ticketlist);
					// 没有门票
					if (ticketlist.size() == 0) {
						// Hides the single-ticket row and shows the "none" price text, and the buy
						// button is greyed and made non-clickable.
						ll_ticket.setVisibility(View.GONE);
						ll_line.setVisibility(View.GONE);
						tv_price_bottom.setText("暂无");
						ll_buy.setClickable(false);
						ll_buy.setBackgroundColor(getResources().getColor(R.color.un_orange_order));
					} else {
						TicketEntity ticket = ticketlist.get(0);
						ll_ticket.setVisibility(View.VISIBLE);
						ll_line.setVisibility(View.VISIBLE);
						tv_price_bottom.setText("¥" + ticket.getSalePrice());
						tv_price.setText("¥" + ticket.getSalePrice());
						tv_ticketname.setText(ticket.getTicketName());
						ll_buy.setClickable(true);
						ll_buy.setBackgroundColor(getResources().getColor(R.color.orange_order));
						pb_tickets.setVisibility(View.GONE);
						// With exactly one ticket, the bottom buy bar and the single ticket row
						// stay visible. With two or more, both are hidden and the adapter list in
						// fl_tickets is shown instead, where onTicketOrder handles each row.
						if (ticketlist.size() != 1) {
							ll_buy_bottom.setVisibility(View.GONE);
							ll_ticket.setVisibility(View.GONE);
							ll_line.setVisibility(View.GONE);
							fl_tickets.setVisibility(View.VISIBLE);
						} else {
							ll_buy_bottom.setVisibility(View.VISIBLE);
							fl_tickets.setVisibility(View.GONE);
						}
						// Removes rows left by an earlier reply before the new adapter is set.
						mTicketListView.removeAllViews();
						mTicketAdapter = new TicketAdapter(this, ticketlist);
						mTicketAdapter.setOrderTicketListener(this);
						mTicketListView.setAdapter(mTicketAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 8:
				// 加载是否收藏
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optBoolean returns false when "results" is missing or not a boolean, so any
					// such reply shows the item as not saved.
					if (jsonObject.optBoolean("results")) {
						isCollect = true;
						iv_collect.setImageResource(R.drawable.ico_collect_active);
					} else {
						isCollect = false;
						iv_collect.setImageResource(R.drawable.ico_collect);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 9:
				// 添加收藏
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any status other than "0" leaves isCollect and the icon unchanged and shows
					// no message.
					if (jsonObject.optString("status").equals("0")) {
						isCollect = true;
						iv_collect.setImageResource(R.drawable.ico_collect_active);
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 10:
				// 删除收藏
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("status").equals("0")) {
						isCollect = false;
						iv_collect.setImageResource(R.drawable.ico_collect);
						Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 11:
				// 加载景点列表
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Both lists are emptied first so that a later reply replaces their contents.
					sceneryList.clear();
					sceneryList_copy.clear();
					JSONArray sceneryListJson = jsonObject.optJSONArray("results");
					if ( sceneryListJson!=null && sceneryListJson.length() > 0) {
						for (int i = 0; i < sceneryListJson.length(); i++) {
							JSONObject sceneryJson = sceneryListJson.getJSONObject(i);
							SceneryEntity scenery = new SceneryEntity();
							scenery.setCode(sceneryJson.optString("Code"));
							scenery.setName(sceneryJson.optString("CnName"));
							JSONObject sceneryimage = sceneryJson.optJSONObject("GetImage");
							if (sceneryimage != null) {
								// Only the front image URL passes through Utils.encoderUrl; the
								// gallery URLs below are stored as received.
								scenery.setImage(Utils.encoderUrl(sceneryimage.optString("ImageFrontUrl")));
							}
							JSONArray scenery_picListJson = null;
							if (sceneryimage != null) {
								// getJSONArray throws when "ImageList" is missing. That throw ends
								// the whole parse in the catch below, leaving the lists only
								// partly filled and skipping the visibility update.
								scenery_picListJson = sceneryimage.getJSONArray("ImageList");
							}
							if (scenery_picListJson != null) {
								ArrayList<String> picList = new ArrayList<String>();
								for (int j = 0; j < scenery_picListJson.length(); j++) {
									JSONObject picJson = scenery_picListJson.getJSONObject(j);
									picList.add(picJson.getString("ImgSrc"));
								}
								scenery.setPicList(picList);
							}
							scenery.setSummary(sceneryJson.optString("Scenerydesc"));
							sceneryList.add(scenery);
							// Caps the strip at 10 entries: 14 sceneries give 14 in sceneryList
							// and 10 in sceneryList_copy.
							if (sceneryList_copy.size() < 10) {
								sceneryList_copy.add(scenery);
							}
						}
						mCurrentScenic.setSceneryList(sceneryList);
					}

					if (sceneryList.size() > 0) {
						ll_scenic_child.setVisibility(View.VISIBLE);
						mSceneryAdapter = new SceneryInScenicAdapter(this, sceneryList_copy);
						mSceneryGridView.setAdapter(mSceneryAdapter);
						mSceneryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The position indexes sceneryList_copy because that is the list
								// the adapter shows; the full list is passed so the next screen
								// can reach every scenery.
								SceneryEntity se = (SceneryEntity) sceneryList_copy.get(position);
								startActivity(new Intent(ScenicDetailActivity.this, SceneryActivity.class)
										.putExtra("scenery", se)
										.putExtra("sceneryList", sceneryList));
							}
						});

					} else {
						ll_scenic_child.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Reads only the first element of "results" into mCurrentScenic, then fills the header,
	 * rating, contact, map and hand-map views. An empty or missing array shows a server-error
	 * toast and leaves the page unfilled.
	 */
	private void analyzeDetailResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.optJSONArray("results");
			if (jsonArray != null && jsonArray.length() > 0) {
				jsonObject = jsonArray.optJSONObject(0);
				mCurrentScenic.setName(jsonObject.optString("CnName"));
				mCurrentScenic.setAttrCode(jsonObject.optString("Code"));
				mCurrentScenic.setAddress(jsonObject.optString("Address"));
				mCurrentScenic.setTelephone(jsonObject.optString("Telephone"));
				mCurrentScenic.setBusinesTime(jsonObject.optString("Businestime"));
				mCurrentScenic.setSummary(jsonObject.optString("Summary"));
				mCurrentScenic.setColligationScore(jsonObject.optString("AvgGrade"));
				mCurrentScenic.setGrade1(jsonObject.optString("Grade1"));
				mCurrentScenic.setGrade2(jsonObject.optString("Grade2"));
				mCurrentScenic.setGrade3(jsonObject.optString("Grade3"));
				mCurrentScenic.setGrade4(jsonObject.optString("Grade4"));

				// A blank or "0.0" overall score becomes "3.0", while each grade is replaced only
				// when it is exactly "0.0". So a grade of "" stays blank and InitProgress draws it
				// as a grey stub.
				if (mCurrentScenic.getColligationScore().equals("") || mCurrentScenic.getColligationScore().equals("0.0")) {
					mCurrentScenic.setColligationScore("3.0");
				}

				if (mCurrentScenic.getGrade1().equals("0.0")) {
					mCurrentScenic.setGrade1("3.0");
				}
				if (mCurrentScenic.getGrade2().equals("0.0")) {
					mCurrentScenic.setGrade2("3.0");
				}
				if (mCurrentScenic.getGrade3().equals("0.0")) {
					mCurrentScenic.setGrade3("3.0");
				}
				if (mCurrentScenic.getGrade4().equals("0.0")) {
					mCurrentScenic.setGrade4("3.0");
				}

				if (mCurrentScenic.getColligationScore().equals("0.0")) {
					mCurrentScenic.setColligationScore("3.0");
				}

				mCurrentScenic.setLongitude(jsonObject.optString("Longitude"));
				mCurrentScenic.setLatitude(jsonObject.optString("Latitude"));
				mCurrentScenic.setLevel(jsonObject.optString("Zdxmc"));
				JSONObject image = jsonObject.optJSONObject("GetImage");
				if (image != null) {
					mCurrentScenic.setThumbnail(image.optString("ImageFrontUrl"));
					JSONArray picListJson = null;
					if (image != null) {
						picListJson = image.getJSONArray("ImageList");
					}
					if (picListJson != null) {
						ArrayList<String> picList = new ArrayList<String>();
						for (int i = 0; i < picListJson.length(); i++) {
							JSONObject picJson = picListJson.getJSONObject(i);
							picList.add(picJson.optString("ImgSrc"));
						}
						mCurrentScenic.setPicList(picList);
					}
				}

				// Fixed to these five names, the same five that widgetClick maps to intro pages.
				if (mCurrentScenic != null) {
					if (mCurrentScenic.getName().equals("火秀剧场")
							|| mCurrentScenic.getName().equals("百里峡景区")
							|| mCurrentScenic.getName().equals("龙门天关景区")
							|| mCurrentScenic.getName().equals("鱼谷洞景区")
							|| mCurrentScenic.getName().equals("白草畔景区")) {
						ll_intro.setVisibility(View.VISIBLE);
					} else {
						ll_intro.setVisibility(View.GONE);
					}

					// Rebuilds the header image for each reply. An aspect ratio of 1.33 makes the
					// height width / 1.33, so a 1080 px width gives about 812 px.
					image_layout.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setAspectRatio(1.33f);
					GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(getResources())
							.setPlaceholderImage(getResources().getDrawable(R.drawable.default_no_image))
							.setFailureImage(getResources().getDrawable(R.drawable.default_no_image))
							.build();
					imageView.setHierarchy(ghb);
					Uri uri = Uri.parse(mCurrentScenic.getThumbnail());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);


					tv_name.setText(mCurrentScenic.getName());
					tv_title_name.setText(mCurrentScenic.getName());
					int starNo = 0;
					try {
						// The star count is the length of the level text unless it is "未评级", so
						// "AAAA" gives 4. A null level throws into the empty catch and leaves 0,
						// which hides the stars.
						if (!mCurrentScenic.getLevel().equals("未评级")) {
							starNo = mCurrentScenic.getLevel().length();
						} else {
							starNo = 0;
						}
					} catch (Exception e) {
					}
					star_view.setImageResource(R.drawable.ico_a_full, R.drawable.ico_a_empty);
					star_view.setImageLevel(starNo);
					if (starNo == 0) {
						star_view.setVisibility(View.GONE);
					} else {
						star_view.setVisibility(View.VISIBLE);
					}
					expand_text_view.setText(mCurrentScenic.getSummary());
					tv_address.setText(mCurrentScenic.getAddress());
					// The phone row is hidden when the number is empty or the literal text "null".
					if (mCurrentScenic.getTelephone().equals("")||mCurrentScenic.getTelephone().equals("null")){
						ll_phone.setVisibility(View.GONE);
					} else {
						ll_phone.setVisibility(View.VISIBLE);
						tv_phone.setText(mCurrentScenic.getTelephone());
					}
					tv_time.setText(mCurrentScenic.getBusinesTime());
					if (mCurrentScenic.getPicList() != null) {
						tv_pic_num.setText(mCurrentScenic.getPicList().size() + "");
					} else {
						tv_pic_num.setText("0");
					}
					image_layout_map.removeAllViews();
					SimpleDraweeView imageView1 = new SimpleDraweeView(this);
					imageView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView1.setAspectRatio(1.33f);
					GenericDraweeHierarchy ghb1 = Utils.getDefaultDraweeHierarchy(getResources());
					imageView1.setHierarchy(ghb1);
					// Builds a static map image URL with longitude first and latitude second,
					// centred on the scenic and carrying one marker at the same point. A tap on it
					// opens the marker map screen.
					String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center=" + mCurrentScenic.getLongitude() + "," + mCurrentScenic.getLatitude() + "&zoom=16&scale=2&markers=" + mCurrentScenic.getLongitude() + "," + mCurrentScenic.getLatitude() + "&markerStyles=-1,http://cdn.example/ico_pin_blu.png,-1,23,25";
					Uri uri1 = Uri.parse(mapUrl);
					imageView1.setImageURI(uri1);
					image_layout_map.addView(imageView1);
					image_layout_map.setOnClickListener(this);

					// Must run after the grades have been defaulted above, since it parses them
					// into bar widths and the ring percentage.
					InitProgress();
					image_layout.setOnClickListener(this);
					boolean hasMap=false;
					// Scans every name without stopping early; any match shows the hand-map button
					// with a slide-in.
					for(int i=0; i<handmap_scenic.length; i++){
						if (mCurrentScenic.getName().equals(handmap_scenic[i])){
							hasMap=true;
						}
					}
					if (hasMap){
						iv_handmap.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
						iv_handmap.startAnimation(anim);
					}
				}
			} else {
				Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCompletedFailed(int id, String msg) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Back key. While the overlay is open, Back closes only the overlay;
		// either way the event is consumed.
		if (keyCode == 4) {
			if (isScenery) {
				finishDetail();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void asnycThread(Message msg) {

	}

	/**
	 * Reverses the enter animation: image_layout2 moves from location2 back to the item position
	 * and from y 0 to itemLocation while fading out. rl_scenery is set to GONE right after its
	 * fade-out starts.
	 */
	private void finishDetail() {
		isScenery = false;
		final AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation a1 = new TranslateAnimation(location2[0], location[0], 0, itemLocation);
		AlphaAnimation a2 = new AlphaAnimation(1f, 0f);
		animationSet.setDuration(1000);
		animationSet.addAnimation(a1);
		animationSet.addAnimation(a2);
		image_layout2.startAnimation(animationSet);
		rl_scenery.startAnimation(alpha_out);
		rl_scenery.setVisibility(View.GONE);
		rl_scenery.setClickable(false);
	}

	@Override
	public void onTicketOrder(TicketEntity ticket) {
		Intent intent = new Intent(this, ScenicOrderActivity.class);
		intent.putExtra("ticket", ticket);
		intent.putExtra("scenic", mCurrentScenic);
		intent.putExtra("time", time);
		startActivity(intent);
	}


	/**
	 * Sizes each grade bar to (int)(grade / 5 * 300) px in orange, so a grade of 4.2 gives 252 px.
	 * A null, "null", empty or zero grade gets a 20 px grey stub. Any grade that passes those
	 * checks must be numeric text.
	 */
	private void InitProgress() {
		if (mCurrentScenic.getGrade1() != null && !mCurrentScenic.getGrade1().equals("null")
				&& !mCurrentScenic.getGrade1().equals("")
				&& (Double.parseDouble(mCurrentScenic.getGrade1()) != 0)) {
			int length = (int) ((Double.parseDouble(mCurrentScenic.getGrade1()) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_1.setIndeterminateDrawable(getResources()
					.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));

		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_1.setIndeterminateDrawable(getResources()
					.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentScenic.getGrade2() != null && !mCurrentScenic.getGrade2().equals("null")
				&& !mCurrentScenic.getGrade2().equals("")
				&& (Double.parseDouble(mCurrentScenic.getGrade2()) != 0)) {
			int length = (int) ((Double.parseDouble(mCurrentScenic.getGrade2()) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_2.setIndeterminateDrawable(getResources()
					.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_2.setIndeterminateDrawable(getResources()
					.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentScenic.getGrade3() != null && !mCurrentScenic.getGrade3().equals("null")
				&& !mCurrentScenic.getGrade3().equals("")
				&& (Double.parseDouble(mCurrentScenic.getGrade3()) != 0)) {
			int length = (int) ((Double.parseDouble(mCurrentScenic.getGrade3()) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_3.setIndeterminateDrawable(getResources()
					.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_3.setIndeterminateDrawable(getResources()
					.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentScenic.getGrade4() != null && !mCurrentScenic.getGrade4().equals("null")
				&& !mCurrentScenic.getGrade4().equals("")
				&& (Double.parseDouble(mCurrentScenic.getGrade4()) != 0)) {
			int length = (int) ((Double.parseDouble(mCurrentScenic.getGrade4()) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_4.setIndeterminateDrawable(getResources()
					.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_4.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
		}

		if (mCurrentScenic.getColligationScore() != null&& !mCurrentScenic.getColligationScore().equals("null")
				&& !mCurrentScenic.getColligationScore().equals("")) {
			// Turns the overall score into a percentage for the ring: a score of 4.5 gives
			// (int)(4.5 / 5 * 100) = 90.
			showIndeterDialog((int) ((Double.parseDouble(mCurrentScenic.getColligationScore()) / 5) * 100));
		}
	}

	/**
	 * Counters for the animation threads in showIndeterDialog, one per bar plus mCount for the
	 * ring.
	 */
	private int mCount;
	private int mCount1;
	private int mCount2;
	private int mCount3;
	private int mCount4;

	/**
	 * Starts five threads that each step their counter by one every 10 ms. The ring stops at
	 * count, so 90 takes about 0.9 s. The four bars always run to 100, because each grade is shown
	 * by bar width rather than by progress. Any exception in a thread is swallowed.
	 */
	private void showIndeterDialog(final int count) {
		mCount = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					while (mCount <= count) {

						roundProgressBar.setProgress(mCount++);
						sleep((long) 10);
					}
				} catch (Exception e) {
				}
			}
		}.start();

		mCount1 = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					while (mCount1 <= 100) {

						progress_horizontal_color_1.setProgress(mCount1++);
						sleep((long) 10);
					}
				} catch (Exception e) {
				}
			}
		}.start();

		mCount2 = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					while (mCount2 <= 100) {

						progress_horizontal_color_2.setProgress(mCount2++);
						sleep((long) 10);
					}
				} catch (Exception e) {
				}
			}
		}.start();


		mCount3 = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					while (mCount3 <= 100) {

						progress_horizontal_color_3.setProgress(mCount3++);
						sleep((long) 10);
					}
				} catch (Exception e) {
				}
			}
		}.start();

		mCount4 = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					while (mCount4 <= 100) {
						progress_horizontal_color_4.setProgress(mCount4++);
						sleep((long) 10);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}


	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
		Log.e("sc_detail.getScrollY()======", sc_detail.getScrollY() + "");
		int[] location = {-1, -1};
		ll_progressBar.getLocationOnScreen(location);
		Log.e("fl_head.getHeight()", fl_head.getHeight() + "");
		if ((float) sc_detail.getScrollY() / fl_head.getHeight() <= 1) {
			ll_title_bg.setAlpha((float) sc_detail.getScrollY() / fl_head.getHeight());
			Log.e("--------------", (float) sc_detail.getScrollY() / fl_head.getHeight() + "");
		} else {
			ll_title_bg.setAlpha(1f);
		}
		if (sc_detail.getScrollY() == 0) {
			ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
		} else {
			ll_back_bg.setBackgroundResource(android.R.color.transparent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CHOOSE_DATE:
				// 时间选择
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						time = bundle.getString("time");
						mStartTimeTv.setText(time);
						loaderTickets(time);
					}
				}
				break;
		}
	}

	/**
	 * The builder is shared by every download; the manager shows and cancels each notification by
	 * its flag id.
	 */
	NotificationManager manager;
	NotificationCompat.Builder builder;

	/**
	 * Runs on a new thread: it creates MAP_DIR if needed, deletes any earlier zip of the same
	 * name, then downloads the zip and unzips it into MAP_DIR on success. flag serves as the
	 * notification id, and name is the label shown in the notification title.
	 */
	private void downloadFile(final String downloadPath, final String name, final int flag) {
		new Thread() {
			public void run() {
				super.run();
				File tempFile = new File(Constant.MAP_DIR);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				int index = downloadPath.lastIndexOf("/");
				final String fileName = Constant.MAP_DIR + "/" + downloadPath.substring(index + 1);
				File versionFile = new File(fileName);
				if (versionFile.exists()) {
					versionFile.delete();
				}
				HttpUtils_2 http = new HttpUtils_2();
				http.download(downloadPath, fileName, true, true, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						Toast.makeText(ScenicDetailActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
						builder.setContentTitle(name + "地图离线包下载");
						builder.setContentText("正在下载");
						manager.notify(flag, builder.build());
						// This progress value appears only from the next notify, which happens in
						// onLoading.
						builder.setProgress(100, 0, false);  //第三个参数表示是否为不确定进度
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// The long arithmetic happens before the int cast. 6,430,000 of 12,860,000
						// bytes gives 50; at 100 the notification is cancelled instead of updated.
						int progress = (int) (current * 100L / total);
						if (progress == 100) {
							builder.setContentText("下载完成");
							manager.cancel(flag);
						}

						Log.e("current===============", current + "");
						builder.setProgress(100, progress, false);
						builder.setContentText("下载" + progress + "%");
						if (progress != 100) {
							manager.notify(flag, builder.build());
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						try {
							// Unzips into MAP_DIR, where widgetClick looks for the package folder
							// and xml on the next tap. An unzip error shows the failure toast and
							// skips the success message.
							ZipUtils.UnZipFolder(fileName, Constant.MAP_DIR);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ScenicDetailActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(ScenicDetailActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure---msg = " + msg);
						// A failed download removes its progress notification, so no stale
						// progress bar stays on screen.
						manager.cancel(flag);
						Toast.makeText(ScenicDetailActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
