/*
 * Shows one scenic-ticket order, fetched by its order number, and offers only the actions its
 * state allows: paying through the Alipay SDK, cancelling with a reason, asking for a refund,
 * buying again or writing a comment. onCreate starts loaderData. Its reply reaches
 * onCompletedSucceed, analyseForOrderDetail parses it into mOrderDetail and the visitor lists, and
 * initOrderInfo followed by init draws the screen. A successful cancel or payment, a refund reply,
 * or a RESULT_OK return from a child screen calls loaderData again, so the screen is redrawn from
 * a fresh reply. The payment call runs on a worker thread and reports back through mHandler on the
 * main thread.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talnolin.adapter.VisitorOrderAdapter;
import com.talnolin.alipay.PayResult;
import com.talnolin.alipay.SignUtils;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.dialog.DialogBase;
import com.talnolin.entity.OrderEntity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.fragment.MyOrderListFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.DESUtils;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request started here registers this activity as its listener, and the replies are told
 * apart by the loader id given to the DataLoader constructor.
 */
public class ScenicOrderDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener{

	
	/**
	 * Loader ids used to route replies in onCompletedSucceed, so that each endpoint's reply is
	 * parsed by its own branch.
	 */
	private final static int LOADER_DATA_FOR_ORDER_DETAIL = 1;
	private final static int LOADER_DATA_FOR_ORDER_STATUS = 2;
	private final static int LOAD_ROOM_PRICE_ID = 3;
	private final static int LOAD_REFUND_ID = 4;
	private final static int CANCEL_ORDER = 5;
	private ActionBar mActionbar;
	private TextView mOrderStatusTv;
	private TextView mOrderNoTv;
	private TextView mOrderTotalPriceTv;
	private TextView mProductTitleTv;
	private TextView mProductDateTv, mProductNumberTv;

	private TextView tv_cancel,tv_pay;
	private LinearLayout ll_visitor_status,ll_bottom,ll_payway,ll_status;
	private ListView lv_visitor;
	private RelativeLayout rl_ticket_detail;

	private TextView order_cratetime,order_person,order_phone;

	private DialogBase mDialogBase;

	/**
	 * Message code for mHandler. It shares the value 1 with LOADER_DATA_FOR_ORDER_DETAIL without
	 * clashing, because one travels in Message.what and the other as a loader id.
	 */
	private final static int SDK_PAY_FLAG = 1;

	public final static int TYPE_FOR_SCENIC = 0;

	public final static int TYPE_FOR_HOTEL = 1;

	public final static int TYPE_FOR_LINE = 2;

	public final static int TYPE_FOR_METTINGROOM = 18;

	public final static int TYPE_FOR_GROUPMEAL = 20;

	private String mNewValue;

	/**
	 * ShopNo of the loaded order. It stays null until the first detail reply arrives, which is why
	 * the ticket-detail click checks it.
	 */
	private String scenicCode;

	/**
	 * Filled field by field from the detail reply and reused across reloads. Its status is kept as
	 * a string and parsed to an int wherever a decision depends on it.
	 */
	private OrderEntity mOrderDetail;

	private int hotel_ordernum;

	/**
	 * Switches tv_cancel from cancelling to refunding. initOrderInfo sets it when the order status
	 * is 4, and init sets it when any visitor group has status 4.
	 */
	private boolean refund = false;

	/**
	 * DES key that loadRefund uses to encode each request parameter.
	 */
	String KEY="DES_KEY_PLACEHOLDER";
	
	private String orderNo;

	private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	private VisitorOrderAdapter mAdapter;

	/**
	 * Shared by reference with mAdapter, so it is cleared and refilled in place and the adapter
	 * only needs notifyDataSetChanged.
	 */
	private ArrayList<VisitorEntity> visitorList = new ArrayList<>();

	/**
	 * productNo, SOrderNo and salePrice are read from the tickets in order, so after parsing they
	 * hold the values of the last ticket in GetTicketList.
	 */
	private String productNo="";

	private String shopNo="";

	private String SOrderNo="";

	private double salePrice;

	/**
	 * Parallel to visitorList_List: statusList.get(j) is the status shared by every visitor in
	 * visitorList_List.get(j).
	 */
	private ArrayList<Integer> statusList = new ArrayList<>();

	private ArrayList<ArrayList<VisitorEntity>> visitorList_List = new ArrayList<>();

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int PAY_SUCCESS = 10;

