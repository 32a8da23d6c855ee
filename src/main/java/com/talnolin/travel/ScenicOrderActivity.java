/*
 * Books tickets for a scenic area: the user picks a play date and its price, sets a ticket count,
 * names one visitor per ticket, submits the order to the server and pays it through the Alipay
 * SDK. Every server call goes through a DataLoader built with a numeric id, and onCompletedSucceed
 * switches on that id, so each flow is a chain of requests and responses. Examples are scenic
 * detail to ticket list to day prices, and order creation to order detail to payment. Visitor
 * state is shared: allVisitorList holds known contacts with a check flag, addVisitorList holds one
 * row per ticket, and isCheckedNum counts the checked contacts, so any handler that flips a flag
 * must also adjust the count, refresh both adapters and redraw the tip. The date cells, the
 * calendar popup and the totals read prices from marksPriceMap, which is filled only when the
 * day-price response arrives.
 */
package com.talnolin.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talnolin.adapter.AddVisitorAdapter;
import com.talnolin.adapter.GridVisitorAdapter;
import com.talnolin.alipay.PayResult;
import com.talnolin.alipay.SignUtils;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.OrderEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.entity.UserEntity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.fragment.MyOrderListFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CalendarView;
import com.talnolin.widget.HandyEditText;
import com.talnolin.widget.ScrollViewWithGridView;
import com.talnolin.widget.UpDownView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network results reach the screen only through onCompletedSucceed, and ticket-count changes from
 * the UpDownView only through onNumChange.
 */
