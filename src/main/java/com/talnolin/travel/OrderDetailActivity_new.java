/*
 * Shows one travel order fetched from the server and lets the user pay for it, cancel it or ask
 * for a refund. The order number and type come from the launching intent. loaderData posts them,
 * and onCompletedSucceed routes the reply by loader id to analyseForOrderDetail, which fills
 * mOrderDetail and the visitor lists and then calls initOrderInfo and init to redraw the screen.
 * Bottom-bar clicks lead to cancelOrder, loadRefund or pay, and a successful server or Alipay
 * outcome reloads the order so the displayed status follows the server. Payment runs on a worker
 * thread and hands its result back to the main thread through mHandler.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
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
 * The activity is its own DataLoader listener, so every request it starts reports back to
 * onCompletedSucceed or onCompletedFailed with the id it was created with.
 */
public class OrderDetailActivity_new extends BaseActivity implements
		DataLoader.OnCompletedListener {
    private LinearLayout ll_status;
	private ActionBar mActionbar;
	private TextView mOrderNoTv;
	private TextView mOrderTotalPriceTv;
	private TextView mProductTitleTv;
	private TextView mProductDateTv;
	private TextView mProductNumberTv;
	private TextView mOrderStatusTv;
	private RelativeLayout rl_ticket_detail;
	private LinearLayout ll_bottom;
	
	private ListView lv_visitor;
	private LinearLayout ll_visitor_status;
	private TextView order_person;
	private TextView order_phone;
	private TextView order_cratetime;


	/**
	 * Filled field by field from the detail reply; pay, the status switches and paySuccess read
	 * it, so none of them has meaningful data before the first detail reply has been parsed.
	 */
	private OrderEntity mOrderDetail;
	private DialogBase mDialogBase;

	/**
	 * Order type from the intent; it is sent as OrderType, and a value of 2 selects the hotel
	 * fields, the hotel list and HotelDetailActivity throughout the class.
	 */
	private int mType;
	private String mNewValue;
	/**
	 * Product code used to open the product page; it comes from ProductNo, or from Code when mType
	 * is 2, and stays null until the detail reply arrives, which is why the ticket-detail click
	 * checks it.
	 */
	private String scenicCode;
	private String orderNo;
	private LinearLayout ll_payway;
    
	private VisitorOrderAdapter mAdapter;
	
	private TextView tv_cancel;
	private TextView tv_pay;
    
	/**
	 * Set when the order or one of its visitor groups has status 4; it switches the cancel button
	 * from the cancel-reason dialog to the refund confirmation. It is never set back to false in
	 * this class.
	 */
	private boolean refund=false;
	/**
	 * Number of entries in the hotel list; initOrderInfo divides it by the stay length to get the
	 * room count.
	 */
	private int hotel_ordernum;
	
	/**
	 * Loader ids matched in onCompletedSucceed. SDK_PAY_FLAG travels through mHandler instead, so
	 * its equal value 1 does not collide with the detail loader id.
	 */
	private static final int LOADER_DATA_FOR_ORDER_DETAIL = 1;
	private static final int LOADER_DATA_FOR_ORDER_STATUS = 2;
    private static final int LOAD_ROOM_PRICE_ID = 3;  
    
    private static final int LOAD_REFUND_ID = 4; 
    
    private static final int CANCEL_ORDER=5;
	
	 private static final int SDK_PAY_FLAG = 1;
	 
    /**
     * Request codes for startActivityForResult; onActivityResult reloads the order when either one
     * returns RESULT_OK.
     */
    private static final int PAY_SUCCESS = 10;
    private static final int REFUND_SUCCESS = 11;

    public static final int TYPE_FOR_SCENIC = 0;
    public static final int TYPE_FOR_HOTEL = 1;
    public static final int TYPE_FOR_LINE = 2;
    public static final int TYPE_FOR_METTINGROOM = 18;
    public static final int TYPE_FOR_GROUPMEAL = 20;

    String KEY = "talnolin";
    /**
     * Overwritten for every ticket entry in the detail loop, so after parsing these hold the
     * values of the last entry.
     */
    private double salePrice;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private String productNo = "";
    private String shopNo = "";
    private String SOrderNo = "";
    /**
     * Parallel lists: statusList holds each distinct ticket status in first-seen order, and
     * visitorList_List at the same index holds the visitors with that status; init draws one block
     * per pair.
     */
    private ArrayList<Integer> statusList=new ArrayList<Integer>();
    private ArrayList<ArrayList<VisitorEntity>> visitorList_List=new ArrayList<ArrayList<VisitorEntity>>();
   
    /**
     * Shared with mAdapter by reference, so the parser clears and refills this same list and then
     * calls notifyDataSetChanged rather than replacing it.
     */
    private ArrayList<VisitorEntity> visitorList = new ArrayList<VisitorEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() must be non-null, and the caller has to supply both "type" and "orderno".
		mType = getIntent().getExtras().getInt("type");
		orderNo = getIntent().getExtras().getString("orderno");
		mOrderDetail = new OrderEntity();
		
		// On API 19 and above the status bar is made translucent, so the action bar is padded down
		// by the status bar height to keep its content below it.
		if (Build.VERSION.SDK_INT>=19) {
          	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          	mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);	
  		}
		// First load; the fields stay empty until the detail reply comes back.
		loaderData(orderNo);
	}

	@Override
	public void initWidget() {
		// mAdapter is bound to visitorList here, before any data exists, and later refreshes reuse
		// it.
		setContentView(R.layout.activity_order_detail_new);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom.setOnClickListener(this);
		
		mOrderStatusTv = (TextView) findViewById(R.id.order_status_tv);
		mOrderNoTv = (TextView) findViewById(R.id.order_no_tv);
		mOrderTotalPriceTv = (TextView) findViewById(R.id.order_sum_price_tv);
		mProductTitleTv = (TextView) findViewById(R.id.order_name_tv);
		mProductDateTv = (TextView) findViewById(R.id.order_time_tv);
		mProductNumberTv = (TextView) findViewById(R.id.order_number_tv);
		ll_visitor_status = (LinearLayout) findViewById(R.id.ll_visitor_status);
		ll_payway = (LinearLayout) findViewById(R.id.ll_payway);
		rl_ticket_detail = (RelativeLayout) findViewById(R.id.rl_ticket_detail);
		rl_ticket_detail.setOnClickListener(this);
		order_cratetime = (TextView) findViewById(R.id.order_cratetime);
		lv_visitor = (ListView) findViewById(R.id.lv_visitor);
		mAdapter = new VisitorOrderAdapter(this, visitorList);
		lv_visitor.setAdapter(mAdapter);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		
		order_person = (TextView) findViewById(R.id.order_person);
		order_phone = (TextView) findViewById(R.id.order_phone);
	}
	
	/**
	 * Posts the cancellation with the user's reason. JSONObject.quote escapes the typed text, so
	 * quotes or backslashes in it still give valid JSON; the user id is inserted without quotes
	 * and the order number between plain quotes. The reply is handled as CANCEL_ORDER.
	 */
	private void cancelOrder(String message){
		DataLoader dataLoader = new DataLoader(this, CANCEL_ORDER,
				"http://203.0.113.1:8084/api/OrderOperate/CancelOrder", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		String strJson = "{\"UserID\":"+ GlobalParameter.mCurrentUser.getUserId()+",\"OrderNo\":\""+orderNo+"\",\"Message\":"
				+ JSONObject.quote(message) + "}";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderOperationEntity", strJson);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
		
	}
	
	/**
	 * Requests the order detail by number and type. Every refresh path (refund reply, cancel,
	 * payment success, returning child screen) calls this again, and the reply is handled as
	 * LOADER_DATA_FOR_ORDER_DETAIL.
	 */
	private void loaderData(String orderNo) {
		DataLoader dataLoader = new DataLoader(this, LOADER_DATA_FOR_ORDER_DETAIL,
				"http://203.0.113.1:8084/api/OrderOperate/AttractionsOrderList", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("OrderNo", orderNo);
		params.addQueryStringParameter("OrderType", ""+mType);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
		
	}

	@Override
	public void onCompletedSucceed(int id, String str) {
		switch (id) {
		case LOADER_DATA_FOR_ORDER_DETAIL:
			try {
				analyseForOrderDetail(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LOADER_DATA_FOR_ORDER_STATUS:
			try {
				analyseForOrderStatus(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
        case LOAD_REFUND_ID:
			
			try {
				// A refund reply counts as accepted only when its status field is the text "0".
				// Either way a dialog reports the result, with the raw reply appended on failure,
				// and the order is reloaded to show the new status.
				JSONObject jsonRefund=new JSONObject(str);
				String status=jsonRefund.optString("status");
				if("0".equalsIgnoreCase(status)){
					showAlertDialog("退款申请成功，请等待处理", quitButtonClickListener2);
				}
				else{
					showAlertDialog("退款申请失败！"+str, quitButtonClickListener2);
				}
				loaderData(orderNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
        case CANCEL_ORDER:
			try {
				// On status 0 the reload is requested, the bottom bar is hidden and finish closes
				// this screen right after.
				JSONObject jsonCancel=new JSONObject(str);
				int status=jsonCancel.optInt("status");
				if(status==0){
					loaderData(orderNo);
					Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
					ll_bottom.setVisibility(View.GONE);
					finish();
				}
				else{
					Toast.makeText(this, "取消失败", Toast.LENGTH_SHORT).show();
					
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
	 * Starts payment only when the reply's "result" value equals the string "true"; any other
	 * value shows a toast that the order cannot be paid.
	 */
	private void analyseForOrderStatus(String str) throws JSONException {
		JSONObject order = new JSONObject(str);
		if (order.get("result").equals("true")) {
			pay();
		} else {
			Toast.makeText(this, "订单无法支付!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds the Alipay order string, signs it with RSA, URL-encodes the signature and appends it
	 * with the sign type, giving orderInfo&sign="..."&sign_type="RSA". PayTask.pay blocks until
	 * the Alipay flow ends, so it runs on a new thread and posts the raw result string to mHandler
	 * as SDK_PAY_FLAG for handling on the main thread.
	 */
	public void pay(){
		String orderInfo = getOrderInfo(mOrderDetail.getOrderName(), "商品的详细描述",
				mOrderDetail.getSumPrice());

		String sign = sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderDetailActivity_new.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Concatenates key="value" pairs joined by & in a fixed order. The trade number is always the
	 * loaded order number and the amount is the SumPrice text as received. The caller signs
	 * exactly this string, so changing the order or quoting of these pairs changes the signed
	 * content.
	 */
	public String getOrderInfo(String subject, String body, String price) {

		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

		orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

		orderInfo += "&out_trade_no=" + "\"" + mOrderDetail.getOrderNo()
				+ "\"";

		orderInfo += "&subject=" + "\"" + subject + "\"";

		orderInfo += "&body=" + "\"" + body + "\"";

		orderInfo += "&total_fee=" + "\"" + price + "\"";

		orderInfo += "&notify_url=" + "\""
				+"http://203.0.113.1:8080/Content/Handler/Interface/WebSite/alipaywallet_notify_url.aspx"
				+ "\"";

		orderInfo += "&service=\"mobile.securitypay.pay\"";

		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&_input_charset=\"utf-8\"";

		orderInfo += "&it_b_pay=\"30m\"";


		orderInfo += "&return_url=\"m.alipay.com\"";


		return orderInfo;
	}

	/**
	 * Reads the key asset line by line and rejoins the lines with the platform line separator,
	 * with none after the last line, so a key split over lines keeps its breaks. The reader is
	 * closed in finally whether or not reading fails; read errors are only printed, and the text
	 * gathered so far goes to SignUtils.sign.
	 */
	public String sign(String content) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferedReader = null;
		try {
			InputStream file = getResources().getAssets()
					.open("rsa_private_key.txt");
			bufferedReader = new BufferedReader(
					new InputStreamReader(file));
			boolean flag = true;
			while (true) {
				String temp = bufferedReader.readLine();
				if (null == temp)
					break;
				if (!flag) {
					stringBuilder.append(System.getProperty("line.separator"));
				} else {
					flag = false;
				}
				stringBuilder.append(temp);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String rsaPrivate = stringBuilder.toString();
		return SignUtils.sign(content, rsaPrivate);
	}

	/**
	 * Only the first element of "results" is read; an absent or empty array leaves the screen
	 * untouched and initOrderInfo is not called.
	 */
	private void analyseForOrderDetail(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		JSONArray ja_results = json.optJSONArray("results");
		if (ja_results != null && ja_results.length() > 0) {
			JSONObject results = ja_results.optJSONObject(0);
			scenicCode = results.optString("ProductNo");	
			// For type 2 the product code comes from Code instead of ProductNo, and the begin and
			// end dates come from ArrivalDate and FinishedDate, replacing the order time set just
			// above.
			if (mType == 2){
				scenicCode = results.optString("Code");
			}
			mOrderDetail.setOrderNo(results.optString("OrderNo"));
			mOrderDetail.setStatus(results.optString("OrderSTATUS"));
			mOrderDetail.setSumPrice(results.optString("SumPrice"));
			
			mOrderDetail.setOrderName(results.optString("OrderName"));
			mOrderDetail.setOrderBeginTime(results.optString("OrderTime"));
			mOrderDetail.setCreateDate(results.optString("OrderTime"));
			if (mType==2) {
				mOrderDetail.setOrderBeginTime(Utils.formatTime2(results.optString("ArrivalDate")));
				mOrderDetail.setOrderEndTime(Utils.formatTime2(results.optString("FinishedDate")));
			}
			mOrderDetail.setCreateDate(results.optString("OrderTime"));
			// Stored one lower than the request type; for example type 2 is stored as order type
			// 1.
			mOrderDetail.setOrderType(mType-1);
			mOrderDetail.setUserName(results.optString("UserName"));
			mOrderDetail.setUserPhone(results.optString("PhoneNumber"));
			mOrderDetail.setPayType(results.optInt("PayType"));
			shopNo = results.optString("ShopNo");

			JSONArray GetTicketList;
			
			// For type 2 the hotel list is used and its length kept for the room count; other
			// types use the line list and take the displayed name and depart day from the line
			// fields.
			if (mType == 2) {
				GetTicketList = results.optJSONArray("GetHotelList");
				hotel_ordernum=GetTicketList.length();
			} else {
				GetTicketList = results.optJSONArray("GetLineList");
				
				mOrderDetail.setOrderName(results.optString("LineCnName"));
				mOrderDetail.setDepartDay(Utils.formatTime2(results.optString("PlayDate")));
			}
	
			if(GetTicketList != null && GetTicketList.length() > 0){	
				// The ticket count is the number of entries; the depart day is overwritten by each
				// entry's PlayDate, so the last entry wins.
				mOrderDetail.setOrderNumber(""+GetTicketList.length());
				visitorList.clear();
				for (int i = 0; i < GetTicketList.length(); i++){
					JSONObject jo_ticket = GetTicketList.getJSONObject(i);
						
					mOrderDetail.setDepartDay(jo_ticket.optString("PlayDate"));
					productNo = jo_ticket.optString("ProductNo");
					SOrderNo = jo_ticket.optString("SOrderNo");
					salePrice = jo_ticket.optDouble("SalePrice");
					// VisitorInfos is split on commas with limit -1 so empty fields are kept, and
					// the first two fields build the visitor: "A,B" gives ("A","B") and "A," gives
					// ("A",""). An entry with no comma adds no visitor, so the visitor list can be
					// shorter than the ticket count.
					String visitorInfos = jo_ticket.optString("VisitorInfos");
					
					if (visitorInfos.contains(",")){
						VisitorEntity visitor = new VisitorEntity(visitorInfos.split(",", -1)[0], visitorInfos.split(",", -1)[1]);
						visitor.setTollid(jo_ticket.optString("TOIID"));
						visitor.setStatus(jo_ticket.optInt("OrderTStatus"));
						visitorList.add(visitor);
					}
				}
				// Both lists are cleared before regrouping so a reload does not add to the groups
				// from the previous reply.
				visitorList_List.clear();
				statusList.clear();
				// Group the visitors by ticket status
				if(visitorList.size()>0){
					// Collects distinct statuses in first-seen order; comparing with the previous
					// visitor skips the contains search inside a run, and contains keeps out
					// repeats. Example: statuses 4,4,8,4 give statusList [4,8].
					for (int i = 0; i < visitorList.size(); i++) {
						if(i==0){
							statusList.add(visitorList.get(i).getStatus());
						}
						else{
							if(visitorList.get(i).getStatus()!=visitorList.get(i-1).getStatus()){
								if(!statusList.contains(visitorList.get(i).getStatus())){
									statusList.add(visitorList.get(i).getStatus());
								}
							}
						}
					}
					// Builds one list per status in statusList order, keeping the visitors'
					// original order. For 4,4,8,4 this gives [v0,v1,v3] and [v2], so no group is
					// ever empty.
					for (int j = 0; j < statusList.size(); j++) {
						ArrayList<VisitorEntity> v_List = new ArrayList<VisitorEntity>();
						for (int k = 0; k < visitorList.size(); k++) {
							if(visitorList.get(k).getStatus()==statusList.get(j)){
								v_List.add(visitorList.get(k));
							}
						}
						visitorList_List.add(v_List);
					}
				}
				// Refreshes the adapter and then resizes lv_visitor to the height of all its rows.
				mAdapter.notifyDataSetChanged();
				ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
			}
			// Runs whenever results has an entry, even if the ticket list was empty or missing.
			initOrderInfo();
		}


	}

	/**
	 * Hides the bottom bar and the action bar's right view first, so each reload starts from a
	 * hidden state and only the status branches below show them again. The stored status must be a
	 * numeric string.
	 */
	private void initOrderInfo() {
		ll_bottom.setVisibility(View.GONE);
		mActionbar.setDisplayRightViewEnabled(false);
		
		
		int status = Integer.valueOf(mOrderDetail.getStatus());
		
		// Statuses below 4 get red colors, 4 and above green; for example 2 is red and 7 is green.
		if (status<4) {
			ll_status.setBackgroundResource(R.color.red_order_detail);
			mOrderStatusTv.setTextColor(getResources().getColor(R.color.red_order));
		}else {
			ll_status.setBackgroundResource(R.color.green_order_detail);
			mOrderStatusTv.setTextColor(getResources().getColor(R.color.green_order));
		}
		
		// Status 2 offers cancel and pay and shows the payment row; status 4 offers refund and
		// buying again and sets refund; status 7 shows a comment icon that leads to
		// PublishCommentActivity. Other listed codes only change the text, and an unlisted code
		// leaves the previous text.
		switch (status) {
		case 1:
			mOrderStatusTv.setText("待确认");
			break;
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
		case 4:
			mOrderStatusTv.setText("已支付");
			tv_cancel.setText("申请退款");
			tv_pay.setText("再次购买");
			ll_bottom.setVisibility(View.VISIBLE);
			refund=true;
			break;
		case 5:
			mOrderStatusTv.setText("出票中");
			break;
		case 6:
			mOrderStatusTv.setText("未消费");
			break;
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
		
		default:
			break;
		}
		
		mOrderNoTv.setText(mOrderDetail.getOrderNo());
		
		mOrderTotalPriceTv.setText(getString(R.string.price_string, mOrderDetail.getSumPrice()));
		
		mProductTitleTv.setText(mOrderDetail.getOrderName());
	
		// For type 2 the date line shows start and end, and the room count is the number of hotel
		// entries divided by the day count from Utils.getInHotelDays, with integer division: 6
		// entries over 3 days shows 2 rooms.
		if (mType == 2) {
			String startTime=mOrderDetail.getOrderBeginTime();
			String endTime=mOrderDetail.getOrderEndTime();
			mProductDateTv.setText(getString(R.string.hotel_order_time_string, startTime,endTime));
			int days=Integer.parseInt(Utils.getInHotelDays(startTime, endTime));
			int num=hotel_ordernum/days;
			mProductNumberTv.setText(num+"间（"+days+"天)");
		}
		else{
			mProductDateTv.setText(mOrderDetail.getDepartDay());
			mProductNumberTv.setText(mOrderDetail.getOrderNumber()+"张");
		}
		
		// An empty user name is shown as a placeholder; getUserName must not return null here.
		if(mOrderDetail.getUserName().equals("")){
			order_person.setText("佚名");
		}else{
			order_person.setText(mOrderDetail.getUserName());
		}
		order_phone.setText(mOrderDetail.getUserPhone());
		// Parses the creation time and formats it back with the same pattern, which normalizes it;
		// if parsing fails the trace is printed and the field keeps its previous text.
		try {
			order_cratetime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mOrderDetail.getCreateDate()).getTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Runs last so that a status-4 visitor group can turn the refund bar on after the resets
		// above.
		init();
	}

	@Override
	public void onCompletedFailed(int id, String str) {
		Log.i("YSP", str);
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// With refund set, a confirmation dialog uses refundClickListener for both buttons,
			// and only the positive one sends the refund. Otherwise a dialog with a text editor
			// asks for the cancellation reason and passes it to cancelOrder.
			if (refund){
				
				showAlertDialog(getString(R.string.prompt), "确定要申请退款？", "申请退款", refundClickListener,"再考虑下",refundClickListener);
			}else{
				final DialogBase.Builder builder = new DialogBase.Builder(this);
				builder.setTitle("取消原因");
				builder.setEditorParams(50, "请输入取消订单的原因");
				builder.setShowEditor(true);
				builder.setPositiveButton("取消订单",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								
								// The editor text is read only when the positive button is
								// pressed.
								mNewValue = builder
										.getEditorContent();
								
								cancelOrder(mNewValue);
							}
						});
						builder.setNegativeButton("再考虑下",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								mDialogBase.dismiss();
							}
						});
						// Kept in mDialogBase so the negative button's listener can dismiss it.
						mDialogBase = builder.create();
						Util.setCustomDialogSize(mDialogBase,this);
						mDialogBase.show();
			}
			break;
		case R.id.rl_ticket_detail:
			// Nothing opens until the detail reply has set scenicCode.
			if (scenicCode != null){
				if (mType == 2){
					Intent intent = new Intent(this, HotelDetailActivity.class);
					intent.putExtra("code",scenicCode);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, LineDetailActivity.class);
					intent.putExtra("routeCode",scenicCode);
					startActivity(intent);
				}
			}
			
			break;
        case R.id.tv_pay:
        	// Any status other than 2 treats this button as buy again and opens the product page;
        	// status 2 goes on to payment.
        	int status = Integer.valueOf(mOrderDetail.getStatus());
        	if (status!=2) {
        		
        		if (mType == 2){
					Intent intent = new Intent(this, HotelDetailActivity.class);
					intent.putExtra("code",scenicCode);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, LineDetailActivity.class);
					intent.putExtra("routeCode",scenicCode);
					startActivity(intent);
				}
			}else{
				// Only PayType 0 orders are paid here, and only when the Alipay app package is
				// installed; other pay types get a message to pay on the platform where the order
				// was placed.
				if (mOrderDetail.getPayType() == 0){
					if (Utils.isAvilible(this, "com.eg.android.AlipayGphone")) {
						pay();
					 }else {
						 Toast.makeText(this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
					 }
				}else{
					showAlertDialog("请在下单时的平台进行支付！", quitButtonClickListener2);
				}
			}
			
			
			break;
		case R.id.actionbar_right_image:
			// Repeats the status-7 check behind the comment icon and passes the product and shop
			// numbers, the order number as code and type -1; productNo is the one from the last
			// ticket entry.
			int order=Integer.valueOf(mOrderDetail.getStatus());
			if (order == 7) {
				Intent intent = new Intent(this, PublishCommentActivity.class);
				intent.putExtra("productNo", productNo);
				intent.putExtra("shopNo",shopNo);
				intent.putExtra("code", mOrderDetail.getOrderNo());
				intent.putExtra("type", -1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}


	/**
	 * Dismisses the dialog on either button and does nothing else.
	 */
	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				
				
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Dismisses only on the positive button; the refund result dialogs and the pay-type message
	 * use it.
	 */
	private DialogInterface.OnClickListener quitButtonClickListener2 = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				
				
				break;
			
			default:
				break;
			}
		}
	};


	  /**
	   * Refund confirmation handler: the positive button dismisses the dialog and calls
	   * loadRefund, and the negative one only dismisses it.
	   */
	  private DialogInterface.OnClickListener refundClickListener = new
	  DialogInterface.OnClickListener() {
	          @Override
	      public void onClick(DialogInterface dialog, int which) {
	              switch(which) {
	            case DialogInterface.BUTTON_POSITIVE:
	              dialog.dismiss();
	              loadRefund();
	              break;
	           
              case DialogInterface.BUTTON_NEGATIVE:
	              dialog.dismiss();
	              break;
	      
	              default:
	                   break;
	          }
	      }
	 };
	 
	 
	 /**
	  * Posts a refund request for this order with a fixed reason text; unlike cancelOrder, the
	  * user id is quoted as a string. The reply is handled as LOAD_REFUND_ID.
	  */
	 private void loadRefund(){
	      
	      DataLoader loader = new DataLoader(this, LOAD_REFUND_ID,  
	              "http://203.0.113.1:8084/api/OrderOperate/RefundApp", HttpRequest.HttpMethod.POST);  
	      loader.setOnCompletedListerner(this);  
	      RequestParams params = new RequestParams();  
	      String strJson="{\"UserID\":\""+GlobalParameter.mCurrentUser.getUserId()+"\",\"OrderNo\":\""+this.orderNo+"\"" +
	      		",\"Message\":\"行程变更\"}";
	      Log.i("strJson", strJson);
	      params.addQueryStringParameter("orderOperationEntity",strJson);
	      loader.setRequestParams(params);  
	      loader.startLoading(true);  
	     
	  }
	
    /**
     * Opens the payment-success screen with the order, product code and ticket number; its result
     * comes back to onActivityResult as PAY_SUCCESS.
     */
    private void paySuccess() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("order", mOrderDetail);
        intent.putExtra("scenicCode", scenicCode);
        intent.putExtra("ticketCode", productNo);
        startActivityForResult(intent, PAY_SUCCESS);
    }
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either code reloads the order only when the child screen returns RESULT_OK; any other
        // result leaves the data unchanged.
        switch (requestCode) {
            case PAY_SUCCESS:
                if (resultCode == RESULT_OK){
                    loaderData(orderNo);					
                }
                break;
            case REFUND_SUCCESS:
            	if (resultCode == RESULT_OK){
            		loaderData(orderNo);
            	}
            	break;
            default:
                break;
        }
    }
    /**
     * Created during activity construction on the main thread and bound to that thread's looper,
     * so handleMessage runs there even though the pay thread sends the message.
     */
    private Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    // 9000 counts as success: the order is reloaded and the shared
                    // MyOrderListFragment.mIsRefreshList flag is raised. 8000 reports that the
                    // result is still being confirmed and leaves the order as it is; any other
                    // status is reported as a failure.
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderDetailActivity_new.this, "支付成功", Toast.LENGTH_SHORT).show();
                        loaderData(orderNo);
        				MyOrderListFragment.mIsRefreshList=true;
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderDetailActivity_new.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(OrderDetailActivity_new.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Rebuilds one collapsible block per status group. It clears ll_visitor_status, inflates a row
     * for each group, gives it its own adapter over that group's visitors, and shows the count and
     * status text. Tapping the title toggles the inner list and swaps the arrow icon.
     */
    private void init(){
    	
    	ll_visitor_status.removeAllViews();
    	for (int i = 0; i < visitorList_List.size(); i++) {
    		final ArrayList<VisitorEntity> visitors=visitorList_List.get(i);
    		View view = getLayoutInflater().inflate(R.layout.adapter_orderstatus, null);
    		final TextView tv_status=(TextView) view.findViewById(R.id.tv_status);
    		RelativeLayout rl_title=(RelativeLayout) view.findViewById(R.id.rl_title);
    		final TextView tv_num=(TextView) view.findViewById(R.id.tv_num);
    		final ImageView iv_arrow=(ImageView) view.findViewById(R.id.iv_arrow);
    		
    		final ListView lv_visitor=(ListView) view.findViewById(R.id.lv_visitor);
    		VisitorOrderAdapter adapter=new VisitorOrderAdapter(this, visitors);
    		lv_visitor.setAdapter(adapter);
    		// Sized to its full height before it is added, so the toggle only has to hide or show
    		// it.
    		ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
    		
    		rl_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(lv_visitor.getVisibility()==View.VISIBLE){
						lv_visitor.setVisibility(View.GONE);
						iv_arrow.setImageResource(R.drawable.order_arrow_left);
					}
					else{
						lv_visitor.setVisibility(View.VISIBLE);
						iv_arrow.setImageResource(R.drawable.order_arrow_down);
					}
					
				}
			});
    		
    		tv_num.setText(""+visitors.size());
    		
    		// The first visitor stands for the group because every member shares the status and no
    		// group is empty; a status not listed below leaves the layout's own text.
    		int status=visitors.get(0).getStatus();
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
    		case 4:
    			tv_status.setText("已支付");
    			// A status-4 group turns on the refund bar and sets refund even when initOrderInfo
    			// left the bar hidden for the order's own status.
    			tv_cancel.setText("申请退款");
    			tv_pay.setText("再次购买");
    			ll_bottom.setVisibility(View.VISIBLE);
    			refund=true;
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
    		}
    		
			ll_visitor_status.addView(view);
		}
    }
}