	private static final int REFUND_SUCCESS = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent must carry an "orderno" extra. getExtras() returns null when the
		// Intent has no extras, and this line would then throw.
		orderNo = getIntent().getExtras().getString("orderno");
		mOrderDetail = new OrderEntity();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// mActionbar must already be bound by initWidget at this point. The padding moves the
			// action bar below the translucent status bar.
			mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		// The only request made at start; every order field on screen is filled when its reply
		// arrives.
		loaderData(orderNo);

	}

	/**
	 * Binds the views and registers the activity itself as the click listener for the bottom bar,
	 * both buttons and the ticket row.
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_order_detail_scenic);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		ll_bottom =(LinearLayout)findViewById(R.id.ll_bottom);
		ll_bottom.setOnClickListener(this);
		mOrderStatusTv = (TextView) findViewById(R.id.order_status_tv);
		mOrderNoTv = (TextView) findViewById(R.id.order_no_tv);
		mOrderTotalPriceTv = (TextView) findViewById(R.id.order_sum_price_tv);
		mProductTitleTv = (TextView) findViewById(R.id.order_name_tv);
		mProductDateTv = (TextView) findViewById(R.id.order_time_tv);
		mProductNumberTv = (TextView) findViewById(R.id.order_number_tv);
		ll_visitor_status = (LinearLayout)findViewById(R.id.ll_visitor_status);
		ll_payway = (LinearLayout)findViewById(R.id.ll_payway);
		rl_ticket_detail = (RelativeLayout)findViewById(R.id.rl_ticket_detail);
		rl_ticket_detail.setOnClickListener(this);
		order_cratetime = (TextView)findViewById(R.id.order_cratetime);
		lv_visitor = (ListView)findViewById(R.id.lv_visitor);

		// The adapter wraps visitorList itself, so later in-place changes to the list show up
		// after notifyDataSetChanged.
		mAdapter = new VisitorOrderAdapter(this, visitorList);
		lv_visitor.setAdapter(mAdapter);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		ll_status = (LinearLayout)findViewById(R.id.ll_status);
		order_person = (TextView)findViewById(R.id.order_person);
		order_phone = (TextView)findViewById(R.id.order_phone);
	}



	/**
	 * Posts a cancellation for orderNo with the current user's id and the typed reason; the reply
	 * comes back under CANCEL_ORDER. The JSON body is built by hand and sent as the single query
	 * parameter orderOperationEntity.
	 */
	private void cancelOrder(String message){
		DataLoader mDataLoader = new DataLoader(this, CANCEL_ORDER, "http://203.0.113.10:8084/api/OrderOperate/CancelOrder", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		// the reason is user input, so it is quoted and escaped as a JSON string
		String mJsonTemp = "{\"UserID\":" + GlobalParameter.mCurrentUser.getUserId()
				+ ",\"OrderNo\":\"" + orderNo
				+ "\",\"Message\":" + JSONObject.quote(message) + "}";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderOperationEntity", mJsonTemp);
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(true);
	}

	/**
	 * Requests the order detail by number with OrderType 1. Its reply redraws the whole screen, so
	 * the same call also serves as the refresh after every state change.
	 */
	private void loaderData(String orderno) {
		DataLoader mDataLoader = new DataLoader(this, LOADER_DATA_FOR_ORDER_DETAIL, "http://203.0.113.10:8084/api/OrderOperate/AttractionsOrderList",
				HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("OrderNo", orderno);
		params.addQueryStringParameter("OrderType", "1");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Routes each reply by loader id. A JSONException is only printed, and the screen keeps
		// its previous state.
		switch (id) {
		case LOADER_DATA_FOR_ORDER_DETAIL:
			try {
				analyseForOrderDetail(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LOADER_DATA_FOR_ORDER_STATUS:
			try {
				analyseForOrderStatus(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			case LOAD_REFUND_ID:
				// The refund endpoint replies with plain text. "true" or "false", in any letter
				// case, picks a fixed message; any other text is shown after the failure message.
				// The detail is reloaded in all three cases so the shown status matches the
				// server.
				if("true".equalsIgnoreCase(result)) {
					showAlertDialog("退款申请成功，请等待处理", quitButtonClickListener2);
				} else if("false".equalsIgnoreCase(result)) {
					showAlertDialog("退款申请失败！", quitButtonClickListener2);
				}else {
					showAlertDialog("退款申请失败！"+result, quitButtonClickListener2);
				}
				loaderData(orderNo);
				break;
		case CANCEL_ORDER:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Status 0 means the order was cancelled. optInt also gives 0 when the key is
					// absent or not a number, so such a reply takes the success branch.
					int cancel_status = jsonObject.optInt("status");
					if (cancel_status == 0) {
						loaderData(orderNo);
						Toast.makeText(this, "取消成功",Toast.LENGTH_SHORT).show();
						// Hides the bar at once so its outdated buttons cannot be tapped before
						// the reload redraws them.
						ll_bottom.setVisibility(View.GONE);
					}else{
						Toast.makeText(this, "取消失败",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;

		default:
			break;
		}
	}

	/**
	 * Starts payment only when the reply's "result" value equals the string "true". A JSON boolean
	 * true is a Boolean, does not equal that string, and so leads to the toast. get throws
	 * JSONException when the key is absent, and onCompletedSucceed catches it.
	 */
	private void analyseForOrderStatus(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		if(jsonObject.get("result").equals("true")){
			pay();
		}else{
			Toast.makeText(this, "订单无法支付!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 支付宝支付
	 */
	public void pay() {
		// The order name and SumPrice come from the loaded detail, so this needs a completed
		// detail reply first.
		String orderInfo = getOrderInfo(mOrderDetail.getOrderName(), "商品的详细描述", mOrderDetail.getSumPrice());

		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The final form is the order pairs, then sign="…" and then sign_type. Only the signature
		// is URL-encoded; the signed text must stay exactly as it was signed.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		// PayTask.pay waits for the payment outcome, so it runs on a new thread and hands the raw
		// result string to mHandler instead of touching views from here.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ScenicOrderDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 签名类型
	 */
	public  String getSignType() {
		// Appended verbatim as the last pair of payInfo, quoted the same way as the pairs in
		// getOrderInfo.
		return "sign_type=\"RSA\"";
	}
	/**
	 * create the order info. 创建订单信息
	 *
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "PARTNER_ID_PLACEHOLDER" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + mOrderDetail.getOrderNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://203.0.113.10:8080/Content/Handler/Interface/WebSite/alipaywallet_notify_url.aspx" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content
	 *            待签名订单信息
	 */
	public  String sign(String content) {
		// Reads the key text from the asset rsa_private_key.txt line by line, then passes it with
		// content to SignUtils.sign.
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			AssetManager assetManager = getResources().getAssets();
			InputStream is = assetManager.open("rsa_private_key.txt");
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			boolean flag = true;
			while ((line = br.readLine()) != null) {
				// The flag puts the separator between lines only, so lines A and B become A,
				// separator, B, with no trailing separator.
				if (flag) {
					flag = false;
				} else {
					sb.append(System.getProperty("line.separator"));
				}
				sb.append(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader is closed in finally on every path. After a read error the exception is
			// only printed, and the text read so far is used as the key.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String priviteKey = sb.toString();
		return SignUtils.sign(content, priviteKey);
	}

	private void analyseForOrderDetail(String result) throws JSONException {
		// Only the first element of "results" is read. An absent or empty array leaves the fields
		// and the screen unchanged.
		JSONArray ja_results = new JSONObject(result).optJSONArray("results");
		if(ja_results!=null&&ja_results.length() > 0) {
			JSONObject results = ja_results.optJSONObject(0);
			scenicCode = results.optString("ShopNo");
			mOrderDetail.setOrderNo(results.optString("OrderNo"));
			mOrderDetail.setStatus(results.optString("OrderSTATUS"));
			mOrderDetail.setSumPrice(results.optString("SumPrice"));
			mOrderDetail.setOrderName(results.optString("OrderName"));
			mOrderDetail.setOrderBeginTime(results.optString("OrderTime"));
 			// The same OrderTime value is stored as both the begin time and the creation date.
 			mOrderDetail.setCreateDate(results.optString("OrderTime"));
			mOrderDetail.setOrderType(0);
			mOrderDetail.setUserName(results.optString("UserName"));
			mOrderDetail.setUserPhone(results.optString("PhoneNumber"));
			mOrderDetail.setPayType(results.optInt("PayType"));
			shopNo = results.optString("ShopNo");
			JSONArray GetTicketList = results.optJSONArray("GetTicketList");
			// When GetTicketList is absent or empty, the ticket count, visitorList and the groups
			// keep their previous contents, but initOrderInfo still runs.
			if(GetTicketList!=null&&GetTicketList.length()>0) {
				// The ticket count is the number of entries: 3 tickets give "3", which is shown as
				// 3张.
				mOrderDetail.setOrderNumber(""+GetTicketList.length());
				visitorList.clear();
				for (int i=0;i<GetTicketList.length();i++) {
					JSONObject jo_ticket = GetTicketList.getJSONObject(i);
					mOrderDetail.setDepartDay(jo_ticket.optString("PlayDate"));
					productNo = jo_ticket.optString("ProductNo");
					SOrderNo = jo_ticket.optString("SOrderNo");
					salePrice = jo_ticket.optDouble("SalePrice");
					String visitorInfos = jo_ticket.optString("VisitorInfos");
					// Only entries whose VisitorInfos contains a comma become visitors, built from
					// the first two comma-separated fields. The -1 limit keeps empty fields, so
					// "A," yields "A" and an empty second field instead of an out-of-range index.
					if(visitorInfos.contains(",")) {
						VisitorEntity visitor = new VisitorEntity(visitorInfos.split(",", -1)[0],visitorInfos.split(",", -1)[1]);
						visitor.setTollid(jo_ticket.optString("TOIID"));
						visitor.setStatus(jo_ticket.optInt("OrderTStatus"));
						visitorList.add(visitor);
					}
				}
				visitorList_List.clear();
				statusList.clear();
				if(visitorList.size()>0) {
					// collect the distinct visitor statuses, then group visitors by status
					for (int i=0;i<visitorList.size();i++) {
						// Statuses are recorded in order of first appearance, each at most once.
						if(i==0) {
							statusList.add(visitorList.get(i).getStatus());
						}else if(visitorList.get(i).getStatus()!=visitorList.get(i-1).getStatus()&&!statusList.contains(visitorList.get(i).getStatus())) {
							statusList.add(visitorList.get(i).getStatus());
						}
					}
					// For example, visitor statuses 4, 4, 7, 4 give statusList [4, 7] and the
					// groups [v0, v1, v3] and [v2]. Every group is non-empty, which init relies
					// on.
					for (int j=0;j<statusList.size();j++) {
						ArrayList<VisitorEntity> v_List =  new ArrayList<>();
						for(int i=0;i<visitorList.size();i++) {
							if(visitorList.get(i).getStatus()==statusList.get(j)) {
								v_List.add(visitorList.get(i));
							}
						}
						visitorList_List.add(v_List);
					}
				}
				mAdapter.notifyDataSetChanged();
				ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
			}
			initOrderInfo();
		}
	}
	/**
	 * Hides the bottom bar and the comment icon first, then re-enables only what the parsed status
	 * allows, so a reload cannot leave older buttons visible. Integer.valueOf throws
	 * NumberFormatException on a non-numeric status.
	 */
	private void initOrderInfo() {
		ll_bottom.setVisibility(View.GONE);
		mActionbar.setDisplayRightViewEnabled(false);
		int status = Integer.valueOf(mOrderDetail.getStatus());
		// Any status below 4 is drawn in red and all others in green; for example, 2 is red and 7
		// is green.
		if(status < 4) {
			ll_status.setBackgroundResource(R.color.red_order_detail);
			mOrderStatusTv.setTextColor(getResources().getColor(R.color.red_order));
		}else {
			ll_status.setBackgroundResource(R.color.green_order_detail);
			mOrderStatusTv.setTextColor(getResources().getColor(R.color.green_order));
		}
		switch (status) {
		case 1:
			mOrderStatusTv.setText("待确认");
			break;
		// Status 2 is the only one that shows the cancel and pay buttons and the payment-way row.
		case 2:
			mOrderStatusTv.setText("待付款");
			tv_cancel.setText("取消订单");
			tv_pay.setText("立即支付");
			ll_bottom.setVisibility(View.VISIBLE);
			ll_payway.setVisibility(View.VISIBLE);
			break;
		case 3:
			mOrderStatusTv.setText("已取消");
			break;
		// Status 4 turns tv_cancel into the refund entry and tv_pay into buy-again, and sets
		// refund so widgetClick takes the refund path.
		case 4:
			mOrderStatusTv.setText("已支付");
			tv_cancel.setText("申请退款");
			tv_pay.setText("再次购买");
			ll_bottom.setVisibility(View.VISIBLE);
			refund = true;
			break;
		case 5:
			mOrderStatusTv.setText("出票中");
			break;
		case 6:
			mOrderStatusTv.setText("未消费");
			break;
		// Only status 7 shows the action-bar icon that widgetClick opens as the comment screen.
		case 7:
			mOrderStatusTv.setText("已消费");
			mActionbar.setDisplayRightViewEnabled(true);
			mActionbar.setRightImage(R.drawable.ico_comment_blog);
			mActionbar.setRightImageView1OnClickListener(this);
			break;
		case 8:
			mOrderStatusTv.setText("退款申请中");
			break;
		case 9:
			mOrderStatusTv.setText("退款拒绝");
			break;
		case 10:
			mOrderStatusTv.setText("退款中");
			break;
		case 11:
			mOrderStatusTv.setText("已退款");
			break;
		case 12:
			mOrderStatusTv.setText("预支付成功");
			break;
		case 13:
			mOrderStatusTv.setText("已入住");
			break;
		case 14:
			mOrderStatusTv.setText("提前退房申请");
			break;
		case 15:
			mOrderStatusTv.setText("提前退房通过");
			break;
		case 16:
			mOrderStatusTv.setText("提前退房拒绝");
			break;
		case 17:
			mOrderStatusTv.setText("退货申请中");
			break;
		case 18:
			mOrderStatusTv.setText("已发货");
			break;
		case 19:
			mOrderStatusTv.setText("已签收");
			break;
		case 20:
			mOrderStatusTv.setText("退货同意");
			break;
		case 21:
			mOrderStatusTv.setText("退货中");
			break;
		case 22:
			mOrderStatusTv.setText("退款审核中");
			break;
		case 23:
			mOrderStatusTv.setText("退货拒绝");
			break;
		case 24:
			mOrderStatusTv.setText("财务退款中");
			break;
		case 25:
			mOrderStatusTv.setText("提前退房财务退款中");
			break;
		case 30:
			mOrderStatusTv.setText("部分退票中");
			break;
		case 40:
			mOrderStatusTv.setText("全额退款中");
			break;

		// Codes not listed, such as 26, leave the status text from the previous render in place.
		default:
			break;
		}
		mOrderNoTv.setText(mOrderDetail.getOrderNo());
		mOrderTotalPriceTv.setText(getString(R.string.price_string, mOrderDetail.getSumPrice()));
		mProductTitleTv.setText(mOrderDetail.getOrderName());
		mProductDateTv.setText(Utils.getTime(Utils.formatString2long(mOrderDetail.getDepartDay())));
		mProductNumberTv.setText(mOrderDetail.getOrderNumber() + "张");
		// An empty user name is shown as 佚名.
		if(mOrderDetail.getUserName().equals("")){
			order_person.setText("佚名");
		}else{
			order_person.setText(mOrderDetail.getUserName());
		}
		order_phone.setText(mOrderDetail.getUserPhone());
		try {
			// The creation time is parsed and then formatted with the same pattern, so it is shown
			// zero-padded. Text that does not parse is only logged, and the field keeps its
			// previous text.
			order_cratetime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mOrderDetail.getCreateDate()).getTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Must run after analyseForOrderDetail has built the groups. It may set refund and show
		// the bottom bar again when a visitor group has status 4.
		init();
	}

	@Override
	public void onCompletedFailed(int id, String str) {
		// Failures of any request are only logged; the screen keeps its last state and no retry is
		// made.
		Log.i("YSP", str);
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
			//取消订单/在线退款
			case R.id.tv_cancel: {
				// In refund mode, only visitors with status 4 are passed to RefundActivity,
				// together with the SOrderNo and SalePrice of the last ticket. A RESULT_OK return
				// reloads the order.
				if(refund) {
					ArrayList<VisitorEntity> visitorList_ispay = new ArrayList<>();
					for (int i=0;i<visitorList.size();i++) {
						if(visitorList.get(i).getStatus() == 4) {
							visitorList_ispay.add(visitorList.get(i));
						}
					}
					Intent intent = new Intent(this,RefundActivity.class);
					intent.putExtra("orderNo",mOrderDetail.getOrderNo());
					intent.putExtra("status", mOrderDetail.getStatus());
					intent.putExtra("SOrderNo", SOrderNo);
					intent.putExtra("visitorList", visitorList_ispay);
					intent.putExtra("salePrice", salePrice);
					startActivityForResult(intent, REFUND_SUCCESS);
				}else {
					// Otherwise a dialog asks for a reason, and its positive button sends the text
					// to cancelOrder. mDialogBase is kept in a field so the negative button can
					// dismiss it.
					final DialogBase.Builder builder = new DialogBase.Builder(this);
					builder.setTitle("取消原因");
					builder.setEditorParams(50, "请输入取消订单的原因");
					builder.setShowEditor(true);
					builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mNewValue = builder.getEditorContent();
							cancelOrder(mNewValue);
						}
					});
					builder.setNegativeButton("再考虑下", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mDialogBase.dismiss();
						}
					});
					mDialogBase = builder.create();
					Util.setCustomDialogSize(mDialogBase, this);
					mDialogBase.show();

				}
				break;
			}
			//景点详情
			case R.id.rl_ticket_detail:{
			// scenicCode is null until the first detail reply, so a tap before then does nothing.
			if(scenicCode != null) {
				Intent intent = new Intent(this,ScenicDetailActivity.class);
				intent.putExtra("code", scenicCode);
				startActivity(intent);
			}
				break;
			}
			//再次购买/立即支付
			case R.id.tv_pay: {
				//再次购买
				if (Integer.valueOf(mOrderDetail.getStatus()) != 2) {
					Intent intent = new Intent(ScenicOrderDetailActivity.this, ScenicOrderActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("scenicCode", shopNo);
					intent.putExtra("ticketCode",productNo);
					startActivity(intent);
				}
				//立即支付待付款状态
				else {
					// Pay type 0 is paid here in the app, and only when the payment app's package
					// is found on the device; other pay types only get a notice.
					if (mOrderDetail.getPayType() == 0) {
						if (Utils.isAvilible(this, "com.eg.android.AlipayGphone")) {
							pay();
						} else {
							Toast.makeText(this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
						}
					} else {
						showAlertDialog("请在下单时的平台进行支付！", quitButtonClickListener2);
					}
				}
				break;
			}
			//去评论
			case R.id.actionbar_right_image: {
				// The status is checked again here, so the comment screen opens only for status 7.
				if(Integer.valueOf(mOrderDetail.getStatus()) == 7) {
					Intent intent = new Intent(this, PublishCommentActivity.class);
					intent.putExtra("productNo", productNo);
					intent.putExtra("shopNo", shopNo);
					intent.putExtra("code", mOrderDetail.getOrderNo());
					intent.putExtra("type", -1);
					startActivity(intent);
				}
				break;
			}
			default:break;

			
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may update views. It receives the raw result string from pay's worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ScenicOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// On success the detail is reloaded, MyOrderListFragment is flagged to refresh
					// its list, and PaySuccessActivity opens; a RESULT_OK return from it reloads
					// again.
					loaderData(orderNo);
					MyOrderListFragment.mIsRefreshList = true;
					paySuccess();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ScenicOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(ScenicOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Overrides the BaseActivity hook with an empty body.
	 */
	@Override
	public void asnycThread(Message msg) {

	}

	/**
	 * Dismisses the dialog on either button.
	 */
	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
			}
		}
	};

	/**
	 * Dismisses only on the positive button; every showAlertDialog call in this class uses it.
	 */
	private DialogInterface.OnClickListener quitButtonClickListener2 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
			}
		}
	};

	/**
	 * The positive button dismisses the dialog and then sends the refund request through
	 * loadRefund.
	 */
	private DialogInterface.OnClickListener refundClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					loadRefund();
					break;
			}
		}
	};

	/**
	 * Encodes each parameter with DES and KEY before sending: the order number, SumPrice as the
	 * amount, and the fixed action value "3". The text reply is handled under LOAD_REFUND_ID.
	 */
	private void loadRefund() {
		DataLoader mDataLoader = new DataLoader(this, LOAD_REFUND_ID, "http://203.0.113.10:8080/Content/Handler/Interface/WebSite/WXRefund_url.aspx",
				HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();

		String orderNo=DESUtils.encode(KEY, mOrderDetail.getOrderNo());
		String refund_amount=DESUtils.encode(KEY, mOrderDetail.getSumPrice());
		String actionStatus=DESUtils.encode(KEY, "3");
 		params.addQueryStringParameter("orderNo",orderNo );
		params.addQueryStringParameter("refund_amount", refund_amount);
		params.addQueryStringParameter("actionStatus",actionStatus);

		Log.i("参数","orderNo:"+orderNo+"+refund_amount:"+refund_amount+"+actionStatus:"+actionStatus);
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(true);
	}

	/**
	 * Hands the whole mOrderDetail plus the shop and last ticket product to PaySuccessActivity,
	 * under request code PAY_SUCCESS.
	 */
	private void paySuccess() {
		Intent intent = new Intent(this,PaySuccessActivity.class);
		intent.putExtra("order", mOrderDetail);
		intent.putExtra("scenicCode", scenicCode);
		intent.putExtra("ticketCode", productNo);
		startActivityForResult(intent, PAY_SUCCESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the order only on RESULT_OK; any other result leaves the
		// screen as it was.
		switch (requestCode) {
			case PAY_SUCCESS:
				if(resultCode == RESULT_OK) {
					loaderData(orderNo);
				}
				break;

			case REFUND_SUCCESS:
				if(resultCode == RESULT_OK) {
					loaderData(orderNo);
				}
				break;
			default:
				break;
		}
	}

	private void init(){
		// Rebuilds one collapsible section per status group. Old sections are removed first, so a
		// reload does not stack duplicates.
		ll_visitor_status.removeAllViews();

		for (int i = 0; i < visitorList_List.size(); i++) {
			final ArrayList<VisitorEntity> visitors = visitorList_List.get(i);
			View view = getLayoutInflater().inflate(
					R.layout.adapter_orderstatus, null);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			RelativeLayout rl_title = (RelativeLayout)view.findViewById(R.id.rl_title);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			final ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
			final ListView lv_visitor = (ListView) view.findViewById(R.id.lv_visitor);
			// Each section has its own adapter over its group's list, and the list's height is set
			// after the adapter is attached.
			VisitorOrderAdapter adapter = new VisitorOrderAdapter(this, visitors);
			lv_visitor.setAdapter(adapter);
			ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);

			// Tapping the header shows or hides that section's list and swaps the arrow icon to
			// match.
			rl_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(lv_visitor.getVisibility() == View.VISIBLE) {
						lv_visitor.setVisibility(View.GONE);
						iv_arrow.setImageResource(R.drawable.order_arrow_left);
					}else {
						lv_visitor.setVisibility(View.VISIBLE);
						iv_arrow.setImageResource(R.drawable.order_arrow_down);
					}
				}
			});
			tv_num.setText(""+visitors.size());

			// Groups are never empty, so the first visitor's status labels the whole group.
			int status = visitors.get(0).getStatus();
			switch (status) {
				case 1:
					tv_status.setText("待确认");
					break;
				case 2:
					tv_status.setText("待付款");
					break;
				case 3:
					tv_status.setText("已取消");
					break;
				// A status-4 group turns on refund mode and the bottom bar even when the
				// order-level status is not 4.
				case 4:
					tv_status.setText("已支付");
					tv_cancel.setText("申请退款");
					tv_pay.setText("再次购买");
					ll_bottom.setVisibility(View.VISIBLE);
					refund = true;
					break;
				case 5:
					tv_status.setText("出票中");
					break;
				case 6:
					tv_status.setText("未消费");
					break;
				case 7:
					tv_status.setText("已消费");
					break;
				case 8:
					tv_status.setText("退款申请中");
					break;
				case 9:
					tv_status.setText("退款拒绝");
					break;
				case 10:
					tv_status.setText("退款中");
					break;
				case 11:
					tv_status.setText("已退款");
					break;
				case 12:
					tv_status.setText("预支付成功");
					break;
				case 13:
					tv_status.setText("已入住");
					break;
				case 14:
					tv_status.setText("提前退房申请");
					break;
				case 15:
					tv_status.setText("提前退房通过");
					break;
				case 16:
					tv_status.setText("提前退房拒绝");
					break;
				case 17:
					tv_status.setText("退货申请中");
					break;
				case 18:
					tv_status.setText("已发货");
					break;
				case 19:
					tv_status.setText("已签收");
					break;
				case 20:
					tv_status.setText("退货同意");
					break;
				case 21:
					tv_status.setText("退货中");
					break;
				case 22:
					tv_status.setText("退款审核中");
					break;
				case 23:
					tv_status.setText("退货拒绝");
					break;
				case 24:
					tv_status.setText("财务退款中");
					break;
				case 25:
					tv_status.setText("提前退房财务退款中");
					break;
				case 30:
					tv_status.setText("部分退票中");
					break;
				case 40:
					tv_status.setText("全额退款中");
					break;

				default:
					break;
			}

			ll_visitor_status.addView(view);

		}

	}
}