public class ScenicOrderActivity extends BaseActivity implements DataLoader.OnCompletedListener,
        UpDownView.OnNumChangeListener {
    private ActionBar mActionBar;
    public static final int TICKET_PAYMENT_FIAG = 0;// 判断是门票支付的
    /**
     * SDK_PAY_FLAG, UPDATE_TEXTVIEW and LOAD_COMMIT_ID all equal 1 without clashing, because
     * SDK_PAY_FLAG is read only by mHandler, UPDATE_TEXTVIEW only by handler, and LOAD_COMMIT_ID
     * is a loader id matched in onCompletedSucceed.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code for the PaySuccessActivity launch in paySuccess; onActivityResult has no case
     * for it, so that result is ignored.
     */
    private static final int PAY_SUCCESS = 10;
    private static final int UPDATE_TEXTVIEW = 1;
    private static final int LOAD_COMMIT_ID = 1;
    private static final int ADD_VISITOR = 1;
    private LinearLayout mCommitBtn;
    private TextView mCalendarMonthTv;
    private CalendarView mCalendarView;
    private TextView tv_tips,tv_bookingtime;
    private TextView tv_date_1;
    private TextView tv_date_2;
    private TextView tv_date_more;
    private TextView tv_price_1;
    private TextView tv_price_2;
    private TextView tv_price_more;
    private ImageView iv_check1;
    private ImageView iv_check2;
    private ImageView iv_check3;
    private RelativeLayout rl_date_1;
    private RelativeLayout rl_date_2;
    private RelativeLayout rl_date_more;
    private HandyEditText et_phone,et_idcard;
    private HandyEditText add_name,add_idcard;
    private HandyEditText et_code;
    private TextView tv_code;
    private TextView tv_visitor_list;
    private TextView mTicketNameTv; // 门票名
    private TextView mTicketPriceTv; // 门票价格
    private TextView mTotalPriceTv; // 总价格
    private RelativeLayout mPreMonthBtn;
    private RelativeLayout mNextMonthBtn;
    private PopupWindow mPopupWindow;
    private ListView lv_visitor;
    private ScrollViewWithGridView gv_visitor;
    private View v_line1,v_line2,v_line3,v_line_idcard;
    private LinearLayout ll_code,ll_idcard;
    private LinearLayout ll_add_visitor,ll_head,ticket_order_should_know,ll_order_date,ll_bottom;
    private AddVisitorAdapter mAdapter;
    private GridVisitorAdapter mGridAdapter;
    /**
     * Visitors added by hand through the form. In guest mode the size of this list, not
     * isCheckedNum, drives the tip shown after a manual add.
     */
    private ArrayList<VisitorEntity> mVisitorDataList = new ArrayList<VisitorEntity>();
    private ArrayList<VisitorEntity> mVisitorDataList_temp = new ArrayList<VisitorEntity>();
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Seconds left on the SMS-code countdown. Each timer tick decrements it, and stopTimer puts it
     * back to 60.
     */
    private int mCount = 60;
    private String currentPerson="";
    private String currentIdCard="";
    /**
     * delay and period are in milliseconds: the countdown task first runs one second after it is
     * scheduled and then once every second.
     */
    private static int delay = 1000; // 1s
    private static int period = 1000; // 1s
    private String mCheckCode;
    private UpDownView mUpdownView;
    private int mTicketNumber; // 门票数量
    private TicketEntity mTicket;
    private OrderEntity mOrderDetail;
    private ScenicEntity scenic;
    private LinearLayout mUpDownLayout;
    /**
     * One entry per bookable day, from today through the ticket's down date, appended by the
     * day-price response. The calendar reads it to draw price marks.
     */
    ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();// 当前景区的每种门票的存储天和价格
    /**
     * Maps a yyyy-MM-dd date string to its price string. A missing key means the day cannot be
     * booked, and both the tomorrow cell and the calendar click check for that.
     */
    private Map<String,String> marksPriceMap = new HashMap<String,String>();//价格日历
    /**
     * Price of the chosen play date, kept as text and parsed with Double.valueOf wherever a total
     * is computed, so it must hold a number when a total is drawn.
     */
    private String currentPrice ="0";//当前票当前价格
    /**
     * Chosen play date as yyyy-MM-dd; showPopWindow splits it on the hyphens to get the year and
     * month to open.
     */
    private String currentDate = "";//当前日期
    private String today;
	private String tomorrow;
	private String today_m_d;
	private String tomorrow_m_d;
	/**
	 * Today's date as the calendar widget reports it, set each time the calendar pops up and used
	 * to reject taps on earlier days.
	 */
	private String mToday;
	private int currentUserID;
    private String scenicCode="";
    private String orderNo;
    private String validDataS,validDataE;
    /**
     * A value of 1 means the screen was opened with only a scenic code and must load the scenic
     * and tickets itself. Any other value expects "ticket" and "scenic" parcelables in the intent.
     */
    private int type =0;
    private TextView tv_tips_1;
    private ArrayList<TicketEntity> ticketlist = new ArrayList<>();
	private ArrayList<TicketEntity> ticketlist_all = new ArrayList<>();
    /**
     * Rows of the visitor list, one per ticket. A row with a null name and ID card is an empty
     * placeholder waiting to be filled.
     */
    private ArrayList<VisitorEntity> addVisitorList = new ArrayList<>();//滚动条里面的
    /**
     * Contacts shown in the grid, each flagged with isCheck 1 or 0. index is -1 for contacts from
     * the server or the form, or the row position for a contact created from a row.
     */
    private ArrayList<VisitorEntity> allVisitorList = new ArrayList<>();//GRIDVIEW里面的
    /**
     * Rebuilt from the allVisitorList entries flagged 1 before each submit and before opening the
     * contact picker. The two lists below split those entries by whether visitorID is empty.
     */
    private ArrayList<VisitorEntity> checkedVisitorList = new ArrayList<>();//勾上的全部人员（VISITORLIST界面点完确定之后用）
    private ArrayList<VisitorEntity> checkedVisitorList_withId = new ArrayList<>();//有VISITORID的
    private ArrayList<VisitorEntity> checkedVisitorList_withoutId = new ArrayList<>();//没有VISITORID的
    /**
     * Counts visitors saved successfully by response 6; reset to 0 on every submit.
     */
    private int visitorNum;
    /**
     * Number of allVisitorList entries flagged 1, kept by hand in every handler that flips a flag.
     * It starts at 1 to match the first contact that the contact-list response pre-checks, and
     * guest mode resets it to 0 in onCreate.
     */
    private int isCheckedNum =1;//已勾选的游客数
    private String convertOrderNo="";
    private String ticketCode="";
    /**
     * Always two decimals: a total of 240.0 shows as 240.00 and 0.5 shows as 0.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    // 确定后关闭当前页面
    private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts: it closes the dialog and then the whole screen, which
            // is used when no ticket can be booked.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    // 确定后只关闭对话框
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
     * Sets the default dates, loads either the scenic (type 1) or the prices of the ticket passed
     * in, seeds one empty visitor row per ticket, and draws the first tip. It relies on the view
     * fields already being bound by initWidget, because it writes to them directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty until a code is requested. A guest submit needs it non-empty and equal to
        // the typed code.
        mCheckCode = "";
        type = getIntent().getIntExtra("type",0);
        mOrderDetail = new OrderEntity();
        today = Utils.getTime(System.currentTimeMillis());// 今天
		// 1000*60*60*24 is 86,400,000 ms, which fits in an int. Added to the current millis, it
		// gives the same clock time one day later.
		tomorrow = Utils.getTime(System.currentTimeMillis() + 1000 * 60
				* 60 * 24);// 明天
		today_m_d = Utils.getTime_M_D(System.currentTimeMillis());
		tomorrow_m_d = 	Utils.getTime_M_D(System.currentTimeMillis() + 1000 * 60
		* 60 * 24);
		// Today is the play date until the user picks another cell or calendar day.
		currentDate = today;
		tv_date_1.setText("今天"+today_m_d);
		tv_date_2.setText("明天"+tomorrow_m_d);
       
		v_line_idcard = (View)findViewById(R.id.v_line_idcard);
		ll_idcard = (LinearLayout)findViewById(R.id.ll_idcard);
        // For type 1 the views are filled later. loaderScenicData (id 9) leads to case 9, which
        // parses the scenic and calls loaderTickets (id 10). Case 10 then chooses mTicket and
        // calls getTicketPrice (id 7).
        if(type == 1){
            scenicCode = getIntent().getStringExtra("scenicCode");
            if(getIntent().hasExtra("ticketCode"))
                ticketCode = getIntent().getStringExtra("ticketCode");
            scenic = new ScenicEntity();
            loaderScenicData(); // 请求景区详情
        }else{
            // The ticket and scenic come ready in the intent extras, so the day prices can be
            // requested at once. getExtras() must not be null on this path.
            mTicket = (TicketEntity)getIntent().getExtras().getParcelable("ticket");
            scenic = (ScenicEntity)getIntent().getExtras().getParcelable("scenic");
            getTicketPrice(); // 请求门票每日价格
            mTicketNameTv.setText(mTicket.getTicketName());
            mTicketPriceTv.setText(getString(R.string.price_string, mTicket.getSalePrice()));
            // Provisional total from the list sale price times the count, which is 1 here.
            // Response 7 replaces it with today's calendar price.
            double sumPrice = Double.valueOf(mTicket.getSalePrice()) * mTicketNumber;
            mTotalPriceTv.setText(getString(R.string.sum_price_string2, decimalFormat.format(sumPrice)));
            tv_bookingtime.setText(mTicket.getTravelNotes());
            
            // A guest enters a phone number and an SMS code and has no contact list. A logged-in
            // user gets the contact list and a phone field and no code field.
            if(GlobalParameter.mCurrentUser == null)  {// 游客
            	et_phone.setVisibility(View.VISIBLE);
            	ll_code.setVisibility(View.VISIBLE);
            	v_line1.setVisibility(View.VISIBLE);
            	tv_tips_1.setVisibility(View.VISIBLE);
            	v_line2.setVisibility(View.VISIBLE);
            	
            	tv_visitor_list.setVisibility(View.GONE);
            	et_idcard.setVisibility(View.GONE);
            	v_line3.setVisibility(View.GONE);
            }
            else{ // 登录状态下
            	tv_visitor_list.setVisibility(View.VISIBLE);
            	et_phone.setVisibility(View.VISIBLE);
            	v_line1.setVisibility(View.VISIBLE);
            	tv_tips_1.setVisibility(View.VISIBLE);
            		et_idcard.setVisibility(View.GONE);
            		v_line3.setVisibility(View.GONE);
            }
        }
        
       // One empty placeholder row per ticket, so addVisitorList.size() starts equal to
       // mTicketNumber. onNumChange later appends or removes rows as the count changes.
       for(int i=0;i<mTicketNumber;i++){
    	   VisitorEntity visitor = new VisitorEntity();
    	   addVisitorList.add(visitor);
       }
       mAdapter.notifyDataSetChanged();
       ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
       // A logged-in user's contacts are loaded, and the first one arrives pre-checked, so
       // isCheckedNum stays 1. A guest starts with nothing checked.
       if(GlobalParameter.mCurrentUser != null)
    	   loaderAllVisitor();
       else
    	   isCheckedNum =0;
       // 还需添加情况
       if(mTicketNumber  - isCheckedNum ==0) 
       	tv_tips.setVisibility(View.GONE);
       else if (mTicketNumber  - isCheckedNum >0) {
        	tv_tips.setVisibility(View.VISIBLE);
        	// The tip shows the gap between tickets and checked visitors. For example, 3 tickets
        	// with 1 checked shows that 2 more are needed, and a gap of 0 hides the tip.
        	int NUM = mTicketNumber  - isCheckedNum;
        	tv_tips.setText("(还需添加"+NUM+"位游客信息)");
		}else if(mTicketNumber  - isCheckedNum <0){
			tv_tips.setVisibility(View.VISIBLE);
        	// More checked visitors than tickets, for example 2 checked with 1 ticket, asks the
        	// user to remove 1.
        	int NUM = isCheckedNum - mTicketNumber;
        	tv_tips.setText("(还需删除多余"+NUM+"位游客信息)");
		}
       
         
    }

    /**
     * Each time the window regains focus, focus is pulled onto the ticket counter view instead of
     * any text field.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mUpdownView.requestFocus();
            mUpdownView.requestFocusFromTouch();
        }
    }

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_scenic_order);
        mActionBar = (ActionBar)findViewById(R.id.iss_base_web_actionbar);
        // From KitKat on, the status bar is made translucent. The action bar is then padded by the
        // status bar height so its content is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 使ActionBar考虑到状态栏
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        
        ll_head = (LinearLayout)findViewById(R.id.ll_head);
        ticket_order_should_know = (LinearLayout)findViewById(R.id.ticket_order_should_know);
        ll_order_date = (LinearLayout)findViewById(R.id.ll_order_date);
        ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
        mTicketNameTv = (TextView)findViewById(R.id.ticket_name_tv);
        mTicketPriceTv = (TextView)findViewById(R.id.ticket_price_tv);
        ll_add_visitor = (LinearLayout)findViewById(R.id.ll_add_visitor);
        ll_add_visitor.setOnClickListener(this);
        tv_visitor_list = (TextView)findViewById(R.id.tv_visitor_list);
        tv_visitor_list.setOnClickListener(this);
        add_name = (HandyEditText)findViewById(R.id.add_name);
        add_name.setOnClickListener(this);
        add_idcard = (HandyEditText)findViewById(R.id.add_idcard);
        add_idcard.setOnClickListener(this);
        tv_bookingtime = (TextView)findViewById(R.id.tv_bookingtime);
        tv_tips = (TextView)findViewById(R.id.tv_tips);
        tv_date_1 = (TextView)findViewById(R.id.tv_date_1);
        tv_date_2 = (TextView)findViewById(R.id.tv_date_2);
        tv_date_more = (TextView)findViewById(R.id.tv_date_more);
        tv_price_1 = (TextView)findViewById(R.id.tv_price_1);
        tv_price_2 = (TextView)findViewById(R.id.tv_price_2);
        tv_price_more = (TextView)findViewById(R.id.tv_price_more);
        iv_check1 = (ImageView)findViewById(R.id.iv_check1);
        iv_check2 = (ImageView)findViewById(R.id.iv_check2);
        iv_check3 = (ImageView)findViewById(R.id.iv_check3);
        rl_date_1 = (RelativeLayout)findViewById(R.id.rl_date_1);
        rl_date_2 = (RelativeLayout)findViewById(R.id.rl_date_2);
        rl_date_more = (RelativeLayout)findViewById(R.id.rl_date_more);
        rl_date_1.setOnClickListener(this);
        rl_date_2.setOnClickListener(this);
        rl_date_more.setOnClickListener(this);
        et_phone = (HandyEditText)findViewById(R.id.et_phone);
        et_idcard = (HandyEditText)findViewById(R.id.et_idcard);
        // Pre-fills the phone and ID card fields from the logged-in user. CreateTicketOrder reads
        // et_phone even when the field is hidden, so this value is what gets sent in that case.
        if(GlobalParameter.mCurrentUser != null){
        	et_phone.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
        	et_idcard.setText(GlobalParameter.mCurrentUser.getIdCard());
        }
        
        et_code = (HandyEditText)findViewById(R.id.et_code);
        ll_code = (LinearLayout)findViewById(R.id.ll_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        v_line1 = (View)findViewById(R.id.v_line1);
        v_line2 = (View)findViewById(R.id.v_line2);
        v_line3 = (View)findViewById(R.id.v_line3);
        tv_tips_1=(TextView)findViewById(R.id.tv_tips_1);
        mUpDownLayout = (LinearLayout)findViewById(R.id.up_down_view_layout);
        // The ticket count starts at 1 and the counter is clamped to 1..10. Each change calls
        // onNumChange.
        mTicketNumber = 1;
        mUpdownView = new UpDownView(this, mTicketNumber, false); // 设置初始票数
        mUpdownView.setMaxNumber(10);
        mUpdownView.setMinNumber(1);
        mUpdownView.setOnNumChangeListener(this);
        mUpdownView.setButtonBgResource(R.drawable.iss_updown_plus, R.drawable.iss_updown_minus);
        mUpdownView.setEditTextBgResource(R.drawable.icon_input_background);
        mUpDownLayout.addView(mUpdownView);
        mTotalPriceTv = (TextView)findViewById(R.id.total_price_tv);
        mCommitBtn = (LinearLayout)findViewById(R.id.commit_btn);
        mCommitBtn.setOnClickListener(this);
        findViewById(R.id.ticket_order_should_know).setOnClickListener(this);
        
        lv_visitor = (ListView) findViewById(R.id.lv_visitor);
	    mAdapter = new AddVisitorAdapter(ScenicOrderActivity.this, addVisitorList);
	    lv_visitor.setAdapter(mAdapter);
	    // Called when a visitor row is filled in, with position as the row index. It reconciles
	    // the grid with the row, then mirrors the row into addVisitorList and redraws the tip.
	    mAdapter.AddVisitor(new AddVisitorAdapter.AddVisitor() {
			
			@Override
			public void onAddVisitor(int position, VisitorEntity visitor) {
				// Set to 1 when a grid entry already tied to this row is overwritten. If it stays
				// 0, the visitor is new to the grid and gets added.
				int flag = 0;
				Log.e("visitor======", visitor.getName()+"|"+visitor.getIdcard());
				for(int i=0;i<allVisitorList.size();i++){
					// A checked grid contact with the same non-empty visitorID as the edited
					// visitor is unchecked, and the count drops by one.
					if(!TextUtils.isEmpty(allVisitorList.get(i).getVisitorID()) && !TextUtils.isEmpty(visitor.getVisitorID()) &&
							allVisitorList.get(i).getVisitorID().equals(visitor.getVisitorID())){
						if(allVisitorList.get(i).getIsCheck() == 1){ // 这个人本来是勾选的，自动变成不选中
							allVisitorList.get(i).setIsCheck(0);
							isCheckedNum--;
						}
					}
					// If a grid contact already has this name and ID card, that contact becomes
					// the checked one. Any other contact tied to this row by index is unchecked.
					if(allVisitorList.get(i).getIdcard().equals(visitor.getIdcard()) && allVisitorList.get(i).getName().equals(visitor.getName())){
						if(allVisitorList.get(i).getIsCheck() == 0){ // 这个人本来是未勾选的，自动变成选中
							isCheckedNum++;
							allVisitorList.get(i).setIsCheck(1);
							mGridAdapter.notifyDataSetChanged();
							// 联系人重复将原来联系人删除
							int index = i;
							for(int x=0;x<allVisitorList.size();x++){
								if(allVisitorList.get(x).getIndex() == position && x != index){ 
									if(allVisitorList.get(x).getIsCheck() == 1){
										allVisitorList.get(x).setIsCheck(0);
										isCheckedNum--;
									}
								}
									
							}
						}
						// Returns before the row copy and the tip update below, so on this path
						// only the grid changes.
						return;
					}
					// A grid entry created earlier from this same row is overwritten in place
					// instead of adding a duplicate.
					if(allVisitorList.get(i).getIndex() == position){
							allVisitorList.get(i).setIdcard(visitor.getIdcard());
							allVisitorList.get(i).setName(visitor.getName());
							flag =1;
					}
				}
				// Not found in the grid: a copy that keeps the row index is added and counted as
				// checked. Its check flag is taken from the visitor passed in.
				if(flag == 0){ // 从添加上面获取，gridview里面没有
					VisitorEntity vis = new VisitorEntity(visitor.getName(), visitor.getIdcard(), visitor.getIsCheck(),visitor.getIndex());
					allVisitorList.add(vis);
					isCheckedNum++;
				}
				mGridAdapter.notifyDataSetChanged();
				// Mirrors the visitor into the row; position must be below addVisitorList.size().
				addVisitorList.get(position).setIdcard(visitor.getIdcard());
				addVisitorList.get(position).setName(visitor.getName());
				addVisitorList.get(position).setIsCheck(visitor.getIsCheck());
				mAdapter.notifyDataSetChanged();
				ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
				
				// The tip is redrawn from the updated count, with the same three-way gap rule as
				// in onCreate.
				if(mTicketNumber  - isCheckedNum ==0) 
		           	tv_tips.setVisibility(View.GONE);
		           else if (mTicketNumber  - isCheckedNum >0) {
		            	tv_tips.setVisibility(View.VISIBLE);
		            	int NUM = mTicketNumber  - isCheckedNum;
		            	tv_tips.setText("(还需添加"+NUM+"位游客信息)");
		    	   }else if(mTicketNumber  - isCheckedNum <0){
		    		   tv_tips.setVisibility(View.VISIBLE);
		            	int NUM = isCheckedNum - mTicketNumber;
		            	tv_tips.setText("(还需删除多余"+NUM+"位游客信息)");
		    	   }
				
			}
		});
	    gv_visitor = (ScrollViewWithGridView)findViewById(R.id.gv_visitor);
	    mGridAdapter = new GridVisitorAdapter(ScenicOrderActivity.this, allVisitorList);
	    gv_visitor.setAdapter(mGridAdapter);
	    // Tapping a contact toggles its check. The manual-add paths also call this listener
	    // through performItemClick, so the ticket limit applies to them as well.
	    gv_visitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Unchecking decrements the count and frees the row that holds the same name and
				// ID card.
				if(allVisitorList.get(position).getIsCheck()!=0){
					// 如果GRIDVIEW的这个人是选中的
					allVisitorList.get(position).setIsCheck(0);
					isCheckedNum--;
					for(int i=0;i<addVisitorList.size();i++){
						// Rows with a null name or ID card are placeholders and cannot match.
						if(addVisitorList.get(i).getIdcard()!=null && addVisitorList.get(i).getName() != null){
							if(allVisitorList.get(position).getIdcard().equals(addVisitorList.get(i).getIdcard())
									&& allVisitorList.get(position).getName().equals(addVisitorList.get(i).getName())){
								// The row is removed and an empty placeholder is appended. This
								// keeps the row count equal to the ticket count and keeps filled
								// rows ahead of empty ones.
								addVisitorList.remove(i);
								addVisitorList.add(new VisitorEntity());
								break;
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
				}else{
					// A contact can be checked only while fewer contacts are checked than there
					// are tickets. With 2 tickets and 1 checked, the new one takes row 1, which is
					// isCheckedNum-1 after the increment and the first empty row.
					if(isCheckedNum < mTicketNumber){
						allVisitorList.get(position).setIsCheck(1);
						isCheckedNum++;
						VisitorEntity vis = new VisitorEntity();
						vis.setIdcard(allVisitorList.get(position).getIdcard());
						vis.setName(allVisitorList.get(position).getName());
						vis.setIndex(allVisitorList.get(position).getIndex());
						if(!TextUtils.isEmpty(allVisitorList.get(position).getVisitorID()))
							vis.setVisitorID(allVisitorList.get(position).getVisitorID());  // 没有visitorID时保持为null
						addVisitorList.set(isCheckedNum-1, vis);
						mAdapter.notifyDataSetChanged();
						ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
					}else{
						// All slots are full, so only a toast is shown and nothing changes.
						Toast.makeText(ScenicOrderActivity.this, "您只需要添加"+mTicketNumber+"位联系人", Toast.LENGTH_SHORT).show();
					}
				}
				mGridAdapter.notifyDataSetChanged();
				if(mTicketNumber  - isCheckedNum ==0) 
		           	tv_tips.setVisibility(View.GONE);
		           else if (mTicketNumber  - isCheckedNum >0) {
		            	tv_tips.setVisibility(View.VISIBLE);
		            	int NUM = mTicketNumber  - isCheckedNum;
		            	tv_tips.setText("(还需添加"+NUM+"位游客信息)");
		    	   }else if(mTicketNumber  - isCheckedNum <0){
		    		   tv_tips.setVisibility(View.VISIBLE);
		            	int NUM = isCheckedNum - mTicketNumber;
		            	tv_tips.setText("(还需删除多余"+NUM+"位游客信息)");
		    	   }
			}
		});
    }

    /**
     * Handles every click registered with this screen, including the calendar popup's month
     * arrows.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ticket_order_should_know:
                // The notes screen receives mTicket. On the type 1 path it stays null until
                // response 10 has chosen a ticket.
                Intent intent = new Intent(this,ScenicOrderShouldKnowActivity.class); // 预约须知
                intent.putExtra("ticket",mTicket);
                startActivity(intent);
                break;
            case R.id.commit_btn: { // 提交订单
            	// Reset so that response 6 counts saved visitors from zero for this submit.
            	visitorNum = 0;
            	// The number of checked visitors must equal the ticket count before any other
            	// check runs.
            	if(isCheckedNum != mTicketNumber){
            		Toast.makeText(ScenicOrderActivity.this, "请修改旅客信息，旅客人数与票数一一对应", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	// The checked lists are rebuilt from the grid flags, so they reflect the state at
            	// the moment of submit.
            	checkedVisitorList.clear();
            	checkedVisitorList_withoutId.clear();
            	checkedVisitorList_withId.clear();
            	for(int i=0;i<allVisitorList.size();i++){
            		if(allVisitorList.get(i).getIsCheck()==1){
            			checkedVisitorList.add(allVisitorList.get(i));
            			if(TextUtils.isEmpty(allVisitorList.get(i).getVisitorID()))
            				checkedVisitorList_withoutId.add(allVisitorList.get(i));
            			else
            				checkedVisitorList_withId.add(allVisitorList.get(i));
            		}
            	}
            	// Any two checked visitors with the same name block the submit. Every ordered pair
            	// is compared, so n visitors cost n*n comparisons.
            	for(int i=0;i<checkedVisitorList.size();i++){
            		for(int j=0;j<checkedVisitorList.size();j++){
            			if(i!=j && checkedVisitorList.get(i).getName().equals(checkedVisitorList.get(j).getName())){
            				showAlertDialog("存在名称相同游客，请重新提交！",quitButtonClickListener2);
            				return;
            			}
            		}
            	}
            	String nameStr1="";
            	// Collects every name whose ID number fails Utils.matchIDCard, joined by commas,
            	// so one dialog lists all of them.
            	for(int i=0;i<checkedVisitorList.size();i++){
            		VisitorEntity visitor = checkedVisitorList.get(i);
            		if(!Utils.matchIDCard(visitor.getIdcard())){
            			if(nameStr1.equals("")){
            				nameStr1 +=visitor.getName();
            			}else{
            				nameStr1 +=","+visitor.getName();
            			}
            		}
            	}
            	if(!"".equals(nameStr1)){
            		showAlertDialog(nameStr1+"身份证格式有误，请核对后输入！",quitButtonClickListener2);
            		return;
            	}
            	/** 判断是否是鸡年*/
            	String nameStr2="";
            	// Builds an 8-digit birth date from each ID number and passes it to
            	// Utils.isChickenYear, collecting the matching names.
            	for(int i=0;i<checkedVisitorList.size();i++){
            		VisitorEntity visitor = checkedVisitorList.get(i);
            		String birthday ="";
            		// An 18-character ID holds the birth date at positions 6 to 13. A 15-character
            		// ID holds six digits at positions 6 to 11, and "19" is prepended to make
            		// eight. Any other length leaves birthday empty.
            		if(visitor.getIdcard().length()==18){
            			birthday = visitor.getIdcard().substring(6, 14);
            		}
            		if(visitor.getIdcard().length()==15){
            			birthday = "19" + visitor.getIdcard().substring(6, 12);
            		}
            		if(Utils.isChickenYear(birthday)){
            			if(nameStr2.equals("")){
            				nameStr2 +=visitor.getName();
            			}else{
            				nameStr2 +=","+visitor.getName();
            			}
            		}
            	}
            	
            	// The first checked visitor's ID number is sent as the order's ID card.
            	String idcard="";
            	if(checkedVisitorList.size()>0){
            		idcard = checkedVisitorList.get(0).getIdcard();
            	}
            	    // Guest path: the typed code must equal the generated one before the phone is
            	    // checked. If it does not, only a toast is shown.
            	    if(GlobalParameter.mCurrentUser ==null){
            		String phone = et_phone.getText().toString().trim();
                    String code = et_code.getText().toString().trim();
        			// The non-empty check rejects a submit before any code has been requested.
        			if(!"".equals(mCheckCode) && mCheckCode.equals(code)){
        				if(TextUtils.isEmpty(phone) || !Utils.matchPhone(phone)){
        					Toast.makeText(this, "请输入正确的预订人手机号!", Toast.LENGTH_SHORT).show();
                            return;
        				}
        				if(mTicket.getIsOpenIDCardMust()==1){ // 开放需要身份证
        				   CreateTicketOrder(idcard);
        				}else{
        				   CreateTicketOrder(idcard);
        				}
        			}else{
        				Toast.makeText(this, "输入的验证码不正确!", Toast.LENGTH_SHORT).show();
        			}
            	}else{// 登陆状态
            		// Logged-in path: no code is needed. The phone is validated only when the
            		// ticket requires an ID card, and otherwise the order is created directly.
            		if(mTicket.getIsOpenIDCardMust()==1){ // 开放需要身份证，登陆状态下不需要验证码了
            		String phone = et_phone.getText().toString().trim();
                    String code = et_code.getText().toString().trim();
            		if(!TextUtils.isEmpty(phone) && Utils.matchPhone(phone)){
            		   CreateTicketOrder(idcard);
            		}else{
            			Toast.makeText(this, "请输入正确的预订人手机号!", Toast.LENGTH_SHORT).show();
            		}
            		}
            		else{
            		   CreateTicketOrder(idcard);
            		}
            	}
                break;
            }
            // These ids belong to the calendar popup; showPopWindow registers this screen as their
            // click listener, so they land here.
            case R.id.popupwindow_calendar_last_month:
                mCalendarView.lastMonth();
                break;
            case R.id.popupwindow_calendar_next_month:
                mCalendarView.nextMonth();
                break;
            case R.id.tv_code: //发送验证码
            	String phone = et_phone.getText().toString();
            	if(!TextUtils.isEmpty(phone) && Utils.matchPhone(phone)){
            		// The code is drawn locally from 10000 to 99999, always five digits. The
            		// countdown starts before the SMS request is sent.
            		mCheckCode = String.valueOf(new SecureRandom().nextInt(90000) + 10000); // 5位验证码
            		startTimer();
            		sendCheckCode(phone,mCheckCode);
            	}else{
            		Toast.makeText(getApplicationContext(), "手机号码不合法!", Toast.LENGTH_SHORT).show();
            	}
            	break;
            // The quick-pick cells take their price from marksPriceMap, which response 7 fills.
            case R.id.rl_date_1:
            	checkDate(1);
            	currentDate = today;
            	currentPrice = marksPriceMap.get(today);
            	updatePrice();
            	break;
            case R.id.rl_date_2:
            	checkDate(2);
            	currentDate = tomorrow;
            	currentPrice = marksPriceMap.get(tomorrow);
            	updatePrice();
            	break;
            case R.id.rl_date_more:
            	// A second tap on the third cell closes an open calendar instead of opening
            	// another.
            	if(mPopupWindow != null && mPopupWindow.isShowing()){
            		mPopupWindow.dismiss();
            	}else{
            	showPopWindow();
            	}
            	break;
            // The picker receives the checked contacts that have ids, plus the number of empty
            // slots. For example, 3 tickets with 1 checked passes 2.
            case R.id.tv_visitor_list: // 从通讯录中选择
            	checkedVisitorList.clear();
            	checkedVisitorList_withoutId.clear();
            	checkedVisitorList_withId.clear();
            	for(int i=0;i<allVisitorList.size();i++){
            		if(allVisitorList.get(i).getIsCheck()==1){
            			checkedVisitorList.add(allVisitorList.get(i));
            			if(TextUtils.isEmpty(allVisitorList.get(i).getVisitorID()))
            				checkedVisitorList_withoutId.add(allVisitorList.get(i));
            			else
            				checkedVisitorList_withId.add(allVisitorList.get(i));
            		}
            	}
            	if(GlobalParameter.mCurrentUser != null){
            		Intent intent_visitor = new Intent(ScenicOrderActivity.this,VisitorListActivity.class);
            		// Both pickers report back with request code 1, which onActivityResult
            		// handles.
            		intent_visitor.putParcelableArrayListExtra("datalist", checkedVisitorList_withId);
            		intent_visitor.putExtra("num", mTicketNumber-isCheckedNum);
                    startActivityForResult(intent_visitor,1);
            	}else{
            	   Intent intent_visitor = new Intent(ScenicOrderActivity.this,VisitorListActivity2.class);
            	   intent_visitor.putParcelableArrayListExtra("datalist", checkedVisitorList_withId);
            	   intent_visitor.putExtra("num", mTicketNumber-isCheckedNum);
                   startActivityForResult(intent_visitor,1);
            	}
            	break;
            case R.id.ll_add_visitor: // 添加一个联系人
            	// The name and ID card are trimmed, and both are required before the ID format is
            	// checked.
            	String name = add_name.getEditableText().toString().trim();
            	String idcard = add_idcard.getEditableText().toString().trim();
            	if(TextUtils.isEmpty(name)|| TextUtils.isEmpty(idcard)){
            		Toast.makeText(ScenicOrderActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	// A logged-in user's new visitor is saved on the server first (loader id 2), and
            	// case 2 updates the grid from the response.
            	if(Utils.matchIDCard(idcard)){ // 匹配身份证
            		if(GlobalParameter.mCurrentUser!= null){
            			addVisitor(name,idcard,2);
            		}else{
            			// Guest path: the visitor is kept only on the device, in both local lists.
            			VisitorEntity visitor = new VisitorEntity(name,idcard,1);
            			mVisitorDataList.add(visitor);
            			mVisitorDataList_temp.add(visitor);
            			// The contact is added unchecked with index -1. The simulated tap then
            			// checks it through the grid listener, so when all slots are full it stays
            			// unchecked and a toast is shown.
            			allVisitorList.add(new VisitorEntity(name, idcard, 0, -1));
            			gv_visitor.performItemClick(null, allVisitorList.size() - 1, 0);
            			mAdapter.notifyDataSetChanged();
            			ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
            			add_name.setText("");
            			add_idcard.setText("");
            			
            			// This tip uses the number of visitors added locally through the form
            			// instead of isCheckedNum.
            			if(mTicketNumber  - mVisitorDataList.size() ==0) 
                         	tv_tips.setVisibility(View.GONE);
                         else if (mTicketNumber  - mVisitorDataList.size() >0) {
                          	tv_tips.setVisibility(View.VISIBLE);
                        	int NUM = mTicketNumber  - mVisitorDataList.size();
                        	tv_tips.setText("(还需添加"+NUM+"位游客信息)");
            			}else if(mTicketNumber  - mVisitorDataList.size() <0){
            				tv_tips.setVisibility(View.VISIBLE);
                        	int NUM = mVisitorDataList.size() - mTicketNumber;
                        	tv_tips.setText("(还需删除多余"+NUM+"位游客信息)");
            			}
            		}
            	}else{
            		Toast.makeText(ScenicOrderActivity.this, "身份证号不合法，请重新输入", Toast.LENGTH_SHORT).show();
            	}
            	break;
        }
    }

    /**
     * Clears all three date cells, then highlights cell i: 1 for today, 2 for tomorrow, 3 for any
     * other date. Any other i leaves all three plain.
     */
    private void checkDate(int i) { // 高亮显示时间选择处理
		rl_date_1.setBackgroundResource(R.drawable.order_date_gray_bg);
		rl_date_2.setBackgroundResource(R.drawable.order_date_gray_bg);
		rl_date_more.setBackgroundResource(R.drawable.order_date_gray_bg);
		iv_check1.setVisibility(View.GONE);
		iv_check2.setVisibility(View.GONE);
		iv_check3.setVisibility(View.GONE);
		tv_date_1.setTextColor(getResources().getColor(R.color.black_text_color));
		tv_date_2.setTextColor(getResources().getColor(R.color.black_text_color));
		tv_date_more.setTextColor(getResources().getColor(R.color.black_text_color));
		switch (i) {
		case 1:
			rl_date_1.setBackgroundResource(R.drawable.order_date_green_bg);
			iv_check1.setVisibility(View.VISIBLE);
			tv_date_1.setTextColor(getResources().getColor(R.color.green_order));
			break;
		case 2:
			rl_date_2.setBackgroundResource(R.drawable.order_date_green_bg);
			iv_check2.setVisibility(View.VISIBLE);
			tv_date_2.setTextColor(getResources().getColor(R.color.green_order));
			break;
		case 3:
			rl_date_more.setBackgroundResource(R.drawable.order_date_green_bg);
			iv_check3.setVisibility(View.VISIBLE);
			tv_date_more.setTextColor(getResources().getColor(R.color.green_order));
			break;
		default:
			break;
		}
	}

	@Override
    public void asnycThread(Message msg) {
    }

    /**
     * Routes each response by loader id; every case matches the id of a loader built in this
     * class. The ids are 1 order creation, 2 and 6 visitor saves, 4 user lookup, 5 registration, 7
     * day prices, 8 order detail, 9 scenic detail, 10 ticket list, 11 contacts and 12 order
     * through getSendYSPTicketOrder. No case handles the SMS request's id 3.
     */
    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case LOAD_COMMIT_ID:
                analyseCommitData(result);
                break;
            case 2://添加游客信息
           	 try {
   				JSONObject jo = new JSONObject(result);
				// Status 0 means the visitor was saved, and "results" carries the new visitorID.
				if (jo.optInt("status")==0){
					Toast.makeText(ScenicOrderActivity.this,
					"添加成功", Toast.LENGTH_SHORT).show();
					String visitorId = jo.optString("results");
					// The name and ID card are read back from the form, so the form must not
					// change while the request is in flight.
					String name = add_name.getEditableText().toString().trim();
	            	String idcard = add_idcard.getEditableText().toString().trim();
					VisitorEntity visitor = new VisitorEntity(visitorId,name,idcard,1);
					mVisitorDataList.add(visitor);
					// 新游客进入常用游客，并像点选一样勾选
					allVisitorList.add(new VisitorEntity(name, idcard, 0, -1, visitorId));
					// The new contact enters the grid unchecked, and the simulated tap checks it
					// subject to the ticket limit, as on the guest path.
					gv_visitor.performItemClick(null, allVisitorList.size() - 1, 0);
					mAdapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
					add_name.setText("");
	            	add_idcard.setText("");
				}else {
					Toast.makeText(ScenicOrderActivity.this,
							"添加游客失败"+jo.optString("message"), Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
           	 break;
            case 4:
       		try {
       			JSONObject jo = new JSONObject(result);
                // A "results" value whose text is "null" leads to register(). Anything else is
                // parsed as the user's record.
                if(jo.optString("results").equals("null"))
                	register();
                else{
                	JSONObject json_object = jo.optJSONObject("results");
    			    UserEntity user = new UserEntity();
    				user.setId( json_object.optInt("ID"));
    				user.setBirthday(json_object.optString("birthday"));
    				user.setCity(json_object.optString("city"));
    		        user.setCreateTime(json_object.getString("createTime"));
    				user.setEmail(json_object.optString("email"));
    				user.setPwd(json_object.optString("pwd"));
    				user.setUserDiscount(""+ json_object.optInt("orderCount"));
    				user.setIdCard(json_object.optString("cardNo"));
    				if(json_object.optString("name").equals(""))
    				  user.setName("佚名");
    				else
    				  user.setName(json_object.optString("name"));	
    				user.setNickname(json_object.optString("nickname"));
    				user.setPhoneNumber(json_object.optString("phoneNumber"));
    				// The sex is set only when the raw value is not the text "null".
    				if(!json_object.getString("sex").equals("null") ) {
    				  user.setSex(json_object.optBoolean("sex"));
    				}
    				user.setUserDiscount(json_object.optString("userDiscount"));
    				user.setUserId(json_object.optInt("ID"));
    				// The stored user becomes the current user. Then each checked visitor without
    				// an id is saved under that account with loader id 6.
    				saveSQLiteData(user);
    				currentUserID = json_object.optInt("ID");
    				currentPerson = json_object.optString("name");
    				currentIdCard = json_object.optString("cardNo");
    				for(int i=0;i<checkedVisitorList_withoutId.size();i++){
                 	   String name = checkedVisitorList_withoutId.get(i).getName();
                 	   String idcard = checkedVisitorList_withoutId.get(i).getIdcard();
                 	   addVisitor(name,idcard,6);
                    }
                }
       		} catch (JSONException e) {
       		e.printStackTrace();
       		}
            	break;
            case 5://注册
            	try {
            		JSONObject jo = new JSONObject(result);
                    // The status is compared as the string "0". On success, the user record is
                    // fetched by the phone number typed on this screen.
                    if(jo.getString("status").equals("0")){
                    	loadUsers(et_phone.getText().toString().trim()); // 注册成功后获取用户信息
                    }
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	break;
            case 6://添加游客信息
              	 try {
      				JSONObject jo = new JSONObject(result);
					if (jo.optInt("status")==0){
						// Each successful save adds a visitor with its new id and increments
						// visitorNum, which is compared with the number of visitors that had no
						// id.
						String visitorId = jo.optString("results");
						String name = add_name.getEditableText().toString().trim();
		            	String idcard = add_idcard.getEditableText().toString().trim();
						VisitorEntity visitor = new VisitorEntity(visitorId,name,idcard,1);
						checkedVisitorList_withId.add(visitor);
						visitorNum++;
						if(visitorNum ==checkedVisitorList_withoutId.size()){
	                	}
					}else {
						Toast.makeText(ScenicOrderActivity.this,
								"添加游客失败"+jo.optString("message"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
              	 break;
            case 7://获取门票价格列表
            	 try {
            		 JSONObject jo = new JSONObject(result);
                     if(jo.optInt("status")==0){
                  	   String results = jo.optString("results");
                  	   JSONObject jo_results = new JSONObject(results);
                  	   String UpTime = jo_results.optString("UpTime");
                  	   String downtime = "";
                  	   // DownTime is parsed and formatted back to yyyy-MM-dd so that the string
                  	   // comparison below works. If it does not parse, today is used, and then
                  	   // only today is bookable.
                  	   try {
                   			downtime =  new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd")
                   					.parse(jo_results.optString("DownTime")).getTime());
                   		} catch (ParseException e) {
                   			downtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                   			e.printStackTrace();
                   		}
                  	   
                  	   // getJSONArray throws when Newpricelist is missing, and the catch at the
                  	   // end then skips the whole price setup.
                  	   JSONArray json_newpricelist = jo_results.getJSONArray("Newpricelist");

                  	   String defaultprice = jo_results.optString("DefaultPrice");
                  
                  	   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                  	   df.format(new Date());
              		
	                     String currentTime;
                  	   
                  	   // 从今天起逐天填入默认价格，直到下架时间
                  	   for(int i=0;;i++){
                  		   // Day i after today, starting at 0, is added at DefaultPrice. The loop
                  		   // stops after adding the first day on or after downtime, so there is
                  		   // always at least one entry. A downtime three days ahead gives four
                  		   // entries.
                  		   Date date1 = ( new Date() );
                  		   Calendar calendar1 = new GregorianCalendar();
                  		   calendar1.setTime(date1);
                  		   calendar1.add(Calendar.DATE,i);//今天往后第i天
                  		   date1=calendar1.getTime();
                  		   currentTime = new SimpleDateFormat("yyyy-MM-dd").format(date1);
                  		   DayPriceEntity dayPrice1 = new DayPriceEntity();
                  		   dayPrice1.setDate(currentTime);
                  		   dayPrice1.setPrice(defaultprice);
                  		   dayPriceList.add(dayPrice1);
                  		   // yyyy-MM-dd strings sort in date order, so compareTo acts as a date
                  		   // comparison.
                  		   if(currentTime.compareTo(downtime) >= 0){ // 到达下架时间，后面不可预约
                  			   break;
                  		   }
                  		   
                  	   }
                  	   
                  	   // Special prices from Newpricelist override the default on matching days;
                  	   // dates outside the range match nothing.
                  	   if(json_newpricelist!=null && json_newpricelist.length()>0){
                  		   for(int i=0;i<json_newpricelist.length();i++){
                  			  JSONObject lineDayPrice = json_newpricelist.optJSONObject(i);
                  			  for(int j=0;j<dayPriceList.size();j++){
                  				  String ToDay ="";
                  				try {
                  					ToDay =  new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd")
                  							.parse(lineDayPrice.optString("ToDay")).getTime());
                  				} catch (ParseException e) {
                  					e.printStackTrace();
                  				}
                  					// A ToDay that failed to parse stays empty and never equals a
                  					// yyyy-MM-dd date, so it changes nothing.
                  					if(ToDay.equals(dayPriceList.get(j).getDate())){
                  				     dayPriceList.get(j).setPrice(lineDayPrice.optString("NewSalePrice"));

                  				  }
                  			  }
                  		   }
                  		   
                  	   }
                  	 /** 记录价格日历 */
                 	if (dayPriceList.size() > 0) {
                     		ArrayList<String> dayList = new ArrayList<String>();
                     		ArrayList<String> priceList = new ArrayList<String>();
                     		for (int i = 0; i < dayPriceList.size(); i++) {
                     			dayList.add(dayPriceList.get(i).getDate());
                     			priceList.add(dayPriceList.get(i).getPrice());
                     			marksPriceMap.put(dayPriceList.get(i).getDate(), dayPriceList.get(i).getPrice());
                     		}
                     	   }
                   	// The total now uses today's calendar price instead of the list sale price.
                   	// Double.valueOf needs the map to contain today.
                   	currentPrice = marksPriceMap.get(today);
                   	double sumPrice = Double.valueOf(currentPrice) * mTicketNumber;
                    mTotalPriceTv.setText(getString(R.string.sum_price_string2, decimalFormat.format(sumPrice)));
                  	
                  	 tv_price_1.setText("¥"+marksPriceMap.get(today));
                  	 // With no price for tomorrow, the cell shows as not bookable, is greyed out
                  	 // and stops taking clicks.
                  	 if(marksPriceMap.get(tomorrow) == null){
                  		tv_price_2.setText("不可定");
                  		tv_price_2.setTextColor(getResources().getColor(R.color.gray_text_color_1));
                  		rl_date_2.setClickable(false);
                  	 }else{
                     tv_price_2.setText("¥"+marksPriceMap.get(tomorrow));
                  	 }
                  	// The notes, date and bottom sections are shown only after the prices are
                  	// known.
                  	ticket_order_should_know.setVisibility(View.VISIBLE);
                  	ll_order_date.setVisibility(View.VISIBLE);
                  	ll_bottom.setVisibility(View.VISIBLE);
                  	}
                  
         		} catch (JSONException e) {
         			e.printStackTrace();
         		}
                 break;
            case 8:
            	try {
					analyseForOrderDetail(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	break;
            case 9:
            	analyzeDetailResult(result);
            	// Tickets are requested only after the scenic detail is parsed, for today's date.
            	loaderTickets(today);
            	break;
            case 10:
            	try {
            		JSONObject jsonObject = new JSONObject(result);
            		// Both lists are cleared first, so a repeated response does not duplicate
            		// tickets.
            		ticketlist.clear();
                    ticketlist_all.clear();
            		JSONArray ticketListJson = jsonObject.optJSONArray("results");
            		if(ticketListJson!= null){
            			for(int i=0; i<ticketListJson.length(); i++){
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
                            // Only tickets whose TicketType is "1" go into ticketlist and onto the
                            // scenic. Every ticket goes into ticketlist_all.
                            if(ticketJson.optString("TicketType").equals("1"))
            				   ticketlist.add(ticket);
            				ticketlist_all.add(ticket);
            				// A ticket code passed in the intent picks that ticket from the list.
            				if(!"".equals(ticketCode) && ticketJson.optString("CODE").equals(ticketCode)){
            					mTicket = ticket;
            				}
            			}
            		}
            		scenic.setTicketList(ticketlist);
            		// No tickets at all: the dialog's confirm button closes the screen.
            		if(ticketlist_all.size()==0){
            			showAlertDialog_cancel("暂无可预订门票！", quitButtonClickListener);
            			return;
            		}
            		// Without a requested code, the first type "1" ticket is used, or else the
            		// first ticket of any type.
            		if("".equals(ticketCode)){
            			if(ticketlist.size()==0)
            			  mTicket = ticketlist_all.get(0);
        				else
        				  mTicket = ticketlist.get(0);	
                    }
            		// mTicket is null only when a requested code matched no ticket, which leads to
            		// the dialog below.
            		if(mTicket!= null){
            			getTicketPrice(); // 请求门票每日价格
                        mTicketNameTv.setText(mTicket.getTicketName());
                        mTicketPriceTv.setText(getString(R.string.price_string, mTicket.getSalePrice()));
                        double sumPrice = Double.valueOf(mTicket.getSalePrice()) * mTicketNumber;
                        mTotalPriceTv.setText(getString(R.string.sum_price_string2, decimalFormat.format(sumPrice)));
                        tv_bookingtime.setText(mTicket.getTravelNotes());
                        if(GlobalParameter.mCurrentUser == null)  {// 游客
                        	et_phone.setVisibility(View.VISIBLE);
                        	ll_code.setVisibility(View.VISIBLE);
                        	v_line1.setVisibility(View.VISIBLE);
                        	tv_tips_1.setVisibility(View.VISIBLE);
                        	v_line2.setVisibility(View.VISIBLE);
                        	tv_visitor_list.setVisibility(View.GONE);
                        }
                        else{ 
                        	tv_visitor_list.setVisibility(View.VISIBLE);
                        	// Logged in with an ID card required, the phone field shows without
                        	// the code row. When no ID card is required, the phone field is hidden
                        	// as well.
                        	if(mTicket.getIsOpenIDCardMust() ==1 ){ // 登陆状态下 通讯录可见，身份证必填
                        		et_phone.setVisibility(View.VISIBLE);
            	            	ll_code.setVisibility(View.GONE);
            	            	v_line1.setVisibility(View.VISIBLE);
            	            	tv_tips_1.setVisibility(View.VISIBLE);
            	            	v_line2.setVisibility(View.GONE);
            	            	et_idcard.setVisibility(View.GONE);
            	            	v_line3.setVisibility(View.GONE);
                        	}else{ // 登陆状态下 通讯录可见，身份证非必填
                        		et_phone.setVisibility(View.GONE);
                	            ll_code.setVisibility(View.GONE);
                	            v_line1.setVisibility(View.GONE);
                	            v_line2.setVisibility(View.GONE);
                	            et_idcard.setVisibility(View.GONE);
                	            v_line3.setVisibility(View.GONE);
                        	}
                        }
            		}else{
            			showAlertDialog_cancel("该门票已下架!", quitButtonClickListener);
            		}
            		
            		
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	break;
            case 11: // 登陆状态下 获取通讯录
            	try {
            		// The grid is rebuilt from scratch on every contact-list response.
            		allVisitorList.clear();
            		JSONObject jo = new JSONObject(result);
            		if(jo !=null){
            			JSONArray ja = jo.optJSONArray("results");
            			if(ja!=null && ja.length() >0){
            				for(int i=0;i<ja.length();i++){
            					JSONObject data = ja.optJSONObject(i);
            					VisitorEntity visitor = new VisitorEntity();
                                visitor.setVisitorID(data.optString("ID"));
                                visitor.setIdcard(data.optString("IDCard"));
                                visitor.setName(data.optString("UserName"));
                                visitor.setIndex(-1); // 默认
                                // Only the first contact is pre-checked, which matches the initial
                                // isCheckedNum of 1.
                                if(i==0) // 默认勾选第一个人
                                  visitor.setIsCheck(1); 
                                else
                                  visitor.setIsCheck(0); // 默认不勾选
                                allVisitorList.add(visitor);
            				}
            				mGridAdapter.notifyDataSetChanged();
            				// The first contact is copied into row 0, which exists because
            				// onCreate seeded one placeholder per ticket.
            				addVisitorList.get(0).setIdcard(allVisitorList.get(0).getIdcard());
            				addVisitorList.get(0).setName(allVisitorList.get(0).getName());
            				addVisitorList.get(0).setVisitorID(allVisitorList.get(0).getVisitorID());
            				mAdapter.notifyDataSetChanged();
            				ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
            				// Focus moves to the header so that no input field holds it after the
            				// list grows.
            				ll_head.setFocusable(true);
            				ll_head.setFocusableInTouchMode(true);
                              ll_head.requestFocus();
            				
            			}else{
            				// No contacts: nothing is checked, and the tip asks for the full
            				// ticket count.
            				isCheckedNum =0;
            				tv_tips.setVisibility(View.VISIBLE);
                        	int NUM = mTicketNumber  - isCheckedNum;
                        	tv_tips.setText("(还需添加"+NUM+"位游客信息)");
            			}
            		}
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	 break;
            case 12:
            	try {
            		JSONObject jo = new JSONObject(result);
					// A non-zero status shows the server's message and keeps the user on the form.
					if (jo != null && jo.optInt("status") != 0) { // 不等于0订单失败
						showAlertDialog(jo.optString("message"),
								quitButtonClickListener2);
                       return;
					}
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	
            	break;
        }

    }


    // 添加User到数据库中
    private void saveSQLiteData(UserEntity user) {
        // Deletes every stored user and drops the table before saving, so at most one user is
        // stored. The global current user is set before the save, so it is in memory even if the
        // save throws.
        try {
                db.deleteAll(UserEntity.class);
                db.dropTable(UserEntity.class);
                GlobalParameter.mCurrentUser = user;
                db.save(user);
        } catch (DbException e) {
                e.printStackTrace();
        }
    }
    // 生成订单成功后返回OrderNo
    private void analyseCommitData(String result) {
        // Status "0" means the order exists. The first element of OrderNo is then used to query
        // the order detail (id 8), which leads on to payment.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.get("status").equals("0")){ // 成功
            	
            	JSONObject jb = jsonObject.optJSONObject("results");
            	// optJSONObject returns null for a missing "results", so jb is dereferenced on the
            	// assumption that a successful response always has it.
            	JSONArray ja = jb.optJSONArray("OrderNo");
            	if(ja!=null && ja.length()>0){
            	   orderNo = ja.optString(0);
            	   // 查询订单详情
            	   loaderData(orderNo);
            	}
            	
            } else{//失败
            	showAlertDialog("提交订单失败!"+jsonObject.optString("message"),quitButtonClickListener2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed requests get no handling here; the screen stays as it was.
     */
    @Override
    public void onCompletedFailed(int id, String str) {
    }

   

    /**
     * 用当前时间加三位随机数生成订单编号
     */
    public String convertOrderNo(){

        // Builds an order number from the current time plus a random suffix.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        Date date = c.getTime();
        // Pattern yyyyMMddHHmmssSSSS gives 18 digits, with milliseconds padded to four.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        Random r = new Random();
        // nextInt(900)+100 gives 100 to 999, so the full number is 21 characters.
        int randNum = r.nextInt(900) + 100; // 产生3位数的随机数
        return date_format.format(date)+randNum;
    }
    
    /**
     * Updates the count first, so the total and the tip below use the new value. The total uses
     * currentPrice, the chosen day's price.
     */
    @Override
    public void onNumChange(View view, int num, String mAction) {
        mTicketNumber = num;
        double price = Double.valueOf(currentPrice) * num;
        mTotalPriceTv.setText(getString(R.string.sum_price_string2, decimalFormat.format(price)));
        // On a decrement the last row is dropped, and any grid contact with that row's name and ID
        // card is unchecked.
        if(!mAction.equals("Add")){
        	for(int i=0;i<allVisitorList.size();i++){
        		// If the last row is an empty placeholder, nothing is unchecked. For example, rows
        		// [A, B, empty] lose only the empty row, while rows [A, B, C] also uncheck C.
        		if(addVisitorList.get(addVisitorList.size()-1).getIdcard() !=null && addVisitorList.get(addVisitorList.size()-1).getName() != null){
        			if(allVisitorList.get(i).getIdcard().equals(addVisitorList.get(addVisitorList.size()-1).getIdcard())
            				&& allVisitorList.get(i).getName().equals(addVisitorList.get(addVisitorList.size()-1).getName())){
        				allVisitorList.get(i).setIsCheck(0);
        				isCheckedNum--;
        				break;
        			}
        		}
        	}
        	mGridAdapter.notifyDataSetChanged();
        	// Removing the row keeps the row count equal to the new ticket count.
        	addVisitorList.remove(addVisitorList.size()-1);
        	mAdapter.notifyDataSetChanged();
        	ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
        }else{
        	// On an increment an empty row is appended for the new ticket.
        	VisitorEntity visitor = new VisitorEntity();
     	   addVisitorList.add(visitor);
     	   mAdapter.notifyDataSetChanged();
            ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
        }
        
        if(mTicketNumber  - isCheckedNum ==0) 
         	tv_tips.setVisibility(View.GONE);
         else if (mTicketNumber  - isCheckedNum >0) {
          	tv_tips.setVisibility(View.VISIBLE);
        	int NUM = mTicketNumber  - isCheckedNum;
        	tv_tips.setText("(还需添加"+NUM+"位游客信息)");
		}else if(mTicketNumber  - isCheckedNum <0){
			tv_tips.setVisibility(View.VISIBLE);
        	int NUM = isCheckedNum - mTicketNumber;
        	tv_tips.setText("(还需删除多余"+NUM+"位游客信息)");
		}
        
    }

    /**
     * 日期点击监听器
     */
    private CalendarView.OnCalendarClickListener mOnCalendarClickListener = new CalendarView.OnCalendarClickListener() {

        // Handles a tap on a calendar day given as yyyy-MM-dd.
        @Override
        public void onCalendarClick(int row, int col, String dateFormat) {
        	// A negative difference in milliseconds means the tapped day is before today.
        	long compareToDay = Utils.formatString2long(dateFormat) - Utils.formatString2long(mToday);
	        if(compareToDay < 0){
	    	    Toast.makeText(ScenicOrderActivity.this, "游玩时间不能小于今天", Toast.LENGTH_SHORT).show();  
	        }
	        else{
	        	// A day with no price in marksPriceMap cannot be booked.
	        	if(marksPriceMap.get(dateFormat)==null){
	        		Toast.makeText(ScenicOrderActivity.this, "当前日期无法预订，请选择有价格的日期", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	            // The month is the text between the first and last hyphens of yyyy-MM-dd.
	            int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,
	                    dateFormat.lastIndexOf("-")));
	            // A tapped day from a neighbouring month only turns the page. With month 1 shown,
	            // tapping month 12 gives 1-12 = -11, which moves back. With month 12 shown,
	            // tapping month 1 gives 1-12 = -11 on the second test, which moves forward.
	            if (mCalendarView.getCalendarMonth() - month == 1//跨年跳转
	                    || mCalendarView.getCalendarMonth() - month == -11) {
	                mCalendarView.lastMonth();
	
	            } else if (month - mCalendarView.getCalendarMonth() == 1 //跨年跳转
	                    || month - mCalendarView.getCalendarMonth() == -11) {
	                mCalendarView.nextMonth();
	
	            } else {
	                // A day in the shown month moves the highlight, stores the date and price,
	                // refreshes the date cells and total, and closes the popup.
	                mCalendarView.removeAllBgColor();
	                
	                currentPrice = marksPriceMap.get(dateFormat);
                	currentDate = dateFormat;
                	mCalendarView.setCalendarDayBgColor(currentDate, R.drawable.calendar_date_focused);
                	initDateMore();
                	if(mPopupWindow!=null && mPopupWindow.isShowing())
                	    mPopupWindow.dismiss();
	            }
	         }
        }
    };
    /**
     * 月份改变监听器
     */
    private CalendarView.OnCalendarDateChangedListener mOnCalendarDateChangedListener = new CalendarView.OnCalendarDateChangedListener() {
        // Keeps the popup's month title in step with month paging.
        @Override
        public void onCalendarDateChanged(int year, int month) {
            mCalendarMonthTv.setText(year + "年" + month + "月");
        }
    };
    
    /**
     * Runs countdown updates on the main thread; each UPDATE_TEXTVIEW message redraws the code
     * button once.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    updateTextView();
                    break;
            }
        }
    };
    /**
     * Calls stopTimer first to cancel any running countdown and reset it to 60. A java.util.Timer
     * or TimerTask cannot be scheduled again after cancel, which is why both are recreated here.
     */
    private void startTimer() {
        stopTimer();
        // The phone field and the code button stay disabled until the countdown ends.
        et_phone.setEnabled(false);
        tv_code.setEnabled(false);
        tv_code.setBackgroundResource(R.drawable.bg_button_green_gray);
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The tick runs on the Timer thread, so it posts a message for the view update
                    // on the main thread and then decrements mCount.
                    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(message);
                    mCount--;
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);

    }

    /**
     * Re-enables the phone field and the button, cancels both timer objects and restores the label
     * and the 60-second count.
     */
    private void stopTimer() {
        et_phone.setEnabled(true);
        tv_code.setEnabled(true);
        tv_code.setBackgroundResource(R.drawable.bg_button_green);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Resetting here means the next startTimer always counts down from 60.
        mCount = 60;
        tv_code.setText("获取验证码");
    }

    private void updateTextView() {
        // At zero the countdown ends. Below 10 the count is zero-padded, so 9 shows as 09.
        if (mCount == 0) {
            stopTimer();
        } else if (mCount < 10) {
        	tv_code.setText(String.format(getResources().getString(R.string.sms_timer), "0"+String.valueOf(mCount)));
        } else {
            tv_code.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
        }
    }

    /**
     * 通过短信平台接口发送验证码
     */
    private void sendCheckCode(String loginId, String code) {
    	// Loader id 3. No case in onCompletedSucceed handles it, so the reply is not examined. The
    	// phone, a type of 1 and the code go as query parameters.
    	DataLoader dataloader = new DataLoader(this, 3,
                 "http://203.0.113.1:8080/Api/TravelService/SendMessage", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("phone", loginId);
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("code", code);
        dataloader.setRequestParams(params);
        dataloader.startLoading(true);
    	
    }
    
	private void loadUsers(String phone) {
    }
	private void register() {
	   
	}
	
	/**
	 * Loader id 7 asks for the ticket's day prices by ticket code, so mTicket must be set before
	 * this call.
	 */
	private void getTicketPrice(){ 
		 DataLoader dataloader = new DataLoader(this,7,"http://203.0.113.1:8084/api/Attractions/GetTicketDayPrice",HttpRequest.HttpMethod.GET);
    	 dataloader.setOnCompletedListerner(this);
	        RequestParams params = new RequestParams();
	        params.addQueryStringParameter("Code",mTicket.getTicketCode());
	        dataloader.setRequestParams(params);
	        dataloader.startLoading(true);
    }
	
	/**
	 * 日历方法
	 */
	private void showPopWindow()
    {
        // The popup is built anew on every open, and mCalendarView is replaced, so the month
        // arrows act on the latest calendar.
        final View contentview = LayoutInflater.from(this).inflate(R.layout.popwindow_calendar,
                null);
        mCalendarMonthTv = (TextView)contentview
                .findViewById(R.id.popupwindow_calendar_month);
         mCalendarView = (CalendarView)contentview
                .findViewById(R.id.popupwindow_calendar);
         DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
         // Today according to the calendar widget, which the click listener uses to reject past
         // days.
         mToday = dateFormat.format(mCalendarView.getThisday());
        // The year is the text before the first hyphen of currentDate, so the calendar opens on
        // the chosen date's month.
        int years = Integer.parseInt(currentDate.substring(0,
        		currentDate.indexOf("-")));
        int month = Integer.parseInt(currentDate.substring(
        		currentDate.indexOf("-") + 1,
        		currentDate.lastIndexOf("-")));
        mCalendarMonthTv.setText(years + "年" + month + "月");
        mCalendarView.showCalendar(years, month);
        mCalendarView.setCalendarDayBgColor(currentDate, R.drawable.calendar_date_focused);
        mCalendarView.setOnCalendarClickListener(mOnCalendarClickListener);
        mCalendarView.setOnCalendarDateChangedListener(mOnCalendarDateChangedListener);
        mPreMonthBtn = (RelativeLayout) contentview
                .findViewById(R.id.popupwindow_calendar_last_month);
        mPreMonthBtn.setOnClickListener(this);
        mNextMonthBtn = (RelativeLayout) contentview.findViewById(R.id.popupwindow_calendar_next_month);
        mNextMonthBtn.setOnClickListener(this);

        /** 显示日历中的价格方法 */
        if (dayPriceList.size() > 0) {
            ArrayList<String> dayList = new ArrayList<String>();
            ArrayList<String> priceList = new ArrayList<String>();
            for (int i = 0; i < dayPriceList.size(); i++) {
                dayList.add(dayPriceList.get(i).getDate());
                priceList.add(dayPriceList.get(i).getPrice());
            }

            // The price marks come from dayPriceList. Before response 7 arrives the list is empty,
            // and no marks are drawn.
            mCalendarView.addPriceMarks(dayList, priceList);
        }

        // A full-width popup, focusable through the last argument.
        mPopupWindow = new PopupWindow(contentview,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // The transparent ColorDrawable(0) gives the popup a background that draws nothing.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(false);
        // Dismissing restores the full alpha that the last line of this method lowers.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
            	// 当popupWindow消失时，恢复其为原来的颜色
                Utils.backgroundAlpha(ScenicOrderActivity.this, 1.0f);
            	Utils.removebackgroundAlpha(ScenicOrderActivity.this);
            }

        });
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_scenic_order),
                Gravity.BOTTOM, 0, 0);
        // The screen behind is dimmed to 0.6 alpha while the calendar is open.
        Utils.backgroundAlpha(ScenicOrderActivity.this, 0.6f);
    }
	
	/**
	 * Maps currentDate to a date cell. Today and tomorrow use their own cells, and any other date
	 * fills the third cell with the date and its price. The total is then refreshed.
	 */
	private void initDateMore(){ // 初始化“更多”选项的时间单元（1.在首页设置默认时间 2.在日历中选择时间）
		if(currentDate.equals(today)){
			checkDate(1);
		} else if(currentDate.equals(tomorrow)){
			checkDate(2);
		}else{
			checkDate(3);
			tv_date_more.setText(currentDate);
			tv_price_more.setVisibility(View.VISIBLE);
			tv_price_more.setText("¥"+currentPrice);
		}
		updatePrice();
	}
	
    /** 修改价格*/
	private void updatePrice(){
		// For example, a price of 80.5 with 2 tickets gives 161.0, shown as 161.00.
		double price = Double.valueOf(currentPrice) * mTicketNumber;
		mTotalPriceTv.setText(getString(R.string.sum_price_string2, decimalFormat.format(price)));
	}
	// 根据ORDERNO查询订单详情
	 private void loaderData(String orderNo) {
	       // Loader id 8 posts the order number with order type 1, and case 8 hands the reply to
	       // analyseForOrderDetail.
	       DataLoader dataLoader = new DataLoader(this,8,"http://203.0.113.1:8084/api/OrderOperate/AttractionsOrderList",HttpRequest.HttpMethod.POST);
	      dataLoader.setOnCompletedListerner(this);
	      RequestParams params = new RequestParams();
	      params.addQueryStringParameter("OrderNo", orderNo);
	      params.addQueryStringParameter("OrderType", "1"); // 门票订单类型
	      dataLoader.setRequestParams(params);
	      dataLoader.startLoading(true);
	 }
	 /**
	  * Builds the order string from mOrderDetail, signs it, appends the sign and sign_type, and
	  * runs PayTask off the main thread. The result comes back to mHandler as an SDK_PAY_FLAG
	  * message.
	  */
	 public void pay() {
			String orderInfo = getOrderInfo(mOrderDetail.getOrderName(), // 商品描述
					"商品的详细描述", mOrderDetail.getSumPrice()); // 商品描述

			/**
			 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
			 */
			String sign = sign(orderInfo);
			// Only the signature is URL-encoded, as UTF-8.
			try {
				/**
				 * 仅需对sign 做URL编码
				 */
				sign = URLEncoder.encode(sign, "UTF-8");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignType();

			// PayTask.pay blocks until payment ends, and its result string is handed back to the
			// main thread in a message.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(ScenicOrderActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);  

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	    
		/**
		 * The sign type is appended to the order string after the signature.
		 */
		public String getSignType() {
			return "sign_type=\"RSA\"";
		}
		
		/**
		 * Joins key="value" pairs with &. out_trade_no comes from mOrderDetail, so
		 * analyseForOrderDetail must have run before this is called.
		 */
		public String getOrderInfo(String subject, String body, String price) {

			/**
			 * 签约合作者身份ID
			 */
			String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";

			/**
			 * 签约卖家支付宝账号
			 */
			orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

			/**
			 * 商户网站唯一订单号
			 */
			orderInfo += "&out_trade_no=" + "\"" + mOrderDetail.getOrderNo() + "\"";

			/**
			 * 商品名称
			 */
			orderInfo += "&subject=" + "\"" + subject + "\"";

			/**
			 * 商品详情
			 */
			orderInfo += "&body=" + "\"" + body + "\"";

			/**
			 * 商品金额
			 */
			orderInfo += "&total_fee=" + "\"" + price + "\"";
			
			/**
			 * 服务器异步通知页面路径
			 */
			orderInfo += "&notify_url=\"" + "http://203.0.113.1:8080/Content/Handler/Interface/WebSite/alipaywallet_notify_url.aspx" + "\"";
			/**
			 * 接口名称， 固定值
			 */
			orderInfo += "&service=\"mobile.securitypay.pay\"";

			/**
			 * 支付类型， 固定值
			 */
			orderInfo += "&payment_type=\"1\"";

			/**
			 * 参数编码， 固定值
			 */
			orderInfo += "&_input_charset=\"utf-8\"";

			/**
			 * 设置未付款交易的超时时间
			 */
			orderInfo += "&it_b_pay=\"30m\"";

			/**
			 * 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
			 */
			orderInfo += "&return_url=\"m.alipay.com\"";

			// The returned text is what sign() signs and what pay() sends.
			return orderInfo;
		}
		
		/**
		 * Reads the key text from assets and joins its lines with the system line separator, with
		 * none after the last line. It then signs the content with SignUtils.sign.
		 */
		public String sign(String content) {
			// 读取私钥文件
			StringBuilder stringBuilder = new StringBuilder();
			try {
				// Read errors are only printed, and whatever text was read is passed on to
				// SignUtils.sign.
				InputStream inputStream = getResources().getAssets().open("rsa_private_key.txt");
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				boolean firstLine = true;
				String line;

				// The separator is added before every line except the first, which avoids a
				// trailing newline in the key text.
				while ((line = bufferedReader.readLine()) != null) {
					if (firstLine) {
						firstLine = false;
					} else {
						stringBuilder.append(System.getProperty("line.separator"));
					}
					stringBuilder.append(line);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String priKey = stringBuilder.toString();

			return SignUtils.sign(content, priKey);
		}
		
		 /**
		  * Receives the PayTask result on the main thread.
		  */
		 @SuppressLint("HandlerLeak")
			private Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SDK_PAY_FLAG: {
						// PayResult splits the raw result string into a status and a result text.
						PayResult payResult = new PayResult((String) msg.obj);
						/**
						 * 同步返回的结果必须放置到服务端进行验证，建议商户依赖异步通知
						 */
						String resultInfo = payResult.getResult();// 同步返回需要验证的信息

						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							Toast.makeText(ScenicOrderActivity.this, "支付成功", Toast.LENGTH_SHORT)
									.show();
							// On success the order list is marked for refresh, the screen is
							// finished, and then paySuccess opens the success screen.
							MyOrderListFragment.mIsRefreshList = true;
							finish();
							paySuccess(); // 处理门票和演出的成功支付
						} else {
							// 判断resultStatus 为非"9000"则代表可能支付失败
							// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
							if (TextUtils.equals(resultStatus, "8000")) {
								Toast.makeText(ScenicOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
										.show();

							} else {
								// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								Toast.makeText(ScenicOrderActivity.this, "支付失败", Toast.LENGTH_SHORT)
										.show();
							}
							// 跳到订单详情让用户进行再次支付
							Intent intent = new Intent(ScenicOrderActivity.this,
									ScenicOrderDetailActivity.class);
							// orderNo is the number returned by analyseCommitData, so the detail
							// screen opens the order just created.
							intent.putExtra("orderno", orderNo);
							startActivity(intent);
							finish();
						}
						break;
					}

					default:
						break;
					}
				}
			};
	 // 解析订单详情，准备调用支付宝支付
	 private void analyseForOrderDetail(String result) throws JSONException {
		 // Takes the first element of "results". getString throws JSONException when a field is
		 // missing, and case 8 only prints it, so payment does not start.
		 JSONObject results = new JSONObject(result);
			JSONArray ja_results = results.optJSONArray("results");
			if(ja_results!=null && ja_results.length()>0){
				   // The ShopNo of the order becomes scenicCode, which paySuccess passes on.
				   results = ja_results.optJSONObject(0);
				   scenicCode=results.optString("ShopNo"); // 景区代码，在订成后成功页面中放入
				   mOrderDetail.setOrderNo(results.getString("OrderNo"));
				   mOrderDetail.setStatus(results.getString("OrderSTATUS"));
				   mOrderDetail.setSumPrice(results.getString("SumPrice"));
				   mOrderDetail.setOrderName(results.getString("OrderName"));
				   mOrderDetail.setOrderBeginTime(results.getString("OrderTime"));
				   mOrderDetail.setCreateDate(results.getString("OrderTime"));
				   mOrderDetail.setOrderType(0);// 门票/演出订单
				   mOrderDetail.setUserName(results.getString("UserName"));
				   mOrderDetail.setUserPhone(results.getString("PhoneNumber"));
			       // OrderNumber is set to the count of ticket entries in GetTicketList.
			       JSONArray GetTicketList = results.optJSONArray("GetTicketList");
			       if(GetTicketList!=null && GetTicketList.length()>0){
			    	   mOrderDetail.setOrderNumber(GetTicketList.length()+"");
			    	   for(int i=0;i<GetTicketList.length();i++){
			    		   JSONObject jo_ticket = GetTicketList.getJSONObject(i);
			    		   mOrderDetail.setDepartDay(jo_ticket.optString("PlayDate")); // 取最后一个日期
			    	   }
			       }
			       // Pays only when the Alipay app is installed. Otherwise it opens the order
			       // detail screen so the order can be paid later.
			       if (Utils.isAvilible(this, "com.eg.android.AlipayGphone")) {
			   		pay(); // 去支付
		   	    }else{
		   	        Toast.makeText(this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
		   	        Intent intent = new Intent(ScenicOrderActivity.this,
							ScenicOrderDetailActivity.class);
					intent.putExtra("orderno", orderNo);
					startActivity(intent);
					finish();
		   	     }
			}
	 }
	 /**
	  * Passes the order, the scenic code and the ticket code to the success screen.
	  */
	 private void paySuccess(){
		 Intent intent;
				 intent = new Intent(this,PaySuccessActivity.class);
				 intent.putExtra("order",mOrderDetail);
				 intent.putExtra("scenicCode", scenicCode); // 景区代码
				 intent.putExtra("ticketCode", mTicket.getTicketCode());
				 startActivityForResult(intent,PAY_SUCCESS); // 跳到支付成功页面
	 }
	 /** 请求景区详情*/
	    private void loaderScenicData() {
	        // Loader id 9 requests the scenic detail by code, and case 9 parses it and then loads
	        // tickets.
	        DataLoader dataLoader = new DataLoader(this,9,"http://203.0.113.1:8084/api/Attractions/GetAttractionsDetail",HttpRequest.HttpMethod.GET);
	        dataLoader.setOnCompletedListerner(this);
	        RequestParams params = new RequestParams();
	        params.addQueryStringParameter("type", "app");
	        params.addQueryStringParameter("Code", scenicCode); 
	         	
	        dataLoader.setRequestParams(params);
	        dataLoader.startLoading(true);
	    }
	    // 请求门票数据
	    private void loaderTickets(String date){
	    	// Loader id 10 lists the scenic's tickets for the given date, and case 10 picks
	    	// mTicket.
	    	DataLoader dataLoader = new DataLoader(this,10,"http://203.0.113.1:8084/api/Attractions/GetTicketList",HttpRequest.HttpMethod.GET);
	        dataLoader.setOnCompletedListerner(this);
	        RequestParams params = new RequestParams();
	        params.addQueryStringParameter("Code", scenicCode);
	        params.addQueryStringParameter("selecttime", date);
	        params.addQueryStringParameter("type", "app");
	        dataLoader.setRequestParams(params);
	        dataLoader.startLoading(false);
	    }
	    
	    // 解析景区详情
	    private void analyzeDetailResult(String result) {
	    	// Fills the scenic from the first element of "results"; an empty or missing array
	    	// leaves it unchanged.
	    	try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.optJSONArray("results");
				if(jsonArray != null && jsonArray.length() > 0){
					jsonObject = jsonArray.optJSONObject(0); // 访问第一个元素
					scenic.setName(jsonObject.optString("CnName"));
					scenic.setAttrCode(jsonObject.optString("Code"));//景区代码
					scenic.setAddress(jsonObject.optString("Address"));
					scenic.setTelephone(jsonObject.optString("Telephone"));
					scenic.setBusinesTime(jsonObject.optString("Businestime"));
					scenic.setSummary(jsonObject.optString("Summary"));
					scenic.setColligationScore(jsonObject.optString("AvgGrade"));
					scenic.setGrade1(jsonObject.optString("Grade1"));
					scenic.setGrade2(jsonObject.optString("Grade2"));
					scenic.setGrade3(jsonObject.optString("Grade3"));
					scenic.setGrade4(jsonObject.optString("Grade4"));
					// An average grade that is empty or "0.0" becomes "3.0", and each sub-grade of
					// "0.0" becomes "3.0" as well.
					if(scenic.getColligationScore().equals("")|| scenic.getColligationScore().equals("0.0"))
						scenic.setColligationScore("3.0");
					if(scenic.getGrade1().equals("0.0"))
						scenic.setGrade1("3.0");
					if(scenic.getGrade2().equals("0.0"))
						scenic.setGrade2("3.0");
					if(scenic.getGrade3().equals("0.0"))
						scenic.setGrade3("3.0");
					if(scenic.getGrade4().equals("0.0"))
						scenic.setGrade4("3.0");
					if(scenic.getColligationScore().equals("0.0"))
						scenic.setColligationScore("3.0");
					
					scenic.setLongitude(jsonObject.optString("Longitude"));
					scenic.setLatitude(jsonObject.optString("Latitude"));
					scenic.setLevel(jsonObject.optString("Zdxmc"));
					// Images are optional. When GetImage is present, getJSONArray requires its
					// ImageList and otherwise throws into the catch below.
					JSONObject image = jsonObject.optJSONObject("GetImage");
					if(image!=null){
					   scenic.setThumbnail(image.optString("ImageFrontUrl"));
					   JSONArray picListJson = null;
					   if(image!=null)
					     picListJson = image.getJSONArray("ImageList");
					   if(picListJson!= null){
						   ArrayList<String> picList = new ArrayList<String>();
						   for(int i=0; i<picListJson.length(); i++){
							   JSONObject json = picListJson.getJSONObject(i);
							   picList.add(json.optString("ImgSrc"));
						   }
						   scenic.setPicList(picList);
					   }
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    // 获取所有常用联系人
	    private void loaderAllVisitor() {
	        // Loader id 11 fetches the user's saved contacts, so a logged-in current user is
	        // required.
	        DataLoader dataLoader = new DataLoader(this,11,"http://203.0.113.1:8084/api/Visitors/GetVisitorsList",HttpRequest.HttpMethod.GET);
	        dataLoader.setOnCompletedListerner(this);
	        RequestParams params = new RequestParams();
	        params.addQueryStringParameter("userid", GlobalParameter.mCurrentUser.getUserId()+"");
	        dataLoader.setRequestParams(params);
	        dataLoader.startLoading();
	    }
	    // 去生成订单
	    private void getSendYSPTicketOrder(){
	    	// Uses the list sale price rather than currentPrice. For example, 80 with 2 tickets
	    	// gives 160.0.
	    	double sumprice = Double.valueOf(mTicket.getSalePrice()) * mTicketNumber;
	    	convertOrderNo = convertOrderNo();
	    	String playDate = currentDate;
	    	// The sub-order number is the 21-character order number followed by the play date
	    	// without hyphens, 29 characters in all.
	    	String SOrderNo = convertOrderNo + (currentDate.replace("-", ""));
	    	String Phone ="";
	    	String Person="";
	    	String IDCard="";
	    	// The person, phone and ID card come from the stored user or from the form fields,
	    	// depending on login and on whether the ticket requires an ID card.
	    	if(GlobalParameter.mCurrentUser !=null ){
        		if(mTicket.getIsOpenIDCardMust() ==0 ){
        			Phone = GlobalParameter.mCurrentUser.getPhoneNumber();
            		Person = GlobalParameter.mCurrentUser.getName();
            		IDCard = GlobalParameter.mCurrentUser.getIdCard();
        		}
        		else{
        			Phone = et_phone.getText().toString().trim();
            		Person = GlobalParameter.mCurrentUser.getName();
            		IDCard = et_idcard.getText().toString().trim();
        		}
        	}
	    	else{
	    		if(mTicket.getIsOpenIDCardMust() ==0 ){
	    			Phone = et_phone.getText().toString().trim();
	        		Person=currentPerson;
	        		IDCard = currentIdCard;
	    		}
	    		else{
	    			Phone = et_phone.getText().toString().trim();
	        		Person=currentPerson;
	        		IDCard = et_idcard.getText().toString().trim();
	    		}
	    	}
	    	
	    	// Loader id 12, handled by case 12.
	    	DataLoader dataLoader = new DataLoader(this,12,"http://203.0.113.1:8080/API/B2CService/GetSendYSPTicketOrder");
	    	dataLoader.setOnCompletedListerner(this);
	        RequestParams params = new RequestParams();
	        String strJson ="{\"GetTicketOrderInfo\":[";
	        // One entry per checked visitor, separated by commas, each carrying "name,idcard" in
	        // VisitorInfos.
	        for(int i=0;i<checkedVisitorList.size();i++){
	        	String VisitorInfos=checkedVisitorList.get(i).getName()+","+checkedVisitorList.get(i).getIdcard();
	        	if(i!=0)
	        		strJson +=",";
	        	strJson +="{\"SOrderNo\":\""+SOrderNo+"\",\"GetOrderDayPrice\":[{\"SalePrice\":"+mTicket.getSalePrice()+"}],\"IsRealNameRegis\":"+mTicket.getIsRealNameRegis()+
			      			",\"PlayDate\":\""+playDate+"\",\"ProductNo\":\""+mTicket.getTicketCode()+"\",\"TicketCnName\":\""+mTicket.getTicketName()+
			      			"\",\"TokenID\":\""+mTicket.getTokenID()+"\",\"VisitorInfos\":\""+VisitorInfos+"\"}";
	        }
	        
	        // Closes the array and adds the order-level fields. The JSON is built by string
	        // concatenation, so values are inserted without escaping.
	        strJson +="],\"OrderNo\":\""+convertOrderNo+"\",\"Source\":1,\"Person\":\""+Person+"\",\"Phone\":\""+Phone+"\",\"SumPrice\":"+sumprice+
			      ",\"IDCard\":\""+IDCard+"\"}";
	        params.addQueryStringParameter("orderJson", strJson);
	        dataLoader.setRequestParams(params);
	        dataLoader.startLoading(true,"身份验证中...");
	        
	    }
	    
	    // 定义了一个提交订单的方法
	 	private void CreateTicketOrder(String idcard) {
	 		// Builds the order JSON by string concatenation and posts it as orderJson with loader
	 		// id LOAD_COMMIT_ID, which routes the reply to analyseCommitData.
	 		convertOrderNo = convertOrderNo(); // 生成订单编号
	 		// The total is the chosen day's price times the count, for example 80 with 3 tickets
	 		// gives 240.0.
	 		double sumprice = Double.valueOf(currentPrice) * mTicketNumber;
	    	String IDCard=idcard; //订单中那个证件号不需要了，由游客证件号代替 
	    	String UserID="";
	    	String Person="";
	    	// The first checked visitor is the order's contact person.
	    	if(checkedVisitorList.size()>0)
	    		Person = checkedVisitorList.get(0).getName();
	    	String Phone="";
	    	if(GlobalParameter.mCurrentUser !=null ){
        		if(mTicket.getIsOpenIDCardMust() ==0 ){
        			Phone = et_phone.getText().toString().trim();
        			UserID = GlobalParameter.mCurrentUser.getUserId()+"";
        		}
        		else{
        			Phone = et_phone.getText().toString().trim();
        			UserID = GlobalParameter.mCurrentUser.getUserId()+"";
        		}
        	}
	    	else{
	    		if(mTicket.getIsOpenIDCardMust() ==0 ){
	    			Phone = et_phone.getText().toString().trim();
	    		}
	    		else{
	    			Phone = et_phone.getText().toString().trim();
	    		}
	    	}
	    	// Each id is prefixed with a comma and the leading one is cut, so ids a and b become
	    	// "a,b".
	    	String VisitorIDs ="";
	    	for(int i=0;i<checkedVisitorList_withId.size();i++){
	    		VisitorIDs += ("," +checkedVisitorList_withId.get(i).getVisitorID());
	    	}
	    	if(!VisitorIDs.equals("")){
	            VisitorIDs = VisitorIDs.substring(1);
	        }
	    	String strJson = "{\"OrderNo\":\""+convertOrderNo+"\",\"OrderName\":\""+mTicket.getTicketName()+"\",\"OrderType\":\"0\",\"OrderSource\":\"1\",\"TotalSalePrice\":\""+sumprice+"\",\"PayType\":\"0\",\"UserID\":\""+UserID+"\",\"IDCard\":\""
       				 +IDCard+"\",\"UserPhone\":\""+Phone+"\",\"Person\":\""+Person+"\",\"LeaveMsg\":\"\",\"Product\":[{\"ProductNo\":\""+mTicket.getTicketCode()+"\",\"ProductName\":\""+mTicket.getTicketName()+"\",\"PlayDate\":\""+currentDate+
       				 "\",\"SalePrice\":\""+currentPrice+"\",\"OrderNumber\":\""+mTicketNumber+"\",\"TokenID\":\""+mTicket.getTokenID()+"\",\"Customer\":[";
	    	// One Customer entry per checked visitor, in grid order.
	    	for(int i=0;i<checkedVisitorList.size();i++){
	    		if(i!=0)
	        		strJson +=",";
	    		// A visitor without an id contributes the text null as CustomerID, through Java
	    		// string concatenation.
	    		strJson+="{\"CustomerName\":\""+checkedVisitorList.get(i).getName()+"\",\"CustomerIDCard\":\""+checkedVisitorList.get(i).getIdcard()+"\",\"CustomerID\":\""+checkedVisitorList.get(i).getVisitorID()+"\"}";
	    	}
	    	// The business entry uses the ticket's shop code and the scenic name, so scenic must
	    	// already be set.
	    	strJson+="],\"Business\":[{\"BusinessCode\":\""+mTicket.getShopCode()+"\",\"BusinessName\":\""+scenic.getName()+"\",\"BusinessType\":\"7\"}]}]}";
			// The progress text shown while loading contains an HTML font tag.
			DataLoader loader = new DataLoader(this, LOAD_COMMIT_ID,
	                 "http://203.0.113.1:8084/api/TicketOrder/CreateTicketOrder");
	        loader.setOnCompletedListerner(this);
	        RequestParams params = new RequestParams();
	        params.addQueryStringParameter("orderJson", strJson);
	        loader.setRequestParams(params);
	        loader.startLoading(true,"生成订单...通过<font color='#FF6600'>支付宝</font>付款");
	 	}
	 	
		// 添加联系人
		 private void addVisitor(String name,String idcard,int flag){
			// flag is the loader id: 2 when adding from the form and 6 when saving visitors after
			// registration, so the same request is answered by different cases.
			DataLoader mDateLoader = new DataLoader(this, flag,
					"http://203.0.113.1:8084/api/Visitors/AddVisitors");
			mDateLoader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			// JSONObject.quote escapes the name, the ID card and the user's name. The current user
			// must not be null.
			String conditionParams = "{\"UserID\":"
					+ GlobalParameter.mCurrentUser.getUserId() + "," + "\"UserName\":"
					+ JSONObject.quote(name) + "," + "\"IDCard\":"
					+ JSONObject.quote(idcard) + ","
					+ "\"CreateDate\":\"" + Utils.getTime2(System.currentTimeMillis())
					+ "\"," + "\"CreatePerson\":"
					+ JSONObject.quote(GlobalParameter.mCurrentUser.getName()) + ","
					+ "\"ModifyDate\":\"" + Utils.getTime2(System.currentTimeMillis())
					+ "\"," + "\"ModifyPerson\":"
					+ JSONObject.quote(GlobalParameter.mCurrentUser.getName()) + "}";
			params.addQueryStringParameter("conditionParams", conditionParams);
			mDateLoader.setRequestParams(params);
			mDateLoader.startLoading(true);
		 }
		 /**
		  * Rebuilds the grid and the rows from the contact picker's result.
		  */
		 @Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			
			// Request code 1 is the one both contact pickers were started with in widgetClick.
			case 1:
				if (resultCode == Activity.RESULT_OK) { // 返回
                    // The count starts again from zero, because every check flag is set again
                    // below.
                    allVisitorList.clear();
					isCheckedNum = 0;
					ArrayList<VisitorEntity> datalist = data.getParcelableArrayListExtra("datalist"); // 可没有VISITORID的
					ArrayList<VisitorEntity> alldatalist = data.getParcelableArrayListExtra("alldatalist"); // 有VISITORID
					// The extras must be present on RESULT_OK, because both lists are read without
					// null checks.
					for(int i=0;i<alldatalist.size();i++){
						allVisitorList.add(alldatalist.get(i));
					}
					// Every contact with an id is unchecked first, then checked again only if the
					// returned selection holds its id.
					for(int j=0;j<allVisitorList.size();j++){
						if(!TextUtils.isEmpty(allVisitorList.get(j).getVisitorID()))
						    allVisitorList.get(j).setIsCheck(0);	
					}
					// A returned item whose id is found in the grid is flagged 0 so it is not
					// added a second time below.
					for(int i=0;i<datalist.size();i++){
						for(int j=0;j<allVisitorList.size();j++){
							if(!TextUtils.isEmpty(allVisitorList.get(j).getVisitorID())
								&& allVisitorList.get(j).getVisitorID().equals(datalist.get(i).getVisitorID())){
								allVisitorList.get(j).setIsCheck(1);
								datalist.get(i).setIsCheck(0);
							}
						}
					}
					// Returned items still flagged 1, those with no matching id in the grid, are
					// inserted at the front of the grid.
					for(int i=0;i<datalist.size();i++){
						if(datalist.get(i).getIsCheck() == 1)
						  allVisitorList.add(0,datalist.get(i));
					}
					
					// n is the row count before minus the number of checked contacts. For example,
					// 3 rows with 2 checked gives one empty placeholder.
					int n = addVisitorList.size();
					addVisitorList.clear();
					for(int i=0;i<allVisitorList.size();i++){
						if(allVisitorList.get(i).getIsCheck()==1){
							isCheckedNum++;
							n--;
							VisitorEntity vis = new VisitorEntity();
							vis.setIdcard(allVisitorList.get(i).getIdcard());
							vis.setName(allVisitorList.get(i).getName());
							vis.setIndex(allVisitorList.get(i).getIndex());
							if(!TextUtils.isEmpty(allVisitorList.get(i).getVisitorID()))
							   vis.setVisitorID(allVisitorList.get(i).getVisitorID()); 
							addVisitorList.add(vis);
						}
							
					}
					// A negative n adds nothing, so the rows then outnumber the tickets, and the
					// tip below asks for removals.
					if (n != 0){ 
						for (int i = 0; i < n; i++) { 
							addVisitorList.add(new VisitorEntity());
						}
					}
					
					mGridAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
					// The tip follows the same gap rule as in onCreate, using the rebuilt count.
					if(mTicketNumber  - isCheckedNum ==0) 
			           	tv_tips.setVisibility(View.GONE);
			           else if (mTicketNumber  - isCheckedNum >0) {
			            	tv_tips.setVisibility(View.VISIBLE);
			            	int NUM = mTicketNumber  - isCheckedNum;
			            	tv_tips.setText("(还需添加"+NUM+"位游客信息)");
			    	   }else if(mTicketNumber  - isCheckedNum <0){
			    		   tv_tips.setVisibility(View.VISIBLE);
			            	int NUM = isCheckedNum - mTicketNumber;
			            	tv_tips.setText("(还需删除多余"+NUM+"位游客信息)");
			    	   }
					
				}
			}
	 }
}
